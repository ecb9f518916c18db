/*
 * Listener for the pull distance during a drag and for its release.
 */
package com.oblatia.framework.ui.widgets.refreshview;

public interface IPullCallback {
    public void onPull(float pullDeltaX, float pullDeltaY);

    public void onPull(float pullDeltaY);

    public void onRelease();
}
