package com.oblatia.ecobase.widget.swipetoloadlayout;

/**
 * A SwipeTrigger whose callbacks do nothing until a subclass overrides the ones it needs.
 */
public abstract class AbstractSwipeTrigger implements SwipeTrigger {

    @Override
    public void onPrepare() {
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onReset() {
    }
}
