/*
 * Runs the praise animation for a PraiseAttitudeView. startPraise measures the icon's screen box,
 * plays a quick shrink of the icon and then a slow grow, and shows a transparent popup centred on
 * the icon that plays a PAG animation. When the PAG ends, or the popup is dismissed or tapped, the
 * popup, PAG view and listener are torn down and the icon's scale is restored; a tap also calls
 * the cancel listener. Each popup gets a new content view, because releasePopup clears pagView
 * before createContentView runs, and subclasses override createContentView to supply their own
 * layout.
 */
package com.velmefen.seeyou.community.ui.views.attitude.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.PopupWindow
import com.velmefen.seeyou.community.ui.views.attitude.PraiseAttitudeView
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.ui.pagview.QuavolixPagView
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils
import org.libpag.PAGView

/**
 * Both animator sets target praiseAttitudeView.imageView and are built once in init; the popup
 * state is rebuilt for every praise.
 */
open class PraiseAnimatorHelper(var context: Context, var praiseAttitudeView: PraiseAttitudeView) {
    private var popupWindow: PopupWindow? = null
    protected var pagView: QuavolixPagView? = null
    /**
     * 缩小动画，50毫秒
     */
    private var shrinkAnimator: AnimatorSet? = null
    /**
     * 放大动画，从0到1.0，1500毫秒
     */
    private var growAnimator: AnimatorSet? = null
    private var isAnimating = false
    private var pagListener: PAGView.PAGViewListener? = null
    /**
     *是最初的图像点击时的位置
     */
    private var location: LocationParamsModel? = null
    /**
     * Subtracted from the popup's y. horizontalOffset is subtracted from x only when the view is
     * horizontal.
     */
    private var verticalOffset = 0
    private var horizontalOffset = 0
    private var popContentView: View? = null
    /**
     * 点击弹窗取消点赞的回调，默认没有
     */
    private var cancelListener: OnClickCancalPraiseListener? = null
    /**
     * Reused buffer for getLocationOnScreen, so computeLocation allocates nothing.
     */
    private val locationTemp = IntArray(2)
    /**
     * 默认点赞动画路径
     */
    private var pagPath = "assets://feeds_like.pag"
    /**
     * 弹窗的宽高
     */
    private var popSize: Int = 0

