/*
 * Shows a one-time tip in a PopupWindow dropped below an anchor view, then clears the first-guide
 * flag. One static window is kept, so a new show or dismissGuide closes the previous tip.
 */
package com.oblatia.ecomain.ui.fastsale.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.fastsale.FastSaleMainFragment;

/**
 * The fast-sale page's first-visit guide: a tip under the sale-reminder button, shown once
 * (FastSaleMainFragment.FAST_SALE_FIRST_GUIDE), closed by a tap or when the page goes.
 */
public class FastSaleGuideUtils {
    private static PopupWindow guide;

    public static void showGuide(Context context, View anchor) {
        // A null window token means the anchor is not attached to a window, and a popup can't be
        // shown on it.
        if (context == null || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        // Closes any earlier tip so only one is ever held.
        dismissGuide();
        TextView tip = new TextView(context);
        tip.setText(R.string.ecomore_fast_sale_guide);
        tip.setTextColor(Color.WHITE);
        tip.setBackgroundColor(0xCC000000);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        tip.setPadding(padding, padding, padding, padding);
        guide = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        guide.setOutsideTouchable(true);
        tip.setOnClickListener(v -> dismissGuide());
        guide.showAsDropDown(anchor);
        // The flag is cleared only after the popup is shown, so a call that returns early leaves
        // the guide due the next time.
        EcoSPHepler.getInstance().putBoolean(FastSaleMainFragment.FAST_SALE_FIRST_GUIDE, false);
    }

    public static void dismissGuide() {
        if (guide != null) {
            if (guide.isShowing()) {
                guide.dismiss();
            }
            // Dropping the reference releases the popup and the tip view with its context.
            guide = null;
        }
    }
}
