/*
 * Fetches the local account record with no body. CompatParams builds both the params and the
 * protocol from the inherited getProtocol(), and the call goes straight to httpHelper.request.
 */
package com.oblatia.youzijie.user.manager.login;

import com.oblatia.framework.http.CompatParams;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.youzijie.common.app.API;
import com.oblatia.youzijie.user.manager.PsUserManager;

import java.io.IOException;

import javax.inject.Inject;

public class LocalAccountManager extends PsUserManager {
    @Inject
	public LocalAccountManager(){}

	public HttpResult getLocalAccount(HttpHelper httpHelper) {
        try {
            RequestParams requestParams = CompatParams.buildRequestParams(null, getProtocol());
            HttpBizProtocol bizProtocol = CompatParams.buildProtocol(requestParams, getProtocol(), API.GET_LOCAL_ACCOUNT.getMethod());

            return httpHelper.request(API.GET_LOCAL_ACCOUNT.getUrl(), API.GET_LOCAL_ACCOUNT.getMethod(), bizProtocol, requestParams);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        // IO and HTTP failures are printed and turn into a null result.
        return null;
    }
}
