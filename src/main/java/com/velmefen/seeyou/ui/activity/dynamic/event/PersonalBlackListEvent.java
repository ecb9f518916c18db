/*
 * Event holding a blacked flag, a fromBlackList flag and a list position, each stored unchanged by
 * the constructor.
 */
package com.velmefen.seeyou.ui.activity.dynamic.event;

public class PersonalBlackListEvent {
    public boolean blacked;
    public boolean fromBlackList;
    public int position;

    public PersonalBlackListEvent(boolean b,boolean fromBlackList,int position) {
        blacked = b;
        this.fromBlackList = fromBlackList;
        this.position = position;
    }
}
