package com.oblatia.framework.biz.push.socket;

import android.content.Context;

import java.util.Map;

/**
 * One kind of data kept in step across the apps of one account through the socket's key-value
 * store (MultAppSyn): its type is the key's prefix, onSynMessage applies what another app wrote,
 * and synToKvs writes this app's own.
 */
public abstract class IMultAppSyn {

    public abstract int getSynType();

    public abstract void onSynMessage(Context context, String key, Map<String, String> map);

    public void synToKvs(String key, Map<String, String> map) {
        MultAppSyn.getInstance().saveToKvs(getSynType(), key, map);
    }
}
