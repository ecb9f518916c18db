package com.oblatia.eco.tim.entity;

import com.oblatia.ecobase.manager.EcoUserManager;

import java.io.Serializable;

/**
 * The viewer in the live room's IM: the IM sign of the live API, and the signed-in user's name and
 * avatar (empty when the account has none), read when the info is made and again with each new sign.
 */
public class LoginInfo implements Serializable {
    public String userSig;
    public String userName;
    public String userAvatar;
    public String userID;
    public int sdkAppID;

    public LoginInfo() {
        loadProfile();
    }

    public void setImSign(String sign, int appId) {
        this.userSig = sign;
        this.sdkAppID = appId;
        loadProfile();
    }

    private void loadProfile() {
        String name = EcoUserManager.getInstance().getNickName();
        String avatar = EcoUserManager.getInstance().getAvatar();
        userName = name == null ? "" : name;
        userAvatar = avatar == null ? "" : avatar;
    }
}
