/*
 * Runs the guide view's pop-in and pop-out animations and their timing on the main thread.
 * showGuide cancels anything running, makes the target visible and plays a 150 ms
 * fade-and-scale-up set. When that set ends, the view is pinned fully shown, a small vertical
 * shake starts and a 10 s auto-dismiss is posted. hideGuide cancels the show set, the shake and
 * the pending dismiss, then plays the matching scale-down set, which leaves the view GONE. release
 * stops all of it.
 */
package com.velmefen.seeyou.community.ui.views

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.View
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.sdk.core.DeviceUtils

/**
 * 发帖引导动画协调器（管理视图动画与主线程调度）
 */
class SendGuideViewAnimatorHelper(val guideView: ISendGuideView) {

    /** 打开引导动画（透明以及缩放） */
    private var alphaShowAnimator: ObjectAnimator
    private var scaleXShowAnimator: ObjectAnimator
    private var scaleYShowAnimator: ObjectAnimator
    private var showAnimatorSet: AnimatorSet?

    /** 关闭引导动画（透明以及缩放） */
    private var alphaHideAnimator: ObjectAnimator
    private var scaleXHideAnimator: ObjectAnimator
    private var scaleYHideAnimator: ObjectAnimator
    private var hideAnimatorSet: AnimatorSet?

    /** Y轴小幅度移动动画 */
    private var translationAnimator: ObjectAnimator?

    private var mainHandler: Handler? = null


    /**
     * Every animator is built once, against the view guideView.getTargetView() returns at
     * construction.
     */
    init {
        alphaShowAnimator = ObjectAnimator.ofFloat(guideView.getTargetView(), "alpha", 0F, 1F)
                .setDuration(150)
        scaleXShowAnimator = ObjectAnimator.ofFloat(guideView.getTargetView(), "scaleX", 0F, 1F)
                .setDuration(150)
        scaleYShowAnimator = ObjectAnimator.ofFloat(guideView.getTargetView(), "scaleY", 0F, 1F)
                .setDuration(150)
        showAnimatorSet = AnimatorSet()
        showAnimatorSet?.playTogether(alphaShowAnimator, scaleXShowAnimator, scaleYShowAnimator)
        showAnimatorSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            // The final values are pinned in case the set stopped partway. Cancelling a running
            // set also reaches this listener, so a cancel during the pop-in still starts the shake
            // and schedules the auto-dismiss.
            override fun onAnimationEnd(animation: Animator?) {
                guideView.getTargetView()?.alpha = 1F
                guideView.getTargetView()?.scaleX = 1F
                guideView.getTargetView()?.scaleY = 1F
                guideView.getTargetView()?.visibility = View.VISIBLE

                translationAnimator?.start()
                scheduleAutoDismiss()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })

        alphaHideAnimator = ObjectAnimator.ofFloat(guideView.getTargetView(), "alpha", 1F, 0F)
                .setDuration(150)
        scaleXHideAnimator = ObjectAnimator.ofFloat(guideView.getTargetView(), "scaleX", 1F, 0F)
                .setDuration(150)
        scaleYHideAnimator = ObjectAnimator.ofFloat(guideView.getTargetView(), "scaleY", 1F, 0F)
                .setDuration(150)
        hideAnimatorSet = AnimatorSet()
        hideAnimatorSet?.playTogether(alphaHideAnimator, scaleXHideAnimator, scaleYHideAnimator)
        hideAnimatorSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            // The same pinning is applied for the hidden state, and it also runs on cancel. GONE
            // additionally gives up the view's layout space.
            override fun onAnimationEnd(animation: Animator?) {
                guideView.getTargetView()?.alpha = 0F
                guideView.getTargetView()?.scaleX = 0F
                guideView.getTargetView()?.scaleY = 0F
                guideView.getTargetView()?.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })

        //y轴小幅度移动动画（抖动）
        translationAnimator = ObjectAnimator.ofFloat(guideView.getTargetView(), "translationY", 0F, -10F, 0F, 10F, 0F)
        // The keyframes 0, -10, 0, 10, 0 px are spread over 1200 ms, so each step takes 300 ms.
        // With repeatCount 1 the cycle plays twice, about 2.4 s in total, after a 300 ms start
        // delay that applies only to the first run.
        translationAnimator?.duration = 1200
        translationAnimator?.repeatCount = 1
        translationAnimator?.repeatMode = ValueAnimator.RESTART
        translationAnimator?.startDelay = 300

        // The handler is bound to the main looper, so the auto-dismiss hide runs on the UI thread.
        // Because the handler is private, clearing all its messages only drops this helper's own
        // posts.
        mainHandler = Handler(Looper.getMainLooper())
    }

    /** 将引导布局在10s后隐藏 */
    private fun scheduleAutoDismiss() {
        // Each completed show replaces any pending callback here; hideGuide() and release() also
        // remove pending ones.
        mainHandler?.removeCallbacksAndMessages(null)
        // After 10000 ms the guide animates out and the owner is told through autoDismiss. Another
        // completed show, or hideGuide, before then removes this post.
        mainHandler?.postDelayed({
            hideGuide()
            guideView.autoDismiss()
        }, 10000L)
    }

    /** 取消打开引导动画 */
    private fun cancelShowAnimator() {
        showAnimatorSet?.cancel()
    }

    /** 取消关闭引导动画 */
    private fun cancelHideAnimator() {
        hideAnimatorSet?.cancel()
    }

    /** 释放资源（停止所有延迟/动画任务） */
    fun release() {
        cancelShowAnimator()
        cancelHideAnimator()
        translationAnimator?.cancel()
        mainHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * 更新动画缩放中心点
     * @param isBulkSendMode 为 true 时以 94dp 为基准，否则以 36dp 为基准
     * @param xPosition X 轴偏移量
     */
    fun updatePivot(isBulkSendMode:Boolean,xPosition:Float) {
        // Bulk mode moves the base pivot from 36 dp to 94 dp, and xPosition is then added in
        // pixels. For example, if 94 dp converts to 282 px, an xPosition of 10 gives a pivotX of
        // 292. The pivotY below is a fixed 37 dp in both modes.
        guideView.getTargetView().pivotX =
            (if (isBulkSendMode) DeviceUtils.dpToPx(QuavolixFramework.getContext(), 94f) else DeviceUtils.dpToPx(
                QuavolixFramework.getContext(),
                36f
            )) + xPosition
        guideView.getTargetView().pivotY = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 37f).toFloat()
    }
    /** 显示引导 */
    fun showGuide() {
        translationAnimator?.cancel()
        cancelShowAnimator()
        cancelHideAnimator()
        // Made visible after the cancels and before the set starts, because the hide end leaves it
        // GONE and a GONE view would not draw the scale-up.
        guideView.getTargetView().visibility = View.VISIBLE
        showAnimatorSet?.start()
    }

    /** 隐藏引导 */
    fun hideGuide() {
        // The order matters here. Cancelling a running show set fires its end listener, which
        // starts the shake and posts the auto-dismiss, so the next lines cancel both again.
        cancelShowAnimator()
        cancelHideAnimator()
        translationAnimator?.cancel()
        mainHandler?.removeCallbacksAndMessages(null)
        hideAnimatorSet?.start()
    }

}
