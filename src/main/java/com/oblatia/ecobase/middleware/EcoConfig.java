/*
 * Exposes a static check that asks the framework's per-context config manager whether the feature
 * is enabled.
 */
package com.oblatia.ecobase.middleware;

import android.content.Context;

import com.oblatia.framework.config.ConfigManager;

public class EcoConfig {
    public EcoConfig() {
    }

    public static boolean isEnabled(Context context) {
        return ConfigManager.getInstance(context).isEnabled();
    }
}
