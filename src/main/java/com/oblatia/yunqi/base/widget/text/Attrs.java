/*
 * Holds the styling for the sign text widgets: text size, colours, line limits, policy and line
 * height, each with a default that the SignTextView styleable attributes of an inflated layout may
 * override. MotherSignTextView builds one per instance and passes it to MotherSignView, which
 * reads the sign colour and background.
 */
package com.oblatia.yunqi.base.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.DeviceUtils;

class Attrs {
    /**
     * 14dp converted to pixels. getDimension below also returns pixels, so both paths store the
     * same unit.
     */
    float contentSize = DeviceUtils.dpToPx(FrameworkApplication.getContext(), 14);
    int contentColor = SkinManager.getInstance().getColor(R.color.black_a);
    int endTagColor = SkinManager.getInstance().getColor(R.color.black_b);
    int signColor = SkinManager.getInstance().getColor(R.color.sign_text);
    Drawable signBg;
    /**
     * -1 means unset. MotherSignTextView turns any negative value into Integer.MAX_VALUE, meaning
     * no limit.
     */
    int maxLines = -1;
    int lines = -1;
    /**
     * 0 equals MotherSignTextView.MORE_POLICY_ENABLE, which lets that view pick its trimming
     * policy when its other conditions hold.
     */
    int policy = 0;
    float lineHeight = DeviceUtils.dpToPx(FrameworkApplication.getContext(), 20);

    Attrs() {
    }

    Attrs(Context context, AttributeSet attrs) {
        this();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SignTextView);
            int index = 0;

            // Only the attributes actually set in XML are visited, so each field keeps its default
            // unless it is present. Every getter also receives the current value as its fallback.
            for (int count = a.getIndexCount(); index < count; ++index) {
                int attr = a.getIndex(index);
                if (attr == R.styleable.SignTextView_contentSize) {
                    this.contentSize = a.getDimension(attr, this.contentSize);
                } else if (attr == R.styleable.SignTextView_contentColor) {
                    this.contentColor = a.getColor(attr, this.contentColor);
                } else if (attr == R.styleable.SignTextView_endTagColor) {
                    this.endTagColor = a.getColor(attr, this.endTagColor);
                } else if (attr == R.styleable.SignTextView_signColor) {
                    this.signColor = a.getColor(attr, this.signColor);
                } else if (attr == R.styleable.SignTextView_signBg) {
                    // No default drawable is set here. MotherSignView uses its own background
                    // resource when this stays null.
                    this.signBg = a.getDrawable(attr);
                } else if (attr == R.styleable.SignTextView_maxLines) {
                    this.maxLines = a.getInt(attr, this.maxLines);
                } else if (attr == R.styleable.SignTextView_lines) {
                    this.lines = a.getInt(attr, this.lines);
                } else if (attr == R.styleable.SignTextView_policy) {
                    this.policy = a.getInt(attr, this.policy);
                } else if (attr == R.styleable.SignTextView_lineHeight) {
                    this.lineHeight = a.getDimension(attr, this.lineHeight);
                }
            }

            // Returns the TypedArray to the framework, so it must not be read after this.
            a.recycle();
        }

    }
}
