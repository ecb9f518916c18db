// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: a function handed to a native method, called back with its results.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
