/*
 * A vertical LinearLayout that forwards almost every call to an ILoadingViewDelegate built in its
 * constructor. The many setStatus, showStatus, setContent and setStatusWith... methods are aliases
 * that end in either delegate.setStatus or delegate.setStatusWithText. The ones taking a Context
 * first go through setStatus(Context, int, String), which checks whether that context is a
 * finishing Activity. Measuring, clicks, listeners, background colour and the view getters are
 * handed to the delegate too.
 */
package com.oblatia.framework.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The loading, empty, no-network and retry placeholder that screens put over their content. A
 * status code switches what it shows (111101 loading, 30300001 no network, 20200001 no data,
 * 50500001 retry, 0 hidden); LoadingViewBBJDelegate builds the views and does the switching.
 */
public class LoadingView extends LinearLayout {

    private ILoadingViewDelegate delegate;
    /** The retry button under the no-network and retry tips. */
    public TextView noNetButton;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The delegate gets this view, the context and the XML attributes; init() runs before
        // noNetButton is read from it.
        delegate = new LoadingViewBBJDelegate(this, context, attrs);
        delegate.init();
        noNetButton = delegate.getRetryText();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is ignored, so this builds exactly as the two-argument form does.
        this(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The delegate sees the measure specs before the layout measures its children.
        delegate.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int setStatus(int status) {
        return delegate.setStatus(status);
    }

    /**
     * The status is left alone once the screen that asks for it is finishing.
     */
    public int setStatus(Context context, int status) {
        return setStatus(context, status, null);
    }

    public int setStatus(Context context, int status, String tip) {
        // A finishing Activity makes this return 0 without touching the delegate; a context that
        // is not an Activity always passes on.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return 0;
        }
        return delegate.setStatusWithText(status, tip);
    }

    /**
     * No finishing check here; the call goes straight to the delegate.
     */
    public int setStatusWithText(int status, String tip) {
        return delegate.setStatusWithText(status, tip);
    }

    public int setStatusWithText(Context context, int status, String tip) {
        return setStatus(context, status, tip);
    }

    public int setStatusWithTip(Context context, int status, String tip) {
        return setStatus(context, status, tip);
    }

    public int setStatusWithMessage(int status, String message) {
        return delegate.setStatusWithText(status, message);
    }

    public int setStatusWithMessage(int status, int messageRes) {
        // The message resource is read from this view's context; an unknown id throws
        // Resources.NotFoundException.
        return delegate.setStatusWithText(status, getContext().getString(messageRes));
    }

    public int setStatusWithMessage(Context context, int status, String message) {
        return setStatus(context, status, message);
    }

    public int setStatusMessage(int status, String message) {
        return delegate.setStatusWithText(status, message);
    }

    public int setStatusText(int status, int messageRes) {
        return setStatusWithMessage(status, messageRes);
    }

    public int setContent(int status, String message) {
        return delegate.setStatusWithText(status, message);
    }

    public int setContent(Context context, int status, String message) {
        return setStatus(context, status, message);
    }

    /**
     * Same as setStatus(int), with no finishing check.
     */
    public int showStatus(int status) {
        return delegate.setStatus(status);
    }

    public int showStatus(int status, String message) {
        return delegate.setStatusWithText(status, message);
    }

    /**
     * Checks the context as setStatus(Context, int) does.
     */
    public int showStatus(Context context, int status) {
        return setStatus(context, status, null);
    }

    public int showStatus(Context context, int status, String message) {
        return setStatus(context, status, message);
    }

    public int showStatusWithText(Context context, int status, String message) {
        return setStatus(context, status, message);
    }

    public int getStatus() {
        return delegate.getStatus();
    }

    public void hide() {
        delegate.hide();
    }

    /** The listener runs when the retry button is tapped. */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Overrides the View method, so the layout itself gets no click listener; the delegate
        // keeps it.
        delegate.setOnClickListener(listener);
    }

    public void setOnClickLoadingViewListener(OnClickLoadingViewListener listener) {
        delegate.setOnClickLoadingViewListener(listener);
    }

    public void setLoadStatusListener(LoadStatusListener listener) {
        delegate.setLoadStatusListener(listener);
    }

    public void setBgColor(int bgColor) {
        delegate.setBgColor(bgColor);
    }

    public ImageView getImageView() {
        return delegate.getImageView();
    }

    public Button getmButton() {
        return delegate.getButton();
    }

    public interface OnClickLoadingViewListener {
        void onClick(View view);
    }

    public interface LoadStatusListener {
        void onShow();

        void onHide();
    }
}
