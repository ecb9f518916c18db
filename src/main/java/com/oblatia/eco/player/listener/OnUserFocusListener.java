package com.oblatia.eco.player.listener;

/** Told that the user followed (true) or unfollowed the host, and whether from the pop-up. */
public interface OnUserFocusListener {

    void onFocusChanged(boolean isFollow, boolean isFromPop);
}
