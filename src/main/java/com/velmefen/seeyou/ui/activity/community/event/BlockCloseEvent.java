package com.velmefen.seeyou.ui.activity.community.event;

/**
 * Asks the open pages of one circle to close, e.g. after the circle was quit or found closed.
 */
public class BlockCloseEvent {

    public int blockId;

    public BlockCloseEvent(int blockId) {
        this.blockId = blockId;
    }
}
