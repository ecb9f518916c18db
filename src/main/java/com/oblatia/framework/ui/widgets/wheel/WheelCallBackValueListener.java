package com.oblatia.framework.ui.widgets.wheel;

/**
 * Told the values (not the shown texts) a three-wheel dialog's user picked, or that it was
 * cancelled.
 */
public abstract class WheelCallBackValueListener {

    public void onValuesSelected(String... values) {
    }

    public void onCancel() {
    }
}
