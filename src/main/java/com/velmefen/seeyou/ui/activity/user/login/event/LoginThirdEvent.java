/*
 * Carries the outcome of a third-party login as one mutable event: whether it succeeded, whether
 * the account is new, which share platform was used, the resulting Token and an untyped payload.
 * The constructor sets all five values at once, and each value can later be read or replaced
 * through its getter and setter.
 */
package com.velmefen.seeyou.ui.activity.user.login.event;

import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.oblatia.framework.share.ShareType;

public class LoginThirdEvent {
    private boolean success;
    private boolean newUser;
    private Token token;
    /**
     * Untyped payload, so readers must cast it to whatever type the sender stored.
     */
    private Object data;
    private ShareType shareType;

    public Object getData() {
        return data;
    }

    public LoginThirdEvent(boolean success, boolean newUser, ShareType shareType, Token token, Object data) {
        this.success = success;
        this.newUser = newUser;
        this.token = token;
        this.data = data;
        this.shareType = shareType;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public Token getToken() {
        return token;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setToken(Token token) {
        this.token = token;
    }
}
