// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: tells the root view that a native view took over a touch gesture,
// so that the root stops handling it.
package com.facebook.react.uimanager.events;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.facebook.react.ReactRootView;

public class NativeGestureUtil {
    public static void notifyNativeGestureStarted(View view, MotionEvent event) {
        ViewParent parent = view.getParent();
        while (parent != null && !(parent instanceof ReactRootView)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((ReactRootView) parent).onChildStartedNativeGesture(event);
        }
    }
}
