/*
 * Colours the status bar through the window, in three layouts, and sets the colour of its icons.
 * The plain and toolbar ways let the window paint the bar in the given colour and make the
 * content's first view fit below it. The collapsing way makes the bar transparent and lays the
 * content under it, so the app bar and the collapsing layout take the inset and paint the colour
 * as their scrim once collapsed.
 */
package com.oblatia.period.base.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/** Eyes' status bar work from Android 5.0 on, where the window draws the status bar itself. */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class EyesLollipop {

    /** The status bar in the given colour, the content below it. */
    static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        // The window only paints a colour set by setStatusBarColor when FLAG_TRANSLUCENT_STATUS is
        // cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
        View child = contentChild(activity);
        if (child != null) {
            // Fitting system windows pads the content's first child by the height of the bar;
            // requestApplyInsets makes this take effect on a view that is already laid out.
            ViewCompat.setFitsSystemWindows(child, true);
            ViewCompat.requestApplyInsets(child);
        }
    }

    /** A toolbar screen: the status bar in the given colour above the app bar. */
    static void setToolbarStatusBarColor(Activity activity, AppBarLayout appBarLayout,
                                         CollapsingToolbarLayout collapsingToolbarLayout, Toolbar toolbar, int statusColor) {
        // With fitting turned off here, the collapsing layout and the toolbar do not add a second
        // status-bar padding on top of the content's.
        if (collapsingToolbarLayout != null) {
            ViewCompat.setFitsSystemWindows(collapsingToolbarLayout, false);
        }
        if (toolbar != null) {
            ViewCompat.setFitsSystemWindows(toolbar, false);
        }
        setStatusBarColor(activity, statusColor);
    }

    /**
     * A collapsing app bar drawn under a transparent status bar; once collapsed, the status bar
     * shows the given colour as the layout's scrim.
     */
    static void setCollapsingToolbarStatusBarColor(Activity activity, AppBarLayout appBarLayout,
                                                   CollapsingToolbarLayout collapsingToolbarLayout, Toolbar toolbar, int statusColor) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN draws the content under the bar, and LAYOUT_STABLE keeps the insets
        // the same when system bars show or hide; OR-ing keeps the flags already set.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        View child = contentChild(activity);
        if (child != null) {
            // The content's first child must not absorb the inset, or the app bar would never
            // reach under the bar.
            ViewCompat.setFitsSystemWindows(child, false);
        }
        if (appBarLayout != null) {
            ViewCompat.setFitsSystemWindows(appBarLayout, true);
        }
        if (collapsingToolbarLayout != null) {
            ViewCompat.setFitsSystemWindows(collapsingToolbarLayout, true);
            // This scrim colours only the status-bar inset area, once the layout has collapsed.
            collapsingToolbarLayout.setStatusBarScrimColor(statusColor);
        }
        if (toolbar != null) {
            ViewCompat.setFitsSystemWindows(toolbar, false);
        }
        if (appBarLayout != null) {
            // Sends the insets again so the fitting flags changed above apply to a view that may
            // already be laid out.
            ViewCompat.requestApplyInsets(appBarLayout);
        }
    }

    /** Dark status bar icons on a light bar (light true), light icons otherwise. */
    static void setLightStatusBar(Activity activity, boolean lightStatusBar) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from Android 6.0 on. Older versions try the MIUI
        // call, and try the Meizu call only when the MIUI one returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light-status-bar bit changes; all other visibility flags are kept.
            flags = lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        } else if (!Eyes.setMiuiDarkStatusBarIcon(activity, lightStatusBar)) {
            Eyes.setMeizuDarkStatusBarIcon(activity, lightStatusBar);
        }
    }

    private static View contentChild(Activity activity) {
        ViewGroup content = (ViewGroup) activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        // Returns null when the content view is missing or has no children yet.
        return content == null ? null : content.getChildAt(0);
    }
}
