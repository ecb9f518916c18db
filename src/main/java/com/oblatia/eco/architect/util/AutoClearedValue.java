/*
 * Holds a value whose lifetime is tied to one fragment's view. The constructor stores the value
 * and registers a lifecycle callback on that fragment's manager. When that fragment's view is
 * destroyed, the value is set to null and the callback unregisters itself, so getValue returns
 * null from then on.
 */
package com.oblatia.eco.architect.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Autoclears value when view is destroyed.
 */
public class AutoClearedValue<T> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private T value;

    public AutoClearedValue(android.support.v4.app.Fragment onDestroy, T initialValue) {
        FragmentManager fragmentManager = onDestroy.getFragmentManager();
        // The false argument keeps the callback to this manager's own fragments and excludes their
        // child fragments.
        fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onFragmentViewDestroyed(FragmentManager fm, Fragment destroyedFragment) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{fm, destroyedFragment}, this, changeQuickRedirect, false, 416, new Class[]{FragmentManager.class, Fragment.class}, Void.TYPE);
                if (result.isSupported) {
                    return;
                }
                
                // Every fragment in the same manager triggers this callback, so only the matching
                // instance clears the value. Unregistering makes the clear happen once.
                if (destroyedFragment == onDestroy) {
                    AutoClearedValue.this.value = null;
                    fragmentManager.unregisterFragmentLifecycleCallbacks(this);
                }

            }
        }, false);
        this.value = initialValue;
    }
    
    public T getValue() {
        return this.value;
    }
}
