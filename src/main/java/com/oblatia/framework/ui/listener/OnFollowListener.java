package com.oblatia.framework.ui.listener;

/**
 * Told the new relation after the follow state changed on a user's page.
 */
public interface OnFollowListener {
    void onFollow(int relation);
}
