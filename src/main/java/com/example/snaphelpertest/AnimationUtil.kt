/*
 * A set of stateless helpers that each build a ValueAnimator, or for the two-axis move an
 * AnimatorSet, and start it at once. An update listener copies each animated value into one View
 * property: translation, scale, alpha, background colour or rotation. Translation helpers read the
 * view's current translation when called and offset from it, so overlapping calls add together.
 * Scale, fade, colour and rotation values are absolute. Optional listeners are attached before
 * start(), and ValueAnimator needs a thread with a Looper, normally the UI thread.
 */
package com.example.snaphelpertest

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator

object AnimationUtil {

    /**
     * Both ends are offsets from the current translationX read at call time. Example: current 10,
     * translationX 0, translationXBy 50 animates 10 to 60. A non-zero translationX makes the view
     * jump to that offset on the first frame.
     */
    fun animateTranslationX(
        view: View,
        translationX: Float,
        translationXBy: Float,
        duration: Long
    ) {
        val translateAnimator =
            ValueAnimator.ofFloat(
                view.translationX + translationX,
                view.translationX + translationXBy
            )
        translateAnimator.addUpdateListener { animation -> view.translationX = animation.animatedValue as Float }
        translateAnimator.interpolator = AccelerateDecelerateInterpolator()
        translateAnimator.duration = duration
        translateAnimator.start()
    }

    /**
     * A negative translationX gives four keyframes that swing out and back across the rest
     * position. Example: current 0, translationX -20, translationXBy 20 gives 0, -20, 0, 20. A
     * zero or positive translationX gives only the two offset endpoints.
     */
    fun shakeX(
        view: View,
        translationX: Float,
        translationXBy: Float,
        repeatCount: Int,
        duration: Long,
        listener: Animator.AnimatorListener?
    ) {
        val floatValues = if (translationX < 0)
            floatArrayOf(
                view.translationX,
                view.translationX + translationX,
                view.translationX,
                view.translationX + translationXBy
            )
        else
            floatArrayOf(view.translationX + translationX, view.translationX + translationXBy)

        val translateRightXAnimator = ValueAnimator.ofFloat(*floatValues)

        translateRightXAnimator.addUpdateListener { animation -> view.translationX = animation.animatedValue as Float }

        // Add 1 to an even repeat count so that, in reverse mode, the animation
        // ends at its start value
        translateRightXAnimator.repeatCount = if (repeatCount % 2 == 0) repeatCount + 1 else repeatCount
        // In reverse mode every other repeat plays the keyframes backwards. Example: repeatCount 2
        // becomes 3, giving four passes (forward, back, forward, back) and a total time of four
        // times duration.
        translateRightXAnimator.repeatMode = ValueAnimator.REVERSE
        translateRightXAnimator.duration = duration
        translateRightXAnimator.interpolator = AccelerateDecelerateInterpolator()
        // An end callback on this listener fires once, after the last repeat, not after each pass.
        listener?.let { translateRightXAnimator.addListener(it) }
        translateRightXAnimator.start()
    }

    fun animateTranslationY(
        view: View,
        translationY: Float,
        translationYBy: Float,
        duration: Long
    ) {
        val translateYAnimator =
            ValueAnimator.ofFloat(
                view.translationY + translationY,
                view.translationY + translationYBy
            )
        translateYAnimator.addUpdateListener { animation -> view.translationY = animation.animatedValue as Float }
        translateYAnimator.interpolator = AccelerateDecelerateInterpolator()
        translateYAnimator.duration = duration
        translateYAnimator.start()
    }

