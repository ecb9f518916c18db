/*
 * Reports soft keyboard changes by watching its own height: a drop of at least a fifth of the
 * screen height counts as the keyboard showing, and a rise of that size as it hiding. Only
 * onSizeChanged adds behaviour, the layout and measure overrides just call the parent, and nothing
 * is reported until a listener is set.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.oblatia.sdk.core.DeviceUtils;

public class ResizeLayout extends RelativeLayout {

    private static int lastHeight;
    private OnKeyboardListener keyboardListener;

    public void setOnKeyboardListener(OnKeyboardListener onKeyboardListener) {
        this.keyboardListener = onKeyboardListener;
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (keyboardListener != null) {
            // Height changes below a fifth of the screen height are not treated as keyboard changes
            if (Math.abs(h - oldh) < DeviceUtils.getScreenHeight(getContext()) / 5) {
                return;
            }
            // Example with a 1920 px screen: the threshold is 1920 / 5 = 384, so 1800 to 1000
            // reports shown, 1000 to 1800 reports hidden, and 1800 to 1700 is ignored.
            if (h < oldh) {
                keyboardListener.onKeyboardShown();
            } else {
                keyboardListener.onKeyboardHidden();
            }
        }
    }

    /**
     * Both callbacks run from onSizeChanged during layout.
     */
    public interface OnKeyboardListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }
}
