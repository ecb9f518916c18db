package com.oblatia.pushsdk.socket;

import android.content.Context;

import java.util.Map;

/**
 * Data kept in step across the apps of one account through the socket (such as the message
 * sync): each kind has a type, checks and applies what arrives, and sends its own through
 * MultAppSyn.
 */
public abstract class IMultAppSyn {

    public abstract int getType();

    /** Applies data that arrived from another app; true when it was taken. */
    public abstract boolean handleSyncData(Context context, String message, Map<String, String> params);

    public void syncData(String message, Map<String, String> params) {
        MultAppSyn.getInstance().saveSyncData(getType(), message, params);
    }
}
