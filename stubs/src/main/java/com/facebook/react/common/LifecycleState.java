// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: where the host activity stands.
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}
