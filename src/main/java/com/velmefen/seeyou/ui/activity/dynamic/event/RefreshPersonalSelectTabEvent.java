/*
 * Event holding a user id and an index, both set once by the constructor.
 */
package com.velmefen.seeyou.ui.activity.dynamic.event;

public class RefreshPersonalSelectTabEvent {
    public int userId;
    public int index;

    public RefreshPersonalSelectTabEvent(int userId,int index) {
        this.index = index;
        this.userId = userId;
    }

}
