/*
 * Stacks children vertically inside an AppBarLayout and shifts children marked layout_pin as the
 * bar scrolls. onMeasure records each child's cumulative bottom edge and sets the minimum height
 * to the total height of the pinned children. The offset listener is registered on attach and
 * removed on detach. It uses those edges and the bar's vertical offset to compute a top offset for
 * each pinned child, which it passes to that child's ViewOffsetHelper. Drawing order is reversed,
 * so earlier children paint over later ones.
 */
package com.oblatia.ecomain.ui.discountsale.helper

import android.content.Context
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.LinearLayout
import com.oblatia.ecomain.R
import com.oblatia.sdk.core.LogUtils
import kotlin.ranges.coerceAtLeast

/**
 * 顶部悬浮 线性布局
 *
 * 悬浮内容可以用来自定义 顶部需要悬浮的tab等内容
 */
class FloatLinearLayout @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(ctx, attrs, defStyle) {
    private var totalHeight: Int = 0
    /**
     * Key i holds the sum of measured heights of children 0..i, which is child i's bottom edge,
     * ignoring margins and padding; rebuilt on every measure.
     */
    private var mTopFloatViewMargins: SparseArray<Int>? = null


    /**
     * Kept in a field so that the same instance is added on attach and removed on detach.
     */
    private var offsetListener: AppBarLayout.OnOffsetChangedListener? = null

    init {
        setChildrenDrawingOrderEnabled(true)
    }

