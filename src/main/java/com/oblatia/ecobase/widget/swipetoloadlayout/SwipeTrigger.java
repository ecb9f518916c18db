/*
 * Declares five void callbacks; only onMove takes arguments, an int y and two boolean flags.
 */
package com.oblatia.ecobase.widget.swipetoloadlayout;

public interface SwipeTrigger {
    public void onPrepare();

    public void onMove(int y, boolean isComplete, boolean automatic);

    public void onRelease();

    public void onComplete();

    public void onReset();
}
