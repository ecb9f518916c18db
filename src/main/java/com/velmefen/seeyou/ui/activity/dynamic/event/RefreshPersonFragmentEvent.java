/*
 * Event carrying a user id and an index, both assigned by its constructor.
 */
package com.velmefen.seeyou.ui.activity.dynamic.event;

public class RefreshPersonFragmentEvent {
    public int userId;
    public int index;
    public RefreshPersonFragmentEvent(int userId,int index) {
        this.index = index;
        this.userId = userId;
    }

}
