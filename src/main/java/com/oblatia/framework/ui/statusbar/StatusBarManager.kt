/*
 * Changes window and system-UI flags for the status bar: its colour, transparency, full screen,
 * and light or dark icon mode, plus helpers that size a placeholder view to the bar's height. Icon
 * mode is set both through the standard light-status-bar flag on API 23+ and through reflection on
 * vendor-specific window fields. The reflection calls swallow their failures so the standard path
 * still runs. setStatusBarMode is the combined entry point: it makes the bar transparent first,
 * then sets the icon mode and whether layout extends under the bar. Colour requests pass through
 * blendColorWithAlpha, which darkens a colour by an alpha amount and returns it opaque.
 */
package com.oblatia.framework.ui.statusbar

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.ui.R
import com.oblatia.framework.ui.configlist.ConfigHelper
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.LogUtils

object StatusBarManager {
    private val TAG: String? = "StatusBarManager"

    /**
     * Looks up a vendor flag constant by class name and calls setExtraFlags(value, mask) on the
     * window. The flag as mask limits the change to that one bit, which is set when darkmode is
     * true and cleared otherwise. Where the class or method is missing, the exception is
     * swallowed.
     */
    private fun setMiuiDarkMode(activity: Activity, darkmode: Boolean) {
        val clazz = activity.window.javaClass
        try {
            val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
            // The field is static, so the Class object passed as receiver is ignored.
            val darkModeFlag = field.getInt(layoutParams)
            val extraFlagField = clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            extraFlagField.invoke(activity.window, if (darkmode) darkModeFlag else 0, darkModeFlag)
        } catch (e: Exception) {
        }
    }


    fun isStatusBarOptDisabled(): Boolean{
        // The hasConfig result is asserted non-null, so a null from it throws instead of returning
        // false.
        return ConfigHelper.hasConfig(QuavolixFramework.getContext(),"disable_statusbar_opt")!!
    }

    /**
     * Reads a bit constant and a flags field from the window attributes by reflection, then sets
     * or clears that single bit. Any missing field ends the call silently.
     */
    private fun setMeizuDarkMode(activity: Activity, darkmode: Boolean) {
        try {
            val lp = activity.window.attributes
            val darkFlag = WindowManager.LayoutParams::class.java
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
            val meizuFlags = WindowManager.LayoutParams::class.java
                    .getDeclaredField("meizuFlags")
            darkFlag.isAccessible = true
            meizuFlags.isAccessible = true
            // A null receiver works because the bit constant is a static field.
            val bit = darkFlag.getInt(null)
            var value = meizuFlags.getInt(lp)
            value = if (darkmode) {
                value or bit
            } else {
                value and bit.inv()
            }
            meizuFlags.setInt(lp, value)
            // Assigning the attributes back is what makes the window apply the changed flags.
            activity.window.attributes = lp
        } catch (e: Exception) {
        }
    }

