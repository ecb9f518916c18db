package com.oblatia.framework.share;

import android.os.Bundle;

/**
 * Follows a sign-in with a platform (WeChat, QQ, Weibo): the bundle holds what the platform hands
 * back (uid, access token, ...).
 */
public interface AuthListener {

    default void onStart(ShareType shareType) {
    }

    void onComplete(Bundle values, ShareType shareType);

    default void onError(AuthException error, ShareType shareType) {
    }

    default void onCancel(ShareType shareType) {
    }
}
