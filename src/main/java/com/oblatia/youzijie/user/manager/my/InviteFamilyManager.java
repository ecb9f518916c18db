/*
 * Makes the two network calls for inviting a family member: one asks the server for an invite code
 * for a baby's serial number, the other posts the baby, that code and a timestamp to get
 * share-page data. Both ask PsUserManager's requestOfClass for EncryptDO data but return untyped
 * HttpResult values. Each returns null when its request throws, and an installed Robust patch can
 * replace either method.
 */
package com.oblatia.youzijie.user.manager.my;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.youzijie.common.app.API;
import com.oblatia.youzijie.common.data.EncryptDO;
import com.oblatia.youzijie.user.manager.PsUserManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFamilyManager extends PsUserManager{

    public static ChangeQuickRedirect redirect;

    @Inject
    public InviteFamilyManager() {
    }

    public HttpResult generateInviteCode(HttpHelper httpHelper, String babySn) {
        if (redirect != null && PatchProxy.isSupport(new Object[]{httpHelper, babySn}, this, redirect, false, 1218)) {
            return (HttpResult) PatchProxy.accessDispatch(new Object[]{httpHelper, babySn}, this, redirect, false, 1218);
        }
        HttpResult result = null;
        RequestParams params = null;
        Map<String, String> paramsMap = new HashMap<>();
        // baby_sn is always put, even when babySn is null, and is sent as a form parameter.
        paramsMap.put("baby_sn", babySn);
        params = new RequestParams(paramsMap);
        try {
            // Requests from the invite-code endpoint, with its URL and method both taken from
            // API.GET_GENERATE_CODE.
            result = requestOfClass(
                    httpHelper, API.GET_GENERATE_CODE.getUrl(),
                    API.GET_GENERATE_CODE.getMethod(), params, EncryptDO.class);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public HttpResult fetchShareH5(HttpHelper httpHelper, String baby, String invite_code, int timestamp) {
        if (redirect != null && PatchProxy.isSupport(new Object[]{httpHelper, baby, invite_code, timestamp}, this, redirect, false, 1219)) {
            return (HttpResult) PatchProxy.accessDispatch(new Object[]{httpHelper, baby, invite_code, timestamp}, this, redirect, false, 1219);
        }
        HttpResult result = null;
        JsonRequestParams requestParams = null;
        HashMap<String, String> header = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only printed, and the request below is still sent with whatever
        // fields were added before it.
        try {
            jsonObject.put("baby", baby);
            jsonObject.put("invite_code", invite_code);
            jsonObject.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The header map passed here is empty, so no extra request headers are added.
        requestParams = new JsonRequestParams(jsonObject.toString(), header);

        try {
            // The share request goes to API.GET_SHARE_H5, and an HTTP, parse or I/O failure leaves
            // the returned result null.
            result = requestOfClass(
                    httpHelper, API.GET_SHARE_H5.getUrl(),
                    API.GET_SHARE_H5.getMethod(), requestParams, EncryptDO.class);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
