package com.quavolix.android.react.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.oblatia.framework.entry.QuavolixFramework;

/**
 * The system navigation bar of this device: whether it has one, whether it takes screen space
 * now, and its height in pixels.
 */
public class NavigatorBarUtils {

    private static final NavigatorBarUtils instance = new NavigatorBarUtils();

    public static NavigatorBarUtils getInstance() {
        return instance;
    }

    private Context context() {
        return QuavolixFramework.getContext();
    }

    public boolean hasNavigationBar() {
        Resources res = context().getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /** The real screen is taller (or wider) than the area apps get. */
    public boolean isNavigationBarShown() {
        WindowManager wm = (WindowManager) context().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return false;
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels;
    }

    public int getNavigationBarHeight() {
        Resources res = context().getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
