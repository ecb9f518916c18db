/*
 * Holds the settings of one menu button. SwipeMenuLayout reads the title, size, colour, background
 * and alpha only once, when it builds the button view, so changing them afterwards does not change
 * a button already shown.
 */
package com.oblatia.message.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: its title, the title's size and colour, its background and
 * its width in pixels.
 */
public class SwipeMenuItem {
    private final Context context;
    private String title;
    /**
     * Left at 0 or below, the TextView keeps its default text size.
     */
    private int titleSize;
    /**
     * An unset value stays 0, which as an ARGB colour is fully transparent.
     */
    private int titleColor;
    private Drawable background;
    /**
     * The layout adds the widths of all items to get the menu's width; if every item is 0 wide,
     * the menu never opens.
     */
    private int width;
    /**
     * Applied to the whole button view; 1.0 means opaque.
     */
    private float alpha = 1.0f;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    /** In sp. */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
