/*
 * Initialises Bugly crash reporting through an AspectJ around-advice and reports caught messages.
 * initCrashReport packs the context, app id and debug flag with a join point into
 * RptUtils$AjcClosure1 and hands it to AspectjUtil.handleSDKInit. CrashReport.initCrashReport is
 * called only when that closure runs initCrashReportInternal. The static initializer builds the
 * join-point descriptor that initCrashReport needs.
 */
package com.oblatia.youzijie.utils;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.framework.base.FrameworkApplication;
import com.tencent.bugly.crashreport.CrashReport;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class RptUtils {

    private static JoinPoint.StaticPart joinPoint = null;
    static {
        initJoinPoints();
    }
    private static void initJoinPoints()
    {
        // The descriptor names a call to CrashReport.initCrashReport(Context, String, boolean)
        // returning void, which the advice can inspect through the join point's signature.
        Factory factory = new Factory("RptUtils.java", RptUtils.class);
        joinPoint = factory
                .makeSJP("method-call",
                        factory.makeMethodSig(
                                "9",
                                "initCrashReport",
                                "com.tencent.bugly.crashreport.CrashReport",
                                "android.content.Context:java.lang.String:boolean",
                                "arg0:arg1:arg2",
                                "",
                                "void"), 19);

    }

    public static void initCrashReport() throws Throwable {

        final Context context = FrameworkApplication.getContext();
        final String appId =  "YOUR_BUGLY_APP_ID";
        final boolean debug = false;
        // 经 AspectjUtil 处理后再调用 CrashReport.initCrashReport
        JoinPoint point = Factory.makeJP(joinPoint, null, null, new Object[] {context,appId, Conversions.booleanObject(debug) });
        AspectjUtil aspectjUtil = AspectjUtil.aspectOf();
        Object[] args = new Object[4];
        args[0] = context;
        args[1] = appId;
        args[2] = Conversions.booleanObject(debug);
        args[3] = point;
        // AspectJ's linkClosureAndJoinPoint takes the join point from the last state slot,
        // args[3], attaches this closure to it and returns it. Initialisation happens only if
        // handleSDKInit proceeds through that join point.
        aspectjUtil.handleSDKInit(new RptUtils$AjcClosure1(args).linkClosureAndJoinPoint(0));
    }

    /**
     * point is not used here; it only travels in the closure state.
     */
    static final void initCrashReportInternal(Context context, String appId, boolean debug, JoinPoint point) throws Throwable {
        CrashReport.initCrashReport(context,appId,debug);
    }

    public static void reportException(String msg){
        String uid = String.valueOf(BeanManager.getInstance().getUserId(FrameworkApplication.getContext()));
        // The user id is set only when it is non-empty and differs from Bugly's current one, so
        // repeated reports for the same user don't set it again.
        if(!TextUtils.isEmpty(uid) && !uid.equals(CrashReport.getUserId())){
            CrashReport.setUserId(uid);
        }
        // The Throwable is created here, so its stack trace shows reportException's caller rather
        // than the place where something failed.
        Throwable throwable = new Throwable(msg);
        CrashReport.postCatchedException(throwable);
    }
}
