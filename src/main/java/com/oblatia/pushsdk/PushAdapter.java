package com.oblatia.pushsdk;

import com.oblatia.pushsdk.callback.PushSdkCallback;

/**
 * One push channel (a vendor's push service or the app's socket). PushSDK creates the adapters of
 * the channels the server chose, starts them with a callback that gets their token, failures and
 * messages, binds the signed-in user to them and unregisters them. An operation a channel does
 * not have does nothing.
 */
public interface PushAdapter {

    /** Starts the channel; its token or its failure goes to the callback. */
    default void init(PushSdkCallback callback) {
    }

    /** Binds the user to the channel (an alias, or the socket's login). */
    default void login(long userId, boolean sandbox) {
    }

    default void logout() {
    }

    default void unRegister() {
    }

    /** The channel's number, as in PushClientType; -1 when the adapter does not say. */
    default int getClientType() {
        return -1;
    }
}
