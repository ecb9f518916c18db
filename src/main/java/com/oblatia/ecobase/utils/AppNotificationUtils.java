/*
 * Opens the system settings screen and reports whether this app may post notifications. Above API
 * 23 the answer comes from NotificationManagerCompat. Otherwise AppOpsManager is obtained through
 * an AspectJ around-advice closure, and its checkOpNoThrow method is invoked by reflection with
 * the OP_POST_NOTIFICATION op code. The static block builds joinPointStaticPart during class
 * initialization, before that path can run.
 */
package com.oblatia.ecobase.utils;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.sdk.core.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * 跳转设置页面
 */
public class AppNotificationUtils {

    public static final String FLASH_SALE_NOTIFY_REMINDER_KEY = "flash_sale_show_enable_notify_reminder";


    public static void openNotificationSettings(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= 1) {
            // This sends the general settings action, not a page specific to notifications.
            context.startActivity(new Intent("android.settings.SETTINGS"));
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            context.startActivity(new Intent("android.settings.SETTINGS"));
        }
    }

    @SuppressLint({"NewApi"})
    public static boolean areNotificationsEnabled2(@NonNull Context context) throws Throwable {
    {
        // The reflective branch below runs only on API 23 and lower.
        if (Build.VERSION.SDK_INT > 23) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } else {
            String CHECK_OP_NO_THROW = "checkOpNoThrow";
            String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

            // The join point records the context and the "appops" service name. The closure's
            // state array holds the same three values, which run unpacks to call
            // getSystemServiceIntercepted when the advice proceeds.
            JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, null, context, "appops");
            // AspectjUtil's location advice decides whether the closure runs, and whatever it
            // returns is cast to AppOpsManager.
            AppOpsManager mAppOps = (AppOpsManager) AspectjUtil.aspectOf().location(new AroundClosure(new Object[]{context, "appops", joinPoint}) {
                @Override
                public Object run(Object[] args1) {
                    Object[] state = this.state;
                    return getSystemServiceIntercepted((Context) state[0], (String) state[1], (JoinPoint) state[2]);
                }
            }.linkClosureAndJoinPoint(16));
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                // Both the method and the field are resolved by name at run time. If either is
                // missing, the catch block logs the error and the method returns false.
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                // The field is static, so the object passed to get is ignored and the result is
                // the op code itself.
                int value = (int) opPostNotificationValue.get(Integer.class);
                // The result is true only when the mode for this uid and package equals
                // MODE_ALLOWED; any other mode gives false.
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

            } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchFieldException | NoSuchMethodException e) {
                LogUtils.printStackTrace("Exception", e);
            }
            return false;
        }
    }
    }

    private static final String POST_NOTIFICATION_OP_FIELD = "OP_POST_NOTIFICATION";
    private static final String CHECK_OP_NO_THROW_METHOD = "checkOpNoThrow";

    /**
     * Set by the static initializer. It describes the getSystemService call that the advice in
     * areNotificationsEnabled2 intercepts.
     */
    private static JoinPoint.StaticPart joinPointStaticPart = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AppNotificationUtils.java", AppNotificationUtils.class);
        joinPointStaticPart = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 34);
    }

    /**
     * The closure runs this body when the advice proceeds: a plain getSystemService lookup, with
     * the join point carried along but not read.
     */
    static final Object getSystemServiceIntercepted(Context context, String str, JoinPoint joinPoint) {
        return context.getSystemService(str);
    }
}
