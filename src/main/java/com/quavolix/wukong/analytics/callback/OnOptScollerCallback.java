package com.quavolix.wukong.analytics.callback;

/**
 * The list a tracked item sits in: its current scroll position and how far (in items) from it an
 * item may be and still be checked for visibility.
 */
public interface OnOptScollerCallback {
    int getCurrentPosition();

    int getOffset();
}
