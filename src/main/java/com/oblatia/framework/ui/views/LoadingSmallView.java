/*
 * A frame holding a centred ProgressBar whose visibility follows the stored status; it starts
 * hidden.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The small spinner shown over a picture while it loads: setStatus(1) shows it, hide() (or
 * setStatus(0)) takes it away.
 */
public class LoadingSmallView extends FrameLayout {

    public static final int STATUS_HIDE = 0;
    public static final int STATUS_LOADING = 1;

    /**
     * Starts at STATUS_HIDE, in step with the GONE set by the constructor.
     */
    private int status = STATUS_HIDE;

    public LoadingSmallView(Context context) {
        this(context, null);
    }

    public LoadingSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    public void setStatus(int status) {
        this.status = status;
        // Any value other than STATUS_LOADING hides the view, yet getStatus() still returns that
        // value.
        setVisibility(status == STATUS_LOADING ? VISIBLE : GONE);
    }

    public int getStatus() {
        return status;
    }

    public void hide() {
        setStatus(STATUS_HIDE);
    }
}
