/*
 * Reports whether the feature is on, returning ConfigManager's isEnabled result for the given
 * context.
 */
package com.quavolix.eco.middleware;

import android.content.Context;

import com.oblatia.framework.config.ConfigManager;

public class EcoConfig {
    /**
     * 读取配置开关
     * @param context 上下文
     * @return 配置开关状态
     */
    public static boolean isEcoEnabled(Context context) {
       if(ConfigManager.getInstance(context).isEnabled())
        {
            return true;
        }
        return false;
    }
}
