/*
 * Gathers string helpers for the app module. Most methods forward to StringUtils, often with
 * several names for one call, while count formatting, file-uri conversion, GBK byte truncation and
 * compound-drawable setup are done here. No state is kept beyond the GBK charset. The price-format
 * names all end in StringUtils.formatPrice, so their results match.
 */
package com.oblatia.app.common.util;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.TextView;

import com.oblatia.sdk.core.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.List;

/**
 * The app module's string helpers: price, count, URL and text-cutting helpers, and the ones of
 * {@link StringUtils} its callers reach under this name.
 */
public class StringUtil {

    /**
     * Looked up once. truncateByBytes encodes each character with it, where an ASCII character
     * takes one byte and a common Chinese character takes two.
     */
    private static final Charset GBK = Charset.forName("GBK");

    // ---- the same as in StringUtils ----

    public static boolean isEmpty(CharSequence value) {
        return StringUtils.isEmpty(value);
    }

    public static boolean isNull(CharSequence value) {
        return StringUtils.isNull(value);
    }

    public static boolean isNullOrEmpty(CharSequence value) {
        return StringUtils.isNullOrEmpty(value);
    }

    public static boolean isBlank(CharSequence value) {
        return StringUtils.isBlank(value);
    }

    public static boolean isEqual(String a, String b) {
        return StringUtils.isEqual(a, b);
    }

    public static boolean isNumeric(String value) {
        return StringUtils.isNumeric(value);
    }

    public static boolean isNumber(String value) {
        return StringUtils.isNumber(value);
    }

    public static boolean isEmail(String value) {
        return StringUtils.isEmail(value);
    }

    public static boolean isPhoneNumber(String value) {
        return StringUtils.isPhoneNumber(value);
    }

    public static int toInt(String value) {
        // toInt, parseInt and getInt forward to three separate StringUtils calls, so each one
        // handles unreadable text as its own StringUtils counterpart does.
        return StringUtils.toInt(value);
    }

    public static int parseInt(String value) {
        return StringUtils.parseInt(value);
    }

    public static int getInt(String value) {
        return StringUtils.getInt(value);
    }

    public static String valueOf(Object value) {
        return StringUtils.valueOf(value);
    }

    public static String formatPrice(String price) {
        return StringUtils.formatPrice(price);
    }

    public static String formatDecimal(String value) {
        return StringUtils.formatDecimal(value);
    }

    public static String getFileName(String path) {
        return StringUtils.getFileName(path);
    }

    public static JSONArray toJsonArray(List<?> values) {
        return StringUtils.toJsonArray(values);
    }

    public static String getString(JSONObject object, String key) {
        return StringUtils.getString(object, key);
    }

    public static String getJsonString(JSONObject object, String key) {
        return StringUtils.getJsonString(object, key);
    }

    public static int getInt(JSONObject object, String key) {
        return StringUtils.getInt(object, key);
    }

    public static int getJsonInt(JSONObject object, String key) {
        return StringUtils.getJsonInt(object, key);
    }

    public static boolean isEmptyString(CharSequence value) {
        return StringUtils.isEmpty(value);
    }

    public static boolean equalsSafe(String a, String b) {
        // Forwards to isEqual, so the two always agree.
        return isEqual(a, b);
    }

    public static boolean contains(String value, String part) {
        return StringUtils.contains(value, part);
    }

    public static boolean isDigitsOnly(String value) {
        return StringUtils.isAllDigits(value);
    }

    public static boolean isQQNumber(String value) {
        return StringUtils.isQQ(value);
    }

    // ---- prices and counts ----

    /** A number with two decimals; text that is no number comes back unchanged. */
    public static String formatNumberString(String value) {
        return formatPrice(value);
    }

    public static String formatNumber(String value) {
        return formatPrice(value);
    }

    public static String format(String value) {
        return formatPrice(value);
    }

    public static String formatDouble(Object value) {
        // A null value stays null instead of becoming "null". Otherwise String.valueOf gives, for
        // example, "3.5" for a Double before formatPrice runs.
        return formatPrice(value == null ? null : String.valueOf(value));
    }

