/*
 * Account listener on top of the protocol helper. Only an account update acts, rebuilding the
 * cached protocol with the updated account.
 */
package com.oblatia.youzijie.http;

import com.oblatia.youzijie.data.user.AccountDO;

/**
 * 接口请求基础参数辅助类
 *
 */
public class HttpProtocolHelper extends BaseHttpProtocolHelper implements AccountStatusCallback {

    @Override
    public void onAccountLogin(AccountDO accountDo) {

    }

    @Override
    public void onAccountStatusChanged(int reason) {

    }

    @Override
    public void onAccountUpdated(AccountDO accountDO) {
        // Passing true skips token reuse, so the protocol is rebuilt from accountDO.
        buildProtocol(true, accountDO);
    }
}
