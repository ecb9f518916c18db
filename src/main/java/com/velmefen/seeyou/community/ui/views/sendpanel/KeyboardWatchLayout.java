/*
 * RelativeLayout that reports keyboard state changes from its own height. On every measure pass it
 * hands the offered height to a LayoutHeightChangedHandler built for the enclosing activity. When
 * the handler returns a non-zero change, the single registered listener is told, with true for a
 * positive result. Every constructor builds the handler, so it exists before the first measure.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.velmefen.seeyou.ui.activity.community.common.LayoutHeightChangedHandler;

public class KeyboardWatchLayout extends RelativeLayout {
    public static interface OnKeyboardStateChangedListener {
        void onKeyboardStateChanged(boolean isOpened);
    }

    private LayoutHeightChangedHandler heightHandler;
    private OnKeyboardStateChangedListener keyboardListener;

    public KeyboardWatchLayout(Context context) {
        super(context);
        initHeightHandler();
    }

    private void dispatchHeightChange(int height) {
        // Zero means no reportable change, so nothing is sent; the listener is optional.
        int result = heightHandler.getHeightChange(height);
        if (result != 0) {
            if (keyboardListener != null) {
                // A positive result is passed as opened and a negative one as closed.
                keyboardListener.onKeyboardStateChanged(result > 0 ? true : false);
            }
        }
    }

    private void initHeightHandler() {
        heightHandler = new LayoutHeightChangedHandler(findActivity(getContext()));
    }

    /**
     * Unwraps ContextWrapper layers recursively until it finds an Activity; returns null if the
     * context is null or the chain ends without one.
     */
    private static Activity findActivity(Context cont) {
        if (cont == null)
            return null;
        if (cont instanceof Activity)
            return (Activity) cont;
        else if (cont instanceof ContextWrapper)
            return findActivity(((ContextWrapper) cont).getBaseContext());
        return null;
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void listen(OnKeyboardStateChangedListener listener) {
        this.keyboardListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reads the height offered by the parent and reports it before the normal measure, so
        // listeners run inside this measure pass.
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        dispatchHeightChange(measuredHeight);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public KeyboardWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeightHandler();
    }

    public KeyboardWatchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHeightHandler();
    }
}
