/*
 * Event whose constructor sets shared; sharing stays false unless assigned later.
 */
package com.velmefen.seeyou.ui.activity.dynamic.event;

public class ShareMyTalkEvent {
    public boolean shared;
    public boolean sharing;
    public ShareMyTalkEvent(boolean b) {
        this.shared = b;
    }
}
