/*
 * Builds and starts fire-and-forget property animations on views: rotation, scale, translation
 * shakes and slides, alpha fades, and an ARGB color tween handed to a callback. Each public method
 * creates a ValueAnimator or AnimatorSet and registers an update listener that forwards every
 * frame to a private apply helper. It then sets duration, repeat and interpolator, attaches any
 * caller listener, starts the animation and returns nothing. The helpers only write translation,
 * scale, rotation or alpha, never layout bounds. Methods taking a nullable view return at once on
 * null, creating no animator and notifying no listener.
 */
package com.quavolix.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.os.Build
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator

import com.velmefen.seeyou.common.CallBack

object AnimationUtil {

    // 旋转
    private fun applyRotation(rotateView: View, animator: ValueAnimator) {

        // Runs on every frame from the update listener a public method registers; the Float cast
        // relies on the animator being built with ofFloat, which every caller of the Float helpers
        // here does.
        val rotate = (animator.animatedValue as Float).toFloat()
        rotateView.rotation = rotate

    }


    private fun applyScaleX(rotateView: View, animator: ValueAnimator) {

        val scaleX = (animator.animatedValue as Float).toFloat()
        rotateView.scaleX = scaleX

    }

    private fun applyScaleXY(rotateView: View, animator: ValueAnimator) {

        val scale = (animator.animatedValue as Float).toFloat()
        rotateView.scaleX = scale
        rotateView.scaleY = scale

    }

    private fun applyScaleY(rotateView: View, animator: ValueAnimator) {

        val scaleY = (animator.animatedValue as Float).toFloat()
        rotateView.scaleY = scaleY

    }


    /**
     * applyShakeX, applySlideX and applyDiagonalX write translationX identically and differ only
     * in which public method registers them.
     */
    private fun applyShakeX(rotateView: View, animator: ValueAnimator) {

        val x = (animator.animatedValue as Float).toFloat()
        rotateView.translationX = x

    }

    private fun applyShakeY(rotateView: View, animator: ValueAnimator) {

        val y = (animator.animatedValue as Float).toFloat()
        rotateView.translationY = y

    }

    private fun applySlideX(rotateView: View, animator: ValueAnimator) {

        val x = (animator.animatedValue as Float).toFloat()
        rotateView.translationX = x

    }

    private fun applyDiagonalX(rotateView: View, animator: ValueAnimator) {

        val x = (animator.animatedValue as Float).toFloat()
        rotateView.translationX = x

    }

    private fun applyDiagonalY(rotateView: View, animator: ValueAnimator) {
        val y = (animator.animatedValue as Float).toFloat()
        rotateView.translationY = y

    }

    /**
     * Maps a 0..1 progress onto translationY from initedY + fromValue to initedY + toValue; e.g.
     * initedY 20, fromValue 100, toValue 0 at progress 0.5 gives 20 + 100 - 100 * 0.5 = 70.
     */
    private fun applyFlipY(rotateView: View, initedY: Float, fromValue: Float, toValue: Float, animator: ValueAnimator) {

        val value = (animator.animatedValue as Float).toFloat()
        rotateView.translationY = initedY + fromValue - (fromValue - toValue) * value

    }

    // 透明度
    private fun applyFadeAlpha(rotateView: View, animator: ValueAnimator) {

        val alpha = (animator.animatedValue as Float).toFloat()
        rotateView.alpha = alpha

    }

    /**
     * The value is an Int because the animator comes from ValueAnimator.ofArgb; a null callback
     * makes each frame a no-op.
     */
    private fun applyArgbCallback(callback: CallBack<Int>?, animator: ValueAnimator) {
        val color = animator.animatedValue as Int
        callback?.call(color)
    }

    /**
     * Same mapping as applyFlipY: progress 0 puts the view at inited + from, progress 1 at inited
     * + to.
     */
    private fun applyBounceY(rotateView: View, inited: Float, from: Float, to: Float, animator: ValueAnimator) {

        val y = (animator.animatedValue as Float).toFloat()

        rotateView.translationY = inited + from - (from - to) * y

    }

    private fun applyAlpha(view: View, animator: ValueAnimator) {
        val value = animator.animatedValue as Float
        view.alpha = value
    }

