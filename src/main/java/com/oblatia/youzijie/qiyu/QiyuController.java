package com.oblatia.youzijie.qiyu;

import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.app.common.event.VirtualIdEvent;
import com.oblatia.ecobase.event.EcoUserLoginEvent;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.AppForgroundEvent;
import com.oblatia.framework.event.UIVisibleEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Customer-service (Qiyu) session state: follows login, the virtual user id and whether the app
 * is in front, so a customer-service screen knows who is asking and whether to notify. The
 * customer-service SDK itself is a stand-in, so no session is opened from here.
 */
public class QiyuController {
    private static final QiyuController instance = new QiyuController();

    private boolean loggedIn;
    private boolean virtualUser;
    private boolean foreground;

    public static QiyuController getInstance() {
        return instance;
    }

    public void init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isVirtualUser() {
        return virtualUser;
    }

    public boolean isForeground() {
        return foreground;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(EcoUserLoginEvent event) {
        loggedIn = event.isLogin();
        if (loggedIn) {
            virtualUser = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVirtualIdEvent(VirtualIdEvent event) {
        virtualUser = !loggedIn;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleEvent(ModuleEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIVisibleEvent(UIVisibleEvent event) {
        foreground = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppForgroundEvent(AppForgroundEvent event) {
        foreground = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppBackgroundEvent(AppBackgroundEvent event) {
        foreground = false;
    }
}
