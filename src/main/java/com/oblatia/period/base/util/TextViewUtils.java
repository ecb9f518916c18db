package com.oblatia.period.base.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text helpers for the period screens.
 */
public class TextViewUtils {

    /**
     * Shows a number followed by its unit ("42%"): the number at valueSizeSp, the unit at the
     * view's own text size. A null view is left alone.
     */
    public static void setTextWithUnit(Context context, TextView textView, String value, String unit, int valueSizeSp) {
        if (textView == null) {
            return;
        }
        String number = value == null ? "" : value;
        SpannableString text = new SpannableString(number + (unit == null ? "" : unit));
        int valueSizePx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, valueSizeSp,
                textView.getResources().getDisplayMetrics()));
        text.setSpan(new AbsoluteSizeSpan(valueSizePx, false), 0, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }
}
