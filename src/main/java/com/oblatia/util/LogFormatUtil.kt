/*
 * Turns lists and integer state codes into readable strings for log output. Any unknown code maps
 * to an empty string.
 */
package com.oblatia.util

import android.support.design.widget.BottomSheetBehavior
import android.view.View

object LogFormatUtil {

    /**
     * 就list 对象格式化成字符串 输出到日志中查看
     */
    @JvmStatic
    fun formatList(list: List<Any?>): String {
        var index = 0
        val contentInfoBuilder = StringBuilder()
        // The leading newline puts the first entry on its own line, and the last trailing newline
        // is removed. For example, [a, b] gives "\nindex0->a\nindex1->b", and an empty list gives
        // "".
        contentInfoBuilder.append("\n")
        for (object1 in list) {
            // A null element prints as "null" instead of throwing, because toString is called on a
            // nullable receiver.
            contentInfoBuilder.append("index").append(index).append("->").append(object1.toString()).append("\n")
            index++
        }
        val content = contentInfoBuilder.removeSuffix("\n")
        return content.toString()
    }

    /**
     * 格式化一些现在底部弹窗状态
     * BottomSheetBehavior.STATE_EXPANDED ;全部打开状态
     * BottomSheetBehavior.STATE_COLLAPSED;收下状态
     * BottomSheetBehavior.STATE_HIDDEN    隐藏状态
     */
    @JvmStatic
    fun formatSheetState(state: Int): String {
        return when (state) {
            // Each label embeds the constant's numeric value, for example 4 for STATE_COLLAPSED.
            BottomSheetBehavior.STATE_COLLAPSED -> "STATE_COLLAPSED,4,收起状态"
            BottomSheetBehavior.STATE_DRAGGING -> "STATE_DRAGGING,1,拖动状态"
            BottomSheetBehavior.STATE_EXPANDED -> "STATE_EXPANDED,3,全部展开状态"
            BottomSheetBehavior.STATE_HIDDEN -> "STATE_HIDDEN,5,隐藏状态"
            BottomSheetBehavior.STATE_SETTLING -> "STATE_SETTLING,2,自滑状态"
            else -> ""
        }
    }

    /**
     * 格式化当前端的模式
     */
    @JvmStatic
    fun formatPeriodMode(mode: Int): String {
        // Modes outside 0 to 3 fall through to the empty string.
        when (mode) {
            0 -> return "经期模式,0"
            1 -> return "孕期模式,1"
            2 -> return "备孕模式,2"
            3 -> return "辣妈模式,3"
        }
        return ""
    }

    /**
     * 格式化显示隐藏状态
     *     const val VISIBLE = 0 //显示,View是可见的
     *     const val INVISIBLE = 4 //隐藏，View是不可见的，但是它依然占据空间位置。
     *     const val GONE = 8 //删除,View是不可见的，但是它不占据任何空间位置。
     */
    @JvmStatic
    fun formatVisibility(visibility: Int): String {
        // Values other than the three visibility constants return the empty string.
        when (visibility) {
            View.VISIBLE -> return "VISIBLE,0"
            View.INVISIBLE -> return "INVISIBLE,4"
            View.GONE -> return "GONE,8"
        }
        return ""
    }

}
