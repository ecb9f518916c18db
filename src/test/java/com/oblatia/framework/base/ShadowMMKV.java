package com.oblatia.framework.base;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * MMKV's native library is built for Android devices and cannot load on the JVM that runs the tests.
 * This shadow (robolectric.properties) takes MMKV's start-up calls without it: initialize answers the
 * root directory MMKV would use and loads nothing, so MMKV stays uninitialised and the stores that
 * offer MMKV (SharedPreferencesUtilEx) keep their SharedPreferences file.
 */
@Implements(MMKV.class)
public class ShadowMMKV {

    @Implementation
    protected static String initialize(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    @Implementation
    protected static void disableProcessModeChecker() {
    }
}
