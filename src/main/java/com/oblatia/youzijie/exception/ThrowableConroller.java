/*
 * Reports token errors to the crash reporter as caught exceptions, each prefixed with the current
 * user id.
 */
package com.oblatia.youzijie.exception;

import com.oblatia.framework.entry.FrameworkDocker;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 错误记录管理器
 */
public class ThrowableConroller {

    public ThrowableConroller (){}

    /**
     * The holder class creates INSTANCE on the first call, and the JVM's class initialization
     * makes that thread-safe. The public constructor still lets callers make other instances.
     */
    public static ThrowableConroller getInstance() {
        return ThrowableConrollerHodler.INSTANCE;
    }

    public void reportTokenError(String messageInfo) {
        try {
            // The message becomes TokenError:userId:<id>==>token:<message>. Any exception while
            // building or posting it is printed and swallowed, so the caller never sees it.
            messageInfo = "TokenError:userId:"+ FrameworkDocker.getInstance().getUserId() +"==>token:"+messageInfo;
            HttpCodeThrowable customException1 = new HttpCodeThrowable(messageInfo);//自定义捕获异常类
            CrashReport.postCatchedException(customException1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class ThrowableConrollerHodler {
        public static final ThrowableConroller INSTANCE = new ThrowableConroller();
    }

}
