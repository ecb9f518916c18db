// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: the bridge array that native code fills.
package com.facebook.react.bridge;

public class WritableNativeArray extends ReadableNativeArray implements WritableArray {
    @Override
    public void pushNull() {
        values.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        values.add(value);
    }

    @Override
    public void pushDouble(double value) {
        values.add(value);
    }

    @Override
    public void pushInt(int value) {
        values.add((double) value);
    }

    @Override
    public void pushString(String value) {
        values.add(value);
    }

    @Override
    public void pushArray(ReadableArray array) {
        // Copies the contents of any ReadableArray, whereas React Native's own array accepts only
        // its native arrays here.
        values.add(array == null ? null : Arguments.makeNativeArray(array.toArrayList()));
    }

    @Override
    public void pushMap(ReadableMap map) {
        values.add(map == null ? null : Arguments.makeNativeMap(map.toHashMap()));
    }
}