    /**
     * Every view in the list gets the same alpha on each frame, so the group fades in step.
     */
    private fun applyAlphaList(viewList: List<View>, animator: ValueAnimator) {
        val value = animator.animatedValue as Float
        viewList.forEach { view ->
            view?.alpha = value
        }
    }


    // 旋转动画
    fun rotate(rotationView: View, startRotation: Float, endRotation: Float, duration: Long, overshoot: Float) {
        // Delegates with no extra update or lifecycle listener.
        rotateWithListeners(rotationView, startRotation, endRotation, duration, overshoot, null, null)
    }

    fun rotateWithListeners(rotationView: View?, startRotation: Float, endRotation: Float
                            , duration: Long, overshoot: Float, listener: ValueAnimator.AnimatorUpdateListener?
                            , repeatListener: AnimatorListenerAdapter?) {

        // Returning here means no animator exists, so neither listener is ever called.
        if (rotationView == null) return

        val animator = ValueAnimator.ofFloat(startRotation, endRotation)

        animator.addUpdateListener { animation -> AnimationUtil.applyRotation(rotationView, animation) }

        animator.duration = duration

        animator.repeatCount = 0

        // The overshoot value is the interpolator tension: larger values swing further past
        // endRotation before settling back on it.
        animator.interpolator = OvershootInterpolator(overshoot)

        // Added after the rotation listener, so on each frame the caller's listener runs once the
        // value is already on the view.
        listener?.let { animator.addUpdateListener(it) }

        // repeatListener receives start, end and cancel events; with repeatCount 0 no repeat event
        // fires.
        repeatListener?.let { animator.addListener(it) }

        animator.start()

    }

    // ScaleX动画
    fun scaleX(rotationView: View?, scaleXStart: Float, scaleXEnd: Float, duration: Long, listener: Animator.AnimatorListener?) {

        if (rotationView == null) return

        // Starts from scaleXStart, not the view's current scaleX, so the view jumps to it on the
        // first frame when they differ; scaleY behaves the same.
        val animator = ValueAnimator.ofFloat(scaleXStart, scaleXEnd)

        animator.addUpdateListener { animation -> AnimationUtil.applyScaleX(rotationView, animation) }

        animator.duration = duration

        listener?.let { animator.addListener(it) }

        animator.start()
    }

    fun animateScaleXY(rotationView: View?, duration: Long, listener: Animator.AnimatorListener?, vararg scaleXY: Float) {

        if (rotationView == null) return

        // The values are keyframes spread evenly over the duration and applied to both axes; e.g.
        // 1f, 1.2f, 1f grows then shrinks back to normal size.
        val animator = ValueAnimator.ofFloat(*scaleXY)

        animator.addUpdateListener { animation -> AnimationUtil.applyScaleXY(rotationView, animation) }

        animator.duration = duration
        animator.interpolator = AccelerateInterpolator()
        listener?.let { animator.addListener(it) }

        animator.start()
    }

    fun scaleY(rotationView: View?, scaleYStart: Float, scaleYEnd: Float, duration: Long, listener: Animator.AnimatorListener?) {

        if (rotationView == null) return

        val animator = ValueAnimator.ofFloat(scaleYStart, scaleYEnd)

        animator.addUpdateListener { animation -> AnimationUtil.applyScaleY(rotationView, animation) }

        animator.duration = duration

        listener?.let { animator.addListener(it) }

        animator.start()
    }

    /**
     * 左右抖动
     *
     * @param rotationView 需要执行动画的控件
     * @param offsetStart  x偏移量，左(负)，右(正)
     * @param offsetEnd    x偏移量，左(负)，右(正)
     * @param repeatCount  重复次数
     * @param duration     执行周期
     */
    fun shakeX(rotationView: View?, offsetStart: Float, offsetEnd: Float, repeatCount: Int, duration: Long,
               listener: Animator.AnimatorListener?) {
        if (rotationView == null) return
        val values: FloatArray
        // A negative offsetStart gives four keyframes around the current translation t: t, t +
        // offsetStart, t, t + offsetEnd; otherwise it is a two-point move from t + offsetStart to
        // t + offsetEnd.
        if (offsetStart < 0) {
            values = floatArrayOf(rotationView.translationX, rotationView.translationX + offsetStart, rotationView.translationX,
                    rotationView.translationX + offsetEnd)
        } else {
            values = FloatArray(2)
            values[0] = rotationView.translationX + offsetStart
            values[1] = rotationView.translationX + offsetEnd
        }
        val animator = ValueAnimator.ofFloat(*values)
        animator.addUpdateListener { animation -> AnimationUtil.applyShakeX(rotationView, animation) }
        var repeat = repeatCount
        // An even count becomes odd, so with REVERSE the total pass count is even and the view
        // ends on the first keyframe, the original translation in the four-keyframe case; e.g. 2
        // becomes 3, giving four passes. -1 (ValueAnimator.INFINITE) stays -1 because -1 % 2 is -1
        // in Kotlin.
        if (repeat % 2 == 0) {
            repeat += 1;
        }
        animator.repeatCount = repeat
        animator.repeatMode = ValueAnimator.REVERSE
        animator.duration = duration
        animator.interpolator = AccelerateDecelerateInterpolator()
        listener?.let { animator.addListener(it) }
        animator.start()
    }

