/*
 * Lazily created singleton over one preferences file that stores whether the user has the app font
 * switched on. FontUtil.initFonts reads this flag before it loads any font.
 */
package com.velmefen.seeyou.util_seeyou;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtilEx;

/**
 * Singleton over the "oblatia_font_data_sp" preferences file.
 */
public class FontSpUtils {
    private String prefsName = "oblatia_font_data_sp";
    private SharedPreferencesUtilEx prefs;

    public static FontSpUtils getInstance() {
        return Holder.instance;
    }

    /**
     * Runs once, when getInstance first touches the holder class.
     */
    private FontSpUtils() {
        prefs = new SharedPreferencesUtilEx(QuavolixFramework.getContext(), prefsName, false);
    }

    public boolean isUserQuavolixFont() {
        // Defaults to true, so the app font stays on until setUserQuavolixFont(false) is stored.
        return prefs.getBoolean("is_user_quavolix_font", true);
    }

    public void setUserQuavolixFont(boolean value) {
        prefs.putBoolean("is_user_quavolix_font", value);
    }

    private static class Holder {
        private static FontSpUtils instance = new FontSpUtils();
    }
}
