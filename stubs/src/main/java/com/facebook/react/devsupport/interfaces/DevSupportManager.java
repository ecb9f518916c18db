// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: the developer
// support of an instance, reduced to where a downloaded development bundle is kept.
package com.facebook.react.devsupport.interfaces;

public interface DevSupportManager {
    String getDownloadedJSBundleFile();
}
