package com.oblatia.sdk.core;

/**
 * Number checks.
 */
public class NumberUtils {

    /** Only digits, at least one. */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("\\d+");
    }

    public static boolean isNumber(String text) {
        return isNumeric(text);
    }
}
