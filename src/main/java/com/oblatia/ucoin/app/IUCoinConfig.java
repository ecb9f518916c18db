/*
 * Contract the host app implements so the module can read its debug flag, account manager, HTTP
 * protocol and login state.
 */
package com.oblatia.ucoin.app;

import com.oblatia.app.common.imanager.IAccountManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;

public interface IUCoinConfig {

    boolean isDebugMode();

    IAccountManager getAccountManager();

    HttpBizProtocol getHttpBizProtocol();

    boolean isLoggedIn();
}
