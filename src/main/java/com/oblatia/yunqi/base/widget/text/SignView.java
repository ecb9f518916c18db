/*
 * Draws the badge label as a fixed-size TextView that ignores the size its parent offers and stays
 * hidden while its text is empty. SignTextView reads getRealHeight to center it on the first text
 * row, and SpaceHoldHelper builds its space padding from DEFAULT_WIDTH.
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

public class SignView extends TextView {
    /**
     * 52 by 18 dp, converted with the application context when the class loads; the width is also
     * what SpaceHoldHelper reserves.
     */
    static final int DEFAULT_WIDTH = DeviceUtils.dpToPx(FrameworkApplication.getContext(), 52);
    static final int DEFAULT_HEIGHT = DeviceUtils.dpToPx(FrameworkApplication.getContext(), 18);

    private String sign;
    private int realWidth = DEFAULT_WIDTH;
    private int realHeight = DEFAULT_HEIGHT;

    public SignView(Context context, Attrs attrs) {
        super(context);
        Drawable signBg = attrs.signBg;
        if (signBg != null) {
            setBackground(signBg);
        } else {
            setBackgroundResource(R.drawable.bg_start_sign);
        }
        setText(sign);
        // The float overload takes scaled pixels, so this is 11 sp.
        setTextSize(11);
        setTextColor(attrs.signColor);
        setGravity(Gravity.CENTER);
        // Hidden until setSign receives a non-empty string.
        setVisibility(GONE);
        Typeface typeface = FontUtil.getInstance().getRegularTypeface();
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    public int getRealHeight() {
        return realHeight;
    }

    public int getRealWidth() {
        return realWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always measured at exactly realWidth by realHeight, whatever constraints the parent
        // passes.
        super.onMeasure(MeasureSpec.makeMeasureSpec(realWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.EXACTLY));
    }

    public void setSign(String sign) {
        this.sign = sign;
        setText(sign);
        setVisibility(TextUtils.isEmpty(sign) ? View.GONE : View.VISIBLE);
    }

    //大小变化支持
    public void setSize(int width, int height) {
        // Takes effect at the next measure pass; no layout is requested here.
        this.realWidth = width;
        this.realHeight = height;
    }
}
