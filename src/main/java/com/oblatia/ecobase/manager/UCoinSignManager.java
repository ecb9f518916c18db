/*
 * Builds the two coin sign-in requests and parses each JSON response into a model through the base
 * class's requestWithinParseJson. One lazily created instance reuses its HttpHelper for every
 * request. Both fetches hit the same UCOIN_SIGN_IN URL and method and differ only in body and
 * target type. On any exception they log it and return an empty HttpResult rather than null.
 */
package com.oblatia.ecobase.manager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.data.SignModel;
import com.oblatia.ucoin.data.UCoinSignInModel;
import com.oblatia.ecobase.http.API;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonArrayRequestParams;
import com.oblatia.sdk.common.http.RequestParams;

import java.util.HashMap;

import org.json.JSONArray;

public class UCoinSignManager extends UCoinBaseManager {
    public static ChangeQuickRedirect patchRedirect;
    private HttpHelper httpHelper;
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile UCoinSignManager instance;

    private UCoinSignManager() {
        this.httpHelper = new HttpHelper();
    }

    public static UCoinSignManager getInstance() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 1049, new Class[0], UCoinSignManager.class);
        if (patchProxyResult.isSupported) {
            return (UCoinSignManager) patchProxyResult.result;
        }
        if (instance == null) {
            synchronized (UCoinSignManager.class) {
                if (instance == null) {
                    instance = new UCoinSignManager();
                }
            }
        }
        return instance;
    }

    public HttpResult<UCoinSignInModel> fetchSignInInfo() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1050, new Class[0], HttpResult.class);
        if (patchProxyResult.isSupported) {
            return (HttpResult) patchProxyResult.result;
        }
        HttpResult httpResult = new HttpResult();
        // An empty map, so this request sends no parameters.
        HashMap hashMap = new HashMap();
        try {
            return requestWithinParseJson(this.httpHelper, API.UCOIN_SIGN_IN.getUrl(), API.UCOIN_SIGN_IN.getMethod(), new RequestParams(hashMap), UCoinSignInModel.class);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // Callers get a fresh HttpResult with nothing set and must check isSuccess before
            // reading a result.
            return httpResult;
        }
    }

    public HttpResult<SignModel> fetchSignData() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1051, new Class[0], HttpResult.class);
        if (patchProxyResult.isSupported) {
            return (HttpResult) patchProxyResult.result;
        }
        HttpResult httpResult = new HttpResult();
        JSONArray jsonArray = new JSONArray();
        // The body becomes the JSON array text ["check_data"], sent as a JSON array body instead
        // of map parameters.
        jsonArray.put("check_data");
        try {
            // The response is parsed as SignModel, whose check data the controller stores and
            // posts.
            return requestWithinParseJson(this.httpHelper, API.UCOIN_SIGN_IN.getUrl(), API.UCOIN_SIGN_IN.getMethod(), new JsonArrayRequestParams(jsonArray.toString(), null), SignModel.class);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return httpResult;
        }
    }
}
