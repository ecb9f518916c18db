/*
 * Produces MD5 hex strings in several shapes. It makes 16-character keys from a token, the device
 * id and the clock, and 6-character upper-case short codes. It also makes full signatures of a
 * value combined with a fixed sign key, including one over sorted request parameters. All hashing
 * goes through md5Hex, which returns null instead of throwing. Most public methods catch
 * exceptions and return "".
 */
package com.oblatia.app.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.sdk.core.StringUtils;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * 处理生成key的ruler
 */
@Deprecated
public class KeyUtil {
    /**
     * getShortSign places this key before the value, while sign and signUpper append it after.
     * getShortCode uses a local variable of the same name instead.
     */
    private static String signKey = "YOUR_SIGN_KEY";

    /**
     * 根据token创建key<br/>
     * 创建规则：用户的token+当前device_id的值+当前时间戳，当key为32位时，取MD5的中间16位
     *
     * @return 16位key
     */
    public static String createKey(Context context, String token) {
        try {
            String deviceId = FrameworkDocker.getInstance().getDeviceId();
            // The millisecond timestamp makes repeated calls differ even for the same token and
            // device.
            String origin = token + deviceId + System.currentTimeMillis();
            String md5 = md5Hex(origin);
            // A 32-character digest yields its middle 16 characters, indexes 8 through 23. Any
            // other length, including null from md5Hex, is returned unchanged.
            if (!StringUtils.isEmpty(md5) && md5.length() == 16) {
                return md5.substring(0, 16);
            } else if (!StringUtils.isEmpty(md5) && md5.length() == 32) {
                return md5.substring(8, 24);
            } else {
                return md5;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 根据传递过来的值进行md5计算，取前6位并转换为大写
     * @return 返回md5计算后的大写字符结果
     */
    @SuppressLint("DefaultLocale")
    public static String getShortSign(String value) {
        try {
            String result = md5Hex(signKey + value);
            // A result shorter than 6 characters is kept whole. A null result makes toUpperCase
            // throw, and that is caught below, giving "".
            if (!StringUtils.isEmpty(result) && result.length() >= 6) {
                result = result.substring(0, 6);
            }
            result = result.toUpperCase();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 生成短连接，根据tag，或者key
     * @param key 可为空，优先用key生成，如果key为空，则用tag
     * @param tag 可为空
     */
    @SuppressLint("DefaultLocale")
    public static String getShortCode(String key, String tag) {
        try {
            String result;
            String signKey = "YOUR_SIGN_KEY";
            // Precedence runs key, then tag, then the sign key alone, so two empty inputs still
            // yield a code.
            if (!StringUtils.isEmpty(key)) {
                result = md5Hex(signKey + key);
            } else if (!StringUtils.isEmpty(tag)) {
                result = md5Hex(signKey + tag);
            } else {
                result = md5Hex(signKey);
            }
            // The length check means at least 6 characters. A null digest is returned as null
            // here, not "".
            if (result != null && result.length() > 5) {
                result = result.substring(0, 6).toUpperCase();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The lower-case md5 of the value and the sign key, as signUpper gives it upper-case; an empty
     * value signs as "".
     */
    public static String sign(String value) {
        try {
            return StringUtils.isEmpty(value) ? "" : md5Hex(value + signKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** Signs a post's two parts (text and pictures, or title and ""), joined in that order. */
    public static String sign(String first, String second) {
        // Nulls count as "", so sign(null, "b") equals sign("b") and two empty parts sign as "".
        return sign((first == null ? "" : first) + (second == null ? "" : second));
    }

    /**
     * Returns the upper-case form of sign(value). An empty value gives "", and a null digest stays
     * null.
     */
    @SuppressLint("DefaultLocale")
    public static String signUpper(String value) {
        try {
            String result = "";
            if (!StringUtils.isEmpty(value)) {
                result = md5Hex(value + signKey);
            }
            if (result != null) {
                result = result.toUpperCase();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * TreeMap iterates keys in ascending order, which makes the joined string stable. For example,
     * {b:"2", a:"1", c:""} becomes "a1b2" with c skipped as empty, then goes through signUpper. A
     * null map returns "".
     */
    public static String signParams(TreeMap<String, String> param) {
        if (param != null) {
            Iterator<String> keys = param.keySet().iterator();
            StringBuffer map = new StringBuffer();
            while (keys.hasNext()) {
                String key = keys.next();
                String result = param.get(key);
                if (!TextUtils.isEmpty(result)) {
                    map.append(key);
                    map.append(result);
                }
            }
            return KeyUtil.signUpper(map.toString());
        }
        return "";
    }

    private static String md5Hex(String value) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that encoding.
            byte[] btInput = value.getBytes();
            MessageDigest mdInst = com.oblatia.sdk.core.MD5Utils.getDigest();
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Each byte becomes two hex digits, high nibble first. The mask undoes sign
                // extension, so byte 0xA7 (-89) gives 'a' and then '7'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            // Any failure, including a null value, returns null rather than throwing.
            return null;
        }
    }

}
