/*
 * Holds one identity-authentication reply, read from the string extras of the returned Intent. It
 * exposes the reply as a key/value map for listeners and as a success test.
 */
package com.oblatia.framework.share.sdk.country;

import android.content.Intent;
import android.support.annotation.Keep;

import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

@Keep
public class CountryResp {
    public String resultCode; // resultCode=“C0000000”时为通过
    public String resultDesc;// 返回结果描述，失败时携带失败原因
    public String idCardAuthData;//包含身份证信息
    public String certPwdData;
    public String verifyData;// 验证信息
    public String extrasData;
    public String bizSeq; // 请求时随机生成的数字串

    public CountryResp() {
    }

    /**
     * Builds a fresh map with seven fixed keys. A value is null when the matching extra was
     * absent.
     */
    public HashMap getMap() {
        HashMap map = new HashMap();
        map.put("resultCode", resultCode);
        map.put("resultDesc", resultDesc);
        map.put("idCardAuthData", idCardAuthData);
        map.put("certPwdData", certPwdData);
        map.put("verifyData", verifyData);
        map.put("extrasData", extrasData);
        map.put("bizSeq", bizSeq);
        return map;
    }
    /**
     * 是否成功
     */
    public boolean isSuccess() {
        // A null resultCode means failure; otherwise only an exact match of the code below counts
        // as success.
        if (StringUtils.isNull(resultCode)) {
            return false;
        }

        return "C0000000".equals(resultCode);
    }

    /**
     * A null intent leaves every field null. bizSeq is never read from the intent and is set by
     * the caller.
     */
    public CountryResp(Intent intent) {
        if (null != intent) {
            resultCode = intent.getStringExtra("resultCode");
            resultDesc = intent.getStringExtra("resultDesc");
            idCardAuthData = intent.getStringExtra("idCardAuthData");
            certPwdData = intent.getStringExtra("certPwdData");
            verifyData = intent.getStringExtra("verifyData");
            extrasData = intent.getStringExtra("extrasData");
        }
    }

}
