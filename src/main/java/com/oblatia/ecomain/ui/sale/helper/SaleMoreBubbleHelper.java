package com.oblatia.ecomain.ui.sale.helper;

import android.app.Activity;
import android.view.View;

/**
 * Shows the bubble under the sale home's "more" button, telling that its menu changed, and hides it
 * again after a few seconds or when it is tapped.
 */
public class SaleMoreBubbleHelper {
    private static final long SHOW_DURATION_MS = 5000L;
    private final Activity activity;
    private final View bubbleView;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public SaleMoreBubbleHelper(Activity activity, View bubbleView) {
        this.activity = activity;
        this.bubbleView = bubbleView;
        if (bubbleView != null) {
            bubbleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
        }
    }

    public void show() {
        if (bubbleView == null || activity == null || activity.isFinishing()) {
            return;
        }
        bubbleView.setVisibility(View.VISIBLE);
        bubbleView.removeCallbacks(hideRunnable);
        bubbleView.postDelayed(hideRunnable, SHOW_DURATION_MS);
    }

    public void hide() {
        if (bubbleView != null) {
            bubbleView.removeCallbacks(hideRunnable);
            bubbleView.setVisibility(View.GONE);
        }
    }
}
