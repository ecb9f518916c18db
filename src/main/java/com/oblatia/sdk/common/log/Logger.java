/*
 * Static logging helpers that join any number of message objects into one string and pass it, with
 * a tag, to the matching xlog level method.
 */
package com.oblatia.sdk.common.log;

import com.alibaba.fastjson.JSON;
import com.oblatia.sdk.core.StringUtils;

public class Logger {
	public static final String TAG = "AMY_LOGGER";

	public static void debug(String tag, Object... msgs) {
		com.tencent.mars.xlog.Log.d(tag, formatMessages(msgs));
	}

	public static void error(String tag, Object... msgs) {
		com.tencent.mars.xlog.Log.e(tag, formatMessages(msgs));
	}

	public static void fatal(String tag, Object... msgs) {
		com.tencent.mars.xlog.Log.f(tag, formatMessages(msgs));
	}

	/**
	 * Skips null entries, appends strings unchanged and serializes other objects with fastjson,
	 * with a newline before each piece; for example ("a", 3) gives "\na\n3", and no arguments give
	 * an empty string.
	 */
	private static String formatMessages(Object... msgs) {
		String str = "";
		for (Object obj : msgs) {
			if (null != obj) {
				if (obj instanceof String) {
					str = StringUtils.concat(str, "\n", String.valueOf(obj));
				} else {
					str = StringUtils.concat(str, "\n", JSON.toJSONString(obj));
				}
			}
		}
		return str;
	}

	public static void info(String tag, Object... msgs) {
		com.tencent.mars.xlog.Log.i(tag, formatMessages(msgs));
	}

	/**
	 * The throwable goes to xlog separately so its stack trace is printed with the joined
	 * messages.
	 */
	public static void errorWithStack(String tag, Throwable throwable, Object... msgs) {
		com.tencent.mars.xlog.Log.printErrStackTrace(tag, throwable, formatMessages(msgs));
	}

	/**
	 * Writes xlog's system info at error level under the shared TAG.
	 */
	public static void logSysInfo() {
		com.tencent.mars.xlog.Log.e(TAG, com.tencent.mars.xlog.Log.getSysInfo());
	}

	public static void verbose(String tag, Object... msgs) {
		com.tencent.mars.xlog.Log.v(tag, formatMessages(msgs));
	}

	public static void warn(String tag, Object... msgs) {
		com.tencent.mars.xlog.Log.w(tag, formatMessages(msgs));
	}
}
