/*
 * Keeps one shared status-bar setup for the app and applies status-bar background colors,
 * icon/text modes, translucency and fullscreen flags to an Activity's window. The callers hand in
 * a StatusbarConfig through updateConfig. applyStatusColor then looks up each Activity's color, or
 * falls back to the default color, and passes it to setStatusBarColor. setStatusBarColor picks the
 * text mode from the background. The text mode goes through one of three routes. MIUI and Meizu
 * each get a reflective route, and other devices get the stock system-UI visibility flags. ROM
 * detection results are cached in the "status_sp_file" preferences, so the build.prop read and the
 * reflection lookup run only until a result is stored.
 */
package com.oblatia.framework.ui.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.oblatia.framework.biz.statusbar.StatusbarConfig;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtilEx;
import com.oblatia.framework.skin.SkinUpdateEvent;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;

/**
 * 状态栏相关的操作
 */
@Deprecated
public class StatusBarController {
    /**
     * Preference store that caches the is_miui, is_meizu and miui_version detection results across
     * runs.
     */
    private SharedPreferencesUtilEx prefs;
    /**
     * Lazily created shared instance. Callers normally go through getInstance(), although the
     * public constructor still allows separate instances with their own config.
     */
    private static StatusBarController instance;
    private static final String tag = "StatusBarController";
    /**
     * Stays null until updateConfig is called. Every config-driven getter checks hasConfig() first
     * and returns its fallback (white, 0 or false) while this is null.
     */
    private StatusbarConfig statusbarConfig;
    /**
     * Optional hook that applyStatusBarColor consults before it paints a color. When this is null,
     * colors are applied directly.
     */
    private onStatusBarChangeListener statusBarChangeListener;

    /**
     * Opens the preference file through the framework's global context, so the framework context
     * must already be available before the first getInstance() call.
     */
    public StatusBarController() {
        prefs = new SharedPreferencesUtilEx(QuavolixFramework.getContext(), "status_sp_file", false);
    }

    /**
     * The method is already synchronized, so the inner double-checked block only repeats the null
     * test under the class lock. The result is one instance per process.
     */
    public static synchronized StatusBarController getInstance() {
        if (instance == null) {
            synchronized (StatusBarController.class) {
                if (instance == null) {
                    instance = new StatusBarController();
                }
            }
        }
        return instance;
    }


    /**
     * 获取小米ROM的Version
     *
     * @param context
     * @return
     */
    private String getCachedMiuiVersion(Context context) {
        // Empty until isMiui has run once and found a version-name property in build.prop.
        // setMiuiDarkMode therefore depends on isMiui being called before it, which
        // setStatusTextColorWithFlag does.
        String miuiVersion = prefs.getString("miui_version", "");
        return miuiVersion;
    }

    private static final String miuiVersionCodeProp = "ro.miui.ui.version.code";
    private static final String miuiVersionNameProp = "ro.miui.ui.version.name";
    private static final String miuiStorageProp = "ro.miui.internal.storage";

