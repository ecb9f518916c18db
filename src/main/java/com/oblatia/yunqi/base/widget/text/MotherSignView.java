/*
 * A fixed-size TextView badge that always measures to realWidth by realHeight, whatever its parent
 * asks. setSignRequestWi sets the text, hides the badge when the text is empty and recomputes
 * realWidth from the text width plus horizontal padding. SmartCorrectionPolicy reads that width to
 * size its leading padding.
 */
package com.oblatia.yunqi.base.widget.text;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velmefen.seeyou.util_seeyou.FontUtil;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.DeviceUtils;

public class MotherSignView extends TextView {
    /**
     * Defaults of 52dp by 18dp in pixels, used until setSignRequestWi or setSize changes them.
     */
    static final int DEFAULT_WIDTH = DeviceUtils.dpToPx(FrameworkApplication.getContext(), 52.0f);
    static final int DEFAULT_HEIGHT = DeviceUtils.dpToPx(FrameworkApplication.getContext(), 18.0f);
    private String signText;
    private int realWidth = DEFAULT_WIDTH;
    private int realHeight = DEFAULT_HEIGHT;

    public MotherSignView(Context context, Attrs attrs) {
        super(context);

        Drawable drawable = attrs.signBg;
        if (drawable != null) {
            this.setBackground(drawable);
        } else {
            this.setBackgroundResource(R.drawable.bg_start_sign);
        }

        this.setPadding(DeviceUtils.dpToPx(context, 4.0F), 0, DeviceUtils.dpToPx(context, 4.0F), 0);
        // signText is still null here, so the badge starts with no text and stays GONE until a
        // setter runs.
        this.setText(this.signText);
        this.setTextSize(11.0F);
        this.setTextColor(attrs.signColor);
        this.setGravity(Gravity.CENTER);
        this.setVisibility(View.GONE);
        Typeface typeface = FontUtil.getInstance().getRegularTypeface();
        if (typeface != null) {
            this.setTypeface(typeface);
        }
    }

    public int getRealHeight() {
        return realHeight;
    }

    public int getRealWidth() {
        // A hidden badge reports 0, so callers reserve no space for it.
        return this.getVisibility() == View.GONE ? 0 : realWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are replaced with EXACTLY, so neither layout params nor parent constraints
        // change the badge size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(realWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.EXACTLY));
    }

    public void setSign(String text) {
        signText = text;
        this.setText(text);
        // Unlike setSignRequestWi, this leaves realWidth unchanged.
        this.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setSignRequestWi(String text) {
        signText = text;
        this.setText(text);
        this.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // For example, text measuring 30px with 8px of padding on each side gives 46. Empty text
        // gives just the padding.
        realWidth = (int) ((TextUtils.isEmpty(text) ? 0 : this.getPaint().measureText(text)) + this.getPaddingLeft() + this.getPaddingRight());
        requestLayout();
    }

    public void setSize(int width, int height) {
        // Only stores the size. It takes effect at the next measure, which this method does not
        // request.
        this.realWidth = width;
        this.realHeight = height;
    }
}
