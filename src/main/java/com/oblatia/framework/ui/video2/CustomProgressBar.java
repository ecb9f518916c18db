/*
 * A horizontal ProgressBar that reports changes of its own visibility to one listener.
 */
package com.oblatia.framework.ui.video2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The thin horizontal play-progress bar under a video; tells a listener when its visibility
 * changes.
 */
public class CustomProgressBar extends ProgressBar {

    public interface OnVisibilityListener {
        void onVisible(int visibility);
    }

    private OnVisibilityListener onVisibilityListener;

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        // A style attribute of 0 falls back to the horizontal bar style, so the bar is horizontal
        // when built in code or inflated without a style.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr == 0 ? android.R.attr.progressBarStyleHorizontal : defStyleAttr);
    }

    public void setOnVisibilityListener(OnVisibilityListener listener) {
        this.onVisibilityListener = listener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires when an ancestor changes visibility. Only changes of this
        // view itself reach the listener.
        if (changedView == this && onVisibilityListener != null) {
            onVisibilityListener.onVisible(visibility);
        }
    }
}
