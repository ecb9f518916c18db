package com.oblatia.framework.ui.widgets.wheel;

/**
 * Told the indexes of a three-wheel dialog's wheels each time one of them turns.
 */
public interface WheelDialogChangedListener {
    void onItemsChanged(int leftIndex, int centerIndex, int rightIndex);
}
