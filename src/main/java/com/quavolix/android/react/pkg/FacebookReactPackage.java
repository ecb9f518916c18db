package com.quavolix.android.react.pkg;

import com.facebook.react.shell.MainReactPackage;

/** React Native's own core modules and views, under the name the hosts add them by. */
public class FacebookReactPackage extends MainReactPackage {
}
