/*
 * Applies status-bar looks to an activity and remembers device facts in the share preference
 * store. applyStatusBarStyle picks one path per device. It uses a reflective window flag when
 * isFlymeDevice matches and the model is not "16th", and system-UI flags when isMiuiDevice
 * matches. Otherwise it makes the bar transparent by a method that depends on the API level.
 * saveStatusBarHeight measures and stores the height that getStatusBarHeight reads back, with 20
 * dp as the fallback before anything is saved.
 */
package com.oblatia.ecobase.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;

import com.oblatia.ecobase.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.statusbar.StatusBarController;
import com.oblatia.framework.ui.statusbar.StatusBarManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.regex.Pattern;

public class EcoStatusBarController {

    private static final String SHARE_PREF_KEY_STATUS_BAR_HEIGHT = "status_bar_height";

    private static final String SHARE_PREF_KEY_IS_MIUI = "is_miui";
    
    /**
     * Converted to pixels on each read, and used only when no measured height is stored.
     */
    private static final int DEFAULT_STATUS_BAR_HEIGHT = 20; //dp

    /**
     * 设置状态栏文字为深色模式
     *
     * @param mActivity
     * @param dark
     */
    private static void setStatusBarDarkIcon(Activity mActivity, boolean dark) {
        if (mActivity == null){
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (dark) {
                // setSystemUiVisibility replaces all flags rather than adding to them, so earlier
                // flags on the decor view are cleared. The layout-fullscreen flag lets content
                // extend under the bar.
                int flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                mActivity.getWindow().getDecorView().setSystemUiVisibility(flag);
            } else {
                //清除深色字体的值.
                mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    /**
     * 设置状态栏浅色模式,即状态栏深色字体
     * @param mActivity
     */
    private static void setStatusBarLightFlag(Activity mActivity, boolean light) {
        if (mActivity == null){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (light) {
                // Unlike setStatusBarDarkIcon, only the light flag is set, so the layout is not
                // extended under the bar.
                int flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                mActivity.getWindow().getDecorView().setSystemUiVisibility(flag);
            } else {
                //清除深色字体的值.
                mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    /**
     * 获取状态栏的高度
     *
     * @return
     */
    public static int getStatusBarHeight() {
        Context mContext = QuavolixFramework.getContext();

        int statusBarHeight = DeviceUtils.dpToPx(mContext,DEFAULT_STATUS_BAR_HEIGHT);

        // getInt2 also looks in the framework preferences when the share store lacks the key, and
        // returns the dp default only when neither has it.
        statusBarHeight = EcoSPHepler.getShareInstance().getInt2(SHARE_PREF_KEY_STATUS_BAR_HEIGHT,statusBarHeight);

        return statusBarHeight;
    }


    private static boolean isFlymeDevice(){
        Boolean result = false;
        try {
            // Three checks in order: the build fingerprint, a case-insensitive search of the
            // display id, then whether Build declares a hasSmartBar method.
            if(Build.FINGERPRINT.contains("Flyme")) {
                result = true;
            }else if (Pattern.compile("Flyme", Pattern.CASE_INSENSITIVE).matcher(Build.DISPLAY).find()){
                result = true;
            }else if (Build.class.getMethod("hasSmartBar") != null) {
                result = true;
            }
        } catch (Exception e) {
            return false;
        }
        return result;
    }

    /**
     * is miui device
     * @return
     */
    private static boolean isMiuiDevice(){
        Context mContext = QuavolixFramework.getContext();
        try {
            // The result is cached in the share store after the first probe, so build.prop is read
            // once and later calls are served from the cache.
            if (EcoSPHepler.getShareInstance().contains(mContext,SHARE_PREF_KEY_IS_MIUI)){
                return EcoSPHepler.getShareInstance().getBoolean2(SHARE_PREF_KEY_IS_MIUI,false);
            }
            Properties  properties = new Properties();;
            boolean is_miui = false;
            // A read failure is only logged and leaves the properties empty, so the device is then
            // recorded as false.
            try (FileInputStream fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
                properties.load(fis);
            } catch (IOException e) {
                LogUtils.logException("Exception",e);
            }
            // Any one of the three keys being present is enough to count as a match.
            if (properties.getProperty("ro.miui.ui.version.code", null) == null
                    && properties.getProperty("ro.miui.ui.version.name", null) == null
                    && properties.getProperty("ro.miui.internal.storage", null) == null) {
                is_miui= false;
            } else {
                is_miui= true;
            }
            EcoSPHepler.getShareInstance().putBoolean3(SHARE_PREF_KEY_IS_MIUI,is_miui);
            return is_miui;
        }catch (Exception e) {
            e.printStackTrace();
            // Any other failure is also cached as false, so the probe is not retried on later
            // calls.
            EcoSPHepler.getShareInstance().putBoolean3(SHARE_PREF_KEY_IS_MIUI,false);
            return false;
        }
    }

    public static void saveStatusBarHeight(Activity mActivity){
     if (mActivity==null){
      return;
     }
     int statusBarHeight = DeviceUtils.getStatusBarHeight(mActivity);
     // Stored under the key getStatusBarHeight reads, replacing the 20 dp default on later reads.
     EcoSPHepler.getShareInstance().putInt2(SHARE_PREF_KEY_STATUS_BAR_HEIGHT,statusBarHeight);
    }

    /**
     * 设置状态栏透明
     *
     * @param mActivity
     */
    private static void setStatusBarTransparent(Activity mActivity) {
        // From API 23 the same flags as the dark-icon path are set. On API 21 and 22 the window
        // draws its own transparent bar. Older levels fall back to the translucent flag plus
        // setStatusBarColor2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            mActivity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mActivity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setStatusBarColor2(mActivity,Color.TRANSPARENT);
        }
    }

    public static void applyStatusBarStyle(Activity mActivity){
        // The model check runs first, so that model never takes the first branch even when
        // isFlymeDevice is true.
        if (!"16th".equals(DeviceUtils.getModel()) && isFlymeDevice()) {
            setFlymeDarkStatusBarIcon(mActivity, true);
        }else if (isMiuiDevice()){
            setStatusBarDarkIcon(mActivity,true);
        }else {
            setStatusBarTransparent(mActivity);
        }
    }

    /**
     * 设置flyme的状态栏图标颜色
     *
     * @param activity
     * @param darkIcon true: icon=深色, false: icon=浅色
     */
    private static void setFlymeDarkStatusBarIcon(Activity activity, boolean darkIcon) {
        try {
            if (activity == null)
                return;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Both fields are read by reflection; where they do not exist, getDeclaredField throws
            // and the error is only logged.
            Field MEIZU_FLAG_DARK_STATUS_BAR_ICON = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            MEIZU_FLAG_DARK_STATUS_BAR_ICON.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The constant is static, so it is read with a null receiver. Its bit is then OR-ed
            // into or masked out of the existing flags, leaving all other bits unchanged.
            int value = MEIZU_FLAG_DARK_STATUS_BAR_ICON.getInt(null);
            int oldFlags = meizuFlags.getInt(lp);
            if (darkIcon) {
                meizuFlags.setInt(lp, oldFlags | value);
            }else {
                oldFlags &= ~value;
                meizuFlags.setInt(lp, oldFlags);
            }
            // Changing fields of the params object does not apply them to the window by itself, so
            // the params must be set back.
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            LogUtils.logError(EcoStatusBarController.class.getSimpleName(), e);
        }
    }

    /**
     * 设置小米系统的状态栏样式.
     * @param activity
     */
    public static void setMiuiStatusBarStyle(Activity activity){
        if (isMiuiDevice()){
            // The colour comes from the skin manager, so it follows the active skin; 0 is passed
            // through as the last StatusBarController argument.
            StatusBarController.getInstance().setStatusBarColor(activity, SkinManager.getInstance().getColor(R.color.white_an),0);
            setStatusBarLightFlag(activity,true);
        }
    }

    /**
     * 设置有背景的statusbar
     *
     * @param mActivity
     * @param statusBarColor
     */
    public static void setStatusBarColor2(Activity mActivity, int statusBarColor) {
        setStatusBarColorWithMode(mActivity, statusBarColor, false);
    }

    /**
     * 设置有背景的statusbar,statusbar的icon颜色根据mode决定
     *
     * @param mActivity
     * @param statusBarColor
     * @param mode
     */
    public static void setStatusBarColorWithMode(Activity mActivity, int statusBarColor, boolean mode) {
        try {
            // Colour first, then icon mode. An exception from either is logged and swallowed, so
            // the icon mode is skipped if the colour call throws.
            StatusBarManager.INSTANCE.setStatusBarColor3(mActivity, statusBarColor);
            setStatusBarIconMode(mActivity, mode);
        }catch (Exception e){
            LogUtils.logException("Exception",e);
        }
    }

    public static void setStatusBarBlack(Activity mActivity){
        StatusBarManager.INSTANCE.setStatusBarColor3(mActivity, mActivity.getResources().getColor(R.color.black_f));
        // The black and white setters call setLightMode the same way; only the colour differs.
        StatusBarManager.INSTANCE.setLightMode(mActivity, false);
    }

    public static void setStatusBarWhite(Activity mActivity){
        StatusBarManager.INSTANCE.setStatusBarColor3(mActivity, mActivity.getResources().getColor(R.color.white));
        StatusBarManager.INSTANCE.setLightMode(mActivity, false);
    }

    public static void setStatusBarWhiteSafe(Activity mActivity){
        // Same as setStatusBarWhite, but does nothing for a null activity.
        if (mActivity!=null){
            StatusBarManager.INSTANCE.setStatusBarColor3(mActivity, mActivity.getResources().getColor(R.color.white));
            StatusBarManager.INSTANCE.setLightMode(mActivity, false);
        }
    }

    /**
     * 根据mDark设置状态栏图标模式
     * @param mActivity
     * @param mDark
     */
    public static void setStatusBarIconMode(Activity mActivity,boolean mDark){
        // setStatusBarColor2 always passes false here, so bars set through it get light mode.
        if (mDark) {
            StatusBarManager.INSTANCE.setDarkMode(mActivity, false);
        } else {
            StatusBarManager.INSTANCE.setLightMode(mActivity, false);
        }
    }

}
