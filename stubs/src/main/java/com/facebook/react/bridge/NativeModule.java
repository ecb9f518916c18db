// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: a Java module that the bridge calls by name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void initialize();

    boolean canOverrideExistingModule();

    void onCatalystInstanceDestroy();
}
