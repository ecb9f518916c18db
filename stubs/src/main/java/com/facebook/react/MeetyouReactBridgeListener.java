// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: (the app's own hook in its React Native build) remaps the values
// read from bridge maps, by key.
package com.facebook.react;

public interface MeetyouReactBridgeListener {
    int getInt(String key, int value);

    boolean getBoolean(String key, boolean value);

    double getDouble(String key, double value);

    float getFloat(String key, float value);

    String getString(String key, String value);
}
