/*
 * Lets code in this module reach behaviour supplied elsewhere through one shared instance and one
 * registered IEcoEventDispatchListener. Each method first gives PatchProxy the chance to take over
 * the call, then forwards its arguments to a matching listener method, often under a different
 * name. With no listener registered, calls do nothing and queries return a neutral default: an
 * empty string, 0, null or false. setListener must therefore run before calls are expected to have
 * an effect.
 */
package com.oblatia.ecobase.event;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.model.O2OUCoinModel;
import com.oblatia.framework.ui.views.RoundedImageView;

public class EcoEventDispatcher {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created lazily on the first getInstance call and kept from then on.
     */
    private static EcoEventDispatcher instance;
    /**
     * A single slot: setListener replaces any earlier listener, and passing null turns every
     * method back to its default.
     */
    private IEcoEventDispatchListener listener;

    public static synchronized EcoEventDispatcher getInstance() {
        // Static method, so PatchProxy gets null as the target and true as the static flag.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 783, new Class[0], EcoEventDispatcher.class);
        if (result.isSupported) {
            return (EcoEventDispatcher) result.result;
        }
        // The check and creation run under the class lock taken by synchronized, so concurrent
        // first calls still create only one instance.
        if (instance == null) {
            instance = new EcoEventDispatcher();
        }

        return instance;
    }

    /**
     * Stores the listener that every method below consults; it is read afresh on each call, so a
     * swap applies from the next call on.
     */
    public void setListener(IEcoEventDispatchListener listener) {
        this.listener = listener;
    }

    public void dispatchEvent(Activity activity, int postClassify, String contentType, String linkType, int requestCode, String linkJson, int userLogin) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(postClassify), contentType, linkType, new Integer(requestCode), linkJson, new Integer(userLogin)}, this, changeQuickRedirect, false, 784, new Class[]{Activity.class, Integer.TYPE, String.class, String.class, Integer.TYPE, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Without a listener the event is dropped; nothing is queued for a listener registered
        // later.
        if (this.listener != null) {
            this.listener.dispatchEvent(activity, postClassify, contentType, linkType, requestCode, linkJson, userLogin);
        }
    }

    public void dispatchRoundedImage(Activity activity, RoundedImageView imageView) {
        if (PatchProxy.proxy(new Object[]{activity, imageView}, this, changeQuickRedirect, false, 785, new Class[]{Activity.class, RoundedImageView.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.listener != null) {
            this.listener.loadUserAvatar(activity, imageView);
        }
    }

    public String getTextFor(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 786, new Class[]{Context.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Returns the listener's getUserName result, or an empty string when none is set.
        return this.listener != null ? this.listener.getUserName(context) : "";
    }

    public int getCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 787, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            // A patched result arrives as an Object and is unboxed from Integer here.
            return (Integer) result.result;
        }
        // Forwards to getCount; 0 is returned with no listener, which callers cannot tell apart
        // from a real count of 0.
        return this.listener != null ? this.listener.getCount() : 0;
    }

    public void dispatchView(Activity activity, View view) {
        if (PatchProxy.proxy(new Object[]{activity, view}, this, changeQuickRedirect, false, 788, new Class[]{Activity.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.listener != null) {
            this.listener.bindAuthButton(activity, view);
        }
    }

    public O2OUCoinModel getCoinModel(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 789, new Class[]{Context.class}, O2OUCoinModel.class);
        if (result.isSupported) {
            return (O2OUCoinModel) result.result;
        }
        // Forwards to getO2OUCoinModel; null with no listener, so callers must check before use.
        return this.listener != null ? this.listener.getO2OUCoinModel(context) : null;
    }

    public O2OUCoinModel getCoinSummary(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 790, new Class[]{Context.class}, O2OUCoinModel.class);
        if (result.isSupported) {
            return (O2OUCoinModel) result.result;
        }
        // Same shape as getCoinModel but forwards to loadO2OUCoinModel instead.
        return this.listener != null ? this.listener.loadO2OUCoinModel(context) : null;
    }

    public int getCoinCount(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 791, new Class[]{Context.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Forwards to getSignState, not to a count method; 0 with no listener.
        return this.listener != null ? this.listener.getSignState(context) : 0;
    }

    public int getCoinLimit(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 792, new Class[]{Context.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Forwards to getUCoinState; 0 with no listener.
        return this.listener != null ? this.listener.getUCoinState(context) : 0;
    }

    public boolean shouldHandle(Activity activity, String linkType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, linkType}, this, changeQuickRedirect, false, 793, new Class[]{Activity.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Forwards to checkLogin; with no listener shouldHandle answers false.
        return this.listener != null ? this.listener.checkLogin(activity, linkType) : false;
    }

    public void onActivityAction(Activity activity, int actionType) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(actionType)}, this, changeQuickRedirect, false, 794, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (this.listener != null) {
            // Forwards actionType unchanged to enterMyUCoin.
            this.listener.enterMyUCoin(activity, actionType);
        }
    }

    public Object getExtra(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 795, new Class[]{Context.class}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        // Passes the listener's getExtra result through untyped; null with no listener.
        return this.listener != null ? this.listener.getExtra(context) : null;
    }

    public void notifyContext(Context context, int state) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(state)}, this, changeQuickRedirect, false, 796, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (this.listener != null) {
            // Forwards state to setSignState; nothing is stored in this class.
            this.listener.setSignState(context, state);
        }
    }

    public boolean isEnabled(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 797, new Class[]{Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Forwards to checkUserState; false with no listener.
        return this.listener != null ? this.listener.checkUserState(context) : false;
    }
}
