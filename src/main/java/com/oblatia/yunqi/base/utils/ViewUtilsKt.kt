/*
 * Extension functions on View that change a single margin, a single padding side or the
 * visibility. Each one reads the current value first and writes only when the new value differs.
 * Margin changes need the view's params to be MarginLayoutParams, and otherwise do nothing.
 * Padding changes pass the other three current sides to setPadding unchanged. Visibility maps true
 * to VISIBLE and false to GONE, and isVisible is true only for VISIBLE, so an INVISIBLE view reads
 * as not visible.
 */
package com.oblatia.yunqi.base.utils

import android.view.View
import android.view.ViewGroup

/**
 * [ViewGroup.MarginLayoutParams.leftMargin]:
 * 1. new[leftMargin]!=old[leftMargin]，把新的[leftMargin]赋值给[View.getLayoutParams]。
 * 2. new[leftMargin] == old[leftMargin]，则忽略。
 *
 * @param leftMargin left变量
 */
fun View.setLeftMargin(leftMargin: Int) {
    // The safe cast gives null both when there are no params and when the params cannot hold
    // margins, and either case returns silently.
    val marginLayoutParams = layoutParams as? ViewGroup.MarginLayoutParams
    if (marginLayoutParams == null || marginLayoutParams.leftMargin == leftMargin) return
    marginLayoutParams.leftMargin = leftMargin
    // Changing the field alone does not notify the view. Assigning the same params back through
    // setLayoutParams requests a new layout.
    layoutParams = marginLayoutParams
}

/**
 * [ViewGroup.MarginLayoutParams.topMargin]:
 * 1. new[topMargin]!=old[topMargin]，把新的[topMargin]赋值给[View.getLayoutParams]。
 * 2. new[topMargin] == old[topMargin]，则忽略。
 *
 * @param topMargin top变量
 */
fun View.setTopMargin(topMargin: Int) {
    val marginLayoutParams = layoutParams as? ViewGroup.MarginLayoutParams
    // Works the same way as setLeftMargin, including assigning the params back so the new top
    // margin takes effect.
    if (marginLayoutParams == null || marginLayoutParams.topMargin == topMargin) return
    marginLayoutParams.topMargin = topMargin
    layoutParams = marginLayoutParams
}

/**
 * [ViewGroup.MarginLayoutParams.rightMargin]:
 * 1. new[rightMargin]!=old[rightMargin]，把新的[rightMargin]赋值给[View.getLayoutParams]。
 * 2. new[rightMargin] == old[rightMargin]，则忽略。
 *
 * @param rightMargin right变量
 */
fun View.setRightMargin(rightMargin: Int) {
    val marginLayoutParams = layoutParams as? ViewGroup.MarginLayoutParams
    // Mirrors setLeftMargin for the right margin.
    if (marginLayoutParams == null || marginLayoutParams.rightMargin == rightMargin) return
    marginLayoutParams.rightMargin = rightMargin
    layoutParams = marginLayoutParams
}

/**
 * [ViewGroup.MarginLayoutParams.bottomMargin]:
 * 1. new[bottomMargin]!=old[bottomMargin]，把新的[bottomMargin]赋值给[View.getLayoutParams]。
 * 2. new[bottomMargin] == old[bottomMargin]，则忽略。
 *
 * @param bottomMargin bottom变量
 */
fun View.setBottomMargin(bottomMargin: Int) {
    val marginLayoutParams = layoutParams as? ViewGroup.MarginLayoutParams
    // Mirrors setLeftMargin for the bottom margin.
    if (marginLayoutParams == null || marginLayoutParams.bottomMargin == bottomMargin) return
    marginLayoutParams.bottomMargin = bottomMargin
    layoutParams = marginLayoutParams
}

/**
 * [View.setPadding]。
 * 1. new[leftPadding]!=old[leftPadding]，把[leftPadding]、[paddingTop]、[paddingRight]和[paddingBottom]传给[View.setPadding]。
 * 2. new[leftPadding] == old[leftPadding]，则忽略。
 *
 * @param leftPadding left变量
 */
fun View.setPaddingLeft(leftPadding: Int) {
    // The other sides are read back from the view, so only the left padding changes. Equal values
    // skip setPadding and the layout request that comes with it.
    if (paddingLeft != leftPadding) {
        setPadding(
            leftPadding,
            paddingTop,
            paddingRight,
            paddingBottom
        )
    }
}

/**
 * [View.setPadding]。
 * 1. new[topPadding]!=old[topPadding]，把[paddingLeft]、[topPadding]、[paddingRight]和[paddingBottom]传给[View.setPadding]。
 * 2. new[topPadding] == old[topPadding]，则忽略。
 *
 * @param topPadding top变量
 */
fun View.setPaddingTop(topPadding: Int) {
    // Only the top side changes; the other three are passed through from their current values.
    if (paddingTop != topPadding) {
        setPadding(
            paddingLeft,
            topPadding,
            paddingRight,
            paddingBottom
        )
    }
}

/**
 * [View.setPadding]。
 * 1. new[rightPadding]!=old[rightPadding]，把[paddingLeft]、[paddingTop]、[rightPadding]和[paddingBottom]传给[View.setPadding]。
 * 2. new[rightPadding] == old[rightPadding]，则忽略。
 *
 * @param rightPadding right变量
 */
fun View.setPaddingRight(rightPadding: Int) {
    // Only the right side changes; the other three are passed through from their current values.
    if (paddingRight != rightPadding) {
        setPadding(
            paddingLeft,
            paddingTop,
            rightPadding,
            paddingBottom
        )
    }
}

/**
 * [View.setPadding]。
 * 1. new[bottomPadding]!=old[bottomPadding]，把[paddingLeft]、[paddingTop]、[paddingRight]和[bottomPadding]传给[View.setPadding]。
 * 2. new[bottomPadding] == old[bottomPadding]，则忽略。
 *
 * @param bottomPadding bottom变量
 */
fun View.setPaddingBottom(bottomPadding: Int) {
    // Only the bottom side changes; the other three are passed through from their current values.
    if (paddingBottom != bottomPadding) {
        setPadding(
            paddingLeft,
            paddingTop,
            paddingRight,
            bottomPadding
        )
    }
}

/**
 * [View.visibility]:
 * 1. [isVisible]为true时设置为[View.VISIBLE]，否则为[View.GONE]，与当前值不同时才设置。
 * 2. 与当前值相同，则忽略。
 *
 * @param isVisible 可见性状态
 */
fun View.setVisible(isVisible: Boolean) {
    // False maps to GONE, not INVISIBLE, so a hidden view also gives up its space in the layout.
    val visibility = if (isVisible) View.VISIBLE else View.GONE
    // Assigning only when the value differs skips a redundant visibility change when the view is
    // already in that state.
    if (this.visibility != visibility) this.visibility = visibility
}

/**获取[View.visibility]是否显示。*/
fun View.isVisible(): Boolean = visibility == View.VISIBLE