    private boolean isMeizu(Context context) {
        try {
            // getMethod throws when Build has no hasSmartBar method. The catch then returns false
            // without storing anything, so on such devices the lookup is repeated on every call.
            // Only a positive result is ever cached.
            if (!prefs.contains(context, "is_meizu")) {
                Method method = Build.class.getMethod("hasSmartBar");
                boolean is_meizu = method != null;
                prefs.putBoolean("is_meizu", is_meizu);
                return is_meizu;
            } else {
                return prefs.getBoolean("is_meizu", false);
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 根据背景色判断是否为默认的背景色
     *
     * @param activity
     * @param color
     * @return
     */
    private boolean isDefaultColor(Activity activity, int color) {
        // Matches the white_an and black_f colors either as the resolved color int or as the raw
        // resource id value. applyStatusBarColor uses this to refuse those colors below Android M.
        return color == activity.getResources().getColor(R.color.white_an) || color == R.color.white_an
                || color == activity.getResources().getColor(R.color.black_f) || color == R.color.black_f;
    }

    /**
     * 根据背景色判断是否为浅色
     *
     * @param activity
     * @param color
     * @return
     */
    private boolean isLightBackgroundColor(Activity activity, int color) {
        // Only the two exact colors #ffffff and #f2f2f5 count as light. Any other shade, even a
        // near-white one, takes the light-text path in setStatusBarColor.
        return color == Color.parseColor("#ffffff")
                || color == Color.parseColor("#f2f2f5");
    }


    /**
     * 判断是否MIUI系统
     *
     * @param context
     * @return
     */
    private boolean isMiui(Context context) {
        boolean isMiui;
        FileInputStream fis = null;
        try {
            // These two models are rejected before the cache is read, so they are never treated as
            // MIUI even if an earlier run cached true.
            String model = DeviceUtils.getModel();
            //这两个机型不按MIUI处理
            if ("Redmi 4A".equals(model) || "MI 3W".equals(model)) {
                return false;
            }
            // The first call reads build.prop from the system root directory. Any of the three
            // MIUI properties marks the device as MIUI. Later calls return the cached boolean, and
            // any exception, such as an unreadable file, returns false without caching.
            if (!prefs.contains(context, "is_miui")) {
                Properties prop = new Properties();
                fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                prop.load(fis);
                isMiui = prop.getProperty(miuiVersionCodeProp, null) != null
                        || prop.getProperty(miuiVersionNameProp, null) != null
                        || prop.getProperty(miuiStorageProp, null) != null;
                prefs.putBoolean("is_miui", isMiui);

                //记录版本.便于后面V9/V10的特殊处理
                String aversionName = prop.getProperty(miuiVersionNameProp, null);
                if (!StringUtils.isEmpty(aversionName)) {
                    prefs.putString("miui_version", aversionName);
                }
                return isMiui;
            }

            return prefs.getBoolean("is_miui", false);
        } catch (Exception e) {
            return false;
        } finally {
            // Closes the stream on every exit path, including the cached and exception returns,
            // where fis may still be null.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 设置MeiZu平台深色模式和浅色模式
     *
     * @param window
     * @param dark
     * @return
     */
    private boolean setMeizuDarkMode(Activity window, boolean dark) {
        // Toggles a Meizu-specific bit inside the window's LayoutParams through reflection. It
        // returns false when the Activity is null or when any field lookup or access throws, for
        // example on non-Meizu builds.
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag field is static, so it is read with a null target. The meizuFlags field
                // is read from the Activity's own LayoutParams.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Setting or clearing only this bit leaves the other Meizu flags untouched. The
                // change takes effect only when the modified params are written back with
                // setAttributes.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 设置小米平台深色模式和浅色模式
     *
     * @param activity
     * @param lightIcon
     * @return
     */
    private boolean setMiuiDarkMode(Activity activity, boolean lightIcon,
                                    boolean isWithPreFlag) {
        boolean result;
        // This is the runtime class of the window, which is needed so that getMethod can find the
        // MIUI-only setExtraFlags method.
        Class clazz = activity.getWindow().getClass();
        try {
            String miuiVersion = getCachedMiuiVersion(activity.getApplicationContext());
            if (!StringUtils.isEmpty(miuiVersion)
                    && (miuiVersion.equalsIgnoreCase("V9") || miuiVersion.equalsIgnoreCase("V10"))) {

                // With isWithPreFlag, the current visibility bits are read and only the one raw
                // bit is OR'd in or masked out, so earlier layout flags survive. Without it, the
                // whole visibility value is replaced by a single flag.
                if (isWithPreFlag) {
                    Window w = activity.getWindow();
                    int systemUiVisibility = w.getDecorView().getSystemUiVisibility();
                    if (lightIcon) {
                        // Drawing the system bar background while clearing the translucent-status
                        // flag is required before the light-status-bar appearance is honored.
                        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        systemUiVisibility = (systemUiVisibility | 0x00002000);
                    } else {
                        systemUiVisibility = (systemUiVisibility & (~0x00002000));
                    }
                    w.getDecorView().setSystemUiVisibility(systemUiVisibility);
                } else {
                    if (lightIcon) {
                        Window w = activity.getWindow();
                        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }

            } else {
                // This is the older MIUI route. The dark-mode flag value is read from a MIUI-only
                // class. setExtraFlags(value, mask) is given the flag as the mask, so only that
                // bit changes: lightIcon true sets it and false clears it.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                extraFlagField.invoke(activity.getWindow(), lightIcon ? darkModeFlag : 0, darkModeFlag);
            }
            // Reached only when no reflective or window call threw. Any failure, such as a missing
            // MIUI class on a non-MIUI build, yields false.
            result = true;

        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * 设置状态栏 字体颜色
     *
     * @param activity activity 对象
     * @param lightIcon true 为深色
     */
    @Deprecated
    public boolean setStatusTextColor(Activity activity, boolean lightIcon) {
        // Delegates with isWithPreFlag false, so on the stock and V9/V10 routes this overwrites
        // any visibility flags set earlier on the decor view.
        return setStatusTextColorWithFlag(activity, lightIcon, false);
    }


    /**
     * 设置状态栏 字体颜色
     *
     * @param activity activity对象
     * @param lightIcon true 为深色
     * @param isWithPreFlag 是否需要之前项目设置的状态栏预设flag
     * @return
     */
    @Deprecated
    public boolean setStatusTextColorWithFlag(Activity activity, boolean lightIcon, boolean isWithPreFlag) {
        try {
            LogUtils.log(tag, "==>setStatusTextColor darkmode" + lightIcon + " isWithPreFlag:" + isWithPreFlag);
            // KitKat and older return false without touching the window. The detection order
            // matters: a device that passes the MIUI check never reaches the Meizu or stock
            // routes.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                return false;
            } else {
                if (isMiui(activity.getApplicationContext())) {
                    return setMiuiDarkMode(activity, lightIcon, isWithPreFlag);
                } else if (isMeizu(activity.getApplicationContext())) {
                    return setMeizuDarkMode(activity, lightIcon);
                } else {
                    // The stock route needs API 23 for SYSTEM_UI_FLAG_LIGHT_STATUS_BAR. On API
                    // 21–22 non-MIUI, non-Meizu devices return false.
                    if (Build.VERSION.SDK_INT >= 23) {

                        // The read-modify-write keeps flags such as LAYOUT_FULLSCREEN from
                        // setImmersiveStatusBar. The else branch replaces the full value, which
                        // can undo an immersive layout set earlier.
                        if (isWithPreFlag) {
                            int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
                            if (lightIcon) {
                                systemUiVisibility = systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                            } else {
                                systemUiVisibility = systemUiVisibility & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            }
                            activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
                        } else {
                            if (lightIcon) {
                                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            } else {
                                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                            }
                        }
					return true;
                    }
                    return false;//6.0以前不支持
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @param activity 页面
     * @param overlayStatusBar true时状态栏区域会被覆盖(状态栏颜色没用了,白底白字,只有子布局有个paddingtop,从0开始的两条白线)
     *                         false时状态栏区域不会被覆盖(状态栏和上面过去一样,状态栏区域下面从0开始有一条灰线)
     */
    public void setLowProfileFlag(Activity activity, boolean overlayStatusBar) {
        try {
            // Toggles only the FULLSCREEN bit and keeps every other visibility flag. Exceptions
            // are logged and swallowed.
            int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            if (overlayStatusBar) {
                systemUiVisibility = systemUiVisibility | View.SYSTEM_UI_FLAG_FULLSCREEN;
            } else {
                systemUiVisibility = systemUiVisibility & (~View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the config's default color, or white when no config is set or the read throws.
     */
    public int getConfiguredColor() {
        try {
            if (!hasConfig()) {
                return Color.WHITE;
            }
            return statusbarConfig.getDefaultColor();
        } catch (Exception e) {
            e.printStackTrace();
            return Color.WHITE;
        }
    }

    /**
     * Returns the same config field as getConfiguredColor, with the same white fallback.
     */
    public int getConfiguredDefaultColor() {
        try {
            if (!hasConfig()) {
                return Color.WHITE;
            }
            return statusbarConfig.getDefaultColor();
        } catch (Exception e) {
            e.printStackTrace();
            return Color.WHITE;
        }
    }

    public StatusbarConfig getStatusbarConfig() {
        return statusbarConfig;
    }

    /**
     * Does nothing on KitKat or older, without config, when the config is disabled, or for
     * excluded Activity class names. Otherwise it resolves a color and hands it to
     * setStatusBarColor.
     */
    public void applyStatusColor(Activity activity) {
        try {
            LogUtils.log(tag, "==>handleSetStatusColor");
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                return;
            } else {
                if (!StatusBarController.getInstance().hasConfig()) {
                    return;
                }
                if (!StatusBarController.getInstance().isStatusBarColorEnabled()) {
                    return;
                }
                String className = activity.getClass().getName();
                // 排除在外
                if (StatusBarController.getInstance().isActivityExcluded(className)) {
                    return;
                }

                // A per-Activity color is matched on the fully qualified class name, and 0 means
                // no entry was found. Example: a mapped Activity gets (mappedColor, 0). An
                // unmapped one gets (defaultColor, defaultColor), so the pre-M branch of
                // setStatusBarColor paints the default unless it is white.
                int color = StatusBarController.getInstance().getActivityColor(className);
                int defaultColor = 0;
                if (color == 0) {
                    color = StatusBarController.getInstance().getConfiguredColor();
                    defaultColor = StatusBarController.getInstance().getConfiguredDefaultColor();
                }
                setStatusBarColor(activity, color, defaultColor);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Replaces the config reference and then posts a SkinUpdateEvent on the default EventBus, so
     * subscribers can re-apply colors after the change.
     */
    public void updateConfig(StatusbarConfig config) {
        try {
            this.statusbarConfig = config;
            EventBus.getDefault().post(new SkinUpdateEvent(null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isStatusBarColorEnabled() {
        try {
            if (!hasConfig()) {
                return false;
            }
            return statusbarConfig.isEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * An exact, case-sensitive membership test on the excluded list. Blank names, a missing config
     * or a null list all count as not excluded.
     */
    public boolean isActivityExcluded(String className) {
        try {
            if (StringUtils.isBlank(className)) {
                return false;
            }
            if (!hasConfig()) {
                return false;
            }
            if (statusbarConfig.getExcludedActivities() == null) {
                return false;
            }
            boolean result = statusbarConfig.getExcludedActivities().contains(className);
            if (result) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getActivityColor(String className) {
        try {
            if (StringUtils.isBlank(className)) {
                return 0;
            }
            if (!hasConfig()) {
                return 0;
            }
            if (statusbarConfig.getActivityColors() == null) {
                return 0;
            }
            // A linear scan over the map's entries, looking for an exact key match. A matched null
            // value fails to unbox, and the catch then returns white instead of 0.
            for (Map.Entry<String, Integer> entry : statusbarConfig.getActivityColors().entrySet()) {
                String key = entry.getKey();
                Integer val = entry.getValue();
                if (key.equals(className)) {
                    return val;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return Color.WHITE;
        }
        return 0;
    }

    /**
     * Same lookup as getActivityColor but over the dark-mode map. Every miss, null or failure
     * returns false.
     */
    public boolean getActivityDarkMode(String className) {
        try {
            if (StringUtils.isBlank(className)) {
                return false;
            }
            if (!hasConfig()) {
                return false;
            }
            if (statusbarConfig.getActivityDarkModes() == null) {
                return false;
            }
            for (Map.Entry<String, Boolean> entry : statusbarConfig.getActivityDarkModes().entrySet()) {
                String key = entry.getKey();
                Boolean val = entry.getValue();
                if (key.equals(className)) {
                    return val;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 是否配置了状态栏
     *
     * @return
     */
    public boolean hasConfig() {
        return statusbarConfig != null;
    }

    /**
     * 全透明状态栏
     *
     * @param activity
     */
    public void setImmersiveStatusBar(Activity activity) {
        try {
            LogUtils.log(tag, "==>setImmersiveStatusBar");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = activity.getWindow();
                    // On Lollipop and newer, the content is laid out under the status bar and the
                    // bar is made transparent. The visibility value is replaced, not merged, so
                    // earlier flags are dropped.
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                } else {
                    // KitKat cannot set a status bar color, so it only gets the translucent-status
                    // window flag. Below KitKat nothing is changed.
                    Window window = activity.getWindow();
                    WindowManager.LayoutParams winParams = window.getAttributes();
                    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                    winParams.flags |= bits;
                    window.setAttributes(winParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning true from shouldOverrideStatusBarColor tells applyStatusBarColor that the listener
     * has taken over this color, so the controller does not paint it.
     */
    public interface onStatusBarChangeListener {
        boolean shouldOverrideStatusBarColor(Activity activity, int color);
    }

    public void setOnStatusBarChangeListener(
            onStatusBarChangeListener statusBarChangeListener) {
        this.statusBarChangeListener = statusBarChangeListener;
    }


    /**
     * 设置状态栏颜色
     *
     * @param activity
     * @param statusBarColor
     * @param statusBarDefaultColor
     */
    public void setStatusBarColor(Activity activity, int statusBarColor, int statusBarDefaultColor) {
        try {
            LogUtils.log(tag, "==>setStatusBarColor color" + statusBarColor + " defaultColor:" + statusBarDefaultColor);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                return;
            } else {
                // Below M the text cannot be darkened, so a white bar is never painted. Examples:
                // default 0 with red paints red, default 0 with white does nothing, default white
                // does nothing, and default blue paints blue whatever the first color is.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (statusBarDefaultColor == 0 || statusBarDefaultColor == Color.parseColor("#ffffff")) {
                        if (statusBarDefaultColor == 0 && statusBarColor != Color.parseColor("#ffffff")) {
                            applyStatusBarColor(activity, statusBarColor);
                        }
                    } else {
                        applyStatusBarColor(activity, statusBarDefaultColor);
                    }
                } else {
                    // On M and newer the requested color is painted first. The text mode is
                    // switched only when painting succeeded, with dark text for the two light
                    // colors and light text otherwise.
                    if (!applyStatusBarColor(activity, statusBarColor)) {
                        return;
                    }

                    if (isLightBackgroundColor(activity, statusBarColor)) {
                        setStatusBarMode(activity, true);
                    } else {
                        setStatusBarMode(activity, false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用状态栏的背景颜色
     *
     * @param activity
     * @param color
     * @return
     */
    @Deprecated
    public boolean applyStatusBarColor(Activity activity, int color) {
        // Returns false for KitKat and older, for color 0, when the listener takes over the color,
        // or after a caught exception. Otherwise it returns the result of StatusBarUtil.setColor.
        try {
            LogUtils.log(tag, "==>setStatusBarColor color" + color);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                return false;
            } else if (color != 0) {
                // 没有监听时直接设置
                if (this.statusBarChangeListener == null) {
                    return StatusBarUtil.setColor(activity, color, 0);
                }
                boolean isOverride = this.statusBarChangeListener.shouldOverrideStatusBarColor(activity, color);// 是否被重写
                // When the listener declines, pre-M devices still refuse the default white/black
                // colors and the black resource, because light text would not stay readable on
                // them.
                if (!isOverride) {
                    // 6.0以下，默认背景下或者不能设置
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                            && (isDefaultColor(activity, color) || color == activity.getResources().getColor(R.color.black) || color == R.color.black)) {
                        return false;
                    }
                    return StatusBarUtil.setColor(activity, color, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 应用状态栏的默认颜色
     *
     * @param activity
     */
    @Deprecated
    public void applyDefaultStatusBarColor(Activity activity) {
        try {
            // Repaints using the configured color as both arguments, so the default-color rules in
            // setStatusBarColor decide the outcome. Without config both are white.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                setStatusBarColor(activity, StatusBarController.getInstance().getConfiguredColor(), StatusBarController.getInstance().getConfiguredDefaultColor());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置状态栏的字体为白色或黑色
     *
     * @param activity
     * @param white
     * @return
     */
    @Deprecated
    public boolean setStatusBarMode(Activity activity, boolean white) {
        LogUtils.log(tag, "==>setStatusBarMode darkmode" + white);
        // The white flag is passed through as lightIcon. On the stock route, true sets the
        // light-status-bar flag even though the name suggests white text.
        return setStatusTextColor(activity, white);
    }


    public boolean applyStatusTextColor(Activity activity, boolean statusBarMode, boolean isWithPreFlag) {
        // The only public entry that exposes isWithPreFlag, which lets callers keep their earlier
        // system-UI flags while switching the text color.
        return setStatusTextColorWithFlag(activity, statusBarMode, isWithPreFlag);
    }

    public void setTranslucent(Activity activity) {
        // Delegates to setImmersiveStatusBar, so the same version checks and the same flag
        // replacement apply.
        setImmersiveStatusBar(activity);
    }

    /** Lays the page under a translucent status bar (on) or below an opaque one (off). */
    public void setTranslucentStatus(Activity activity, boolean on) {
        // Toggles only the translucent-status window flag, with no API-level check and no
        // exception handling. This differs from the other setters, which catch and log their
        // exceptions.
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
