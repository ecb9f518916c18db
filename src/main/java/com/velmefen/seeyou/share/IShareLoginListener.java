package com.velmefen.seeyou.share;

import com.velmefen.seeyou.ui.activity.user.login.Token;

/**
 * Told how a login through a social platform ended: the platform's token on success (QQ, Weibo,
 * others), or the platform type and the error. A listener takes the outcomes it cares about.
 */
public interface IShareLoginListener {

    void onLoginFailed(int type, String error);

    default void onQqLogin(Token token) {
    }

    default void onSinaLogin(Token token) {
    }

    default void onOtherLogin(Token token) {
    }
}
