package com.oblatia.framework.ui.widgets.wheel;

/**
 * Told the values under a three-wheel dialog's wheels when one turns, so that the model can
 * change the items of the wheels to its right (e.g. the days of the chosen month) before they are
 * shown again.
 */
public interface WheelSelectedChangeListener {
    void onSelectedChanged(String leftValue, String centerValue, String rightValue);
}