    /**
     * Uses the same keyframe and repeat rules as shakeX, but sets no interpolator, so the animator
     * keeps its default.
     */
    fun shakeY(
        view: View,
        translationY: Float,
        translationYBy: Float,
        repeatCount: Int,
        duration: Long,
        listener: Animator.AnimatorListener?
    ) {
        val floatValues = if (translationY < 0)
            floatArrayOf(
                view.translationY,
                view.translationY + translationY,
                view.translationY,
                view.translationY + translationYBy
            )
        else
            floatArrayOf(view.translationY + translationY, view.translationY + translationYBy)

        val translateRightYAnimator = ValueAnimator.ofFloat(*floatValues)

        translateRightYAnimator.addUpdateListener { animation -> view.translationY = animation.animatedValue as Float }

        // Add 1 to an even repeat count so that, in reverse mode, the animation
        // ends at its start value
        translateRightYAnimator.repeatCount = if (repeatCount % 2 == 0) repeatCount + 1 else repeatCount
        translateRightYAnimator.repeatMode = ValueAnimator.REVERSE
        translateRightYAnimator.duration = duration
        listener?.let { translateRightYAnimator.addListener(it) }
        translateRightYAnimator.start()
    }

    /**
     * Starts from the given scaleX, not the view's current scale, so the view snaps to that value
     * on the first frame.
     */
    fun animateScaleX(
        view: View,
        scaleX: Float,
        scaleXTo: Float,
        duration: Long,
        listener: Animator.AnimatorListener?
    ) {
        val scaleAnimator = ValueAnimator.ofFloat(scaleX, scaleXTo)
        scaleAnimator.addUpdateListener { animation -> view.scaleX = animation.animatedValue as Float }
        scaleAnimator.duration = duration
        listener?.let { scaleAnimator.addListener(it) }
        scaleAnimator.start()
    }

    fun animateScaleY(
        view: View,
        scaleY: Float,
        scaleYTo: Float,
        duration: Long,
        listener: Animator.AnimatorListener?
    ) {
        val scaleAnimator = ValueAnimator.ofFloat(scaleY, scaleYTo)
        scaleAnimator.addUpdateListener { animation -> view.scaleY = animation.animatedValue as Float }
        scaleAnimator.duration = duration
        listener?.let { scaleAnimator.addListener(it) }
        scaleAnimator.start()
    }

    /**
     * One animated value drives both axes, so the aspect ratio is kept. The values are keyframes
     * spread evenly over the duration. AccelerateInterpolator makes the change start slowly and
     * finish fastest.
     */
    fun animateScaleXY(
        view: View,
        duration: Long,
        listener: Animator.AnimatorListener?,
        vararg values: Float
    ) {
        val scaleAnimator = ValueAnimator.ofFloat(*values)
        scaleAnimator.addUpdateListener { animation ->
            val value = (animation.animatedValue as Float)
            view.scaleX = value
            view.scaleY = value
        }
        scaleAnimator.duration = duration
        scaleAnimator.interpolator = AccelerateInterpolator()
        listener?.let { scaleAnimator.addListener(listener) }
        scaleAnimator.start()
    }

    /**
     * The values are alpha keyframes. The linear interpolator changes alpha at a constant rate
     * between them.
     */
    fun animateFade(
        view: View,
        duration: Long,
        listener: Animator.AnimatorListener? = null,
        vararg values: Float
    ) {
        val animator = ValueAnimator.ofFloat(*values).setDuration(duration)
        animator.addUpdateListener { animation -> view.alpha = animation.animatedValue as Float }
        animator.interpolator = LinearInterpolator()
        listener?.let { animator.addListener(it) }
        animator.start()
    }

    /**
     * Always starts at alpha 0, whatever the view's current alpha, so a visible view blinks out
     * before fading in.
     */
    fun fadeIn(view: View, duration: Long, listener: Animator.AnimatorListener? = null) {
        animateFade(view, duration, listener, 0f, 1f)
    }

    /**
     * Uses one shared animator, so every view in the list has the same alpha on each frame.
     */
    fun fadeIn(views: List<View>, duration: Long, listener: Animator.AnimatorListener? = null) {
        animateFade(views, duration, listener, 0f, 1f)
    }

    fun fadeOut(view: View, duration: Long, listener: Animator.AnimatorListener? = null) {
        animateFade(view, duration, listener, 1f, 0f)
    }

