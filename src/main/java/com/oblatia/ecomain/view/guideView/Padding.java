package com.oblatia.ecomain.view.guideView;

/**
 * Extra room around a highlighted view, in px: the hollow of the guide mask grows by it.
 */
public class Padding {
    public final int horizontal;
    public final int vertical;

    private Padding(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    public static Padding of(int horizontal, int vertical) {
        return new Padding(horizontal, vertical);
    }
}
