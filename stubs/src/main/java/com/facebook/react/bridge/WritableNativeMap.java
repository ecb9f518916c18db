// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: the bridge map that native code fills.
package com.facebook.react.bridge;

public class WritableNativeMap extends ReadableNativeMap implements WritableMap {
    @Override
    public void putNull(String key) {
        values.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, (double) value);
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        // Copies the contents of any ReadableArray or ReadableMap, in putMap and merge too,
        // whereas React Native's own map accepts only its native ones.
        values.put(key, value == null ? null : Arguments.makeNativeArray(value.toArrayList()));
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        values.put(key, value == null ? null : Arguments.makeNativeMap(value.toHashMap()));
    }

    @Override
    public void merge(ReadableMap source) {
        values.putAll(Arguments.makeNativeMap(source.toHashMap()).values);
    }
}
