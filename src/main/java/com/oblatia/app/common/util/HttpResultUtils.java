/*
 * Validates an HttpResult and decodes its JSON body. checkResult rejects, in order, a null result,
 * a transport error (rethrown as is), a result flagged unsuccessful, and a missing body. parseData
 * runs those checks first, then requires the body's integer "code" to be 0 and its "data" string
 * to be non-empty. It maps that string onto the requested class with fastjson.
 */
package com.oblatia.app.common.util;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.util.exception.HttpFailedException;
import com.oblatia.app.common.util.exception.HttpResultNullException;
import com.oblatia.app.common.util.exception.HttpStatusErrorException;
import com.oblatia.app.common.util.exception.HttpUnKnowException;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

public class HttpResultUtils {

    /**
     * 解析检查，并且返回data字段解析后的对象
     */
    public static <T> T parseData(HttpResult result, Class<T> clazz) throws Exception {
        // This runs first so that getResult() is known to be non-null before toString() is called
        // on it.
        checkResult(result);
        String resultString = result.getResult().toString();
        JSONObject jsonObject = new JSONObject(resultString);
        // getInt throws a JSONException when "code" is missing or not numeric, and that exception
        // propagates unwrapped.
        int code = jsonObject.getInt("code");
        if (code == 0) {
            // optString yields "" when "data" is absent, so that case falls through to the throw
            // below.
            String dataStr = jsonObject.optString("data");
            if (!StringUtils.isEmpty(dataStr)) {
                return JSON.parseObject(dataStr, clazz);
            }
            //其他情况都抛异常
        }
        // Reached for a non-zero code or for empty data, so code 0 with no data throws
        // HttpStatusErrorException(0).
        throw new HttpStatusErrorException(code);
    }

    public static void checkResult(HttpResult result) throws Exception {
        if (result != null) {
            if (result.getVolleyError() != null) {
                throw result.getVolleyError();
            } else if (!result.isSuccess()) {
                throw new HttpFailedException();
            } else if (result.getResult() == null) {
                throw new HttpResultNullException();
            }
        } else {
            throw new HttpUnKnowException();
        }
    }

}
