/*
 * Passes every scroll change of this ScrollView on to the one listener set with setListener, after
 * the ScrollView's own handling; with no listener set, nothing more happens.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that tells its listener each time it scrolls. */
public class ScrollViewExx extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ScrollViewExx scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener listener;

    public ScrollViewExx(Context context) {
        super(context);
    }

    public ScrollViewExx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewExx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListener(ScrollViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (listener != null) {
            // The listener gets this view with the new and old offsets in pixels, so one listener
            // can tell several scroll views apart.
            listener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