    /**
     * 上下抖动
     *
     * @param rotationView 需要执行动画的控件
     * @param offsetStart  y偏移量，上(负)，下(正)
     * @param offsetEnd    y偏移量，上(负)，下(正)
     * @param repeatCount  重复次数
     * @param duration     执行周期
     */
    fun shakeY(rotationView: View?, offsetStart: Float, offsetEnd: Float, repeatCount: Int, duration: Long,
               listener: Animator.AnimatorListener?) {
        if (rotationView == null) return
        val values: FloatArray
        if (offsetStart < 0) {
            // Mirrors shakeX on translationY; no interpolator is set here, so the ValueAnimator
            // default applies.
            values = floatArrayOf(rotationView.translationY, rotationView.translationY + offsetStart, rotationView.translationY,
                    rotationView.translationY + offsetEnd)
        } else {
            values = FloatArray(2)
            values[0] = rotationView.translationY + offsetStart
            values[1] = rotationView.translationY + offsetEnd
        }
        val animator = ValueAnimator.ofFloat(*values)
        animator.addUpdateListener { animation -> AnimationUtil.applyShakeY(rotationView, animation) }
        var repeat = repeatCount
        if (repeat % 2 == 0) {
            repeat += 1;
        }
        animator.repeatCount = repeat
        animator.repeatMode = ValueAnimator.REVERSE
        animator.duration = duration
        listener?.let { animator.addListener(it) }
        animator.start()
    }

    /**
     * 横向滑动动画
     *
     * @param rotationView
     * @param offsetStart  x偏移量，左(负)，右(正)
     * @param offsetEnd    x偏移量，左(负)，右(正)
     * @param duration
     */
    fun slideX(rotationView: View?, offsetStart: Float, offsetEnd: Float, duration: Long) {
        if (rotationView == null) return
        // Offsets are relative to the translation at call time; e.g. translationX 10 with offsets
        // -50 and 0 slides from -40 back to 10.
        val animator = ValueAnimator.ofFloat(rotationView.translationX + offsetStart, rotationView.translationX + offsetEnd)
        animator.addUpdateListener { animation -> AnimationUtil.applySlideX(rotationView, animation) }
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.setDuration(duration).start()
    }

    /**
     * @param offsetEnd1 x偏移量，左(负)，右(正)
     * @param offsetEnd2 x偏移量，左(负)，右(正)
     * @param offsetEnd3 y偏移量，上(负)，下(正)
     * @param offsetEnd4 y偏移量，上(负)，下(正)
     */
    fun slideXY(rotationView: View?, offsetEnd1: Float, offsetEnd2: Float
                , offsetEnd3: Float, offsetEnd4: Float, duration: Long) {
        if (rotationView == null) return
        // X and Y get separate animators, joined in an AnimatorSet by play().with() so both start
        // together.
        val animatorX = ValueAnimator.ofFloat(rotationView.translationX + offsetEnd1, rotationView.translationX + offsetEnd2)
        animatorX.addUpdateListener { animation -> AnimationUtil.applyDiagonalX(rotationView, animation) }
        val animatorY = ValueAnimator.ofFloat(rotationView.translationY + offsetEnd3, rotationView.translationY + offsetEnd4)
        animatorY.addUpdateListener { animation -> AnimationUtil.applyDiagonalY(rotationView, animation) }
        val animatorSet = AnimatorSet()
        // The set's duration and interpolator are pushed onto both children, replacing their own.
        animatorSet.duration = duration
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet.play(animatorX).with(animatorY)
        animatorSet.start()
    }

