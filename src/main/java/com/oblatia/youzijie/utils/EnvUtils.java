/*
 * Detects MIUI and Meizu devices once per process and caches each answer in EcoSPHepler, so later
 * launches skip the probe. checkMiui reads the system build.prop file, and checkMeizu uses
 * reflection to look for a hasSmartBar method on Build.
 */
package com.oblatia.youzijie.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.oblatia.ecobase.constants.EcoConstants;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.base.FrameworkApplication;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * 机型判断工具类,判断结果缓存在SharedPrefence中
 */
public class EnvUtils
{
    /**
     * These run when the class is first loaded, so they need FrameworkApplication.getContext() to
     * be ready by then. Any exception during a check yields false.
     */
    public static final boolean IS_MIUI = checkMiui();
    public static final boolean IS_MEIZU = checkMeizu();

    public static void initSdkFlags()
    {
        // The flag is set only when initSdkFlags is called; API level 23 is Android M.
        EcoConstants.isSdkAtLeastM = Build.VERSION.SDK_INT >= 23 ? true : false;
    }
    
    /**
     * 是否魅族手机
     *
     * @return
     */
    private static boolean checkMeizu()
    {
        try
        {
            Context context = FrameworkApplication.getContext();
            if (!EcoSPHepler.getShareInstance().contains (context, "is_meizu") )
            {
                // getMethod throws when the method is absent, so the non-null test is always true
                // when reached. An absent method leads to the catch, which returns false without
                // caching, so the probe runs again on the next launch.
                Method hasSmartBar = Build.class.getMethod("hasSmartBar");
                EcoSPHepler.getShareInstance().putBoolean("is_meizu", hasSmartBar != null);
                return (hasSmartBar != null);
            }
            else
            {
                return EcoSPHepler.getShareInstance().getBoolean("is_meizu", false);
            }
        }
        catch (Exception e)
        {
            return false;
        }
    }

    private static boolean checkMiui()
    {
        try
        {
            Context context = FrameworkApplication.getContext();
            if (EcoSPHepler.getShareInstance().contains (context, "is_miui") )
            {
                return EcoSPHepler.getShareInstance().getBoolean("is_miui", false);
            }
            else
            {
                Properties prop = new Properties();

                FileInputStream fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                try
                {
                    prop.load(fis);
                }
                finally
                {
                    // The stream is closed in finally even when load throws.
                    fis.close();
                }
                // Any one of the three MIUI properties is enough to count the device as MIUI.
                boolean isMIUI = prop.getProperty("ro.miui.ui.version.code", null) != null
                        || prop.getProperty("ro.miui.ui.version.name", null) != null
                        || prop.getProperty("ro.miui.internal.storage", null) != null;
                // After this write, later runs find the cached key and skip reading build.prop.
                EcoSPHepler.getShareInstance().putBoolean("is_miui", isMIUI);
                return isMIUI;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
