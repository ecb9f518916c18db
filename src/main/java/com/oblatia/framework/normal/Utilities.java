/*
 * Two static helpers for device checks: one reads an Android system property through reflection,
 * the other tests whether the package manager knows a package name.
 */
package com.oblatia.framework.normal;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public class Utilities {

	/**
	 * Loads the hidden android.os.SystemProperties class and calls its static get(String); invoke
	 * ignores the receiver for a static method. An IllegalArgumentException is rethrown unchanged.
	 * Any other failure is wrapped in a RuntimeException, so callers never have to handle a
	 * checked exception.
	 */
	public static String getSystemProperty(Context context,String name) {
		try {
			ClassLoader cl = context.getClassLoader();
			Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");
			//Parameters Types
			@SuppressWarnings("rawtypes")
			Class[] paramTypes= new Class[1];
			paramTypes[0]= String.class;
			Method get = SystemProperties.getMethod("get", paramTypes);
            //Parameters
            Object[] params= new Object[1];
            params[0]=new String(name);
            return (String)get.invoke(SystemProperties, params);
        }catch(IllegalArgumentException iAE) {
            throw iAE;
        }catch(Exception e) {
            throw new RuntimeException(e);
        }
	}

	/**
	 * Returns true when getInstallerPackageName accepts s, which it does for any installed package
	 * whatever its installer. For an unknown package that call throws IllegalArgumentException,
	 * and this method returns false. The returned installer name is discarded.
	 */
	public static boolean isInstalledBy(Context context, String s)
	{
		PackageManager pm = context.getPackageManager();
		try {
			pm.getInstallerPackageName(s);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
