package com.oblatia.eco.tim.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class LoginInfo implements Serializable {
    public String userSig;
    public String userName;
    public String userAvatar;
    public String userID;
    public int sdkAppID;
    public void setImSign(String sign, int appId) {
        this.userSig = sign;
        this.sdkAppID = appId;
    }
}
