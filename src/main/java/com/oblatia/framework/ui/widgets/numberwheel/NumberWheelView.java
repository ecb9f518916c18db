/*
 * Displays an integer in a TextView styled by NumberWheelViewParams. It shows the number at once
 * or uses a ValueAnimator that counts from 0 up to it, repeating.
 */
package com.oblatia.framework.ui.widgets.numberwheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** Shows a number; with animate on, the digits roll up to it rollCount times, each roll duration ms. */
public class NumberWheelView extends TextView {
    /**
     * Never null: setParams replaces null with defaults.
     */
    private NumberWheelViewParams params = new NumberWheelViewParams();
    private ValueAnimator animator;

    public NumberWheelView(Context context) {
        super(context);
    }

    public NumberWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParams(NumberWheelViewParams params) {
        this.params = params == null ? new NumberWheelViewParams() : params;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, this.params.textSize);
        if (this.params.textColor != 0) {
            // textColor is a colour resource id; 0 keeps the current colour.
            setTextColor(getResources().getColor(this.params.textColor));
        }
        setTypeface(null, this.params.bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    public void setNumber(final int number) {
        if (animator != null) {
            // Cancelling also runs the old animator's end listener, which briefly writes the old
            // number before the new one starts.
            animator.cancel();
        }
        // Zero and negative numbers are shown at once, without rolling.
        if (!params.animate || number <= 0) {
            setText(String.valueOf(number));
            return;
        }
        final int rolls = Math.max(1, params.rollCount);
        animator = ValueAnimator.ofInt(0, number);
        animator.setDuration(params.duration);
        // rollCount 3 gives a repeat count of 2, so there are three runs of duration ms each;
        // values below 1 count as 1.
        animator.setRepeatCount(rolls - 1);
        animator.addUpdateListener(a -> setText(String.valueOf(a.getAnimatedValue())));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator a) {
                // Writes the exact number at the end, including after a cancel.
                setText(String.valueOf(number));
            }
        });
        animator.start();
    }
}
