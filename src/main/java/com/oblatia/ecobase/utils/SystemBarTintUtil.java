/*
 * Colours or tints the status bar, choosing the method by API level. API 21 and above sets the
 * window's status bar colour directly, API 19 only turns on translucent status and navigation
 * bars, and API 20 inserts a tagged, coloured view at the top of the decor view.
 * getStatusBarHeight gives that view its height. Below API 19 nothing happens.
 */
package com.oblatia.ecobase.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SystemBarTintUtil {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Used only on the API 20 path, and only when the caller passes NO_COLOR.
     */
    private static final int DEFAULT_TINT_COLOR = Color.parseColor("#ff5073");//状体栏默认颜色
    /**
     * Passing this means "no explicit colour": API 21+ leaves the window unchanged and API 20
     * falls back to DEFAULT_TINT_COLOR.
     */
    private static final int NO_COLOR = -1;
    public static final int DEFAULT_COLOR = 0xffff5793;
    /**
     * Lets repeated calls find and recolour the view they added earlier instead of stacking new
     * ones in the decor view.
     */
    private static final String STATUS_BAR_VIEW_TAG = "SystemBarTintUtil.statusBarView";

    /**
     * 设置状态栏背景色，color 为 -1 时在 API 20 上使用默认颜色
     */
    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Activity activity, int color) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, new Integer(color)}, null, changeQuickRedirect, true, 4072)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, new Integer(color)}, null, changeQuickRedirect, true, 4072);
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            if (color != NO_COLOR) {
                // The window only draws the colour passed to setStatusBarColor when
                // FLAG_TRANSLUCENT_STATUS is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
                Window window = activity.getWindow();
                //需要添加 FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS标志 如果不添加 则设置无效
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置颜色
                window.setStatusBarColor(color);
            }
        } else if (Build.VERSION.SDK_INT == 19) {
            //4.4 使用半透明状态栏和导航栏
            Window window = activity.getWindow();
            // On API 19 the colour argument is ignored, and the content draws under the
            // translucent bars.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else if (Build.VERSION.SDK_INT > 19 && Build.VERSION.SDK_INT < 21) {
            int dColor = DEFAULT_TINT_COLOR;
            ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
            // For example, color -1 gives DEFAULT_TINT_COLOR, and any other value is used
            // unchanged.
            int mColor = (color == NO_COLOR) ? dColor : color;
            View statusBarView = decorViewGroup.findViewWithTag(STATUS_BAR_VIEW_TAG);
            if (statusBarView == null) {
                statusBarView = new View(activity);
                statusBarView.setTag(STATUS_BAR_VIEW_TAG);
                // The view is as tall as the system status bar; if getStatusBarHeight returns 0,
                // the view is added with zero height and nothing shows.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
                decorViewGroup.addView(statusBarView, layoutParams);
            }
            statusBarView.setBackgroundColor(mColor);
        }
    }

    //获取状态栏高度
    public static int getStatusBarHeight(Context context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 4073)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 4073);
        }
        int result = 0;
        // getIdentifier returns 0 when the system has no such dimension, so the result stays 0
        // rather than a guessed height.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
