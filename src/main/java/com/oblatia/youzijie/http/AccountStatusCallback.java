package com.oblatia.youzijie.http;

import com.oblatia.youzijie.data.user.AccountDO;

/**
 * 账号状态改变回调
 */
public interface AccountStatusCallback {
    /**
     * 登录成功回调
     */
    void onAccountLogin(AccountDO account);

    /**
     * 账号状态改变回调
     */
    void onAccountStatusChanged(int reason);

    /**
     * 更新后的Account信息
     */
    void onAccountUpdated(AccountDO account);

}
