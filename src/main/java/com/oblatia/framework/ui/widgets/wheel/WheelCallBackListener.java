package com.oblatia.framework.ui.widgets.wheel;

/**
 * Told what a wheel dialog's user picked: the index of a one-wheel dialog, the indexes of the
 * wheels of a two- or three-wheel dialog, or that the dialog was cancelled. A listener overrides
 * the calls its dialog makes.
 */
public abstract class WheelCallBackListener {

    public void onItemSelected(int index) {
    }

    public void onSelected(Integer... indexes) {
    }

    public void onItemsSelected(Integer... indexes) {
    }

    public void onClick(Integer... indexes) {
    }

    public void onCancel() {
    }
}
