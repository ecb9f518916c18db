/*
 * Builds its four children in code, in order: limit text, minus, value, plus. Both buttons and
 * setValue go through the bounds check, and refresh then updates the number and dims the button
 * whose end is reached. Button presses report changes to the listener. setValue never reports a
 * change, and setMaxValue reports one only when it lowers the value.
 */
package com.oblatia.eco_youpin_base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity picker of the SKU panel: an optional purchase-limit note, then minus, the value and
 * plus. The value stays between 1 and the max value; a press past either end tells the listener
 * that the end is reached and leaves the value as it is.
 */
public class TallyView extends LinearLayout {

    public static final int MIN_VALUE = 1;

    public interface OnValueChangeListener {
        void onValueChanged(int currentValue);

        void onMinReached(int value);

        void onMaxReached(int value);
    }

    private final TextView limitText;
    private final TextView minusButton;
    private final TextView valueText;
    private final TextView plusButton;
    private int value = MIN_VALUE;
    /**
     * No upper bound until setMaxValue is called.
     */
    private int maxValue = Integer.MAX_VALUE;
    private OnValueChangeListener listener;

    public TallyView(Context context) {
        this(context, null);
    }

    public TallyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        limitText = new TextView(context);
        limitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        limitText.setTextColor(Color.parseColor("#FF4D4D"));
        limitText.setVisibility(GONE);
        LayoutParams limitParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        limitParams.rightMargin = dp(8);
        // Added first, so the note sits to the left of the buttons and takes no space while GONE.
        addView(limitText, limitParams);
        minusButton = box("-");
        valueText = box(String.valueOf(value));
        plusButton = box("+");
        minusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                decrease();
            }
        });
        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                increase();
            }
        });
        // The starting value 1 equals MIN_VALUE, so minus starts dimmed.
        refresh();
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private TextView box(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(Color.parseColor("#333333"));
        GradientDrawable stroke = new GradientDrawable();
        stroke.setStroke(1, Color.parseColor("#DDDDDD"));
        view.setBackgroundDrawable(stroke);
        addView(view, new LayoutParams(dp(32), dp(28)));
        return view;
    }

    public void setOnValueChangeListene(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public int getValue() {
        return value;
    }

    /** Sets the shown value, kept within 1 and the max value. */
    public void setValue(int newValue) {
        // Clamps into range. For example, 0 becomes 1, and 12 with a max of 10 becomes 10.
        value = Math.max(MIN_VALUE, Math.min(newValue, maxValue));
        refresh();
    }

    /** A max below 1 (no stock) keeps the value at 1, both ends reached. */
    public void setMaxValue(int max) {
        maxValue = Math.max(max, MIN_VALUE);
        // Only a max that cuts the current value tells the listener. A max of 3 with value 5 sets
        // the value to 3 and reports 3.
        if (value > maxValue) {
            value = maxValue;
            if (listener != null) {
                listener.onValueChanged(value);
            }
        }
        refresh();
    }

    public void setLimitText(String text) {
        limitText.setText(text);
        setShowLimit(true);
    }

    public void setShowLimit(boolean show) {
        limitText.setVisibility(show ? VISIBLE : GONE);
    }

    public void increase() {
        // At the max the listener hears onMaxReached with the unchanged value, and nothing else
        // happens.
        if (value >= maxValue) {
            if (listener != null) {
                listener.onMaxReached(value);
            }
            return;
        }
        value++;
        // refresh runs before the listener, so the view already shows the new value when
        // onValueChanged fires.
        refresh();
        if (listener != null) {
            listener.onValueChanged(value);
        }
    }

    public void decrease() {
        // Mirrors increase: at 1 the listener hears onMinReached(1) and the value stays.
        if (value <= MIN_VALUE) {
            if (listener != null) {
                listener.onMinReached(value);
            }
            return;
        }
        value--;
        refresh();
        if (listener != null) {
            listener.onValueChanged(value);
        }
    }

    private void refresh() {
        valueText.setText(String.valueOf(value));
        // The button at its end is dimmed to 0.4 but still takes clicks, which is what lets
        // increase and decrease report the reached end.
        minusButton.setAlpha(value > MIN_VALUE ? 1f : 0.4f);
        plusButton.setAlpha(value < maxValue ? 1f : 0.4f);
    }
}
