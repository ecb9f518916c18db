package com.oblatia.framework.ui.model;

/** Where a visible list row stands: its top and height in pixels. */
public class ListItemLocation {
    public int top;
    public int height;
}