    fun fadeOut(views: List<View>, duration: Long, listener: Animator.AnimatorListener? = null) {
        animateFade(views, duration, listener, 1f, 0f)
    }

    /**
     * The listener fires once for the whole group. Unlike the single-view version, no interpolator
     * is set here, so the easing differs.
     */
    fun animateFade(
        views: List<View>,
        duration: Long,
        listener: Animator.AnimatorListener? = null,
        vararg values: Float
    ) {
        val animator = ValueAnimator.ofFloat(*values).setDuration(duration)
        animator.addUpdateListener { animation ->
            for (v in views) {
                v?.apply { alpha = animation.animatedValue as Float }
            }
        }
        listener?.let { animator.addListener(it) }
        animator.start()
    }

    /**
     * ofArgb blends each colour channel separately instead of treating the colour as one integer.
     * This avoids the hue jumps a plain integer interpolation would give. Each frame sets a solid
     * background colour, replacing any drawable background.
     */
    fun animateArgb(view: View, duration: Long, vararg values: Int) {
        val animator = ValueAnimator.ofArgb(*values)
        animator.addUpdateListener { animation -> view.setBackgroundColor(animation.animatedValue as Int) }
        animator.duration = duration
        animator.start()
    }

    /**
     * Runs the same overshoot rotation with no extra listeners.
     */
    fun animateRotation(
        rotationView: View, value: Float, valueTo: Float,
        duration: Long, tension: Float
    ) {
        animateRotationWithListeners(rotationView, value, valueTo, duration, tension, null, null)
    }

    /**
     * Rotation values are absolute degrees. The tension sets how far the rotation swings past
     * valueTo before settling back, and a larger tension gives a bigger swing.
     */
    fun animateRotationWithListeners(
        rotationView: View, value: Float, valueTo: Float,
        duration: Long, tension: Float, updateListener: ValueAnimator.AnimatorUpdateListener?,
        animatorListenerAdapter: AnimatorListenerAdapter?
    ) {
        val rotateAnimator = ValueAnimator.ofFloat(value, valueTo)
        rotateAnimator.addUpdateListener { animation -> rotationView.rotation = animation.animatedValue as Float }
        rotateAnimator.duration = duration
        rotateAnimator.repeatCount = 0
        rotateAnimator.interpolator = OvershootInterpolator(tension)
        if (updateListener != null) {
            // This listener is added after the rotation writer, so on each frame it runs after the
            // new rotation is already on the view.
            rotateAnimator.addUpdateListener(updateListener)
        }
        if (animatorListenerAdapter != null) {
            rotateAnimator.addListener(animatorListenerAdapter)
        }
        rotateAnimator.start()
    }

    /**
     * From and to are offsets added to the current translation. Example: current X 5, from 0 to
     * 100 moves X from 5 to 105.
     */
    fun animateTranslationXY(
        view: View, translationXFrom: Float, translationXTo: Float,
        translationYFrom: Float, translationYTo: Float, duration: Long
    ) {
        val translateXAnimator =
            ValueAnimator.ofFloat(
                translationXFrom + view.translationX,
                translationXTo + view.translationX
            )
        translateXAnimator.addUpdateListener { animation -> view.translationX = animation.animatedValue as Float }

        val translateYAnimator =
            ValueAnimator.ofFloat(
                translationYFrom + view.translationY,
                translationYTo + view.translationY
            )
        translateYAnimator.addUpdateListener { animation -> view.translationY = animation.animatedValue as Float }


        val animatorSet = AnimatorSet()

        // These settings on the set override each child's own duration and interpolator, so both
        // axes follow identical timing.
        animatorSet.duration = duration
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        // with() starts both animators together, so the view moves along a straight diagonal
        // rather than one axis after the other.
        animatorSet.play(translateXAnimator)
            .with(translateYAnimator)

        animatorSet.start()
    }
}