    /**
     * 仅仅设置状态栏为透明
     *
     * @param activity
     */
    private fun setTransparentStatusBar(activity: Activity) {
        LogUtils.log(TAG, "==>transparentStatusBar")
        // On API 21+ the window draws the bar background itself, with a transparent colour, and
        // the translucent flag is cleared. Older versions only have the translucent flag, so the
        // bar is semi-transparent rather than clear.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            activity.window.statusBarColor = Color.TRANSPARENT
        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * 内容全屏：隐藏状态栏
     * @param activity
     */
    fun setFullScreen(activity: Activity) {
        LogUtils.log(TAG, "==>fullScreen")
        // Overwrites the whole systemUiVisibility, so any light-status-bar flag set earlier is
        // dropped.
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        val wlp = activity.window.attributes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28+ this lets content extend into the display cutout on the short edges.
            wlp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        activity.window.attributes = wlp
    }

    fun clearFullScreenFlag(activity: Activity) {
        val wlp = activity.window.attributes
        // Clears only the window's FLAG_FULLSCREEN bit; systemUiVisibility flags set by
        // setFullScreen are left as they are.
        wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
        activity.window.attributes = wlp
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // getIdentifier returns 0 when the dimen is absent, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        result = context.resources.getDimensionPixelSize(resourceId)
        return result
    }

    /**
     * 修改状态栏为 color
     *
     * @param activity
     * @param color    颜色
     */
    fun setStatusBarColor3(activity: Activity, @ColorInt color: Int) {
        // An alpha of 0 makes blendColorWithAlpha return the colour unchanged.
        setStatusBarColorWithAlpha(activity, color, 0)
    }

    /**
     * 设置状态栏颜色，alpha为0~255的透明度值
     *
     * @param activity
     * @param color
     * @param alpha
     */
    fun setStatusBarColorWithAlpha(activity: Activity, @ColorInt color: Int, alpha: Int) {
        LogUtils.log(TAG, "==>setColor")
        // Below API 23, a white or black request returns without touching the window. Each colour
        // is compared both as a resolved ARGB value and as a raw resource id, so either form is
        // caught.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (color == activity.resources.getColor(R.color.white_an) || color == R.color.white_an) {
                return
            }
            if (color == activity.resources.getColor(R.color.black) || color == R.color.black) {
                return
            }
        }
        // Below API 21 there is no status bar colour API, so nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            //设置状态栏颜色
            activity.window.statusBarColor = blendColorWithAlpha(color, alpha)
        }
    }


    /**
     * 状态栏设置为透明，但不改变颜色
     *
     * @param activity
     */
    fun setTransparent(activity: Activity) {
        setTransparentStatusBar(activity)
    }

    /**
     * Clears the vendor dark-icon bits, then on API 23+ replaces systemUiVisibility with either 0
     * or the layout-fullscreen flag. This removes the light-status-bar flag, so icons turn light,
     * and drops any other system-UI flags.
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun setDarkMode(activity: Activity, layoutFullScreen: Boolean) {
        LogUtils.log(TAG, "==>setDarkMode layoutFullScreen:$layoutFullScreen")
        // 清除 MIUI、Flyme 的深色状态栏图标标记
        setMiuiDarkMode(activity, false)
        setMeizuDarkMode(activity, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var flags = 0
            if (layoutFullScreen) {
                flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
            activity.window.decorView.systemUiVisibility = flags
        }
    }

    /**
     * Sets the vendor dark-icon bits, and on API 23+ replaces systemUiVisibility with the
     * light-status-bar flag, optionally plus layout-fullscreen.
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun setLightMode(activity: Activity, layoutFullScreen: Boolean) {
        LogUtils.log(TAG, "==>setLightMode layoutFullScreen:$layoutFullScreen")
        // 设置 MIUI、Flyme 的深色状态栏图标标记
        setMiuiDarkMode(activity, true)
        setMeizuDarkMode(activity, true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            if (layoutFullScreen) {
                flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
            activity.window.decorView.systemUiVisibility = flags
        }
    }

    /**
     * 设置状态栏 View 的高度
     *
     * @param activity
     * @param statusBarView
     */
    fun setStatusBarHeight(activity: Activity, statusBarView: View?) {
        if (statusBarView == null) return
        try {
            val statueBarHeight = DeviceUtils.getStatusBarHeight(activity)
            // A height of 0 or less leaves the view's layout params untouched.
            if (statueBarHeight > 0) {
                val layoutParams = statusBarView.layoutParams
                layoutParams.height = statueBarHeight
                // Reassigning the layout params makes the view lay itself out again.
                statusBarView.layoutParams = layoutParams
                LogUtils.log(TAG, "setStatusBarHeight height:$statueBarHeight")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置状态栏
     *
     * @param activity
     * @param layoutFullScreen true: 白色字体状态栏 false: 黑色字体状态栏
     * @param isDarkMode 是否让布局延伸到状态栏区域
     */
    fun setStatusBarMode(activity: Activity, layoutFullScreen: Boolean, isDarkMode: Boolean) {
        // On API 21+ this sets the bar colour to transparent, replacing any colour set earlier.
        // The icon-mode call then overwrites systemUiVisibility.
        setTransparentStatusBar(activity)
        if (layoutFullScreen) {
            setDarkMode(activity, isDarkMode)
        } else {
            setLightMode(activity, isDarkMode)
        }
    }

    /**
     * Multiplies each RGB channel by 1 - alpha/255 and rounds. For 0xFF808080 with alpha 51, the
     * factor is 0.8 and 128 × 0.8 + 0.5 truncates to 102, giving 0xFF666666; an alpha of 255 gives
     * black.
     */
    @ColorInt
    fun blendColorWithAlpha(@ColorInt color: Int, alpha: Int): Int {
        if (alpha == 0) {
            return color
        } else {
            val factor = 1 - alpha / 255F
            val blue = (((color and 0xff) * factor + 0.5).toInt())
            val red = ((((color shr 16) and 0xff) * factor + 0.5).toInt())
            val green = ((((color shr 8) and 0xff) * factor + 0.5).toInt())
            // The input's own alpha is discarded and the result is fully opaque; only the alpha-0
            // shortcut keeps the original alpha.
            return (0xff shl 24) or (red shl 16) or (green shl 8) or blue
        }
    }
}
