package com.velmefen.seeyou.ui.activity.user.login.model;

import java.io.Serializable;

/**
 * A user's profile as a third party (WeChat, Weibo, QQ) answered it: the name and avatar shown,
 * and the raw answer that goes with the login or bind request.
 */
public class LoginThirdModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String userName;
    public String avatarPath;
    /** The third party's user-info answer as received (JSON text). */
    public String jsonObject;
}
