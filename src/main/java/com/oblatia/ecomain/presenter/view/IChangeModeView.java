package com.oblatia.ecomain.presenter.view;

/**
 * A goods list that switches between its one- and two-column styles.
 */
public interface IChangeModeView {

    /**
     * @param style    list style to show
     * @param isChange true when the user switched it
     */
    void changeModel(int style, boolean isChange);

    /**
     * The channel's styles from the server: the current one, the A and B styles, whether the
     * user may switch between them, and the display style.
     */
    void changeViewStyle(int style, int styleA, int styleB, boolean listStyleSwitchs, int display_style);
}