    public override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
        // Position 0 returns the last child, so children paint last-to-first and the first child
        // ends up on top wherever they overlap.
        return childCount - drawingPosition - 1
    }

    private fun getViewOffsetHelper(view: View): ViewOffsetHelper {
        // One helper per child is cached in the view's tag, so repeated measure and offset passes
        // reuse it.
        var offsetHelper: ViewOffsetHelper? = view.getTag(R.id.view_offset_helper) as? ViewOffsetHelper
        if (offsetHelper == null) {
            offsetHelper = ViewOffsetHelper(view)
            view.setTag(R.id.view_offset_helper, offsetHelper)
        }
        return offsetHelper
    }

    public override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean {
        // Rejecting other types makes ViewGroup convert them through generateLayoutParams(lp),
        // where pin and no-offset both start as false.
        return p is LayoutParams
    }


    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val parent: ViewParent? = this.getParent()
        if (parent is AppBarLayout) {
            // Copy over from the AppBarLayout
            ViewCompat.setFitsSystemWindows(this, ViewCompat.getFitsSystemWindows(parent))
            if (offsetListener == null) {
                offsetListener = OffsetUpdateListener()
            }
            parent.addOnOffsetChangedListener(offsetListener)

            // Make sure we dispatch any cached insets
            ViewCompat.requestApplyInsets(this)
        }
    }

    public override fun onDetachedFromWindow() {
        // Remove our OnOffsetChangedListener if possible and it exists
        if (offsetListener != null) {
            val parent: ViewParent? = this.getParent()
            if (parent is AppBarLayout) {
                // We're being moved from the AppBarLayout so clean up
                parent.removeOnOffsetChangedListener(offsetListener)
            }
        }
        super.onDetachedFromWindow()
    }

    private inner class OffsetUpdateListener : AppBarLayout.OnOffsetChangedListener {
        override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)

                val lp = child.layoutParams as? LayoutParams

                if (lp != null && lp.isPinned) {
                    // Child i's top edge inside this layout is its cumulative bottom minus its own
                    // height. With heights 100, 50 and 200, child 1 gets 150 - 50 = 100. Before
                    // any measure the map is null, the value becomes -height, and the check below
                    // fails.
                    val floatStartHeight: Int = (mTopFloatViewMargins?.get(i) ?: 0) - child.measuredHeight
                    if (floatStartHeight < 0) {
                        LogUtils.d("FloatLinearLayout", "Impossible!!! floatStartHeight=$floatStartHeight, i=$i")
                        // This return leaves the whole loop, so children after i are not updated
                        // for this offset.
                        return
                    }

                    LogUtils.e("FloatLinearLayout", "=======================================================================================")
                    LogUtils.d("FloatLinearLayout", "verticalOffset-->$verticalOffset ------top-->$top===floatStartHeight-->$floatStartHeight")
                    // Scrolled distance adjusted by this layout's own top; AppBarLayout reports
                    // verticalOffset as zero or negative while collapsing.
                    val offset = -verticalOffset - top
                    LogUtils.d("FloatLinearLayout", "offset-->$offset")

                    if (lp.isNoOffset) {
                        LogUtils.e("FloatLinearLayout", "设置layout_no_offset的view 不参与偏移-->child-->$i")

                        // This child is skipped; pinned children after it are still updated for
                        // this offset.
                        continue
                    }
                    // Takes the larger of the two values. For the child above with top 0,
                    // verticalOffset -40 gives offset 40, so 100 is kept; -180 gives 180.
                    val coerceAtLeast = floatStartHeight.coerceAtLeast(offset)
                    LogUtils.d("FloatLinearLayout", "settopAndBottomOffset-->${getViewOffsetHelper(child).updateOffsetTop(coerceAtLeast)} ------getChildAt-->$i====coerceAtLeast-->$coerceAtLeast")
                    LogUtils.e("FloatLinearLayout", "=======================================================================================")
                }
            }
        }
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Computed after super.onMeasure, so the measuredHeight values are current.
        totalHeight = 0
        mTopFloatViewMargins = SparseArray(childCount)
        var pinnedHeight = 0
        for (i in 0 until childCount) {
            totalHeight += getChildAt(i).measuredHeight
            mTopFloatViewMargins?.put(i, totalHeight)
            val lp = getChildAt(i).layoutParams as? LayoutParams
            if (lp != null && lp.isPinned) {
                pinnedHeight += getChildAt(i).measuredHeight
            }
            // Done for every child, pinned or not, on each measure pass.
            getViewOffsetHelper(getChildAt(i)).resetOffsetTop()
        }
        LogUtils.d("FloatLinearLayout", "minimumHeight--" + minimumHeight + "--mTopFloatViewMargins-->$mTopFloatViewMargins ")
        // Pinned heights of 50 and 40 give 90. Since super.onMeasure has already run, the new
        // minimum counts from the next measure pass.
        minimumHeight = pinnedHeight
    }


    public override fun generateDefaultLayoutParams(): LayoutParams {
        // Children added without params fill this layout in both directions and are not pinned.
        return LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return LayoutParams(context, attrs)
    }

    public override fun generateLayoutParams(lp: ViewGroup.LayoutParams?): LayoutParams {
        return LayoutParams(lp)
    }


    class LayoutParams : LinearLayout.LayoutParams {
        constructor(c: Context?, attrs: AttributeSet?) : super(c, attrs) {
            // Reads layout_pin and layout_no_offset, both false by default; a null context leaves
            // both false. This body runs after the property initializers below, so the values read
            // here are not overwritten.
            val array = c?.obtainStyledAttributes(attrs, R.styleable.FloatLinearLayout)
            pin = array?.getBoolean(R.styleable.FloatLinearLayout_layout_pin, false) ?: false
            noOffset = array?.getBoolean(R.styleable.FloatLinearLayout_layout_no_offset, false) ?: false
            array?.recycle()
        }

        var isPinned: Boolean
            set(value) {
                pin = value
            }
            get() = pin

        var isNoOffset: Boolean
            set(value) {
                noOffset = value
            }
            get() = noOffset


        private var pin: Boolean = false

        private var noOffset: Boolean = false


        constructor(width: Int, height: Int) : super(width, height)

        constructor(width: Int, height: Int, weight: Float) : super(width, height, weight)

        constructor(p: ViewGroup.LayoutParams?) : super(p)

        /**
         * Copy constructor. Clones the width, height, margin values, and
         * gravity of the source.
         *
         * @param source The layout params to copy from.
         */
        constructor(source: LinearLayout.LayoutParams?) : super(source)

        constructor(source: ViewGroup.MarginLayoutParams?) : super(source)


    }
}
