package com.oblatia.framework.biz.util;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Small text helpers: emptiness checks, joining parts without separators, wildcard-free pattern
 * matching and a TextView's compound drawables at their own size.
 */
public class StringToolUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Empty, or the text "null" that a missing JSON value often turns into. */
    public static boolean isNull(String text) {
        return isEmpty(text) || "null".equals(text);
    }

    /** The parts one after another; a null part adds nothing. */
    public static String buildString(Object... parts) {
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

    public static String join(Object... parts) {
        return buildString(parts);
    }

    /** True when the whole text matches the regular expression. */
    public static boolean matches(String text, String regex) {
        if (text == null || regex == null) {
            return false;
        }
        try {
            return Pattern.compile(regex).matcher(text).matches();
        } catch (Exception e) {
            return false;
        }
    }

    /** Sets the drawables around the text, each at its intrinsic size. */
    public static void setCompoundDrawables(TextView view, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (view == null) {
            return;
        }
        for (Drawable drawable : new Drawable[]{left, top, right, bottom}) {
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
        }
        view.setCompoundDrawables(left, top, right, bottom);
    }
}
