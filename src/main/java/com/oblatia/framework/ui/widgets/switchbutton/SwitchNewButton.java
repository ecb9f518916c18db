/*
 * Draws a pill-shaped switch whose look depends only on the checked field. A click calls setCheck
 * with the opposite state. setCheck stores the state and asks for a redraw, then calls the
 * onCheckListener and then the OnSwitchCheckListener, skipping any that is unset. Only the latest
 * listener of each kind is kept.
 */
package com.oblatia.framework.ui.widgets.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch of the settings screens: a tap flips it and tells both listeners; the screens
 * set its state from their data without telling them ({@link #setCheckWithoutNotify}).
 */
public class SwitchNewButton extends View {

    public interface onCheckListener {
        void onCheck(boolean checked);
    }

    public interface OnSwitchCheckListener {
        void onSwitchButtonCheck(View view, boolean checked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private onCheckListener checkListener;
    private OnSwitchCheckListener switchCheckListener;

    public SwitchNewButton(Context context) {
        this(context, null);
    }

    public SwitchNewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through setCheck, so a tap always reaches the listeners.
                setCheck(!checked);
            }
        });
    }

    public boolean isCheck() {
        return checked;
    }

    /** Sets the state and tells the listeners. */
    public void setCheck(boolean checked) {
        // The state is stored before the listeners run, so a listener that calls isCheck sees the
        // new value.
        setCheckWithoutNotify(checked);
        if (checkListener != null) {
            checkListener.onCheck(checked);
        }
        if (switchCheckListener != null) {
            switchCheckListener.onSwitchButtonCheck(this, checked);
        }
    }

    public void setCheckWithoutNotify(boolean checked) {
        this.checked = checked;
        // Only a redraw is needed: the measured size does not depend on the state.
        invalidate();
    }

    public void setOnCheckListener(onCheckListener listener) {
        this.checkListener = listener;
    }

    public void setOnSwitchCheckListener(OnSwitchCheckListener listener) {
        this.switchCheckListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 by 30 dp, which is 100 by 60 pixels at density 2. resolveSize gives way to
        // an exact parent size and caps the request at an at-most limit.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(checked ? Color.rgb(0xFF, 0x4D, 0x88) : Color.rgb(0xDD, 0xDD, 0xDD));
        // A corner radius of half the height turns both ends into semicircles.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob is 2 pixels smaller than the track's half-height, so a thin rim of track colour
        // shows around it.
        float r = h / 2 - 2;
        // The knob's centre is half the height from the left edge when off and from the right edge
        // when on. In a 100 by 60 view that is x 30 or x 70.
        canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
