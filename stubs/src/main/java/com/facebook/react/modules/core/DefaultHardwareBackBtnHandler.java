// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: what the host does with a back press that JavaScript does not take.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
