// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: takes the exceptions thrown by native module calls.
package com.facebook.react.bridge;

public interface NativeModuleCallExceptionHandler {
    void handleException(Exception e);
}
