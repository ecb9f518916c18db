/*
 * Exposes account operations by delegating each call to the accountManager inherited from
 * PsCommonController: reading the current account, its id, auth token and screen name, setting the
 * id or the whole account, logging out, and testing login state. Every method first asks
 * PatchProxy whether a patch replaces it and, if so, returns the patch's result instead of running
 * its own body. RegisterController and SettingController inherit all of these calls.
 */
package com.oblatia.youzijie.user.controller;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.common.controller.PsCommonController;
import com.oblatia.youzijie.common.data.AccountDO;
import com.oblatia.youzijie.user.R;

public class PsUserController extends PsCommonController {
    /**
     * Patch hook for the methods declared here; while it is null every method runs its own body.
     * SettingController declares its own static field of the same name, which hides this one, so
     * methods inherited from this class keep checking this field.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public AccountDO getAccount() {
        // If a patch is installed and PatchProxy.isSupport accepts this method's constant (953,
        // distinct for each method), the call goes through accessDispatch and its Object result is
        // cast back; the same guard opens each method below.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 953)) {
            return (AccountDO) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 953);
        } else {
            return this.accountManager.getCurrentAccount();
        }
    }

    @Override
    public long getAccountId() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 954)) {
            return ((Long) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 954)).longValue();
        } else {
            return this.accountManager.getUserId();
        }
    }

    public void setUserId(long userId) {
        // Primitive arguments are boxed into the Object array that PatchProxy inspects and
        // forwards.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Long(userId)}, this, changeQuickRedirect, false, 955)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Long(userId)}, this, changeQuickRedirect, false, 955);
        } else {
            this.accountManager.setUserId(userId);
        }
    }

    public String getAuthToken2() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 956)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 956);
        } else {
            return this.accountManager.getAuthToken();
        }
    }

    public String getAccountName() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 957)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 957);
        } else {
            return this.accountManager.getScreenName();
        }
    }

    /**
     * Returns the same value as isLoggedIn but, when the account is not a normal one, also shows
     * the need_login_to_operate toast using the application context from AppEnv, so a caller can
     * gate an action with one call.
     */
    public boolean checkLogin() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 958)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 958)).booleanValue();
        } else {
            boolean loggedin = this.accountManager.isNormalAccount();
            if (!loggedin) {
                ToastUtils.show(AppEnv.context, R.string.need_login_to_operate);
            }
            return loggedin;
        }
    }

    public boolean isLoggedIn() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 959)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 959)).booleanValue();
        } else {
            return this.accountManager.isNormalAccount();
        }
    }

    public void logout() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 960)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 960);
        } else {
            this.accountManager.logout();
        }
    }

    public void setAccount(AccountDO account) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{account}, this, changeQuickRedirect, false, 961)) {
            PatchProxy.accessDispatchVoid(new Object[]{account}, this, changeQuickRedirect, false, 961);
        } else {
            this.accountManager.saveAccount(account);
        }
    }
}