    /**
     * @param endY 目标位置 y偏移量(相对于动画开始时的位置)
     */
    fun slideYFade(rotationView: View?, startY: Float, endY: Float, duration: Long) {
        if (rotationView == null) return
        // Position is driven by a 0..1 progress that applyFlipY maps onto startY..endY relative to
        // originY.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        // Captured once, so startY and endY stay relative to the translation when the animation
        // began, even if it changes mid-run.
        val originY = rotationView.translationY
        animator.addUpdateListener { animation -> AnimationUtil.applyFlipY(rotationView, originY, startY, endY, animation) }
        val fade = ValueAnimator.ofFloat(0f, 1f)
        // Alpha climbs from 0 to 1 alongside the slide, so the view always fades in, whatever its
        // alpha was before.
        fade.addUpdateListener { animation -> AnimationUtil.applyFadeAlpha(rotationView, animation) }
        val animatorSet = AnimatorSet()
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet.duration = duration
        animatorSet.play(animator).with(fade)
        animatorSet.start()
    }

    fun animateArgb(duration: Long, callback: CallBack<Int>?, vararg values: Int) {
        // ValueAnimator.ofArgb exists only from API 21; it interpolates each color channel rather
        // than the raw Int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val anim = ValueAnimator.ofArgb(*values)
            anim.addUpdateListener { animation -> applyArgbCallback(callback, animation) }
            anim.duration = duration
            anim.start()
        } else {
            // Older devices skip the tween and get a single callback with the last color.
            callback?.call(values[values.size - 1])
        }
    }

    /**
     * @param to 目标y偏移量(相对于动画开始时的位置)
     */
    fun bounceY(rotationView: View?, from: Float, to: Float, duration: Long) {
        if (rotationView == null) return
        // Same progress-based scheme as slideYFade, through applyBounceY, without the fade.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        val actualY = rotationView.translationY
        animator.addUpdateListener { animation -> AnimationUtil.applyBounceY(rotationView, actualY, from, to, animation) }
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.duration = duration
        animator.start()
    }

    /**
     * 透明度处理
     */
    fun animateAlpha(view: View?, duration: Long, listener: Animator.AnimatorListener? = null, vararg alphas: Float) {
        if (view == null) return
        // alphas are keyframes spread evenly over the duration; fadeIn and fadeOut pass exactly
        // two.
        val alphaAnimator = ValueAnimator.ofFloat(*alphas).setDuration(duration)
        alphaAnimator.addUpdateListener { animation ->
            applyAlpha(view, animation)
        }
        // Linear timing here, whereas animateAlphaList sets none and keeps the ValueAnimator
        // default.
        alphaAnimator.interpolator = LinearInterpolator()
        listener?.let { alphaAnimator.addListener(it) }
        alphaAnimator.start()
    }

    fun animateAlphaList(viewList: List<View>?, duration: Long, listener: Animator.AnimatorListener? = null, vararg alphas: Float) {
        if (viewList == null) return
        val alphaAnimator = ValueAnimator.ofFloat(*alphas).setDuration(duration)
        alphaAnimator.addUpdateListener { animation ->
            applyAlphaList(viewList, animation)
        }
        listener?.let { alphaAnimator.addListener(it) }
        alphaAnimator.start()
    }

    /**
     * Always starts at alpha 0, so an already visible view turns transparent on the first frame
     * before fading in.
     */
    fun fadeIn(view: View, duration: Long, listener: Animator.AnimatorListener? = null) {
        animateAlpha(view, duration, listener, 0f, 1f)
    }

    fun fadeInList(viewList: List<View>, duration: Long, listener: Animator.AnimatorListener? = null) {
        animateAlphaList(viewList, duration, listener, 0f, 1f)
    }

    fun fadeOut(view: View, duration: Long, listener: Animator.AnimatorListener? = null) {
        animateAlpha(view, duration, listener, 1f, 0f)
    }

    fun fadeOutList(viewList: List<View>, duration: Long, listener: Animator.AnimatorListener? = null) {
        animateAlphaList(viewList, duration, listener, 1f, 0f)
    }
}
