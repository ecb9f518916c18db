// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: (the app's own hook in its React Native build) holds the listener
// that bridge maps consult when their values are read.
package com.facebook.react;

public class MeetyouReactBridge {
    private static final MeetyouReactBridge BRIDGE = new MeetyouReactBridge();

    private volatile MeetyouReactBridgeListener listener;

    public static MeetyouReactBridge getBridge() {
        return BRIDGE;
    }

    public MeetyouReactBridgeListener getListener() {
        return listener;
    }

    public void setListener(MeetyouReactBridgeListener listener) {
        this.listener = listener;
    }
}
