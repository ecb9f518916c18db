/*
 * Debug logging helpers that only write output when the config reports a debug build or a test
 * environment. Variable arguments are joined with no separator by joinArgs and sent to LogUtils at
 * info or warn level. The deprecated path runs from logLegacy through logInternal to log, and log
 * writes the message directly.
 */
package com.quavolix.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.LogUtils;

/**
 * 日志工具类
 * Note: 方法使用时要先通过isDebugEnabled判断是否需要打印，不然会造成多余计算（即使不打印）
 */
public class DebugLogUtils {
    /**
     * Nothing is written when debug is off, when there are no args, or when the joined text is
     * empty. A null tag becomes "UNKNOWN". For example, info("T", "a", 1, null) logs "a1null".
     */
    public static void info(String tag,Object... args) {
        if(!isDebugEnabled())
            return;
        if(args==null||args.length==0)
            return;
        if(tag==null)
            tag="UNKNOWN";

        String msg=joinArgs(args);
        if(TextUtils.isEmpty(msg))
            return;
        LogUtils.i(tag,msg);
    }

    /**
     * Follows the same rules as info; only the log level differs.
     */
    public static void warn(String tag,Object... args) {
        if(!isDebugEnabled())
            return;
        if(args==null||args.length==0)
            return;
        if(tag==null)
            tag="UNKNOWN";

        String msg=joinArgs(args);
        if(TextUtils.isEmpty(msg))
            return;
        LogUtils.logWarn(tag,msg);
    }

    @NonNull
    private static String joinArgs(Object[] args) {
        StringBuilder sb=new StringBuilder();
        // Args are concatenated with no separator. Strings are appended as they are, null is
        // written as "null", and any other object is written with toString.
        for (Object arg : args) {
            if(arg instanceof String)
                sb.append((String) arg);
            else if (arg == null) {//避免出现NPE
                sb.append("null");
            } else {
                sb.append(arg.toString());
            }
        }
        if(sb.length()==0)
            return "";
        return sb.toString();
    }

    public static boolean isDebugEnabled(){
        // Either flag turns logging on. The config is looked up again on every call.
        return ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug()
                ||ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv();
    }

    /**
     * log日志的方法
     */
    @Deprecated
    public static void log(String tag, boolean isWarn, String msg) {
        // Unlike info and warn, this method does not check tag or msg for null or empty.
        if(!isDebugEnabled()){
            return;
        }
        if(isWarn)
            LogUtils.logWarn(tag,msg);
        else
            LogUtils.i(tag,msg);
    }
    @Deprecated
    private static void logInternal(String tag, boolean isWarn,Object... args) {
        // An empty args array is not filtered out here: it joins to "" and log still writes an
        // empty message.
        if(args==null)
            return;
        if(!isDebugEnabled()){
            return;
        }
        String msg=joinArgs(args).toString();
        log(tag, isWarn,msg);
    }
    /**
     * 打印日志
     * 直接用LogUtils.i(tag,msg)代替
     */
    @Deprecated
    public static void logLegacy(String tag,Object... args) {
        // Always logs at info level.
        logInternal(tag, false,args);
    }
}
