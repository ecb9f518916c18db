package com.oblatia.period.base.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.oblatia.sdk.core.DeviceUtils;

/**
 * Eyes' status bar work on Android 4.4, where the bar can only be made translucent: a view of the
 * bar's height in the given colour is laid behind it and the content padded below it.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
class EyesKitKat {
    private static final String TAG_FAKE_STATUS_BAR_VIEW = "eyes_fake_status_bar_view";

    static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int statusBarHeight = DeviceUtils.getStatusBarHeight(activity);
        fakeStatusBarView(activity, statusColor, statusBarHeight);
        Eyes.setStatusBarPadding(activity, statusBarHeight);
    }

    static void setToolbarStatusBarColor(Activity activity, AppBarLayout appBarLayout,
                                         CollapsingToolbarLayout collapsingToolbarLayout, Toolbar toolbar, int statusColor) {
        setStatusBarColor(activity, statusColor);
    }

    /** The app bar runs under the translucent bar; the toolbar is pushed below it. */
    static void setCollapsingToolbarStatusBarColor(Activity activity, AppBarLayout appBarLayout,
                                                   CollapsingToolbarLayout collapsingToolbarLayout, Toolbar toolbar, int statusColor) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int statusBarHeight = DeviceUtils.getStatusBarHeight(activity);
        if (toolbar != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
            params.topMargin = statusBarHeight;
            toolbar.setLayoutParams(params);
        }
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setContentScrimColor(statusColor);
        }
    }

    /** Dark status bar icons where the system offers them (MIUI, Flyme). */
    static void setLightStatusBar(Activity activity) {
        if (!Eyes.setMiuiDarkStatusBarIcon(activity, true)) {
            Eyes.setMeizuDarkStatusBarIcon(activity, true);
        }
    }

    private static void fakeStatusBarView(Activity activity, int statusColor, int statusBarHeight) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View fake = decor.findViewWithTag(TAG_FAKE_STATUS_BAR_VIEW);
        if (fake == null) {
            fake = new View(activity);
            fake.setTag(TAG_FAKE_STATUS_BAR_VIEW);
            decor.addView(fake, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        }
        fake.setBackgroundColor(statusColor);
    }
}
