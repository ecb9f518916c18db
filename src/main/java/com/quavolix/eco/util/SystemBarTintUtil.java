/*
 * Colours the status bar in a way that depends on the API level: on 21 and above through
 * Window.setStatusBarColor, on 19 through a SystemBarTintManager tint view over a translucent bar,
 * and on 20 through a plain coloured view of status-bar height added to the decor view. Below 19
 * nothing happens. NO_COLOR (-1) leaves the bar unchanged on 19 and 21+, but selects
 * DEFAULT_BAR_COLOR on 20; -1 is also opaque white, so white is treated as NO_COLOR.
 */
package com.quavolix.eco.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Statusbar Tint Util
 *
 */
public class SystemBarTintUtil {
    /**
     * Used only in the API 20 branch, when the caller passes NO_COLOR.
     */
    private static final int DEFAULT_BAR_COLOR = Color.parseColor("#ff5073");
    private static final int NO_COLOR = -1;
    /**
     * The tag lets later calls find the view already added to the decor view.
     */
    private static final String STATUS_BAR_VIEW_TAG = "SystemBarTintUtil.statusBarView";

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (statusColor != NO_COLOR) {
                /** android版本5.0(21)及以上，调用setStatusBarColor，完美搞定 **/
                Window window = activity.getWindow();
                // clear FLAG_TRANSLUCENT_STATUS flag:
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // finally change the color
                window.setStatusBarColor(statusColor);
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            if (statusColor == NO_COLOR) {
                return;
            }
            /** android版本4.4，使用SystemBarTintManager来激活状态栏**/
            Window win = activity.getWindow();
            // Translucent status and navigation let the window draw under both bars, which the
            // tint view needs to show through.
            win.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // A new manager is created on every call.
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);

            // On 4.4 the tint view takes the caller's colour.
            tintManager.setStatusBarTintColor(statusColor);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            /** 自己添加一个假的"状态栏"跟状态栏高度一样，并且颜色也一样，看起来效果是一样的，但实际上"状态栏"并不是真实的状态栏**/
            int color = DEFAULT_BAR_COLOR;
            // This branch runs only on API 20, the one level between KITKAT and LOLLIPOP.
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            color = statusColor == NO_COLOR ? color : statusColor;
            // Added once; later calls only recolour it.
            View statusBarView = decorView.findViewWithTag(STATUS_BAR_VIEW_TAG);
            if (statusBarView == null) {
                statusBarView = new View(activity);
                statusBarView.setTag(STATUS_BAR_VIEW_TAG);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
                // Full width and status-bar height, added as the last child of the decor view.
                decorView.addView(statusBarView, layoutParams);
            }
            statusBarView.setBackgroundColor(color);
        }
    }

    /**
     * 获取状态栏的高度
     *
     * @param context 上下文
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier looks up the framework dimension "status_bar_height" by name; an id of 0
        // means not found and the height stays 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = context.getResources().getDimensionPixelSize(resId);
        }
        return result;
    }
}
