/*
 * Lets eco code reach the host app through one process-wide dispatcher that holds a single
 * listener. Each method forwards to the listener's method of the same name when one is set.
 * Otherwise it does nothing or returns a fixed default: an empty string, 0, false or null.
 * setListener replaces any earlier listener, and passing null makes every call return to its
 * default.
 */
package com.quavolix.eco.event;


import com.oblatia.ecobase.event.IEcoEventDispatchListener;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.oblatia.app.common.model.O2OUCoinModel;
import com.oblatia.framework.ui.views.RoundedImageView;

public class EcoEventDispatcher {
    private static EcoEventDispatcher instance;
    private IEcoEventDispatchListener listener;

    /**
     * The instance is created lazily on the first call; synchronized makes concurrent first calls
     * share one instance.
     */
    public static synchronized EcoEventDispatcher getInstance() {
        if (null == instance) {
            instance = new EcoEventDispatcher();
        }
        return instance;
    }

    public void setListener(IEcoEventDispatchListener listener) {
        this.listener = listener;
    }

    public void onEcoInit(Context ctx) {
        if (null != listener) {
            listener.onEcoInit(ctx);
        }
    }

    /**
     * All seven arguments pass through unchanged and in the same order.
     */
    public void dispatchEvent(Activity act, int eventCode, String eventType, String from, int tabId, String tabName, int position) {
        if (null != listener) {
            listener.dispatchEvent(act, eventCode, eventType, from, tabId, tabName, position);
        }
    }

    public void loadRoundedImage(Activity context, RoundedImageView imageView) {
        if (null != listener) {
            listener.loadRoundedImage(context, imageView);
        }
    }

    /**
     * With no listener the result is an empty string, not null.
     */
    public String getEcoText(Context context) {
        if (null != listener) {
            return listener.getEcoText(context);
        }
        return "";
    }

    public int getTabIndex() {
        if (null != listener) {
            return listener.getTabIndex();
        }
        return 0;
    }

    public void bindView(Activity context, View view) {
        if (null != listener) {
            listener.bindView(context, view);
        }
    }

    /**
     * Callers must handle null here, both when no listener is set and whenever the listener
     * returns it.
     */
    public O2OUCoinModel getCoinModel(Context context) {
        if (null != listener) {
            return listener.getCoinModel(context);
        }
        return null;
    }

    /**
     * Returns null with no listener, as getCoinModel does.
     */
    public O2OUCoinModel getOtherCoinModel(Context context) {
        if (null != listener) {
            return listener.getOtherCoinModel(context);
        }
        return null;
    }

    public int getCoinCount(Context context) {
        if (null != listener) {
            return listener.getCoinCount(context);
        }
        return 0;
    }

    public int getPointCount(Context context) {
        if (null != listener) {
            return listener.getPointCount(context);
        }
        return 0;
    }

    /**
     * With no listener the result is false, so no URL is reported as handled.
     */
    public boolean canHandleUrl(Activity context, String url) {
        if (null != listener) {
            return listener.canHandleUrl(context, url);
        }
        return false;
    }

    public void switchTab(Activity context, int tabIndex) {
        if (null != listener) {
            listener.switchTab(context, tabIndex);
        }
    }

    public Object getExtra(Context context) {
        if (null != listener) {
            return listener.getExtra(context);
        }
        return null;
    }

    /**
     * 处理一些特殊的eco逻辑事件
     */
    public void handleEvent(Context context, int eventCode) {
        if (null != listener) {
            listener.handleEvent(context, eventCode);
        }
    }
    /**
     * Reports disabled when no listener is registered.
     */
    public boolean isEnabled(Context context){
        if (null != listener) {
            return listener.isEnabled(context);
        }
        return false;
    }
}
