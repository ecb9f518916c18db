package com.oblatia.framework.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "like" button of posts and comments: a heart and the number of likes. A tap asks the
 * listener with the new state; only if it agrees (e.g. the user may like) does the button switch
 * and count one more or one less.
 */
public class PraiseButton extends LinearLayout {

    /** Listeners answer through either name; the button calls onClick. */
    public interface OnPraiseButtonClickListener {
        default boolean onClick(boolean praised) {
            return onPraiseClick(praised);
        }

        default boolean onPraiseClick(boolean praised) {
            return true;
        }
    }

    private final TextView iconView;
    private final TextView countView;
    private boolean praised;
    private int count;
    private OnPraiseButtonClickListener listener;

    public PraiseButton(Context context) {
        this(context, null);
    }

    public PraiseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new TextView(context);
        countView = new TextView(context);
        countView.setPadding((int) (4 * getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(iconView);
        addView(countView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean next = !praised;
                if (listener == null || listener.onClick(next)) {
                    setPraiseCount(Math.max(0, count + (next ? 1 : -1)));
                    setPraiseState(next);
                }
            }
        });
        refresh();
    }

    public void setOnPraiseButtonListener(OnPraiseButtonClickListener listener) {
        this.listener = listener;
    }

    public void setPraiseState(boolean praised) {
        this.praised = praised;
        refresh();
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraiseCount(int count) {
        this.count = count;
        refresh();
    }

    public int getPraiseCount() {
        return count;
    }

    private void refresh() {
        iconView.setText(praised ? "♥" : "♡");
        int color = praised ? Color.rgb(0xFF, 0x4D, 0x88) : Color.rgb(0x99, 0x99, 0x99);
        iconView.setTextColor(color);
        countView.setTextColor(color);
        countView.setText(count > 0 ? String.valueOf(count) : "赞");
    }
}
