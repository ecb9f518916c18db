package com.oblatia.pushsdk.jpush;

/**
 * Told when JPush has set the alias of this device.
 */
public interface JPushCallback {
    void onAliasSet(String alias);
}
