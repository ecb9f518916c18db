/*
 * Singleton over the SharedPreferencesUtilEx file "home_tools_switch_sp", which stores home-page
 * tool switches as booleans. getSwitch, containsSwitch and setSwitch each build the key from type,
 * product and linkType in the same format, and all three must stay in step.
 */
package com.quavolix.utils;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtilEx;

/**
 * 首页工具开关控制
 */
public class HomeToolsSwitchPreSaveUtils {

    private SharedPreferencesUtilEx prefs;


    public static HomeToolsSwitchPreSaveUtils getInstance() {
        return Holder.instance;
    }

    public String[] getAllKeys() {
        // Returns every key the wrapper reports, including keys not written through setSwitch.
        return prefs.allKeys().toArray(new String[0]);
    }

    public boolean getSwitch(String type, int product,int linkType, boolean value) {
        // For type "weather", product 2 and linkType 1, the key is
        // "home_tools_switch_weather_2_1". value is returned when that key is absent.
        boolean result = prefs.getBoolean("home_tools_switch_" + type + "_" + product + "_" + linkType, value);

        return result;
    }

    /**
     * Looks up the raw key with no "home_tools_switch_" prefix added.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public boolean containsSwitch(String type, int product, int linkType) {
        // Lets callers tell a stored false apart from the default value.
        boolean result = prefs.contains(QuavolixFramework.getContext(), "home_tools_switch_" + type + "_" + product + "_" + linkType);

        return result;
    }

    public void setSwitch(String type, int product, int linkType, boolean value) {
        prefs.putBoolean("home_tools_switch_" + type + "_" + product + "_" + linkType, value);

    }

    private HomeToolsSwitchPreSaveUtils() {
        // Built on the first getInstance call, so the framework context must be available by then.
        prefs = new SharedPreferencesUtilEx(QuavolixFramework.getContext(), "home_tools_switch_sp", false);

    }

    private static class Holder {
        private static HomeToolsSwitchPreSaveUtils instance = new HomeToolsSwitchPreSaveUtils();
    }

}
