/*
 * Reads Android system properties by reflection and tests, through the package manager, whether a
 * package is installed.
 */
package com.oblatia.framework.biz.normal;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

/**
 * 工具类
 */
public class Utilities {

    public static String getSystemProperty(Context context, String propName) {
        try {
            // Loads android.os.SystemProperties through the context's class loader and calls its
            // static get(String); for a static method the target passed to invoke is ignored.
            Class<?> c = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(c, new String(propName));
        } catch (IllegalArgumentException ex) {
            // IllegalArgumentException passes through unchanged, and every other reflection
            // failure is wrapped in a RuntimeException.
            throw ex;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        PackageManager mPm;
        mPm = context.getPackageManager();

        try {
            // getInstallerPackageName throws IllegalArgumentException for a package that is not
            // installed; the returned installer name itself is unused.
            mPm.getInstallerPackageName(pkg);
        } catch (IllegalArgumentException ex) {
            return false;
        }
        return true;
    }

}
