/*
 * Contract for a view whose display mode can be switched, optionally animated.
 */
package com.quavolix.eco.ui.view;

public interface IChangeModeView {

    void switchMode(boolean open, boolean isAnimation);

    void changeMode(int mode, boolean isScrollUp, boolean isAnimation);

}
