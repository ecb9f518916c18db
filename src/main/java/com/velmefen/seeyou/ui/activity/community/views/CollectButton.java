/*
 * A star TextView toggled by taps. The click handler passes the current state to the listener and
 * flips collected only when there is no listener or the listener returns true. setCollectState
 * flips the state without asking, and refresh redraws the glyph and colour from the field.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The collect (favourite) star of the topic detail's bottom bar. A tap asks the listener with the
 * current state; only if it agrees does the star switch.
 */
public class CollectButton extends TextView {

    public interface OnCollectButtonClickListener {
        /**
         * Receives the state from before the tap. Returning false leaves the star as it was.
         */
        boolean onClick(boolean isCollected);
    }

    private boolean collected;
    private OnCollectButtonClickListener listener;

    public CollectButton(Context context) {
        this(context, null);
    }

    public CollectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, every tap toggles the star.
                if (listener == null || listener.onClick(collected)) {
                    setCollectState(!collected);
                }
            }
        });
        // Draws the empty grey star at construction, because collected starts out false.
        refresh();
    }

    public void setOnCollectButtonClickListener(OnCollectButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Never calls the listener, so setting the state from data does not count as a tap.
     */
    public void setCollectState(boolean collected) {
        this.collected = collected;
        refresh();
    }

    public boolean isCollected() {
        return collected;
    }

    private void refresh() {
        setText(collected ? "★" : "☆");
        setTextColor(collected ? Color.rgb(0xFF, 0xA0, 0x00) : Color.rgb(0x99, 0x99, 0x99));
    }
}
