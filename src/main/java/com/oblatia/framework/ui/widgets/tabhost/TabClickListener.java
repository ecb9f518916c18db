package com.oblatia.framework.ui.widgets.tabhost;

/** Told when the tab host switches tabs (from and to are tab tags) or a tab is tapped again. */
public interface TabClickListener {
    void onTabChanged(String from, String to);

    void onTabReselected(String from, String to);
}
