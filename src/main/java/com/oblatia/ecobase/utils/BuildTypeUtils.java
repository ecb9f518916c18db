package com.oblatia.ecobase.utils;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;

/**
 * The server environment the app runs against, as the RN pages name it.
 */
public class BuildTypeUtils {

    /** "product", "pre", "test" or "dev". */
    public static String getBuildType() {
        ConfigManager config = ConfigManager.getInstance(QuavolixFramework.getContext());
        if (config.isProduct()) {
            return "product";
        }
        if (config.isPreProduct() || config.isPreEnv()) {
            return "pre";
        }
        if (config.isTest() || config.isTestEnv()) {
            return "test";
        }
        return "dev";
    }

    public static String getEnv() {
        return getBuildType();
    }
}
