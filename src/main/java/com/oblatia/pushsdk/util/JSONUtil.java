package com.oblatia.pushsdk.util;

/** Small helpers of the push models. */
public class JSONUtil {

    /** The number in text, or 0 when it is empty or not a number. */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The chat session of two users: their ids in ascending order joined by "_", so both sides of
     * a conversation get the same session.
     */
    public static String buildSessionId(String from, String to) {
        String a = from == null ? "" : from;
        String b = to == null ? "" : to;
        long x = toLong(a);
        long y = toLong(b);
        boolean swap = (x != Long.MIN_VALUE && y != Long.MIN_VALUE) ? x > y : a.compareTo(b) > 0;
        return swap ? b + "_" + a : a + "_" + b;
    }

    private static long toLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }
}
