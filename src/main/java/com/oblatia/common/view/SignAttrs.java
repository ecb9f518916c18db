/*
 * Holds the style values of SignTextView: text and sign sizes in pixels, colors, sign paddings and
 * background, line limits, line height and spacing, and the suffix padding. Sizes default to fixed
 * dp values converted to pixels, and colors come from the current skin; the two-argument
 * constructor then overrides each value present in XML from the SignTextView styleable. The fields
 * stay mutable because SignTextView adjusts sizes and line limits at runtime, and the same
 * instance is handed to SignView.
 */
package com.oblatia.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.DeviceUtils;

class SignAttrs {
    /**
     * Defaults are computed at construction through the application context, so they follow device
     * density and the skin active at that moment.
     */
    protected float contentSize = DeviceUtils.dpToPx(FrameworkApplication.getContext(), 14);
    protected int contentColor = SkinManager.getInstance().getColor(R.color.black_a);
    protected int endTagColor = SkinManager.getInstance().getColor(R.color.black_b);
    protected int signColor = SkinManager.getInstance().getColor(R.color.sign_text);
    protected float signSize = DeviceUtils.dpToPx(FrameworkApplication.getContext(), 11);
    protected Drawable signBackground;
    protected float signStartPadding;
    protected float signEndPadding;
    protected float signLeftPadding;
    protected float signRightPadding;
    /**
     * -1 marks unset; SignTextView turns a negative maxLines into Integer.MAX_VALUE, and a value
     * of 0 in either field makes it choose its default policy.
     */
    protected int maxLines = -1;
    protected int fixedLines = -1;
    protected boolean signBold;
    protected float lineHeight;
    /**
     * Zero means unused; no XML attribute sets this field, only SignTextView.setLineSpacing.
     */
    protected float lineSpacing;
    protected float endTagPadding;

    protected SignAttrs() {
    }

    protected SignAttrs(Context ctx, AttributeSet attrs) {
        this();
        if (attrs != null) {
            TypedArray attrArray = ctx.obtainStyledAttributes(attrs, R.styleable.SignTextView);
            int n = attrArray.getIndexCount();
            // getIndexCount and getIndex visit only the attributes actually present, so absent
            // ones keep the field initializer's value.
            for (int i = 0; i < n; i++) {
                int attr = attrArray.getIndex(i);
                if (attr == R.styleable.SignTextView_contentSize) {
                    this.contentSize = attrArray.getDimension(attr, this.contentSize);
                } else if (attr == R.styleable.SignTextView_contentColor) {
                    this.contentColor = attrArray.getColor(attr, this.contentColor);
                } else if (attr == R.styleable.SignTextView_endTagColor) {
                    this.endTagColor = attrArray.getColor(attr, this.endTagColor);
                } else if (attr == R.styleable.SignTextView_signColor) {
                    this.signColor = attrArray.getColor(attr, this.signColor);
                } else if (attr == R.styleable.SignTextView_signBg) {
                    // No fallback: without this attribute the sign background stays null.
                    this.signBackground = attrArray.getDrawable(attr);
                } else if (attr == R.styleable.SignTextView_signSize) {
                    this.signSize = attrArray.getDimension(attr, this.signSize);
                } else if (attr == R.styleable.SignTextView_signLeftPadding) {
                    this.signLeftPadding = attrArray.getDimension(attr, this.signLeftPadding);
                } else if (attr == R.styleable.SignTextView_signRightPadding) {
                    this.signRightPadding = attrArray.getDimension(attr, this.signRightPadding);
                } else if (attr == R.styleable.SignTextView_signStartPadding) {
                    this.signStartPadding = attrArray.getDimension(attr, this.signStartPadding);
                } else if (attr == R.styleable.SignTextView_signEndPadding) {
                    this.signEndPadding = attrArray.getDimension(attr, this.signEndPadding);
                } else if (attr == R.styleable.SignTextView_maxLines) {
                    // maxLines and lines map to separate fields; lines is the fixed count, which
                    // takes precedence in SignTextView.
                    this.maxLines = attrArray.getInt(attr, this.maxLines);
                } else if (attr == R.styleable.SignTextView_lines) {
                    this.fixedLines = attrArray.getInt(attr, this.fixedLines);
                } else if (attr == R.styleable.SignTextView_lineHeight) {
                    this.lineHeight = attrArray.getDimension(attr, this.lineHeight);
                } else if (attr == R.styleable.SignTextView_signBold) {
                    this.signBold = attrArray.getBoolean(attr, this.signBold);
                } else if (attr == R.styleable.SignTextView_endTagPadding) {
                    this.endTagPadding = attrArray.getDimension(attr, this.endTagPadding);
                }
            }
            // The TypedArray must be recycled after all reads and not used afterwards.
            attrArray.recycle();
        }
    }
}
