// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: an application that holds the ReactNativeHost of its activities.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
