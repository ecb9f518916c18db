/*
 * Sends an account name to POST_FORGET_ACCOUNT and has requestOfClass parse the reply into a
 * ForgetAccountDO.
 */
package com.oblatia.youzijie.user.manager.login;

import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.youzijie.common.app.API;
import com.oblatia.youzijie.user.data.ForgetAccountDO;
import com.oblatia.youzijie.user.manager.PsUserManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveAccountNickManager extends PsUserManager {
    @Inject
	public RetrieveAccountNickManager(){}

	public HttpResult retrieveAccountNick(HttpHelper httpHelper, String account) {
		Map<String, String> param = new HashMap<String, String>();

        // A JSONException on put is only printed, and the request is still sent with the body as
        // it stands.
        JSONObject json = new JSONObject();
        try {
            json.put("account", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The parameter map is empty but not null, unlike the null most other managers here pass.
        JsonRequestParams params = new JsonRequestParams(json.toString(), param);

        try {
            return requestOfClass(httpHelper,API.POST_FORGET_ACCOUNT.getUrl(), API.POST_FORGET_ACCOUNT.getMethod(),
					params, ForgetAccountDO.class);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
		// Parse, IO and HTTP failures are printed and give a null result.
		return null;
	}
}
