/*
 * Deprecated crash recorder: recordCrash ignores its arguments and always returns false.
 */
package com.oblatia.framework.ui.utils;

@Deprecated
public class CrashInfo {

    public static boolean recordCrash(int priority, String tag, String title, String msg) {
        return false;
    }
}
