/*
 * Finds the name of the current process. getProcessName first tries Application.getProcessName and
 * then ActivityThread.currentProcessName through reflection. The deprecated
 * getProcessNameByActManager instead looks for this process's pid in the list of running
 * processes. Its getSystemService and getRunningAppProcesses calls go as AspectJ closures through
 * advice methods, using static join-point parts built when the class loads.
 */
package com.oblatia.framework.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.youzijie.ui.main.AspectJFix;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ProcessUtil {
	/**
	 * Static join-point descriptions; the static initializer sets them before
	 * getProcessNameByActManager reads them.
	 */
	private static JoinPoint.StaticPart systemServiceCall = null;
	private static JoinPoint.StaticPart runningProcessesCall = null;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("ProcessUtil.java", ProcessUtil.class);
		systemServiceCall = factory.makeSJP("method-call", factory.makeMethodSig("401",
				"getSystemService", "android.content.Context",
				"java.lang.String", "arg0", "", "java.lang.Object"), 87);
		runningProcessesCall = factory.makeSJP("method-call", factory.makeMethodSig("1",
				"getRunningAppProcesses", "android.app.ActivityManager", "",
				"", "", "java.util.List"), 89);
	}

	/**
	 * 获取当前的进程名
	 */
	public static String getProcessName(Context context) {
		String strProcessName = getProcessNameFromApi();
		if (!TextUtils.isEmpty(strProcessName)) {
			return strProcessName;
		}
		strProcessName = getProcessNameByReflection();
		if (!TextUtils.isEmpty(strProcessName)) {
			return strProcessName;
		}
		// Both lookups have failed at this point, and the reflective result, null or empty, is
		// returned as it is.
		return strProcessName;

	}

	@Deprecated
	public static String getProcessNameByActManager(Context context)
			throws Throwable {
		if (context == null) {
			return null;
		} else {
			// The pid to look for in the list of running processes.
			int myPid = android.os.Process.myPid();
			ActivityManager manager = (ActivityManager) AspectjUtil.aspectOf().location(
					new ProcessUtil$AjcClosure1(new Object[] { context, "activity",
							Factory.makeJP(systemServiceCall, null, context, "activity") })
							.linkClosureAndJoinPoint(16));
			if (manager != null) {
				List processes = (List) AspectJFix
						.getInstance()
						.guardGetRunningAppProcesses(new ProcessUtil$AjcClosure3(
								new Object[] {
										manager,
										Factory.makeJP(runningProcessesCall,
												null, manager) })
								.linkClosureAndJoinPoint(16));
				if (processes != null) {
					Iterator iterator = processes.iterator();

					while (iterator.hasNext()) {
						RunningAppProcessInfo info = (RunningAppProcessInfo) iterator
								.next();
						// The first entry with a matching pid supplies the name; with no manager,
						// no list or no match, the method returns null.
						if (info.pid == myPid) {
							return info.processName;
						}
					}
				}
			}

			return null;
		}
	}

	public static String getProcessNameByReflection() {
		String processName = null;
		// 利用类的加载器加载 ActivityThread 类，再调用其 currentProcessName 方法
		try {
			@SuppressLint("PrivateApi")
			Class<?> activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
			@SuppressLint("DiscouragedPrivateApi")
			Method method = activityThread.getDeclaredMethod("currentProcessName", new Class[0]);
			method.setAccessible(true);
			// currentProcessName is static, so the receiver is null; a result that is not a String
			// leaves the name null, and any Throwable is printed and also gives null.
			Object result = method.invoke(null, new Object[0]);
			if (result instanceof String) {
				processName = (String) result;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return processName;
	}

	@SuppressLint("ObsoleteSdkInt")
	public static String getProcessNameFromApi() {
		// Application.getProcessName exists only from API 28 (P) on; on older versions this
		// returns null, so getProcessName falls back to reflection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			return Application.getProcessName();
		}
		return null;
	}
	
	static final List getRunningAppProcesses(ActivityManager manager,
			JoinPoint joinPoint) {
		return manager.getRunningAppProcesses();
	}

	static final Object getSystemService(Context context, String name,
			JoinPoint joinPoint) {
		return context.getSystemService(name);
	}
}
