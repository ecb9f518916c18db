// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: an interface of JavaScript functions that native code calls.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
