/*
 * Builds a horizontal bar from a list of Menu entries, one text entry of equal width per menu.
 * Each call to setMenus throws away the old entries and builds new ones. A tap passes that menu's
 * id and uri to whatever listener is set at the moment of the tap. The bar starts GONE and becomes
 * visible only while it holds at least one menu.
 */
package com.oblatia.message.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An account box's menu bar at the bottom: one equal-width entry per menu; a tap hands the menu's
 * id and uri to the listener. Without menus the bar is hidden.
 */
public class BottomMenuLayout extends LinearLayout {

    public interface OnBottomMenuClickListener {
        void onMenuClick(String id, String uri);
    }

    /** One entry of the bar. */
    public static class Menu {
        public final String id;
        public final String title;
        public final String uri;

        public Menu(String id, String title, String uri) {
            this.id = id;
            this.title = title;
            this.uri = uri;
        }
    }

    /**
     * The menus currently shown. setMenus copies the elements in, so later changes to the caller's
     * list do not alter the bar. getMenus hands out this list itself.
     */
    private final List<Menu> menus = new ArrayList<Menu>();
    private OnBottomMenuClickListener listener;

    public BottomMenuLayout(Context context) {
        this(context, null);
    }

    public BottomMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        setVisibility(GONE);
    }

    public void setOnBottomMenuClickListener(OnBottomMenuClickListener listener) {
        this.listener = listener;
    }

    public List<Menu> getMenus() {
        return menus;
    }

    /** Shows the given menus in their order, replacing those shown before. */
    public void setMenus(List<Menu> newMenus) {
        menus.clear();
        removeAllViews();
        // Passing null clears the bar, the same as passing an empty list.
        if (newMenus != null) {
            menus.addAll(newMenus);
        }
        // Converts 48dp to pixels. For example, density 3.0 gives 144 px.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        for (final Menu menu : menus) {
            TextView item = new TextView(getContext());
            item.setText(menu.title);
            item.setTextColor(Color.parseColor("#333333"));
            item.setTextSize(15);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the tap happens, so it can be set after setMenus.
                    // With no listener set, a tap does nothing.
                    if (listener != null) {
                        listener.onMenuClick(menu.id, menu.uri);
                    }
                }
            });
            // A width of 0 with weight 1 splits the bar evenly. Three menus each get a third of
            // the width.
            addView(item, new LayoutParams(0, height, 1f));
        }
        // An empty list hides the bar again, even if it was showing before.
        setVisibility(menus.isEmpty() ? GONE : VISIBLE);
    }
}