    init {
        // Defaults to 48 dp in pixels; setPopSize replaces it later with the same conversion.
        popSize = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 48f)
        initAnimators()
    }

    /**
     * 点击点赞时，点赞动画poppipindow
     * @param view
     * @param model
     */
    private fun showPopup(view: View, model: LocationParamsModel?) {
        // Clears any earlier popup first, which also nulls pagView so createContentView builds a
        // fresh one.
        releasePopup()
        if (model == null) {
            return
        }
        var offset = 0
        val x = model.x
        val y = model.y
        val imageX = model.w
        val imageY = model.h
        LogUtils.log("praise", "====x===" + x + "=====y===" + y + "===ivWidth===" + imageX + "==ivHeight===" + imageY)
        if (praiseAttitudeView.isHorizontal()) {
            offset = horizontalOffset
        }
        // Centres the square popup on the icon. With x 100, width 40, popSize 48 and no offset,
        // the left edge is 100 + 20 - 24 = 96; the same values go to showAtLocation below.
        popContentView = createContentView(x + imageX / 2 - popSize / 2 - offset,
                y + imageY / 2 - popSize / 2 - verticalOffset)
        //防止懒加载，需要在此初始化
        initPagView()
        popupWindow = PopupWindow(context)
        popupWindow!!.setContentView(popContentView)
        popupWindow!!.width = popSize
        popupWindow!!.height = popSize
        popupWindow!!.isOutsideTouchable = true
        // With clipping off, the popup keeps these coordinates even if it reaches past the screen
        // edge.
        popupWindow!!.isClippingEnabled = false
        // A touch outside dismisses the popup, which runs resetState through the dismiss listener.
        // Returning false leaves the event to normal handling.
        popupWindow!!.setTouchInterceptor { v, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                popupWindow?.dismiss()
            }
            false
        }
        // Tapping the animation undoes the praise: state is torn down before the listener is told.
        popContentView!!.setOnClickListener {
            resetState()
            cancelListener?.onCancel()
        }
        // Transparent, so only the animation content is visible.
        popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        popupWindow!!.setOnDismissListener { resetState() }
        popupWindow!!.showAtLocation(
            view,
            Gravity.TOP or Gravity.LEFT,
            x + imageX / 2 - popSize / 2 - offset,
            y + imageY / 2 - popSize / 2 - verticalOffset
        )
        //播放动画
        playPag()
    }

    private fun showPopupAtImage() {
        showPopup(praiseAttitudeView.imageView, location)
    }

    /**
     * Cancels both scale animations and puts the icon back at full size.
     */
    private fun stopAnimations() {
        isAnimating = false
        shrinkAnimator?.cancel() //取消动画
        growAnimator?.cancel()
        resetScale()
    }

    private fun stopPag() {
        //如果正在播放动画，停止播放
        if (pagView?.isPlaying == true) {
            pagView?.stop()
        }
    }

    /**
     * Tears down one popup. It stops the PAG, detaches and forgets its listener so initPagView
     * attaches a fresh one next time, removes the content from any parent and dismisses the
     * window.
     */
    private fun releasePopup() {
        isAnimating = false
        stopPag()
        if (pagListener != null) {
            pagView?.removeListener(pagListener)
            pagListener = null
        }
        pagView?.visibility = View.GONE
        removePopContent()
        pagView = null
        if (popupWindow?.isShowing == true)
            popupWindow?.dismiss()
        popupWindow = null
    }

    private fun resetState() {
        growAnimator?.cancel()
        resetScale()
        releasePopup()
    }

    /**
     * 计算位置
     */
    private fun computeLocation(): LocationParamsModel? {
        praiseAttitudeView.imageView.getLocationOnScreen(locationTemp)
        val ivLeft = locationTemp[0]
        val ivTop = locationTemp[1]
        val ivWidth = praiseAttitudeView.imageView.width
        val ivHeight = praiseAttitudeView.imageView.height
        // Returns null when the icon has no size yet or its left or top is zero or less, so
        // startPraise shows nothing.
        if (ivLeft <= 0 || ivTop <= 0 || ivWidth <= 0 || ivHeight <= 0) {
            return null
        }
        val params = LocationParamsModel()
        params.x = ivLeft
        params.y = ivTop
        params.w = ivWidth
        params.h = ivHeight
        return params
    }

    /**
     * 初始化一些属性
     */
    private fun initPagView() {
        //还没有监听时，添加监听
        if (pagListener == null) {
            // When the PAG run ends, the popup is closed and the icon restored; a cancel only
            // restores the scale.
            pagListener = object : PAGView.PAGViewListener {
                override fun onAnimationStart(p0: PAGView?) {}

                override fun onAnimationEnd(p0: PAGView?) {
                    resetScale()
                    releasePopup()
                }

                override fun onAnimationCancel(p0: PAGView?) {
                    resetScale()
                }

                override fun onAnimationRepeat(p0: PAGView?) {}

                override fun onAnimationUpdate(p0: PAGView?) {}

            }
            pagView?.addListener(pagListener)
        }
        //设置播放路径，如果没有，则使用默认
        applyPagPath()
    }

    /**
     * 创建动画
     */
    private fun initAnimators() {
        // Built once from init; the null checks stop a later call from rebuilding them.
        if (shrinkAnimator == null && praiseAttitudeView != null) {
            shrinkAnimator = AnimatorSet()
            val shrinkWidthAnim = ObjectAnimator.ofFloat(praiseAttitudeView.imageView, "scaleX", *floatArrayOf(1f, 0f)).setDuration(
                ANIM_DURATION)
            shrinkWidthAnim.interpolator = AccelerateDecelerateInterpolator()

            val shrinkHeightAnim = ObjectAnimator.ofFloat(praiseAttitudeView.imageView, "scaleY", *floatArrayOf(1f, 0f)).setDuration(
                ANIM_DURATION)
            shrinkHeightAnim.interpolator = AccelerateDecelerateInterpolator()
            shrinkAnimator!!.playTogether(shrinkWidthAnim, shrinkHeightAnim)
            shrinkAnimator!!.addListener(object : AnimatorListenerAdapter() {

                // Also runs when the shrink is cancelled, since Android ends a cancelled animator.
                // With no location, the icon is restored instead of growing.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    isAnimating = false
                    if (location == null) {
                        resetScale()
                        return
                    }
                    growAnimator?.start()
                }
            })
        }

        if (growAnimator == null && praiseAttitudeView != null) {
            growAnimator = AnimatorSet()
            val growWidthAnim = ObjectAnimator
                .ofFloat(praiseAttitudeView.imageView, "scaleX", *floatArrayOf(0f, 1f))
                .setDuration(ALL_ANIM_DURATION)
            growWidthAnim.interpolator = AccelerateDecelerateInterpolator()

            val growHeightAnim = ObjectAnimator
                .ofFloat(praiseAttitudeView.imageView, "scaleY", *floatArrayOf(0f, 1f))
                .setDuration(ALL_ANIM_DURATION)
            growHeightAnim.interpolator = AccelerateDecelerateInterpolator()
            growAnimator!!.playTogether(growWidthAnim, growHeightAnim)
        }
    }

    /**
     * Keeps any path the PAG view already has and uses pagPath only when that path is empty.
     */
    private fun applyPagPath() {
        if (StringUtils.isEmpty(pagView?.path)) {
            pagView?.path = pagPath
        }
    }

    private fun playPag() {
        pagView?.play()
    }

    private fun removePopContent() {
        if (popContentView?.getParent() is ViewGroup) {
            (popContentView?.getParent() as ViewGroup).removeView(popContentView!!)
        }
    }

    /**
     * 水平偏移
     * @param offset
     */
    open fun setHorizontalOffset(offset: Int) {
        horizontalOffset = offset
    }

    /**
     * 垂直偏移
     * @param offset
     */
    open fun setVerticalOffset(offset: Int) {
        verticalOffset = offset
    }

    /**
     * 开始点赞，播放动画
     */
    fun startPraise() {
        // Stops any earlier run first, so a repeated tap restarts from full scale.
        stopAnimations()
        isAnimating = true
        location = computeLocation()
        if (location == null) {
            isAnimating = false
            return
        }
        // The shrink starts and the popup shows at once; the grow begins from the shrink's end
        // listener.
        shrinkAnimator?.start()
        showPopupAtImage()
    }

    /**
     * 取消弹窗
     */
    fun dismissPopup() {
        // Dismissing fires the dismiss listener, which releases the popup and restores the icon.
        popupWindow?.dismiss()
    }

    /**
     * 关闭，清除动画
     */
    fun cancelPraise() {
        // Clears everything without calling the cancel listener.
        stopAnimations()
        releasePopup()
    }

    //获取动画View
    open fun createContentView(x: Int, y: Int): View {
        // The base content is only a PAG view; subclasses return a layout and set pagView
        // themselves.
        if (pagView == null)
            pagView = QuavolixPagView(context)
        return pagView!!
    }

    fun isPopupShowing(): Boolean {
        return popupWindow?.isShowing ?: false
    }

    fun resetScale() {
        praiseAttitudeView.imageView?.scaleX = 1.0f
        praiseAttitudeView.imageView?.scaleY = 1.0f
    }

    fun setPopSize(popSize: Float) {
        this.popSize = DeviceUtils.dpToPx(QuavolixFramework.getContext(), popSize)
    }

    fun setPagPath(pagPath: String) {
        this.pagPath = pagPath
    }

    fun setCancelListener(listener: OnClickCancalPraiseListener?) {
        this.cancelListener = listener
    }

    companion object {

        /**
         * Durations in milliseconds: shrink 50, grow 1500.
         */
        private val ANIM_DURATION: Long = 50
        private val ALL_ANIM_DURATION: Long = 1500
    }
}
