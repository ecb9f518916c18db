/*
 * Event object wrapping one React Native ReadableMap, set by the constructor and only read back
 * through getReadableMap; no setter exists.
 */
package com.oblatia.ecobase.event;

import com.facebook.react.bridge.ReadableMap;
import com.meituan.robust.ChangeQuickRedirect;

public class FinishCurrentToJump {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ReadableMap readableMap;

    public FinishCurrentToJump(ReadableMap readableMap) {
        this.readableMap = readableMap;
    }

    public ReadableMap getReadableMap() {
        return readableMap;
    }
}
