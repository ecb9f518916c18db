package com.oblatia.framework.share;

import java.util.Map;

/**
 * Follows the reading of the signed-in user's profile from a platform (nickname, avatar, ...).
 */
public interface GetDataListener {

    default void onStart() {
    }

    void onComplete(int status, Map<String, String> info);

    default void onError(int errorCode, String errorMessage) {
    }

    default void onException(int status, String msg) {
    }

    default void onCancel() {
    }
}
