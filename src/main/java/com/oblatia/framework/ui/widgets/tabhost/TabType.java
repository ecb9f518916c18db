/*
 * Holds one tab's values, which are fixed in the constructor, plus a Bundle of arguments that can
 * be set or replaced later. getArguments returns the stored Bundle itself, so a change made
 * through it is seen by every holder of this TabType.
 */
package com.oblatia.framework.ui.widgets.tabhost;

import android.os.Bundle;

/**
 * One bottom tab: its tag, index, title, icon and text colour resources, and the arguments its
 * fragment is created with.
 */
public class TabType {
    private final String tag;
    private final int tabIndex;
    private final int titleRes;
    private final int iconRes;
    private final int textColorRes;
    /**
     * Null until setArguments is called. This is the only field that can change after
     * construction.
     */
    private Bundle arguments;

    /**
     * The resource ids are stored as given; nothing here checks that they exist.
     */
    public TabType(String tag, int tabIndex, int titleRes, int iconRes, int textColorRes) {
        this.tag = tag;
        this.tabIndex = tabIndex;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.textColorRes = textColorRes;
    }

    public String getTag() {
        return tag;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTextColorRes() {
        return textColorRes;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }
}
