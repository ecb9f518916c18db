/*
 * Carries the outcome of a third-party login, with success and finished flags, the platform type,
 * the parsed Token and an untyped extra payload, all readable and replaceable through accessors.
 */
package com.velmefen.seeyou.ui.activity.user.login.event;

import com.velmefen.seeyou.ui.activity.user.login.Token;
import com.oblatia.framework.share.ShareType;

public class LoginThirdPlatFormEvent {
    private boolean success;
    private boolean finished;
    private Token token;
    private Object data;
    private ShareType shareType;

    /**
     * The argument order differs from the field order: shareType comes before token and data.
     */
    public LoginThirdPlatFormEvent(boolean success, boolean finished,ShareType shareType, Token token, Object data){
        this.success=success;
        this.finished=finished;
        this.token=token;
        this.data=data;
        this.shareType=shareType;

    }

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }


    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
