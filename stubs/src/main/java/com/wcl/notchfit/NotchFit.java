// Stand-in for NotchFit (com.wcl.notchfit): lets an activity's window use the area beside a display
// cutout (full screen hides the status bar, translucent draws under it), then reads the cutout from
// the window insets once attached and reports it.
package com.wcl.notchfit;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

/**
 * Flags are set at once, but the cutout is read in a Runnable posted to the decor view, because
 * root insets can be null before the view is attached; below API 28, or with no cutout, the
 * callback still runs, with notchEnable false and height 0.
 */
public class NotchFit {
    public static void fit(final Activity activity, NotchScreenType type, final OnNotchCallBack callBack) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        if (type == NotchScreenType.FULL_SCREEN) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (type == NotchScreenType.TRANSLUCENT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        final View decor = window.getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                NotchProperty property = new NotchProperty();
                property.setManufacturer(Build.MANUFACTURER);
                WindowInsets insets = decor.getRootWindowInsets();
                if (Build.VERSION.SDK_INT >= 28 && insets != null) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                        property.setNotchEnable(true);
                        property.setNotchHeight(cutout.getSafeInsetTop());
                    }
                }
                if (callBack != null) {
                    callBack.onNotchReady(property);
                }
            }
        });
    }
}
