/*
 * Keeps a process-wide singleton that builds a parameter map holding the current time, lets an
 * optional interceptor replace it, signs it and serializes it to JSON. The first getInstance call
 * stores the context and a new CloudConfiguration in GlobalEnvironment, then calls initialize,
 * which switches the static state to STATUS_OK once. getSignedInfo concatenates the map's
 * qualifying key-value pairs with SIGN_KEY, hashes the text with md5, and adds the uppercase hex
 * as "sign".
 */
package com.oblatia.detector;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.detector.common.CloudConfiguration;
import com.oblatia.detector.common.GlobalEnvironment;
import com.oblatia.detector.utils.Utils;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class DetectorManager {
    public static final int STATUS_OK = 0;
    public static final int STATUS_ERROR = 1;
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final String TAG = "DetectorManager";
    private static DetectorManager instance;
    /**
     * Only initialize moves this to STATUS_OK, guarded by initialized so the switch happens once.
     */
    private static int state = STATUS_ERROR;
    private static boolean initialized;
    private IDetectionInfoInterceptor interceptor;

    private Map<String, Object> buildBaseParams() {
        // TreeMap keeps keys in natural order, so generateSign concatenates them in a fixed order
        // for this map.
        Map<String, Object> params = new TreeMap<>();
        try {
            params.put("time", System.currentTimeMillis() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    public static String initialize() throws Exception {
        if (!initialized) {
            synchronized (DetectorManager.class) {
                if (!initialized) {
                    initialized = true;
                    state = STATUS_OK;
                }
            }
        }
        if (state != STATUS_OK) {
            throw new IOException();
        }

        return "";
    }

    private String generateSign(Map<String, Object> params) {
        Iterator<String> iterator = params.keySet().iterator();
        StringBuffer buffer = new StringBuffer();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = params.get(key);
            // Null values, values that are neither strings nor boxed primitives, and values that
            // trim to empty, "null" or "0" are left out; e.g. {a=1, b=0, time=1700} gives
            // "a1time1700" followed by SIGN_KEY.
            if (value == null || !(isBoxedPrimitive(value) || value instanceof String)) {
                continue;
            }
            String sValue = value.toString();
            if (TextUtils.isEmpty(sValue) || sValue.trim().equalsIgnoreCase("") || sValue.trim().equalsIgnoreCase("null") || sValue.trim().equalsIgnoreCase("0")) {
                continue;
            }
            buffer.append(key).append(value);
        }
        buffer.append(SIGN_KEY);
        return md5(buffer.toString()).toUpperCase();
    }

    /**
     * The first call creates the instance with its context; later calls return that instance and
     * ignore their context, and a failing initialize is only printed.
     */
    public static DetectorManager getInstance(Context context) {
        synchronized (DetectorManager.class) {
            if (instance == null) {
                synchronized (DetectorManager.class) {
                    if (instance == null) {
                        instance = new DetectorManager(context);
                        try {
                            initialize();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return instance;
        }
    }

    private DetectorManager(Context context) {
        GlobalEnvironment.context = context;
        GlobalEnvironment.cloudConfiguration = new CloudConfiguration();
    }

    public String getBaseInfo() {
        return Utils.toJson(buildBaseParams()).toString();
    }

    public String getSignedInfo() {
        Map<String, Object> baseParams = buildBaseParams();
        // A non-null interceptor result replaces the whole map, so its entries and iteration order
        // decide the sign; "sign" is added after signing and is not part of its own input.
        if (baseParams != null && interceptor != null) {
            Map<String, Object> customParams = interceptor.intercept(baseParams);
            if (customParams != null) {
                baseParams = customParams;
            }
        }
        String sign = generateSign(baseParams);
        baseParams.put("sign", sign);
        return Utils.toJson(baseParams).toString();
    }

    public static boolean isBoxedPrimitive(Object object) {
        // The exact class is compared, so other Number types such as BigDecimal count as neither
        // primitive nor string and are skipped when signing.
        Class<?> objectClass = object.getClass();
        return (objectClass.equals(Integer.class) || objectClass.equals(Byte.class) ||
                objectClass.equals(Long.class) || objectClass.equals(Double.class) ||
                objectClass.equals(Float.class) || objectClass.equals(Character.class) ||
                objectClass.equals(Short.class) || objectClass.equals(Boolean.class));
    }

    public String md5(String string) {
        try {
            byte[] bytes = Utils.getMd5Digest().digest(string.getBytes("utf-8"));
            String result = new BigInteger(1, bytes).toString(16);
            // BigInteger.toString(16) drops leading zeros, so a digest whose first byte is 0x0a
            // yields 31 characters and gets one "0" prepended.
            while (result.length() < 32) {
                result = "0" + result;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the empty string is returned, which makes the sign empty as well.
        return "";
    }

    public void setInterceptor(IDetectionInfoInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public interface IDetectionInfoInterceptor {
        Map<String, Object> intercept(Map<String, Object> requestParams);
    }
}
