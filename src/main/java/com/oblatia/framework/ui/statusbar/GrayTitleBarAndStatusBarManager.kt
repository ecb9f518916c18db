/*
 * Styles title bars and drives their scroll-based show/hide behaviour, handing every system
 * status-bar change to StatusBarManager. The scroll helpers turn a start and end threshold in dp
 * into pixels. They hide the target at or below start and show it above end, and leave it
 * unchanged in between, so small scroll changes near a threshold do not toggle it back and forth.
 * Two resource colours are loaded into shared fields the first time a method that needs them runs.
 * A separate list of class names lets callers register screens and later check an activity or
 * fragment against it by runtime class name.
 */
package com.oblatia.framework.ui.statusbar

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import com.oblatia.framework.ui.R
import com.oblatia.framework.ui.common.TitleBarCommon
import com.oblatia.sdk.core.DeviceUtils
import java.util.ArrayList

object GrayTitleBarAndStatusBarManager {
    /**
     * Holds fully qualified class names with no duplicates. The contains checks compare against
     * javaClass.name exactly, so a subclass is not matched by its parent's entry.
     */
    private var classNames: MutableList<String> = ArrayList()
    private const val TAG = "GrayTitleBarAndStatusBarManager"

    private var cachedValueF = 0
    private var cachedValueG = 0
    /**
     * -1 means not loaded yet. initColors replaces it on first use, and later calls reuse the
     * cached value.
     */
    private var blackColor: Int = -1
    private var whiteColor: Int = -1

    /**
     * Fills only the colours still at -1; an Activity is needed to reach its resources.
     */
    private fun Activity.initColors() {
        if (blackColor == -1) {
            blackColor = this.resources.getColor(R.color.black_f)
        }
        if (whiteColor == -1) {
            whiteColor = this.resources.getColor(R.color.white_an)
        }
    }

