package com.velmefen.seeyou.account.http.manager;

import com.oblatia.sdk.common.http.HttpResult;

import org.json.JSONObject;

/**
 * Reads the account API's answers. A request that succeeded holds the response body as its
 * result; a failed one holds the server's JSON body ({code, message, data}) in its error message,
 * where the business code (11001105 rate limit, 11000110 image check ...) and its data are read.
 */
public class AccountHttpManager {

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
