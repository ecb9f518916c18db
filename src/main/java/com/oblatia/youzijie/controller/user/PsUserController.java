/*
 * Provides the account operations shared by the user controllers, all routed through the account
 * manager. getCurrentAccount first reconciles the account with the token saved under
 * "user_Id_token", so callers see the locally saved token even if the manager held a different
 * one. It also covers login checks, logout and persisting account changes.
 */
package com.oblatia.youzijie.controller.user;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.controller.PsCommonController;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.message.IMessageinFunction;
import com.oblatia.youzijie.message.MessageinFunctionHelper;

public class PsUserController extends PsCommonController {

    String className = getClass().getSimpleName();

    @Override
    public Context getAppContext() {
        return FrameworkApplication.getContext();
    }

    @Override
    public AccountDO getCurrentAccount() {
        String tmpToken;
        AccountDO tmpAccount;
        EcoSPHepler helper = EcoSPHepler.getInstance();
        tmpToken = helper.getString("user_Id_token");
        // 以本地保存的token为准同步账号信息
        if (!TextUtils.isEmpty(tmpToken)) {
            tmpAccount = getAccountManager().getCurrentAccount();
            if (!tmpToken.equals(tmpAccount.getAuthToken())) {
                tmpAccount.setAuthToken(tmpToken);
                getAccountManager().switchAccount(tmpAccount, 0);
            }
        }
        // The account is fetched again, so the result reflects any switch just made.
        return getAccountManager().getCurrentAccount();
    }

    @Override
    public long getUserId3() {
        return getAccountManager().getUserId();
    }

    /**
     * 退出
     */
    public void logout3() {
        QuavolixFramework.getContext();
        // The messaging logout runs before the account manager is cleared, then messaging is
        // logged in again with the id read afterwards.
        ProtocolInterpreter.getDefault().create(IMessageinFunction.class).logout();
        AccountController.getInstance().getAccountManager().logout();
        // This is read after logout, so it is the id the account manager reports once
        // cleared. Integer.parseInt throws NumberFormatException for an id outside int range.
        int uid_old = Integer.parseInt(String.valueOf(getCurrentAccount().getUserId()));

        MessageinFunctionHelper.get().login(uid_old, false);

    }

    public String getUserKey() {
        return getAccountManager().getAvatar();
    }

    public String getAuthToken2() {
        return getAccountManager().getAuthToken();
    }


    public boolean checkLogin() {
        // Shows the need-login toast as a side effect whenever the account is not a normal
        // account.
        boolean isLoggedIn = getAccountManager().isNormalAccount();
        if (!isLoggedIn) {
            ToastUtils.showToast(FrameworkApplication.getContext(), R.string.need_login_to_operate);
        }
        return isLoggedIn;
    }

    public boolean isLoggedIn2() {
        AccountDO accountDO = AccountController.getInstance().getAccountManager().getCurrentAccount();
        // A type-2 account is logged out first, so the result comes from isNormalAccount on the
        // state left after that logout.
        if (accountDO.getType() == 2) {
            getAccountManager().logout();//清理之前保存的登录信息
        }
        return AccountController.getInstance().getAccountManager().isNormalAccount();
    }

    public void saveAccount(AccountDO account) {
        // Uses the same switchAccount call with 0 that getCurrentAccount uses when it syncs the
        // token.
        getAccountManager().switchAccount(account, 0);
    }

    public void updateUserId(long newUserId) {
        getAccountManager().setUserId(newUserId);
    }
}
