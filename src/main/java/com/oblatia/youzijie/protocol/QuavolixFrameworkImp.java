/*
 * Supplies framework-wide values under the @Protocol name IFrameworkFunction: app id, mode,
 * recommendation and night-mode switches, theme id, tokens, user ids and the OAID. Answers that
 * depend on the account read AccountController's current account and branch on its type: type 0 is
 * treated as a real account and type 1 as the holder of the virtual token. Preferences come from
 * EcoSPHepler and DataSaveHelper. getRealToken can also write back into the stored account, so
 * reading it may update saved state.
 */
package com.oblatia.youzijie.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.common.AppId;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.youzijie.controller.user.AccountController;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.utils.DataSaveHelper;

@Protocol("IFrameworkFunction")
public class QuavolixFrameworkImp {

    public String getAppId() {
        return String.valueOf(AppId.getAppId());
    }

    // 获取宝宝生日
    public String getBabyBirthday() {
        return "";
    }

    public String getBBID() {
        return "";
    }

    //获取当前宝宝的日龄
    public String getBbDay() {
        return "";
    }

    /**
     * Only a type-0 account reports its own role mode; every other type reports 0.
     */
    public int getMode() {
        AccountDO accountDO = AccountController.getInstance().getCurrentAccount();
        if (accountDO.getType() == 0) {
            return accountDO.getRoleMode();
        } else {
            return 0;
        }
    }

    public String getMode2() {
        return "";
    }

    public boolean isYoungMode() {
        return false;
    }

    // 是否打开广告推荐
    public boolean isOpenAdRecommand() {
        return false;
    }

    // 是否打开个性化推荐
    public boolean isOpenPersonalRecommand() {
        return false;
    }

    // 是否打开推荐，开关状态存在sp中
    public boolean isOpenEcoRecommend() {
        // The switch is stored per user under recommond_btn_status_ plus the user id, for example
        // recommond_btn_status_42 for user 42. It reads as on when no value has been saved.
        return EcoSPHepler.getInstance().getBoolean("recommond_btn_status_" + EcoUserManager.getInstance().getUserId(), true);
    }

    public boolean isNightMode() {
        return DataSaveHelper.getInstance(QuavolixFramework.getContext()).isNightMode();
    }

    // 获取主题id
    public int getThemeId() {
        return DataSaveHelper.getInstance(QuavolixFramework.getContext()).getSkinId();
    }

    public void showToastAction(Context ctx, String text) {
        ToastUtils.showToastDefault(ctx, text);
    }

    /**
     * For a type-0 account, a non-empty user_Id_token in EcoSPHepler overrides the stored token:
     * when the two differ, the account is updated and saved before it is returned, so both stores
     * agree afterwards. An empty preference leaves the account as it is, and accounts of other
     * types get null.
     */
    public String getRealToken() {
        AccountDO accountDO = AccountController.getInstance().getCurrentAccount();
        if (accountDO.getType() == 0) {
            String userToken = EcoSPHepler.getInstance().getString("user_Id_token");
            if (!TextUtils.isEmpty(userToken)) {
                if (!userToken.equals(accountDO.getAuthToken())) {//只有token变化了才保存
                    accountDO.setAuthToken(userToken);
                    AccountController.getInstance().saveAccount(accountDO);
                }
            }
            return accountDO.getAuthToken();
        } else {
            return null;
        }
    }

    /**
     * 0 when nobody is signed in: the current account is then the device's virtual (type 1) or
     * default (type 2) one, and callers read a real id above 0 as "signed in".
     */
    public long getRealUserId() {
        AccountDO accountDO = AccountController.getInstance().getCurrentAccount();
        if (accountDO != null && accountDO.getType() == 0) {
            return accountDO.getUserId();
        }
        return 0;
    }

    /**
     * Only a type-1 account returns its token. getVirtualUserId uses a different source,
     * UserController.
     */
    public String getVirtualToken() {
        AccountDO accountDO = AccountController.getInstance().getCurrentAccount();
        if (accountDO.getType() == 1) {
            return accountDO.getAuthToken();
        } else {
            return null;
        }
    }

    public long getVirtualUserId() {
        return UserController.getInstance().getLocalUserId(QuavolixFramework.getContext());
    }

    // oaid
    public String getOaid() {
        return FrameworkDocker.getInstance().getOaid();
    }

}
