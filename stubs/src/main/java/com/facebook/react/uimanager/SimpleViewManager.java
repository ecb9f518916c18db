// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: a view manager of views without children.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
