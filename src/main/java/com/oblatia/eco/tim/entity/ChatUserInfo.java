package com.oblatia.eco.tim.entity;

import java.io.Serializable;

/** The name and avatar shown with this user's messages in the live room. */
public class ChatUserInfo implements Serializable {
    public String userName;
    public String userAvatar;

    public ChatUserInfo(String userName, String userAvatar) {
        this.userName = userName;
        this.userAvatar = userAvatar;
    }
}
