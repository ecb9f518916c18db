/*
 * Base for this package's controllers. It gives subclasses the account manager singleton, the
 * framework application context, and current-user queries that delegate to UserController.
 */
package com.oblatia.youzijie.controller;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.app.common.imanager.IAccountManager;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.ui.base.VelmefenController;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.manager.user.AccountManager;

/**
 * controller基类
 */
public class PsController extends VelmefenController {

    protected IAccountManager<AccountDO> accountManager;

    /**
     * The manager is captured at construction, so subclasses such as PsCommonController can use
     * accountManager directly.
     */
    public PsController() {
        this.accountManager = AccountManager.getInstance();
    }

    public IAccountManager<AccountDO> getAccountManager() {
        // Falls back to the singleton if a subclass has set the field to null.
        return accountManager != null ? accountManager : AccountManager.getInstance();
    }

    public Context getAppContext() {
        return FrameworkApplication.getContext();
    }


    public AccountDO getCurrentAccount() {
        return getAccountManager().getCurrentAccount();
    }

    public long getUserId3() {
        return UserController.getInstance().getCurrentUserId(getAppContext());
    }

    public boolean isLoggedIn() {
        return UserController.getInstance().isLoggedIn(getAppContext());
    }

}
