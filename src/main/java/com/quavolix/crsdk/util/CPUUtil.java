/*
 * Holds two device checks. One asks DeviceUtils.isRealARMArch whether the CPU is a real ARM
 * architecture. The other asks AppOpsManager, through reflection, whether this app is allowed one
 * app-op.
 */
package com.quavolix.crsdk.util;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

import java.lang.reflect.Method;

import tv.cjump.jni.DeviceUtils;

public class CPUUtil {

	/**判断系统是不是arm架构*/
	public static boolean isArmCPUSystem() {
		return DeviceUtils.isRealARMArch();
	}
	

	
	
	@SuppressLint("NewApi")
	public static boolean getAppAlertWidonsOps(Context c){
		// Finds checkOp(int, int, String) on the service's runtime class and passes the calling
		// uid and this package name. The result is true only when the mode is MODE_ALLOWED; a null
		// service gives false, as does any exception, such as a missing method or a failing
		// invoke.
		boolean result = false;
	    try
	    {
			@SuppressLint("WrongConstant")
			Object object = c.getSystemService("appops");
			if (object == null) 
			{
			   return false;
			}
		Class clazz = object.getClass();
		Method method = clazz.getMethod("checkOp",int.class,int.class,String.class);
		if (method == null) 
		{
		   return false;
		}
		// 24 即 OP_SYSTEM_ALERT_WINDOW
		int Op = (Integer)method.invoke(object, 24,Binder.getCallingUid(), c.getPackageName());
		if (Op != AppOpsManager.MODE_ALLOWED)
		{
		   return false;
		}
		 result = true;
	    }
	    catch(Exception e)
	    {
	    }
		return result;
	}
}
