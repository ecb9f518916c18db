/*
 * Detects the navigation bar and reports its height. hasNavigationBar gets the WindowManager
 * through an AspectJ around-advice call: it builds a JoinPoint from the static part made in the
 * static initializer, and wraps context, service name and join point in a ScreenUtils$AjcClosure1.
 * It passes that closure to AspectjUtil.location and casts the result to WindowManager.
 * isNavigationBarShown instead reads a system resource flag, which the qemu.hw.mainkeys property
 * can override.
 */
package com.oblatia.ecobase.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.sdk.core.DeviceUtils;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * @Description: 物理键盘手机优化适配
 */
public class ScreenUtils {

    private static boolean hasNavigationBar(Context activity) {
        try {
            JoinPoint joinPoint = Factory.makeJP(systemServicePoint, null, activity, Context.WINDOW_SERVICE);
            AspectjUtil aspectjUtil = AspectjUtil.aspectOf();
            Object[] closureState = {activity, Context.WINDOW_SERVICE, joinPoint};
            WindowManager  wm = (WindowManager) aspectjUtil.location(new ScreenUtils$AjcClosure1(closureState)
                    .linkClosureAndJoinPoint(16));
            Display display = wm.getDefaultDisplay();
            Point realSize = new Point();
            display.getRealSize(realSize);

            //获取是否存在navigationBar
             DisplayMetrics dm = new DisplayMetrics();
             display.getMetrics(dm);
            //高度
             int statusBarHeight= SystemBarTintUtil.getStatusBarHeight(activity);
             int windowHeight=dm.heightPixels;
            // True when status bar height plus metrics height fits in the real height, e.g. 72 +
            // 2160 = 2232 <= 2340 gives true, while 72 + 2340 gives false.
            return statusBarHeight+windowHeight<=realSize.y;
        } catch (Throwable throwable) {
            // rethrow lets a checked Throwable escape unwrapped, so callers see the original
            // exception.
            throw rethrow(throwable);
        }
    }

    private static String getQemuMainKeysProperty() {
        // Below API 19 no property is read and null is returned.
        if (Build.VERSION.SDK_INT < 19)
            return null;
        try {
            @SuppressWarnings("rawtypes")
            Class spClass = Class.forName("android.os.SystemProperties");
            @SuppressWarnings("unchecked")
            Method method = spClass.getDeclaredMethod("get",
                    String.class);
            method.setAccessible(true);

            // Any reflection failure is swallowed and gives null, which isNavigationBarShown
            // treats as no override.
            return (String) method.invoke(null,
                    "qemu.hw.mainkeys");
        } catch (Throwable e) {
        }
        return null;
    }


    public static int getNavigationBarHeightPx(Context context) {
        return getNavigationBarHeight(context, true);
    }


    /**
     * keepPx true gives pixels; false divides the dimension by the density, e.g. 144 px at density
     * 3.0 gives 48. No detected bar or no such resource gives 0.
     */
    public static int getNavigationBarHeight(Context context, boolean keepPx) {
        boolean hasNavigation = hasNavigationBar(context);
        if (hasNavigation) {
            int height = 0;

            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                if (keepPx) {
                    height = resources.getDimensionPixelSize(resourceId);
                } else {
                    height = (int) (resources.getDimension(resourceId) / DeviceUtils.getDensity(context));
                }
            }
            return height;
        }
        return 0;
    }

    @TargetApi(14)
    public static boolean isNavigationBarShown(Context mContext) {
        Resources resources = mContext.getResources();
        int id = resources.getIdentifier(
                "config_showNavigationBar", "bool",
                "android");
        if (id != 0) {
            boolean hasnav = resources.getBoolean(id);
            String mainKeys = getQemuMainKeysProperty();
            // The property overrides the resource: "1" forces false, "0" forces true, and null or
            // any other value keeps the resource value.
            if ("1".equals(mainKeys)) {
                hasnav = false;
            } else if ("0".equals(mainKeys)) {
                hasnav = true;
            }
            return hasnav;
        } else {
            // Without the resource, a device with a permanent menu key is treated as having no
            // navigation bar.
            return !ViewConfiguration.get(mContext)
                    .hasPermanentMenuKey();
        }
    }

    /**
     * Set once by the static initializer below, before hasNavigationBar can use it.
     */
    private static JoinPoint.StaticPart systemServicePoint = null;

    static {
        Factory factory = new Factory("ScreenUtils.java", ScreenUtils.class);
        // Describes a method-call join point for Context.getSystemService(String) returning
        // Object.
        systemServicePoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 72);

    }

    /**
     * The plain service lookup that ScreenUtils$AjcClosure1.run() performs.
     */
    final static Object getSystemServiceInternal(Context context, String name, JoinPoint joinPoint) {
        return context.getSystemService(name);
    }

    // 以非受检方式重新抛出切面调用中的异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original Throwable is thrown unchanged and no
        // RuntimeException is ever returned.
        throw (T) thrown;
    }

}
