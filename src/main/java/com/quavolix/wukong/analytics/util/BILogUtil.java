/*
 * Passes info, debug and warn messages to LogUtils only while a single static switch is on; the
 * switch is off until setEnabled(true) is called, and it affects every caller at once.
 */
package com.quavolix.wukong.analytics.util;

import com.oblatia.sdk.core.LogUtils;

public class BILogUtil {

    private static boolean enabled;


    public static void info(String tag, String msg,Object... params){
        if(enabled){
            LogUtils.i(tag,msg,params);
        }
    }

    public static void debug(String tag, String msg,Object... params){
        if(enabled){
            LogUtils.debug(tag,msg,params);
        }
    }

    public static void warn(String tag, String msg,Object... params){
        if(enabled){
            LogUtils.warn(tag,msg,params);
        }
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
