/*
 * React-backed "Me" page built on EcoBaseReactFragment. Each time it is unhidden it sends
 * ReactEventManager event 1 at once and schedules a one-time event 3 two seconds later, guarded by
 * the "tata_new" preference. The React page starts with a page name, app id and build type. The
 * fragment registers with EventBus in onResume so that a LoginEvent reaches
 * EcoHttpHelper.handleLogin. In onDestroy it cancels the pending task and unregisters.
 */
package com.oblatia.youzijie.ui.my;

import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.ecobase.http.EcoHttpHelper;
import com.oblatia.ecobase.manager.ReactEventManager;
import com.oblatia.ecobase.react.EcoBaseReactFragment;
import com.oblatia.ecobase.utils.BuildTypeUtils;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.youzijie.R;

import de.greenrobot.event.EventBus;

public class ReactFragment extends EcoBaseReactFragment {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * At most one delayed task is pending on rootView: each new one cancels the previous, and
     * onDestroy cancels it and clears the field.
     */
    private Runnable showTask;

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (PatchProxy.proxy(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6182,
                new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onHiddenChanged(hidden);
        if (!hidden && rootView != null) {
            // Removing the old task first means quick hide/show toggles leave only the newest task
            // queued.
            if (showTask != null) {
                rootView.removeCallbacks(showTask);
            }
            showTask = new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6188,
                            new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // The task can run after the fragment has left its activity; in that case it
                    // does nothing.
                    if (getActivity() == null) {
                        return;
                    }
                    // The default of true means the first run sends event 3, and saving false
                    // stops it on every later show until the preference is cleared.
                    if (SharedPreferencesUtil.getBoolean(getActivity(), "tata_new", true)) {
                        ReactEventManager.getInstance().sendEvent(getActivity(), 3);
                        SharedPreferencesUtil.saveBoolean(getActivity(), "tata_new", false);
                    }
                }
            };
            // Example: shown at 0 s and again at 1.5 s, only the second task runs, at 3.5 s.
            rootView.postDelayed(showTask, 2000);
            ReactEventManager.getInstance().sendEvent(getActivity(), 1);
        }
    }

    @Override
    public void initTitleBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                6183, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initTitleBar();
        if (getTitleBar() != null) {
            getTitleBar().setTitle(getResources().getString(R.string.tab_mine));
        }
    }

    @Override
    public Bundle getInitialProperties() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6184,
                new Class[0], Bundle.class);
        if (result.isSupported) {
            return (Bundle) result.result;
        }
        Bundle bundles = new Bundle();
        // These three values form the initial properties handed to the React page.
        bundles.putString("page", "GoodsCategory");
        bundles.putString("appId", BeanManager.getInstance().getApp_id());
        bundles.putString("env", BuildTypeUtils.getBuildType());
        return bundles;
    }

    public void onEventMainThread(LoginEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 6185,
                new Class[]{LoginEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Login events without data are ignored.
        if (event == null || event.getData() == null) {
            return;
        }
        EcoHttpHelper.handleLogin(getActivity());
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6186,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        // Checked first because EventBus rejects registering the same subscriber twice, and
        // onResume runs on every return to the foreground.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6187,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Pending work is cancelled before teardown so the delayed task does not run against a
        // destroyed fragment.
        if (rootView != null && showTask != null) {
            rootView.removeCallbacks(showTask);
        }
        showTask = null;
        super.onDestroy();
        // Unregistered after super.onDestroy, so a LoginEvent can still be delivered until then.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public String getPageName() {
        return "Me";
    }
}
