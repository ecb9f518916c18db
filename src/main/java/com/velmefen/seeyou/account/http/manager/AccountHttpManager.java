package com.velmefen.seeyou.account.http.manager;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.biz.manager.VelmefenManager;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.http.CommonProtocolHelper;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.velmefen.seeyou.message.util.MD5Utils;

import org.json.JSONObject;

/**
 * Reads the account API's answers. A request that succeeded holds the response body as its
 * result; a failed one holds the server's JSON body ({code, message, data}) in its error message,
 * where the business code (11001105 rate limit, 11000110 image check ...) and its data are read.
 */
public class AccountHttpManager extends VelmefenManager {

    /** The header that names the SMS channel a code is to be sent through. */
    public static final String HEADER_SMS_CHANNEL = "sms-channel";

    protected Context context;

    public AccountHttpManager(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public HttpBizProtocol getProtocol() {
        return createProtocol(context, "", false);
    }

    /**
     * The common headers of the current user (his token, else the device's virtual one); with
     * signBody the body's MD5 goes along as the content signature.
     */
    public VelmefenProtocol createProtocol(Context context, String body, boolean signBody) {
        VelmefenProtocol protocol = CommonProtocolHelper.createProtocol(context,
                new CommonProtocolHelper.CommonProtocol(context));
        if (signBody && !TextUtils.isEmpty(body)) {
            protocol.setSignature(MD5Utils.md5(body));
        }
        return protocol;
    }

    /**
     * As createProtocol. A login or register request (beforeLogin) goes out as the device's
     * virtual user, since the user it logs in is not the one logged in now; smsChannel, when
     * given, names the channel of the SMS code the request asks for.
     */
    public VelmefenProtocol createProtocolWithChannel(Context context, String body, boolean beforeLogin,
                                                      boolean signBody, String smsChannel) {
        VelmefenProtocol protocol = createProtocol(context, body, signBody);
        if (beforeLogin) {
            protocol.setToken(FrameworkDocker.getInstance().getVirtualToken());
            protocol.setAuthType(VelmefenProtocol.AUTH_TYPE_VIRTUAL);
        }
        if (!TextUtils.isEmpty(smsChannel)) {
            protocol.addHeader(HEADER_SMS_CHANNEL, smsChannel);
        }
        return protocol;
    }

    /** Sends the request with exactly these headers and params. */
    public HttpResult sendRequest(String url, int method, RequestParams params, VelmefenProtocol protocol)
            throws Exception {
        return executeRequest(new HttpHelper(), url, method, protocol, params);
    }

    public static boolean isSuccess(HttpResult result) {
        return result != null && result.isSuccess();
    }

    /** Succeeded and carries a body. */
    public static boolean isValidResult(HttpResult result) {
        return isSuccess(result) && result.getResult() != null
                && result.getResult().toString().length() > 0;
    }

    /** The business code of a failed request equals code. */
    public static boolean isResultCode(HttpResult result, int code) {
        return result != null && !result.isSuccess() && result.getCode() == code;
    }

    public static boolean isErrorCode(HttpResult result, int code) {
        return isResultCode(result, code);
    }

    public static boolean hasCode(HttpResult result, int code) {
        return isResultCode(result, code);
    }

    /** The raw response body of a successful request, else null. */
    public static String getResultString(HttpResult result) {
        if (!isSuccess(result) || result.getResult() == null) {
            return null;
        }
        return result.getResult().toString();
    }

    /**
     * The "data" part of the answer: of the body when it wraps one, else the body itself; of a
     * failed request the "data" of its error body.
     */
    public static String getResultData(HttpResult result) {
        if (result == null) {
            return null;
        }
        if (result.isSuccess()) {
            String body = getResultString(result);
            JSONObject json = parse(body);
            if (json != null && json.has("data")) {
                return json.optString("data");
            }
            return body;
        }
        JSONObject json = parse(result.getErrorMsg());
        return json == null ? null : json.optString("data", null);
    }

    public static String getData(HttpResult result) {
        return getResultData(result);
    }

    /** The server's message: of the error body when the request failed, else of the body. */
    public static String getResultMessage(HttpResult result) {
        if (result == null) {
            return "";
        }
        if (!result.isSuccess()) {
            return result.getErrorMessage();
        }
        JSONObject json = parse(getResultString(result));
        return json == null ? "" : json.optString("message");
    }

    public static String getErrorMessage(HttpResult result) {
        return result == null ? "" : result.getErrorMessage();
    }

    private static JSONObject parse(String text) {
        if (text == null || !text.trim().startsWith("{")) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}
