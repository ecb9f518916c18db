/*
 * Two static methods accept a fragment lifecycle callback and a flag, but their empty bodies never
 * invoke the callback.
 */
package com.oblatia.yunqi.base.utils;

public final class FragmentStateUtil {
    public static void dispatchVisibility(FragmentStateHelper.FragmentLifecycleCallback callback, boolean isVisible) {
    }

    public static void dispatchHidden(FragmentStateHelper.FragmentLifecycleCallback callback, boolean isHidden) {
    }
}
