/*
 * Builds a signed user token for IM login. buildUserSig puts version, identifier, app id, expiry
 * and the current time into a JSON document. hmacSign computes an HMAC-SHA256 over a
 * newline-separated text of those same fields. The Base64 signature is then added as TLS.sig, the
 * JSON is deflated, and the bytes are encoded with a URL-safe Base64 variant. genTestUserSig is
 * the public entry point, filling the app id, expiry and key from IMConstants.
 */
package com.oblatia.eco.tim.config;

import android.util.Base64;

import com.oblatia.sdk.core.LogUtils;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于生成测试用的 UserSig，签名算法为 HMAC-SHA256。
 */
public class GenerateTestUserSig {

    public static String USER_SIG_KEY = "IM-UserSig";
    public static String LAST_SIGN_TIME_KEY = "IM-lastSignTime";

    /**
     * 签发 UserSig
     *
     * @param userId 用户id
     * @return 生成的 UserSig
     */
    public static String genTestUserSig(String userId) {
        // No user buffer is passed, so neither the JSON nor the signed text contains TLS.userbuf.
        return buildUserSig(IMConstants.SDK_APP_ID, userId, IMConstants.SIG_EXPIRE_SECONDS, null, IMConstants.SDK_SECRET_KEY);
    }

    private static String buildUserSig(long sdkAppId, String userId, long expire, byte[] userBuf, String priKFetch) {
        // Whole seconds since the epoch (5,500 ms gives 5). The same value goes into both TLS.time
        // and the signed text, so the two always agree.
        long currTime = System.currentTimeMillis() / 1000;
        JSONObject sigDoc = new JSONObject();
        try {
            sigDoc.put("TLS.ver", "2.0");
            sigDoc.put("TLS.identifier", userId);
            sigDoc.put("TLS.sdkappid", sdkAppId);
            sigDoc.put("TLS.expire", expire);
            sigDoc.put("TLS.time", currTime);
        } catch (JSONException e) {
            LogUtils.logException("Exception", e);
        }
        String base64UserBuf = null;
        if (null != userBuf) {
            base64UserBuf = Base64.encodeToString(userBuf, Base64.NO_WRAP);
            try {
                sigDoc.put("TLS.userbuf", base64UserBuf);
            } catch (JSONException e) {
                LogUtils.logException("Exception", e);
            }
        }
        // hmacSign returns "" on any exception, and that case returns "" here before compression.
        String sig = hmacSign(sdkAppId, userId, currTime, expire, priKFetch, base64UserBuf);
        if (sig.length() == 0) {
            return "";
        }
        try {
            sigDoc.put("TLS.sig", sig);
        } catch (JSONException e) {
            LogUtils.logException("Exception", e);
        }
        // The no-argument Deflater writes zlib-wrapped output.
        Deflater compressor = new Deflater();
        compressor.setInput(sigDoc.toString().getBytes(Charset.forName("UTF-8")));
        compressor.finish();
        byte[] compressedBytes = new byte[2048];
        // A single deflate call writes at most 2048 bytes. The returned count bounds the range
        // that is copied and encoded.
        int compressedBytesLength = compressor.deflate(compressedBytes);
        // Frees the compressor's native resources; it cannot be used after this.
        compressor.end();
        return new String(base64UrlEncode(Arrays.copyOfRange(compressedBytes, 0, compressedBytesLength)));
    }

    /**
     * URL 安全的 base64 编码
     */
    private static byte[] base64UrlEncode(byte[] s) {
        // Standard Base64 is made first, then three characters are swapped in place: '+' becomes
        // '*', '/' becomes '-' and '=' becomes '_'. For example, "ab+/==" becomes "ab*-__".
        String sBase64 = new String(Base64.encode(s, Base64.NO_WRAP));
        byte[] bytes = sBase64.getBytes();
        for (int i = 0; i < bytes.length; ++i) {
            switch (bytes[i]) {
                case '+':
                    bytes[i] = '*';
                    break;
                case '/':
                    bytes[i] = '-';
                    break;
                case '=':
                    bytes[i] = '_';
                    break;
                default:
                    break;
            }
        }
        return bytes;
    }

    /**
     * hmacsha256 签名
     */
    private static String hmacSign(long sdkAppId, String userId, long currTime, long expire, String priKFetch, String base64UserBuf) {
        // The field order and the trailing "\n" on each line are part of the signed bytes;
        // changing either changes the signature.
        String contentToBeSigned = "TLS.identifier:" + userId + "\n"
                + "TLS.sdkappid:" + sdkAppId + "\n"
                + "TLS.time:" + currTime + "\n"
                + "TLS.expire:" + expire + "\n";
        if (null != base64UserBuf) {
            contentToBeSigned += "TLS.userbuf:" + base64UserBuf + "\n";
        }
        try {
            byte[] byteKey = priKFetch.getBytes("UTF-8");
            Mac hmac = Mac.getInstance("HmacSHA256");
            SecretKeySpec keySpec = new SecretKeySpec(byteKey, "HmacSHA256");
            hmac.init(keySpec);
            byte[] byteSig = hmac.doFinal(contentToBeSigned.getBytes("UTF-8"));
            // HMAC-SHA256 gives 32 bytes, which plain (not URL-safe) Base64 renders as 44
            // characters ending in one '='.
            return new String(Base64.encode(byteSig, Base64.NO_WRAP));
        } catch (Exception e) {
            return "";
        }
    }

}
