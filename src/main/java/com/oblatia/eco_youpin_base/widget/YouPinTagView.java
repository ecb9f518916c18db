/*
 * Rebuilds the row from scratch on each call. dynamicAddTagArrays turns the tag models into their
 * words and passes them to dynamicAddTagNames, which makes one styled TextView per word.
 */
package com.oblatia.eco_youpin_base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.eco_youpin_base.model.PromotionYouPinTag;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of promotion tags of a YouPin goods: each tag's words in a red stroked label.
 */
public class YouPinTagView extends LinearLayout {

    public YouPinTagView(Context context) {
        this(context, null);
    }

    public YouPinTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Shows the tags of a goods or sku (none for null or empty). */
    public void dynamicAddTagArrays(List<PromotionYouPinTag> tags) {
        // Null tag entries are dropped here. A tag whose words are null still goes in and is
        // skipped later as empty.
        List<String> names = new ArrayList<>();
        if (tags != null) {
            for (PromotionYouPinTag tag : tags) {
                if (tag != null) {
                    names.add(tag.getTag());
                }
            }
        }
        dynamicAddTagNames(names);
    }

    /** Shows one label per name; empty names are skipped. */
    public void dynamicAddTagNames(List<String> names) {
        // Old labels are removed first, so each call replaces the row instead of adding to it. A
        // null list leaves it empty.
        removeAllViews();
        if (names == null) {
            return;
        }
        int red = Color.parseColor("#FF4D4D");
        for (String name : names) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            TextView label = new TextView(getContext());
            label.setText(name);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            label.setTextColor(red);
            label.setGravity(Gravity.CENTER);
            // Labels keep one line, so a long tag widens the row instead of growing taller than
            // the fixed 16dp.
            label.setSingleLine(true);
            label.setPadding(dp(3), 0, dp(3), 0);
            GradientDrawable stroke = new GradientDrawable();
            stroke.setStroke(1, red);
            stroke.setCornerRadius(dp(2));
            label.setBackgroundDrawable(stroke);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(16));
            // Every label, including the last one, takes a 4dp right margin.
            lp.rightMargin = dp(4);
            addView(label, lp);
        }
    }
}
