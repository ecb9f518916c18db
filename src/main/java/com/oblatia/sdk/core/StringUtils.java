/*
 * Static helpers for emptiness tests, regex checks of form, lenient parsing to numbers,
 * formatting, query and JSON building, clipboard copy and typed reads from a JSONObject. Most
 * methods map null input to an empty, zero or false result rather than throwing. Many methods are
 * aliases that delegate to one implementation, so a change to that implementation changes every
 * alias. The JSON readers reuse toInt and toBoolean for values stored as text, so those parsing
 * rules decide what they return.
 */
package com.oblatia.sdk.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * String, number and JSON helpers of the whole app.
 */
public class StringUtils {

    /**
     * Exactly 11 digits, the first of which is 1.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * 5 to 12 digits in total ([1-9] plus 4 to 11 more), with no leading zero.
     */
    private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,11}$");
    /**
     * An optional minus, digits and an optional fraction. There is no plus sign, exponent or
     * leading dot, so "-1.5" passes and ".5" and "1e3" fail.
     */
    private static final Pattern NUMBER = Pattern.compile("^-?\\d+(\\.\\d+)?$");

    // ---- emptiness ----

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNull(CharSequence value) {
        // The literal text "null" also counts as empty. The check is case-sensitive, so "NULL"
        // counts as text.
        return value == null || value.length() == 0 || "null".equals(value.toString());
    }

    public static boolean isNotEmpty(CharSequence value) {
        return !isEmpty(value);
    }

    public static boolean isNotNull(CharSequence value) {
        return !isNull(value);
    }

    /**
     * These two aliases go through isNull, so "null" counts as empty, unlike isEmptyText and
     * isEmptyString, which use isEmpty.
     */
    public static boolean isNullOrEmpty(CharSequence value) {
        return isNull(value);
    }

    public static boolean isEmptyOrNull(CharSequence value) {
        return isNull(value);
    }

    public static boolean isEmptyText(CharSequence value) {
        return isEmpty(value);
    }

    public static boolean isEmptyString(CharSequence value) {
        return isEmpty(value);
    }

    public static boolean isNotEmptyString(CharSequence value) {
        return !isEmpty(value);
    }

    public static boolean isBlank(CharSequence value) {
        // trim removes every character up to U+0020, so control characters count as blank, but a
        // non-breaking space does not.
        return value == null || value.toString().trim().length() == 0;
    }

    public static boolean isBlankText(CharSequence value) {
        return isBlank(value);
    }

    public static boolean isNotBlank(CharSequence value) {
        return !isBlank(value);
    }

    public static boolean hasText(CharSequence value) {
        return !isBlank(value);
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String nonNullString(String value) {
        return nullToEmpty(value);
    }

    public static String safeString(String value) {
        return nullToEmpty(value);
    }

    public static String getSafeString(String value) {
        return nullToEmpty(value);
    }

    public static String normalize(String value) {
        return value == null ? "" : value.trim();
    }

    public static String safeTrim(String value) {
        return normalize(value);
    }

    public static String defaultIfEmpty(String value, String defaultValue) {
        // Whitespace-only text is kept, because the test is isEmpty, not isBlank.
        return isEmpty(value) ? defaultValue : value;
    }

    public static String defaultString(Object value, String defaultValue) {
        // A non-null object is rendered through String.valueOf, which calls its toString.
        return value == null ? defaultValue : String.valueOf(value);
    }

    // ---- comparing ----

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equals(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean isSame(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean contains(String value, String part) {
        return value != null && part != null && value.contains(part);
    }

    public static boolean startsWith(String value, String prefix) {
        return value != null && prefix != null && value.startsWith(prefix);
    }

    /**
     * The argument order is the reverse of startsWith: the prefix comes first.
     */
    public static boolean hasPrefix(String prefix, String value) {
        return startsWith(value, prefix);
    }

    // ---- checks of form ----

    public static boolean isNumeric(String value) {
        // The value is trimmed before matching, so " 12 " passes. isAllDigits does not trim, and
        // it rejects signs and fractions.
        return value != null && NUMBER.matcher(value.trim()).matches();
    }

    public static boolean isNumber(String value) {
        return isNumeric(value);
    }

    public static boolean isAllDigits(String value) {
        return !isEmpty(value) && value.matches("\\d+");
    }

    public static boolean isPhoneNumber(String value) {
        return value != null && PHONE.matcher(value.trim()).matches();
    }

    public static boolean isPhone(String value) {
        return isPhoneNumber(value);
    }

    public static boolean isEmail(String value) {
        return value != null && EMAIL.matcher(value.trim()).matches();
    }

    public static boolean isQQ(String value) {
        return value != null && QQ.matcher(value.trim()).matches();
    }

    public static boolean hasBlank(String value) {
        // Only these four characters count. Other whitespace, such as a form feed, does not.
        return value != null && (value.contains(" ") || value.contains("\n") || value.contains("\r")
                || value.contains("\t"));
    }

    public static boolean containsBlank(String value) {
        return hasBlank(value);
    }

    public static boolean containsSpace(String value) {
        return hasBlank(value);
    }

    public static boolean hasLetterAndDigit(String value) {
        // Only ASCII letters count, and both patterns must match: "abc1" is true, "abc" and "123"
        // are false.
        return value != null && value.matches(".*[A-Za-z].*") && value.matches(".*\\d.*");
    }

    public static boolean isLetterAndDigit(String value) {
        return hasLetterAndDigit(value);
    }

    public static boolean isDigitAndLetter(String value) {
        return hasLetterAndDigit(value);
    }

    public static boolean isInvalidUrl(String url) {
        if (isBlank(url)) {
            return true;
        }
        Uri uri = Uri.parse(url.trim());
        return uri.getScheme() == null;
    }

    public static boolean isTaobaoItemUrl(String url) {
        // These are substring tests, so the markers match anywhere in the URL, including the
        // query.
        return url != null && (url.contains("item.taobao.com") || url.contains("h5.m.taobao.com/awp/core/detail"));
    }

    public static boolean isTmallItemUrl(String url) {
        return url != null && url.contains("detail.m.tmall.com");
    }

    public static boolean isShareHiddenUrl(String url) {
        // Any of the three words anywhere in the URL, in the path or in a parameter, makes it
        // match.
        return url != null && (url.contains("login") || url.contains("cart") || url.contains("order"));
    }

    public static boolean isEcoShareUrl(String url) {
        return isTaobaoItemUrl(url) || isTmallItemUrl(url);
    }

    // ---- parsing ----

    public static int toInt(String value) {
        // Tries int parsing first, then falls back to double and truncates toward zero. "12.9"
        // gives 12 and "-1.5" gives -1. "3000000000" fails parseInt, and the cast clamps 3e9 to
        // Integer.MAX_VALUE.
        if (isBlank(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    public static int parseInt(String value) {
        return toInt(value);
    }

    public static int getInt(String value) {
        return toInt(value);
    }

    public static long toLong(String value) {
        if (isBlank(value)) {
            return 0;
        }
        try {
            // The double fallback also accepts exponents, so "1e3" gives 1000. Values beyond the
            // long range clamp to its bounds.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    public static long parseLong(String value) {
        return toLong(value);
    }

    public static float toFloat(String value) {
        if (isBlank(value)) {
            return 0f;
        }
        try {
            // parseFloat also accepts forms such as "1e3" and "NaN". Any other unparseable text
            // gives 0f.
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static float parseFloat(String value) {
        return toFloat(value);
    }

    public static boolean toBoolean(String value) {
        // Only "true" (in any case) and "1" are true. "yes" and "0" are false.
        return value != null && ("true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
    }

    public static long convertId(String value) {
        return toLong(value);
    }

    public static int floatToInt(float value) {
        // The cast truncates toward zero, gives 0 for NaN and clamps values outside the int range.
        return (int) value;
    }

    // ---- formatting ----

    public static String valueOf(Object value) {
        // Unlike String.valueOf, null gives "" rather than "null".
        return value == null ? "" : String.valueOf(value);
    }

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    public static String numberToString(int value) {
        return String.valueOf(value);
    }

    public static String doubleToString(double value) {
        return String.valueOf(value);
    }

    /** A price with two decimals, rounded half up; text that is no number is returned unchanged. */
    public static String formatPrice(String price) {
        // Rounds half up: "12.345" gives "12.35", "3" gives "3.00" and "-0.005" gives "-0.01".
        // null gives "". toPlainString keeps exponent notation out of the result.
        if (!isNumeric(price)) {
            return nullToEmpty(price);
        }
        return new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatDecimal(String value) {
        return formatPrice(value);
    }

    public static String concat(Object... parts) {
        return buildString(parts);
    }

    public static String buildString(Object... parts) {
        // Null parts are skipped, so concat("a", null, "b") gives "ab". A null array gives "".
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                if (part != null) {
                    builder.append(part);
                }
            }
        }
        return builder.toString();
    }

    public static String join(Collection<?> values, String separator) {
        return values == null ? "" : TextUtils.join(separator, values);
    }

    public static String join(Object[] values, String separator) {
        return values == null ? "" : TextUtils.join(separator, values);
    }

    public static String pad(String value, int count, char padChar) {
        // Pads on the right only and never shortens. When count is at most the current length, the
        // text is returned as it is, and null pads from "".
        StringBuilder builder = new StringBuilder(nullToEmpty(value));
        while (builder.length() < count) {
            builder.append(padChar);
        }
        return builder.toString();
    }

    /** Cuts the text to at most maxLength characters. */
    public static String cutString(String text, int maxLength) {
        // null stays null. A negative maxLength gives "" through the Math.max guard, and the cut
        // counts UTF-16 chars.
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, Math.max(0, maxLength));
    }

    public static String cutText(String text, int maxLength) {
        return cutString(text, maxLength);
    }

    /** Length where each non-ASCII character counts two and each ASCII character one. */
    public static int getTextLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            // Counts UTF-16 chars, so "ab中" gives 1 + 1 + 2 = 4.
            length += text.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }

    public static float getTextWidth(String text, float textSize) {
        // A fresh Paint with the default typeface. textSize and the returned width are both in
        // pixels.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return paint.measureText(nullToEmpty(text));
    }

    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // Only '/' separates parts, so "dir/" gives "" and text with no slash is returned whole.
        int index = path.lastIndexOf('/');
        return index >= 0 ? path.substring(index + 1) : path;
    }

    public static String getUriParam(String url, String key) {
        if (isEmpty(url) || isEmpty(key)) {
            return null;
        }
        try {
            // The value comes back decoded, or null when the key is absent. An opaque URI such as
            // "mailto:x" throws UnsupportedOperationException, which the catch turns into null.
            return Uri.parse(url).getQueryParameter(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** key=value pairs joined by '&', values URL-encoded. */
    public static StringBuilder buildQuery(Map<String, ?> params) {
        StringBuilder builder = new StringBuilder();
        if (params == null) {
            return builder;
        }
        // Entries follow the map's own iteration order. Keys are appended as given, and only the
        // values are encoded.
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            String value = entry.getValue() == null ? "" : String.valueOf(entry.getValue());
            try {
                // Form encoding turns a space into '+' and "&" into "%26".
                value = URLEncoder.encode(value, "UTF-8");
            } catch (Exception ignored) {
                // UTF-8 is always there
            }
            builder.append(entry.getKey()).append('=').append(value);
        }
        return builder;
    }

    public static String mapToString(Map<String, ?> params) {
        return mapToJson(params).toString();
    }

    public static JSONObject mapToJson(Map<String, ?> params) {
        JSONObject object = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                try {
                    // put removes the key when the value is null, so null-valued entries are
                    // absent. A NaN or infinite number throws and is dropped as well.
                    object.put(entry.getKey(), entry.getValue());
                } catch (Exception ignored) {
                    // a null key is left out
                }
            }
        }
        return object;
    }

    public static JSONArray toJsonArray(List<?> values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (Object value : values) {
                array.put(value);
            }
        }
        return array;
    }

    public static JSONArray listToJsonArray(List<?> values) {
        return toJsonArray(values);
    }

    public static boolean copyToClipboard(Context context, String text) {
        if (context == null || text == null) {
            return false;
        }
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            return false;
        }
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    public static boolean copyText(Context context, String text) {
        return copyToClipboard(context, text);
    }

    // ---- JSON ----

    public static String getString(JSONObject object, String key) {
        // The isNull check matters, because optString on a JSON null would return the text "null"
        // instead of "".
        if (object == null || key == null || !object.has(key) || object.isNull(key)) {
            return "";
        }
        return object.optString(key, "");
    }

    public static String getJsonString(JSONObject object, String key) {
        return getString(object, key);
    }

    public static int getInt(JSONObject object, String key) {
        if (object == null || key == null) {
            return 0;
        }
        // A number is truncated through intValue, so 2.7 gives 2. Text goes through toInt, so
        // "12.9" gives 12, while JSON null and booleans become "null" or "true" and give 0.
        Object value = object.opt(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? 0 : toInt(String.valueOf(value));
    }

    public static int getJsonInt(JSONObject object, String key) {
        return getInt(object, key);
    }

    public static double getDouble(JSONObject object, String key) {
        if (object == null || key == null) {
            return 0;
        }
        Object value = object.opt(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            // JSON null becomes the text "null", which fails to parse and gives 0.
            return value == null ? 0 : Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean getBoolean(JSONObject object, String key) {
        if (object == null || key == null) {
            return false;
        }
        Object value = object.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // intValue truncates first, so 0.5 counts as false and 2 as true.
            return ((Number) value).intValue() != 0;
        }
        return value != null && toBoolean(String.valueOf(value));
    }

    public static JSONObject getJsonObject(JSONObject object, String key) {
        // optJSONObject gives null both when the key is missing and when its value is not an
        // object.
        return object == null || key == null ? null : object.optJSONObject(key);
    }

    public static JSONArray getJsonArray(JSONObject object, String key) {
        return object == null || key == null ? null : object.optJSONArray(key);
    }

    public static JSONArray getJSONArray(JSONObject object, String key) {
        return getJsonArray(object, key);
    }

}
