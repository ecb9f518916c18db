/*
 * Sets status bar color and icon tint according to API level: most public methods hand off to
 * EyesLollipop on API 21 and above, to EyesKitKat on API 19 and 20, and do nothing below 19.
 * setStatusBarColorCompat first tries two reflection hooks that set a dark-icon bit through
 * vendor-specific window fields. Only when both hooks fail does it fall back to the platform
 * light-status-bar flag, and only on API 23 and above. The other static helpers convert dp to
 * pixels and pad the content frame.
 */
package com.oblatia.period.base.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Eyes {

    /**
     * Reads a static bit constant (hence getInt(null)) and an instance flags field of
     * WindowManager.LayoutParams by reflection, then sets or clears that bit. Returns true only if
     * every step succeeded; where the fields don't exist, getDeclaredField throws, the trace is
     * printed and false is returned.
     */
    static boolean setMeizuDarkStatusBarIcon(Activity activity, boolean darkIcon) {
        boolean result = false;
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (darkIcon) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // Editing lp alone does not reach the window; setAttributes pushes the changed flags
            // back so the tint takes effect.
            activity.getWindow().setAttributes(lp);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    static boolean setMiuiDarkStatusBarIcon(Activity activity, boolean darkIcon) {
        Class<?> clazz = activity.getWindow().getClass();
        boolean result = false;
        try {
            // Class.forName throws where this class is absent, so the catch returns false and the
            // caller can try the next hook.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The Class object is passed as the receiver, which reflection ignores for a static
            // field, so this reads the constant.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The second argument is always the flag while the first is the flag or 0, so darkIcon
            // decides whether that one bit ends up on or off.
            extraFlagField.invoke(activity.getWindow(), darkIcon ? darkModeFlag : 0, darkModeFlag);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The cast truncates: at density 2.625, 10 dp is 26.25 and returns 26.
     */
    static int dpToPx(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, context.getResources().getDisplayMetrics());
    }

    static void setStatusBarPadding(Activity activity, int statusBarHeight) {
        // All four paddings are overwritten, so any earlier left, right or bottom padding on the
        // content frame becomes 0.
        ViewGroup rootView = (ViewGroup) activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        rootView.setPadding(0, statusBarHeight, 0, 0);
    }

    public static void setStatusBarColor4(Activity activity, int statusbarColor) {
        if (Build.VERSION.SDK_INT >= 21) {
            EyesLollipop.setStatusBarColor(activity, statusbarColor);
        } else if (Build.VERSION.SDK_INT >= 19) {
            EyesKitKat.setStatusBarColor(activity, statusbarColor);
        }
    }

    public static void setToolbarStatusBarColor(@NonNull Activity activity, AppBarLayout appBarLayout, CollapsingToolbarLayout collapsingToolbarLayout, Toolbar toolbar, @ColorInt int statusbarColor) {
        if (Build.VERSION.SDK_INT >= 21) {
            EyesLollipop.setToolbarStatusBarColor(activity, appBarLayout, collapsingToolbarLayout, toolbar, statusbarColor);
        } else if (Build.VERSION.SDK_INT >= 19) {
            EyesKitKat.setToolbarStatusBarColor(activity, appBarLayout, collapsingToolbarLayout, toolbar, statusbarColor);
        }
    }

    public static void setCollapsingToolbarStatusBarColor(Activity activity, AppBarLayout appBarLayout, CollapsingToolbarLayout collapsingToolbarLayout, Toolbar toolbar, int statusbarColor) {
        if (Build.VERSION.SDK_INT >= 21) {
            EyesLollipop.setCollapsingToolbarStatusBarColor(activity, appBarLayout, collapsingToolbarLayout, toolbar, statusbarColor);
        } else if (Build.VERSION.SDK_INT >= 19) {
            EyesKitKat.setCollapsingToolbarStatusBarColor(activity, appBarLayout, collapsingToolbarLayout, toolbar, statusbarColor);
        }
    }

    /**
     * The first hook short-circuits the second, so at most one vendor path succeeds. On API 19 to
     * 22, if both hooks fail, nothing changes.
     */
    public static void setStatusBarColorCompat(Activity activity, int statusBarColor) {
        if (Build.VERSION.SDK_INT >= 19) {
            if (setMiuiDarkStatusBarIcon(activity, true) ||
                    setMeizuDarkStatusBarIcon(activity, true)) {
                // The nested API 19 check always holds inside the outer check, so API 19 and 20 go
                // through setStatusBarColor4.
                if (Build.VERSION.SDK_INT >= 21)
                    activity.getWindow().setStatusBarColor(statusBarColor);
                else if (Build.VERSION.SDK_INT >= 19)
                    setStatusBarColor4(activity, statusBarColor);
            } else if (Build.VERSION.SDK_INT >= 23) {
                activity.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // setSystemUiVisibility replaces the whole flag set, dropping any earlier flags;
                // LIGHT_STATUS_BAR asks for dark icons.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                activity.getWindow().setStatusBarColor(statusBarColor);
                ViewGroup mContentView = (ViewGroup) activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
                View mChildView = mContentView.getChildAt(0);
                if (mChildView != null) {
                    // With fitsSystemWindows set, the first content child is padded clear of the
                    // status bar; requestApplyInsets asks for insets to be dispatched again.
                    ViewCompat.setFitsSystemWindows(mChildView, true);
                    ViewCompat.requestApplyInsets(mChildView);
                }
            }
        }
    }

    public static void clearLightStatusBar(Activity activity) {
        setLightStatusBar(activity, false);
    }

    public static void setLightStatusBar(Activity activity, boolean lightStatusBar) {
        if (Build.VERSION.SDK_INT >= 21) {
            EyesLollipop.setLightStatusBar(activity, lightStatusBar);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // lightStatusBar is not passed on here, so on API 19 and 20 clearing and setting make
            // the same call.
            EyesKitKat.setLightStatusBar(activity);
        }
    }
}
