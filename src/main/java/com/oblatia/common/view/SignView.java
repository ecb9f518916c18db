package com.oblatia.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The sign SignTextView lays over the start of its first line, styled from SignAttrs. The text
 * under it is indented by getSignWidth: the sign's own width plus the gap after it.
 */
class SignView extends TextView {
    private final SignAttrs attrs;

    SignView(Context context, SignAttrs attrs) {
        super(context);
        this.attrs = attrs;
        setSingleLine();
        setIncludeFontPadding(false);
        setGravity(Gravity.CENTER);
        setTextColor(attrs.signColor);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, attrs.signSize);
        getPaint().setFakeBoldText(attrs.signBold);
        if (attrs.signBackground != null) {
            setBackground(attrs.signBackground);
        }
        setPadding((int) attrs.signLeftPadding, 0, (int) attrs.signRightPadding, 0);
        setVisibility(GONE);
    }

    void setSignText(String sign) {
        setText(sign);
        setVisibility(TextUtils.isEmpty(sign) ? View.GONE : View.VISIBLE);
    }

    private void measureSign() {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
    }

    int getSignHeight() {
        measureSign();
        return getMeasuredHeight();
    }

    int getSignWidth() {
        measureSign();
        return getMeasuredWidth() + (int) attrs.signEndPadding;
    }
}
