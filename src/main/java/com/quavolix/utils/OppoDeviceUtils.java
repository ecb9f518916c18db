/*
 * Queries large-screen and fold traits of oplus devices. It checks system feature flags through
 * the package manager, falls back to the screen size, and calls OplusFeatureConfigManager by
 * reflection. Every method reads fresh values from the framework context on each call, and nothing
 * is cached.
 */
package com.quavolix.utils;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OppoDeviceUtils {

    public static boolean isLargeScreenLandscape(){
        boolean result = QuavolixFramework.getContext().getPackageManager().hasSystemFeature("oplus.feature.largescreen.land");

        // The fallback matches only a display of exactly 1800x1700: 1800x1700 gives true, while
        // 1700x1800 gives false.
        if (!result) {//增加没有feature的时候，一些额外适配逻辑
            int screenwidth = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext());
            int screenHeight = DeviceUtils.getScreenHeightCompat(QuavolixFramework.getContext());
            if (screenwidth > screenHeight && screenwidth == 1800 && screenHeight == 1700) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 宽比例的
     * @return
     */
    public static boolean isWideAspect(){
        int screenwidth = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext());
        int screenHeight = DeviceUtils.getScreenHeightCompat(QuavolixFramework.getContext());
        // The screen counts as wide when it is landscape, or when its height exceeds its width by
        // less than 70 dp. At density 3, 70 dp is 210 px, so 1080x1200 is wide and 1080x2400 is
        // not.
        if(screenwidth > screenHeight || screenHeight-screenwidth < DeviceUtils.dpToPx(QuavolixFramework.getContext(),70.0F)){
            return true;
        }
        return false;
    }

    public static boolean hasLargeScreenFeature(){
        boolean result = QuavolixFramework.getContext().getPackageManager().hasSystemFeature("oplus.feature.largescreen");
        return result;
    }

    public static boolean isFoldDevice(){
        boolean result = false;
        try {
            // On devices without this class, the ClassNotFoundException is caught and the result
            // stays false.
            Class clazz = Class.forName("com.oplus.content.OplusFeatureConfigManager");
            Object objectInstance =  clazz.getMethod("getInstance").invoke(null);
            Method declaredMethod  = clazz.getDeclaredMethod("hasFeature", String.class);
            Object objectResult =  declaredMethod.invoke(objectInstance,"oplus.hardware.type.fold");
            // Any result that is not a Boolean leaves result false.
            if(objectResult instanceof Boolean){
                result = (boolean)objectResult;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return result;
    }
}
