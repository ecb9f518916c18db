/*
 * Infers the system navigation bar by comparing the edge of the activity's content view with the
 * display's real size, which includes system decorations. In portrait it compares the bottom edge
 * with the real height; in landscape it compares the right edge with the real width.
 * hasNavigationBar returns whether there is a gap, and getNavigationBarHeight returns its size.
 */
package com.oblatia.framework.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class NavigationBarUtil {

    /**
     * 判断是否存在 NavigationBar
     */
    public static boolean hasNavigationBar(Activity activity) {
        boolean hasNavigationBar = false;
        // Without a content view, the result is false here and 0 in the height method.
        View rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (rootView != null) {
            // 获取真实的屏幕实例
            WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            Point realSize = new Point();
            // Before layout, getBottom and getRight are 0, so any gap from the real size counts as
            // a bar.
            display.getRealSize(realSize);
            if (!isLandscape(activity)) {
                //非横屏 竖屏时 rootview 的高度是正常的
                if (rootView.getBottom() != realSize.y) { //存在 NavigationBar
                    hasNavigationBar = true;
                }
            } else { //横屏时 rootview 的宽度是不同的
                // In landscape the bar is assumed to sit at the side, so widths are compared
                // instead of heights.
                if (rootView.getRight() != realSize.x) {
                    hasNavigationBar = true;
                }
            }
        }
        return hasNavigationBar;
    }

    /**
     * <p>获取 NavigationBar 高度</p>
     */
    public static int getNavigationBarHeight(Activity activity) {
        int navigationH = 0;
        View rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (rootView != null) {
            // 获取真实的屏幕实例
            WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            Point realSize = new Point();
            display.getRealSize(realSize);
            // Portrait example: real height 2340 and content bottom 2214 give 126.
            if (!isLandscape(activity)) {
                //非横屏 竖屏时 rootview 的高度是正常的
                if (rootView.getBottom() != realSize.y) { //存在 NavigationBar
                    //屏幕真实高度 - rootView 高度 = NavigationH
                    navigationH = Math.abs(realSize.y - rootView.getBottom());
                }
            } else { //横屏时 rootview 的宽度是不同的
                if (rootView.getRight() != realSize.x) {
                    // Landscape example: real width 2340 and content right 2214 give 126, which is
                    // the bar's width, not its height.
                    navigationH = Math.abs(realSize.x - rootView.getRight());
                }
            }
        }
        return navigationH;
    }

    private static boolean isLandscape(Activity activity) {
        // Anything other than landscape, including undefined orientation, is treated as portrait.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
