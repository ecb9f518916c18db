/*
 * Detects a fixed set of fold-screen device models and whether such a device currently has a
 * near-square screen.
 */
package com.oblatia.youzijie.utils

import android.os.Build
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.sdk.core.DeviceUtils

object FoldScreenUtil {

    /**
     * 折叠屏
     */
    @JvmStatic
    fun isHuaweiFoldScreen(): Boolean {
        return try {
            // This requires API 28 or newer and a matching manufacturer, compared
            // case-insensitively; any other device returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Build.MANUFACTURER.equals(
                    "HUAWEI",
                    ignoreCase = true
                )
            ) {
                val model = Build.MODEL
                (model.equals("RLI-AN00", ignoreCase = true)
                        || model.equals("RLI-N29", ignoreCase = true)
                        || model.equals("TAH-AN00", ignoreCase = true)
                        || model.equals("ALT-AL00", ignoreCase = true))
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 折叠屏展开状态：屏幕高宽比不大于1.2
     */
    @JvmStatic
    fun isNearSquareScreen(): Boolean {
        // Only the width is converted to Float, so the division is floating-point. For example, a
        // height of 2200 over a width of 2480 gives about 0.89, which passes.
        return isHuaweiFoldScreen() &&
                DeviceUtils.getScreenHeightPixels(QuavolixFramework.getContext()) / DeviceUtils.getScreenWidth(
                    QuavolixFramework.getContext()
                )
            .toFloat() <= 1.2f
    }


}