    public static String toPriceString(Object value) {
        return formatDouble(value);
    }

    /** Counts of ten thousand and more as "1.2万", below that as the number. */
    public static String formatCount(int count) {
        // Negative counts and counts up to 9999 print as they are.
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Keeps whole tenths of ten thousand with no rounding. 12345 gives 12 and then "1.2万",
        // 19999 gives "1.9万", 10000 gives "1万" with no ".0", and 1234567 gives "123.4万".
        int tenths = count / 1000;
        return tenths % 10 == 0 ? tenths / 10 + "万" : tenths / 10 + "." + tenths % 10 + "万";
    }

    // ---- JSON ----

    public static int optInteger(JSONObject object, String key) {
        // The opt names forward to the StringUtils getters, so a missing key behaves as those
        // getters decide.
        return getInt(object, key);
    }

    public static String optStringNotNull(JSONObject object, String key) {
        return getString(object, key);
    }

    public static boolean optBoolean(JSONObject object, String key) {
        return StringUtils.getBoolean(object, key);
    }

    /** The object under key; null when object is null or key holds no object. */
    public static JSONObject optJsonObject(JSONObject object, String key) {
        // optJSONObject returns null both for a missing key and for a value that is not an object.
        return object == null ? null : object.optJSONObject(key);
    }

    // ---- URLs ----

    public static String getUrlParam(String url, String key) {
        return StringUtils.getUriParam(url, key);
    }

    /** A local path as a file uri; a uri with a scheme as it is. */
    public static String convertImagePath(String path) {
        if (isEmpty(path) || Uri.parse(path).getScheme() != null) {
            return path;
        }
        return "file://" + path;
    }

    // ---- length and cutting ----

    /** Width where a Chinese (non-ASCII) character counts two and an ASCII character one. */
    public static int countCharWidth(String text) {
        return StringUtils.getTextLength(text);
    }

    public static int getLength(String text) {
        // The same StringUtils call as countCharWidth, so both give the same width.
        return StringUtils.getTextLength(text);
    }

    public static String truncate(String text, int maxLength) {
        // truncate and subStringByCount both forward to cutString, and the limit is counted the
        // way cutString counts.
        return StringUtils.cutString(text, maxLength);
    }

    public static String subStringByCount(String text, int count) {
        return StringUtils.cutString(text, count);
    }

    /** The longest prefix of text whose GBK encoding is at most maxBytes long. */
    public static String truncateByBytes(String text, int maxBytes) {
        // Null stays null, and empty text comes back empty because the loop never runs.
        if (text == null) {
            return null;
        }
        int bytes = 0;
        for (int i = 0; i < text.length(); i++) {
            // Each character is encoded on its own and the sizes are summed, so a cut always falls
            // between characters and never inside a character's bytes.
            bytes += String.valueOf(text.charAt(i)).getBytes(GBK).length;
            if (bytes > maxBytes) {
                // Stops before the first character that would pass the limit. "ab中文" with maxBytes
                // 4 sums 1, 2, 4, 6 and returns "ab中"; a maxBytes of 0 or less returns "".
                return text.substring(0, i);
            }
        }
        return text;
    }

    // ---- names of the community screens ----

    public static String getCircleName() {
        // Fixed labels returned as literals.
        return "圈子";
    }

    public static String getCommunityName() {
        return "社区";
    }

    // ---- views ----

    /** Sets the compound drawables of view at their own bounds. */
    public static void setCompoundDrawables(TextView view, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (view == null) {
            return;
        }
        for (Drawable drawable : new Drawable[]{left, top, right, bottom}) {
            if (drawable != null) {
                // TextView.setCompoundDrawables draws a drawable only within bounds that are
                // already set, so each non-null one first gets its intrinsic size. A null leaves
                // that side empty.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
        }
        view.setCompoundDrawables(left, top, right, bottom);
    }

    public static void setDrawables(TextView view, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Forwards to setCompoundDrawables, so the bounds are set the same way.
        setCompoundDrawables(view, left, top, right, bottom);
    }
}
