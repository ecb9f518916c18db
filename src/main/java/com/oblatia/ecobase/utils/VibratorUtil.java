/*
 * Vibrates the device once for a duration, or along a pattern. Rather than calling
 * Context.getSystemService itself, each vibrate method wraps the lookup of "vibrator" in an
 * AspectJ closure. It passes that closure with its join point to AspectjUtil's location and casts
 * the returned object to Vibrator. The static block builds both join-point descriptions before any
 * method can run.
 */
package com.oblatia.ecobase.utils;

import android.content.Context;
import android.os.Vibrator;

import com.oblatia.app.aspectj.AspectjUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class VibratorUtil {
    /**
     * Static description of vibrate2's service call, set by initJoinPoints;
     * vibratePatternJoinPoint below plays the same part for vibratePattern.
     */
    private static JoinPoint.StaticPart vibrateJoinPoint = null;
    private static JoinPoint.StaticPart vibratePatternJoinPoint = null;

    static {
        initJoinPoints();
    }

    public VibratorUtil() {
    }

    // getSystemService is routed through the AspectjUtil around-advice.
    public static void vibrate2(Context context, long milliseconds) throws Throwable {
        JoinPoint joinPoint = Factory.makeJP(vibrateJoinPoint, (Object)null, context, "vibrator");
        AspectjUtil aspect = AspectjUtil.aspectOf();
        Object[] closureArgs = new Object[]{context, "vibrator", joinPoint};
        // The closure carries context, "vibrator" and the join point; whatever location returns
        // must be a Vibrator, or the cast below throws ClassCastException.
        Object service = aspect.location((new VibratorUtil$AjcClosure1(closureArgs)).linkClosureAndJoinPoint(16));
        Vibrator vibrator = (Vibrator)service;
        vibrator.vibrate(milliseconds);
    }

    /** vibratePattern for callers that can't handle its Throwable: a failure leaves the device still. */
    public static void vibrate(Context context, long[] pattern, boolean isRepeat) {
        try {
            vibratePattern(context, pattern, isRepeat);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void vibratePattern(Context context, long[] pattern, boolean isRepeat) throws Throwable {
        JoinPoint joinPoint = Factory.makeJP(vibratePatternJoinPoint, (Object)null, context, "vibrator");
        AspectjUtil aspect = AspectjUtil.aspectOf();
        Object[] closureArgs = new Object[]{context, "vibrator", joinPoint};
        Object service = aspect.location((new VibratorUtil$AjcClosure3(closureArgs)).linkClosureAndJoinPoint(16));
        Vibrator vibrator = (Vibrator)service;
        // Android reads repeat as the pattern index to loop from, with -1 meaning play once, so
        // isRepeat loops from the second entry until the vibration is cancelled.
        int repeat = isRepeat ? 1 : -1;
        vibrator.vibrate(pattern, repeat);
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("VibratorUtil.java", VibratorUtil.class);
        // Both static parts describe a call to Context.getSystemService(String) returning Object;
        // only their last number differs.
        vibrateJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 21);
        vibratePatternJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 25);
    }

    static final Object getVibratorService(Context context, String arg, JoinPoint joinPoint) {
        // Body the closure runs: the plain lookup of the named system service, with joinPoint
        // unused.
        return context.getSystemService(arg);
    }

    static final Object getVibratorServiceForPattern(Context context, String arg, JoinPoint joinPoint) {
        return context.getSystemService(arg);
    }
}
