// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: hears the host activity resume, pause and go away.
package com.facebook.react.bridge;

public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
