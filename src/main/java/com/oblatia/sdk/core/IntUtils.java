package com.oblatia.sdk.core;

/**
 * Whole numbers out of values of any type: null, "null" and text that is no number give 0.
 */
public class IntUtils {

    public static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? 0 : StringUtils.toInt(String.valueOf(value));
    }
}
