// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: the kinds of value a bridge map or array holds.
package com.facebook.react.bridge;

public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
