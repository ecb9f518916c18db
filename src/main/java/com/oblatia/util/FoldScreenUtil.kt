/*
 * Detects a fixed set of Huawei fold models on API 28 and above. For those models it judges from
 * the screen aspect ratio whether the device is in its folded, narrow state.
 */
package com.oblatia.util

import android.os.Build
import com.melnerix.utils.CompatUtil

object FoldScreenUtil {

    @JvmStatic
    fun isHuaweiFoldDevice(): Boolean {
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                if (Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true)) {
                    // Manufacturer and model comparisons ignore case. Any other model, or an older
                    // API level, returns false.
                    if (Build.MODEL.equals("RLI-AN00", ignoreCase = true)
                        || Build.MODEL.equals("RLI-N29", ignoreCase = true)
                        || Build.MODEL.equals("TAH-AN00", ignoreCase = true)
                        || Build.MODEL.equals("ALT-AL00", ignoreCase = true)
                    ) {
                        return true;
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace();
        }
        return false;
    }


    @JvmStatic
    fun isFoldedNarrowScreen(): Boolean{
        if (isHuaweiFoldDevice()) {
            // Folded when the long side divided by the short side exceeds 1.2, e.g. 2200/1080 ≈ 2.04.
            val width = CompatUtil.getScreenWidth().toFloat()
            val height = CompatUtil.getScreenHeight().toFloat()
            // Dividing the longer side by the shorter side makes the result independent of
            // orientation, so portrait and landscape give the same answer.
            return maxOf(width, height) / minOf(width, height) > 1.2f
        }
        return false
    }
}
