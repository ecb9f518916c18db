package com.oblatia.framework.ui.widgets.numberwheel;

/** How a {@link NumberWheelView} draws and rolls its number. */
public class NumberWheelViewParams {
    public int rollCount = 1;
    public float textSize = 14f;
    /** A colour resource id. */
    public int textColor;
    public boolean bold;
    public boolean animate;
    public long duration = 250;
}