    /**
     * 根据滚动，动态改变某个View的显示状态
     *
     * @param activity    Activity
     * @param targetView  要动态显示和隐藏的View
     * @param scrollY     当前滚动距离
     * @param extra       额外参数（未使用）
     * @param start       在滚动时，显示出来的开始值（单位dp，默认为5）
     * @param end         显示完成后的值（单位dp，默认为15）
     */
    fun setViewVisibilityOnScroll(activity: Activity, targetView: View?, scrollY: Int, extra: Int, start: Int = 5, end: Int = 15) {
        try {
            activity.initColors()
            val startPx = DeviceUtils.dpToPx(activity.applicationContext, start * 1.0f)
            val endPx = DeviceUtils.dpToPx(activity.applicationContext, end * 1.0f)

            // 不超过 start 时隐藏，超过 end 时显示，介于两者之间时保持不变
            val isInRange = if (scrollY in (startPx + 1)..endPx) true else false
            if (scrollY <= startPx) {
                if (targetView != null) {
                    targetView.visibility = View.INVISIBLE
                }
            } else if (!isInRange) {
                if (targetView != null) {
                    targetView.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            // On any exception the view keeps its previous visibility.
            e.printStackTrace()
        }
    }

    // 根据滚动，动态更新标题栏分割线的显示状态
    fun updateTitleBarLine(activity: Activity, titleBarCommon: TitleBarCommon, y: Int, extra: Int) {
        // Uses fixed thresholds of 5 and 15 dp, the same values as the defaults.
        updateTitleBarLineOnScroll(activity, titleBarCommon, y, extra, 5, 15)
    }

    /**
     * Applies the same hide/keep/show rule to the title bar's bottom divider; a null divider makes
     * each branch a no-op.
     */
    fun updateTitleBarLineOnScroll(activity: Activity, titleBarCommon: TitleBarCommon, scrollY: Int, extra: Int, start: Int = 5, end: Int = 15) {
        try {
            activity.initColors()
            val startPx = DeviceUtils.dpToPx(activity.applicationContext, start * 1.0f)
            val endPx = DeviceUtils.dpToPx(activity.applicationContext, end * 1.0f)

            // 不超过 start 时隐藏，超过 end 时显示，介于两者之间时保持不变
            val isInRange = if (scrollY in (startPx + 1)..endPx) true else false
            if (scrollY <= startPx) {
                titleBarCommon.viewBottomLine?.visibility = View.INVISIBLE
            } else if (!isInRange) {
                titleBarCommon.viewBottomLine?.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 根据滚动，动态改变某个View的显示状态
     *
     * @param activity    Activity
     * @param targetView  要动态显示和隐藏的View
     * @param extra       额外参数（未使用）
     */
    fun updateViewVisibility(activity: Activity, targetView: View?, scrollY: Int, extra: Int) {
        setViewVisibilityOnScroll(activity, targetView, scrollY, extra, 5, 15)
    }

    fun containsActivity(activity: Activity): Boolean {
        val name = activity.javaClass.name
        if (classNames.contains(name))
            return true
        return false
    }

    fun containsFragment(fragment: Fragment): Boolean {
        val name = fragment.javaClass.name
        if (classNames.contains(name))
            return true
        return false
    }

    /**
     * initColors must run first because blackColor is read here; a null title bar does nothing.
     */
    fun applyDefaultTitleBarColor(activity: Activity, titleBarCommon: TitleBarCommon?) {
        activity.initColors()
        titleBarCommon?.apply {
            setTitleBarColor(activity, this, blackColor)
        }
    }

    /**
     * Ends with the title bar in the given colour and its bottom line gone. The status bar gets
     * the same colour (alpha 0, so unblended) and light mode, which gives dark icons on API 23+.
     */
    fun setTitleBarColor(activity: Activity, titleBarCommon: TitleBarCommon?, color: Int) {
        titleBarCommon?.let {
            applyTitleBarColor(activity, it, color, true)
            try {
                it.setBackgroundColor(color)
                it.viewBottomLine?.visibility = View.GONE
                StatusBarManager.setStatusBarColor3(activity, color)
                StatusBarManager.setLightMode(activity, false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * When disableStatusBar is false only the title bar view changes; when true the window's
     * status bar is also recoloured and switched to light mode.
     */
    fun applyTitleBarColor(activity: Activity, titleBarCommon: TitleBarCommon, color: Int, disableStatusBar: Boolean) {
        try {
            titleBarCommon.setBackgroundColor(color)
            titleBarCommon.viewBottomLine?.visibility = View.GONE
            if (disableStatusBar) {
                StatusBarManager.setStatusBarColor3(activity, color)
                StatusBarManager.setLightMode(activity, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun applyBlackTitleBar(activity: Activity, titleBarCommon: TitleBarCommon) {
        // The !! throws if resources is null; black_f becomes the colour of the status-bar view
        // inside the title bar.
        setTitleBarWithStatusBar(activity, titleBarCommon, activity.resources?.getColor(R.color.black_f)!!)
    }

    /**
     * 标题栏使用 black_f 颜色
     * 状态栏设置颜色, 使用黑色字体
     */
    fun setTitleBarWithStatusBar(activity: Activity, titleBarCommon: TitleBarCommon, color: Int) {
        // The title bar background is always blackColor; the color argument only paints the
        // status-bar view.
        try {
            activity.initColors()
            titleBarCommon.setBackgroundColor(blackColor)
            titleBarCommon.viewBottomLine?.visibility = View.GONE

            titleBarCommon.statusBar.visibility = View.VISIBLE
            titleBarCommon.statusBar.setBackgroundColor(color)
            val statusBarHeight = DeviceUtils.getStatusBarHeight(activity)
            val statusBarParams = titleBarCommon.statusBar.layoutParams
            // The layout params are changed in place, so requestLayout is what makes the new
            // height take effect.
            statusBarParams.height = statusBarHeight
            titleBarCommon.statusBar.requestLayout()

            val bgLayoutParams = titleBarCommon.layoutParams
            // Title bar height is status bar height plus 44dp; with a 72px status bar and a
            // density of 3 that is 72 + 132 = 204px.
            bgLayoutParams.height = statusBarHeight + DeviceUtils.dpToPx(activity.applicationContext, 44f)
            titleBarCommon.requestLayout()
            // Makes the system bar transparent with the layout extended under it and light mode
            // set, so the status-bar view drawn here supplies the visible colour.
            StatusBarManager.setStatusBarMode(activity, false, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adding a name already present leaves the list unchanged.
     */
    fun addClassName(className: String) {
        if (!classNames.contains(className)) {
            classNames.add(className)
        }
    }

    /**
     * Removing an absent name does nothing.
     */
    fun removeClassName(className: String) {
        if (classNames.contains(className)) {
            classNames.remove(className)
        }
    }
}
