/*
 * Decides whether an HTTP result carries one of two business codes for which no message should be
 * shown. isNotToastResult picks the check by URL: "/v2" URLs read the code from the body of a
 * successful result, and the others read it from the error message of a failed one. Both paths
 * parse that text as a JSON object and pass its "code" to isNotToastCode. One shared instance is
 * reached through getInstance.
 */
package com.oblatia.youzijie.utils;

import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

public class HttpNotToastCodeUtil {
    private final String TAG = "HttpNotToastCodeUtil";
    public static final int CODE_NOT_TOAST_1 = 10000110;
    public static final int CODE_NOT_TOAST_2 = 10000111;

    /**
     * Scanned by isNotToastCode; a code added here is silenced on both the V2 and the error path.
     */
    Integer[] codes = new Integer[]{CODE_NOT_TOAST_1, CODE_NOT_TOAST_2};

    /**
     * The holder class is initialised only on the first getInstance call, and the JVM runs that
     * initialisation once, so every caller gets the same instance.
     */
    private static class HttpNotToastCodeUtilHodler {
        private static final HttpNotToastCodeUtil INSTANCE = new HttpNotToastCodeUtil();
    }

    public static HttpNotToastCodeUtil getInstance() {
        return HttpNotToastCodeUtilHodler.INSTANCE;
    }

    /**
     * 是否为不提示的code
     *
     * @param code
     * @return true为不提示
     */
    public boolean isNotToastCode(int code) {
        // Each element is unboxed for the comparison; e.g. 10000111 matches the second entry and
        // returns true.
        for (Integer temp : codes) {
            if (code == temp) {
                return true;
            }
        }
        return false;
    }

    /**
     * 不提示错误
     * 结构 error:{"code":10000110,...}
     *
     * @param httpResult
     * @return true为不提示
     */
    public boolean isNotToastError(HttpResult httpResult) {
        if (httpResult != null && !httpResult.isSuccess()) {
            httpResult.getFailedStatusCode();
            String error = httpResult.getErrorMsg();
            if (StringUtils.isNotEmpty(error)) {
                try {
                    // Error text that is not a JSON object throws here; the catch logs it and the
                    // method answers false.
                    JSONObject jsonObject = new JSONObject(error);
                    if (jsonObject.has("code")) {
                        // optInt gives 0 when the value is not a number, and 0 is not in the list.
                        int code = jsonObject.optInt("code");
                        if (isNotToastCode(code)) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logError(e.getLocalizedMessage());
                }
            }

        }
        return false;
    }

    /**
     * 是否为不提示错误
     *
     * @param url
     * @param httpResult
     * @return true为不提示
     */
    public boolean isNotToastResult(String url, HttpResult httpResult) {
        // Only successful results pass the V2 check, so a "/v2" URL with a failed result always
        // returns false; likewise a successful non-V2 result always returns false.
        if (url.contains("/v2")) {
            return isNotToastV2(httpResult);
        } else {
            return isNotToastError(httpResult);
        }
    }

    /**
     * V2结构 成功时 result 为：{"code":10000110,...}
     *
     * @param httpResult
     * @return true为不提示
     */
    public boolean isNotToastV2(HttpResult httpResult) {
        if (httpResult != null && httpResult.getResult() != null && httpResult.isSuccess()) {
            try {
                // The result object is turned into text with toString, so it must print as a JSON
                // object for the code to be found.
                String data = httpResult.getResult().toString();
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("code")) {
                    int code = jsonObject.optInt("code");
                    if (isNotToastCode(code)) {
                        LogUtils.logInfo(TAG, "error code :" + code);
                        return true;
                    }
                }
            } catch (Exception e) {
                LogUtils.logError(e.getLocalizedMessage());
            }

        }
        return false;
    }
}
