/*
 * Static helpers that run the device vibrator once for a given duration, or through an on/off
 * pattern.
 */
package com.quavolix.eco.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * 抽取的震动工具类
 */
public class VibratorUtil {
    /**
     * 实现手机震动提醒(震动一下)
     */
    public static void vibrate2(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The duration is in milliseconds, and the call returns while the vibration runs.
        vibrator.vibrate(milliseconds);
    }

    /****
     * 实现手机震动提醒(震动多下)
     */
    public static void vibratePattern(Context context, long[] pattern, boolean isRepeat) {
        /*获取系统震动服务*/
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(pattern, isRepeat ? 1 : -1);    /*重复时从下标1开始循环，否则只震动一遍*/
    }
}
