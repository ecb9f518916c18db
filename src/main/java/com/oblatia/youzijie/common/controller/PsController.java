/*
 * Base controller that gives subclasses the injected account manager and three account queries,
 * each passed straight to IAccountManager after a Robust patch check.
 */
package com.oblatia.youzijie.common.controller;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.imanager.IAccountManager;
import com.oblatia.framework.ui.base.VelmefenController;
import com.oblatia.youzijie.common.data.AccountDO;

import javax.inject.Inject;

public class PsController extends VelmefenController {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until PsController's adapter (or a subclass adapter through it) injects it, so these
     * methods need an injected instance.
     */
    @Inject
    protected IAccountManager<AccountDO> accountManager;

    /**
     * Login state comes from isNormalAccount alone; no other check is made here.
     */
    public boolean isLogin() {
        if (changeQuickRedirect != null) {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1845)) {
                // A patch returns a boxed Boolean that is unboxed here; getAccountId unboxes a
                // Long the same way.
                return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1845)).booleanValue();
            }
        }
        return accountManager.isNormalAccount();
    }

    public AccountDO getAccount() {
        if (changeQuickRedirect != null) {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1846)) {
                return (AccountDO) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1846);
            }
        }
        return accountManager.getCurrentAccount();
    }

    public long getAccountId() {
        if (changeQuickRedirect != null) {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1847)) {
                return ((Long) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1847)).longValue();
            }
        }
        return accountManager.getUserId();
    }
}
