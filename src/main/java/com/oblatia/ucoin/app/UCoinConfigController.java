/*
 * Holds the host's IUCoinConfig in one lazily created instance and answers login, account-manager
 * and HTTP-protocol queries from it. UCoinModuleController.initModule stores the config through
 * setConfig. Until then each getter returns false or null instead of calling into the config.
 * Every method first offers the call to PatchProxy, which may answer in its place.
 */
package com.oblatia.ucoin.app;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.imanager.IAccountManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;

public class UCoinConfigController {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static UCoinConfigController instance;

    private IUCoinConfig config;

    /**
     * Creates the instance on first use and checks again inside the class lock, so two threads
     * racing here still end up sharing one object.
     */
    public static UCoinConfigController getInstance() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 1950)) {
            return (UCoinConfigController) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 1950);
        } else {
            if (instance == null) {
                synchronized (UCoinConfigController.class) {
                    if (instance == null) {
                        instance = new UCoinConfigController();
                    }
                }
            }
            return instance;
        }
    }


    /**
     * No null check is made here, so passing null sends every getter back to its false or null
     * default.
     */
    public void setConfig(IUCoinConfig config) {
        this.config = config;
    }

    public boolean isLoggedIn() {
        return changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1953) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1953)).booleanValue() : getInstance().config != null ? this.config.isLoggedIn() : false;
    }

    public IAccountManager getAccountManager() {
        return changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1951) ? (IAccountManager) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1951) : this.config != null ? this.config.getAccountManager() : null;
    }


    /**
     * Static so callers can reach the protocol without first fetching the instance; it is read
     * through getInstance() each time.
     */
    public static HttpBizProtocol getHttpBizProtocol() {
        return changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 1952) ? (HttpBizProtocol) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 1952) : getInstance().config != null ? getInstance().config.getHttpBizProtocol() : null;
    }
}
