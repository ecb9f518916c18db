/*
 * Runs one height animation at a time on a view, tied to a lifecycle. startAnim cancels whatever
 * ran before and fires the end callback at most once, whether the animator ends, is canceled, or a
 * delayed post arrives first. fadeOut collapses the view to zero height, then hides it and
 * restores its layout height. shrinkTo scales the height down to a target and falls back to
 * fadeOut for targets of zero or less, and onDestroy cancels the running animation.
 */
package com.oblatia.common.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.arch.lifecycle.LifecycleOwner
import android.view.View

import com.oblatia.yunqi.base.utils.AutoReleaseLifecycleObserver

import kotlin.math.min

class AnimManager(lifecycleOwner: LifecycleOwner,
                  val view: View) : AutoReleaseLifecycleObserver(lifecycleOwner) {
    private var currentAnim: Animator? = null

    private fun fadeHeight(height: Int, animator: ValueAnimator) {
        val params = view.layoutParams
        // The animated value runs from 1 to 0, so a view 200 px tall goes through 200, 100 and
        // finally 0.
        params.height = (height * (animator.animatedValue as Float)).toInt()
        view.layoutParams = params
    }

    private fun growHeight(height: Int, animator: ValueAnimator) {
        val params = view.layoutParams
        params.height = (height * (animator.animatedValue as Float)).toInt()
        view.layoutParams = params
    }

    private fun hideAndRestore(height: Int, runnable: Runnable?) {
        view.visibility = View.GONE
        // Puts back the layout height captured before the fade, which can be a layout constant
        // such as MATCH_PARENT rather than pixels.
        view.layoutParams.height = height
        runnable?.run()
    }

    private fun runEndCall(endCall: () -> Unit) {
        endCall()
    }

    override fun onDestroy() {
        cancelAnim()
        super.onDestroy()
    }

    fun cancelAnim() {
        currentAnim?.also { anim ->
            if (anim.isStarted) {
                anim.cancel()
            }
            currentAnim = null
        }
    }

    fun startAnim(anim: Animator,
                  duration: Long,
                  runnable: Runnable? = null) {
        cancelAnim()
        var endCallback: Runnable? = runnable
        // Runs the end callback at most once.
        val function: () -> Unit = {
            endCallback?.run {
                this.run()
                endCallback = null
            }
        }
        currentAnim = anim
        anim.duration = duration
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                function()
            }

            override fun onAnimationCancel(animation: Animator?) {
                function()
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        anim.start()
        if (runnable != null) {
            // Also posts the callback 10 ms after the duration; whichever of this post and the
            // listener comes first runs it, and the other finds it already cleared.
            getHandler().postDelayed({
                runEndCall(function)
            }, duration + 10)
        }
    }

    fun fadeOut(duration: Long,
                runnable: Runnable? = null) {
        val height = view.height
        val oldHeight = view.layoutParams.height
        view.visibility = View.INVISIBLE
        val anim = ValueAnimator.ofFloat(1F, 0F).apply {
            addUpdateListener { animator ->
                fadeHeight(height, animator)
            }
        }
        startAnim(anim, duration, Runnable { hideAndRestore(oldHeight, runnable) })
    }

    fun shrinkTo(duration: Long, newHeight: Int, runnable: Runnable? = null) {
        if (newHeight <= 0) {
            fadeOut(duration, runnable)
            return
        }
        val height = view.height
        view.visibility = View.VISIBLE
        // Target as a fraction of the current height, capped at 1 so the view never grows: 300 px
        // to 150 px animates 1 to 0.5, and a target of 400 stays at 1.
        val anim = ValueAnimator.ofFloat(1F, min(1F, newHeight.toFloat() / height)).apply {
            addUpdateListener { animator ->
                growHeight(height, animator)
            }
        }
        startAnim(anim, duration, runnable)
    }

}
