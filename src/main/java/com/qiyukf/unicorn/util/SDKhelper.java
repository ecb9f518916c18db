/*
 * Gets the app's display name, checks for network connectivity and gives a fixed Android Q flag.
 * The network check gets the connectivity service through the AspectjUtil aspect, as KeyboardUtils
 * does. The static initializer builds the join point static part, and each call builds a join
 * point and an SDKhelper$AjcClosure1, whose service the aspect's location call returns.
 */
package com.qiyukf.unicorn.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.oblatia.app.aspectj.AspectjUtil;
import com.qiyukf.unicorn.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SDKhelper {
    private static JoinPoint.StaticPart servicePoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SDKhelper.java", SDKhelper.class);
        servicePoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 22);
    }

    /**
     * Target of SDKhelper$AjcClosure1; it makes the plain lookup on the context.
     */
    static final Object getSystemServiceFromContext(final Context context, String name, JoinPoint linkClosureAndJoinPoint) {
        return context.getSystemService(name);
    }

    public static String getAppName(Context context) {
        String appName;
        try {
            // context must not be null. If the package is not found, the name falls back to the
            // default service title string.
            PackageManager packageManager = context.getPackageManager();
            appName = packageManager.getApplicationLabel(
                    packageManager.getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appName = context.getString(R.string.ysf_service_title_default);
        }

        return appName;
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            // A null context, a null manager or a null info array all give false.
            if (context == null) {
                return false;
            }
            // getSystemService is routed through the AspectJ around advice
            JoinPoint point = Factory.makeJP(servicePoint, null, context, Context.CONNECTIVITY_SERVICE);
            Object[] args = {context, Context.CONNECTIVITY_SERVICE, point};
            ConnectivityManager connectivityManager = (ConnectivityManager) AspectjUtil.aspectOf()
                    .location(new SDKhelper$AjcClosure1(args).linkClosureAndJoinPoint(16));
            if (connectivityManager != null) {
                // Every network that getAllNetworkInfo reports is scanned, not just the active
                // one. The first CONNECTED entry returns true.
                NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
                if (allNetworkInfo != null) {
                    for (NetworkInfo networkInfo : allNetworkInfo) {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Throwable th) {
            // Any throwable from the lookup passes up unchanged.
            throw rethrow(th);
        }
    }

    public static boolean isHighAndroidQ() {
        // Always returns false, whatever the device's version.
        return false;
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
