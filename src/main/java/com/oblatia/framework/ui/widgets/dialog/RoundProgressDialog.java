/*
 * Everything is built in code in the constructor. A FrameLayout panel holds the ring and the
 * percent text at the same square size, so the centered text sits over the ring's middle.
 * setProgress clamps the value and updates both views together, and the constructor calls it with
 * 0 so the text reads 0% before any update.
 */
package com.oblatia.framework.ui.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The upload progress of a post: a round progress ring (RoundProgressBar) with the percent in its
 * middle, on a dark rounded panel. The user cannot cancel it; its owner dismisses it when the
 * upload ends.
 */
public class RoundProgressDialog extends Dialog {
    private final RoundProgressBar progressBar;
    private final TextView percentView;

    public RoundProgressDialog(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        progressBar = new RoundProgressBar(context);
        percentView = new TextView(context);
        percentView.setTextColor(Color.WHITE);
        percentView.setTextSize(12);
        percentView.setGravity(Gravity.CENTER);
        FrameLayout panel = new FrameLayout(context);
        // Sizes are in dp scaled by display density: at density 2 the padding is 32 px, the corner
        // radius 16 px and the ring 112 by 112 px.
        int padding = (int) (16 * density);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // ARGB black at alpha 0xCC, about 80 percent opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        panel.setBackground(background);
        int ring = (int) (56 * density);
        panel.addView(progressBar, new FrameLayout.LayoutParams(ring, ring));
        panel.addView(percentView, new FrameLayout.LayoutParams(ring, ring));
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(panel);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setProgress(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // The window's default background is cleared so that only the panel's rounded drawable
            // shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** Progress in percent, 0 to 100. */
    public void setProgress(int progress) {
        // Out-of-range input is clamped: 130 shows 100%, and -5 shows 0%.
        int shown = Math.max(0, Math.min(100, progress));
        progressBar.setProgress(shown);
        percentView.setText(shown + "%");
    }
}
