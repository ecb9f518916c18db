/*
 * Helpers for a support TabLayout. setTabMargins puts the same left and right margin on every tab
 * view, and createTabView inflates the home_tab_item layout with the given label. The MARGIN
 * constants are values meant for setTabMargins' margin argument.
 */
package com.quavolix.eco.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.oblatia.sdk.core.DeviceUtils;

public class TabLayoutHelper {
    public static final int MARGIN_LARGE = 10;
    public static final int MARGIN_SMALL = 5;

    Context context;

    public TabLayoutHelper(Context context) {
        this.context = context;
    }

    public void setTabMargins(TabLayout tabs, int margin) {
        try {
            // Takes the first child of the TabLayout as the strip that holds the tab views; if
            // that child is not a LinearLayout, nothing is changed.
            View tabStrip = tabs.getChildAt(0);

            if (tabStrip instanceof LinearLayout) {
                int childCount = ((LinearLayout) tabStrip).getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View tabView = ((LinearLayout) tabStrip).getChildAt(i);
                    // If the cast fails, or any other exception is thrown, it is printed and the
                    // remaining tabs keep their margins.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    // The margin goes through DeviceUtils.dip2px, and the same result is used for
                    // both sides.
                    layoutParams.leftMargin = DeviceUtils.dip2px(context, margin);
                    layoutParams.rightMargin = DeviceUtils.dip2px(context, margin);
                    // The params are set back on the view so the new margins take effect.
                    tabView.setLayoutParams(layoutParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View createTabView(String text) {
        View tabView = LayoutInflater.from(context)
                .inflate(R.layout.home_tab_item, null, false);
        TextView textView = (TextView) tabView.findViewById(R.id.tab_item_tv);
        textView.setText(text);
        return tabView;
    }
}
