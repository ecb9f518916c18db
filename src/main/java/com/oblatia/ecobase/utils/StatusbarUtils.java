/*
 * Sets an activity's status bar through window flags and decor-view system UI flags, keeping flags
 * already set; every method but the last two aliases ends in setTransparentStatusBar or
 * setStatusBarWhiteMode.
 */
package com.oblatia.ecobase.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar of the eco pages: transparent over the page, dark or light icons, or hidden.
 */
public class StatusbarUtils {

    /** Lays the page under a transparent status bar. */
    public static void setTransparentStatusBar(Activity activity) {
        // A null activity changes nothing, as in setStatusBarWhiteMode and hideStatusBar.
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag is cleared and bar backgrounds drawn so that the colour set below
        // takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // OR-ing keeps earlier flags such as the icon mode; LAYOUT_FULLSCREEN lays content under
        // the bar, LAYOUT_STABLE keeps insets steady.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setStatusBar(Activity activity) {
        setTransparentStatusBar(activity);
    }

    public static void initStatusBar(Activity activity) {
        setTransparentStatusBar(activity);
    }

    public static void applyStatusBar(Activity activity) {
        setTransparentStatusBar(activity);
    }

    public static void setupStatusBar(Activity activity) {
        setTransparentStatusBar(activity);
    }

    public static void setTranslucent(Activity activity) {
        setTransparentStatusBar(activity);
    }

    public static void setTranslucentStatusbar(Activity activity) {
        setTransparentStatusBar(activity);
    }

    /** Light (white) status bar icons when white is true, dark ones otherwise. */
    public static void setStatusBarWhiteMode(Activity activity, boolean white) {
        // The light status bar flag exists from API 23; below it the icons stay as they are.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // E.g. white true clears the light flag, giving white icons; false sets it, giving dark
        // ones.
        flags = white ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** Dark status bar icons (for a light page) when lightMode is true. */
    public static void setStatusBarLightMode(Activity activity, boolean lightMode) {
        // Inverted: lightMode true means dark icons, so white is false.
        setStatusBarWhiteMode(activity, !lightMode);
    }

    public static void setStatusBarMode(Activity activity, boolean lightMode) {
        setStatusBarLightMode(activity, lightMode);
    }

    public static void hideStatusBar(Activity activity) {
        if (activity != null) {
            // Only adds the flag; no method here clears it.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
