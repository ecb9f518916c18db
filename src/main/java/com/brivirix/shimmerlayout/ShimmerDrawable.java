/*
 * Paints an animated gradient band across its bounds using the settings of a Shimmer object.
 * setShimmer picks the blend mode, rebuilds the gradient shader for the current bounds and
 * replaces the ValueAnimator. Each animator frame invalidates the drawable, and draw turns the
 * animator's current value into an offset that slides the tilted shader across the bounds. A
 * bounds change rebuilds the shader and may auto-start the animation. Starting requires a drawable
 * callback to be attached.
 */
package com.brivirix.shimmerlayout;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A {@link Drawable} implementation which can create a shimmer effect.
 *
 * Shimmer components can be set using {@link #setShimmer(Shimmer)}.
 */
public final class ShimmerDrawable extends Drawable {
  /**
   * Each frame only requests a redraw; draw reads the animator's value itself.
   */
  private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
    @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
      invalidateSelf();
    }
  };

  private final Paint paint;
  private final Rect bounds;
  private final Matrix matrix;

  @Nullable private Shimmer shimmer;
  @Nullable private ValueAnimator animator;

  /**
   * Creates a drawable with no shimmer properties until the properties are set.
   *
   * @see #setShimmer(Shimmer)
   */
  public ShimmerDrawable() {
    paint = new Paint();
    paint.setAntiAlias(true);

    bounds = new Rect();
    matrix = new Matrix();
  }

  /**
   * Returns the current shimmer instance that has been set.
   */
  @Nullable public Shimmer getShimmer() {
    return shimmer;
  }

  /**
   * Sets properties to be used in creating a shimmer effect.
   */
  public void setShimmer(@Nullable Shimmer v) {
    this.shimmer = v;
    if (shimmer != null) {
      // DST_IN keeps what is already drawn but masks it with the gradient's alpha. SRC_IN paints
      // the gradient colours only where pixels already exist.
      paint.setXfermode(new PorterDuffXfermode(shimmer.alphaShimmer ? PorterDuff.Mode.DST_IN : PorterDuff.Mode.SRC_IN));
    }
    updateShader();
    updateAnimator();
    invalidateSelf();
  }

  /**
   * Returns <tt>true</tt> if the animator is running, <tt>false</tt> otherwise.
   */
  public boolean isAnimating() {
    return animator != null && animator.isStarted();
  }

  /**
   * Starts the animation if not already started.
   */
  public void startShimmer() {
    // Without a callback, invalidateSelf reaches no view, so the animator is not started. Call
    // this again once the drawable is attached.
    if (animator != null && !isAnimating() && getCallback() != null) {
      animator.start();
    }
  }

  /**
   * Stops the animation if in progress.
   */
  public void stopShimmer() {
    if (animator != null && isAnimating()) {
      animator.cancel();
    }
  }

  @Override public int getOpacity() {
    // && binds tighter than ||, so the result is OPAQUE when there is no shimmer, or when neither
    // clipToChildren nor alphaShimmer is set. Otherwise it is TRANSLUCENT.
    return shimmer == null || !shimmer.clipToChildren && !shimmer.alphaShimmer ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
  }

  @Override public void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    // draw reads this copy. updateShader reads getBounds(), which already holds the same new
    // rectangle.
    this.bounds.set(bounds);
    updateShader();
    maybeStartAnimation();
  }

  /**
   * No-op.
   */
  @Override public void setAlpha(int alpha) {
  }

  /**
   * No-op.
   */
  @Override public void setColorFilter(@Nullable ColorFilter colorFilter) {
  }

  private float lerp(float start, float end, float amount) {
    return start + amount * (end - start);
  }

  void maybeStartAnimation() {
    // Auto-start happens only when shimmer.autoStart is set and a callback exists. An already started
    // animator is left alone.
    if (animator == null || animator.isStarted() || shimmer == null || !shimmer.autoStart
        || getCallback() == null) {
      return;
    }

    animator.start();
  }

  private void updateAnimator() {
    if (shimmer == null) {
      return;
    }

    boolean rerun = false;

    if (animator != null) {
      // Records whether the old animator was running, so the replacement resumes in the same state
      // after the cancel.
      rerun = animator.isStarted();
      animator.cancel();
      animator.removeAllUpdateListeners();
    }

    // The range extends past 1 by repeatDelay/animationDuration, so the delay is spent at values
    // beyond 1 within the same cycle. For example, duration 1000 and delay 1000 give a range of 0
    // to 2 over 2000 ms, and the value reaches 1 after 1000 ms.
    animator = ValueAnimator.ofFloat(0.0F, 1.0F + shimmer.repeatDelay / shimmer.animationDuration);
    animator.setInterpolator(new LinearInterpolator());
    animator.setRepeatMode(shimmer.repeatMode);
    animator.setStartDelay(shimmer.startDelay);
    animator.setRepeatCount(shimmer.repeatCount);
    animator.setDuration(shimmer.animationDuration + shimmer.repeatDelay);
    animator.addUpdateListener(updateListener);

    if (rerun) {
      animator.start();
    }
  }

  private void updateShader() {
    Rect bounds = getBounds();
    final int boundsWidth = bounds.width();
    final int boundsHeight = bounds.height();
    // With zero-sized bounds or no shimmer, the previous shader (or none) is kept. draw skips
    // drawing while no shader exists.
    if (boundsWidth == 0 || boundsHeight == 0 || shimmer == null) {
      return;
    }

    final int width = shimmer.width(boundsWidth);
    final int height = shimmer.height(boundsHeight);

    final Shader shader;

    // Shape 1 selects a radial gradient; every other value selects a linear one.
    if (shimmer.shape != 1) {
      // direction 1: top to bottom, 3: bottom to top
      final boolean vertical = shimmer.direction == 1
          || shimmer.direction == 3;
      // The linear gradient runs along one axis only, the same axis that draw later slides it
      // along.
      int endX = vertical ? 0 : width;
      int endY = vertical ? height : 0;
      shader =
          new LinearGradient(0, 0, endX, endY, shimmer.colors, shimmer.positions, Shader.TileMode.CLAMP);
    } else {
      // The radius is max(w, h)/√2. For example, width 200 and height 100 give a centre of (100,
      // 50) and a radius of about 141.4.
      shader = new RadialGradient(width / 2.0F, height / 2.0F,
          (float) (Math.max(width, height) / Math.sqrt(2.0D)), shimmer.colors, shimmer.positions,
          Shader.TileMode.CLAMP);
    }

    paint.setShader(shader);
  }

  @Override public void draw(@NonNull Canvas canvas) {
    // Nothing is drawn until setShimmer has run and the bounds have non-zero size.
    if (shimmer == null || paint.getShader() == null) {
      return;
    }

    float tiltTan = (float) Math.tan(Math.toRadians(shimmer.tilt));
    // The sweep distance is widened by the tilt so the rotated band clears the bounds. For
    // example, tilt 20°, width 300 and height 100 give tan ≈ 0.364 and translateWidth ≈ 336.4.
    float translateHeight = bounds.height() + tiltTan * bounds.width();
    float translateWidth = bounds.width() + tiltTan * bounds.height();
    float dx = 0.0F;
    float dy = 0.0F;

    // Without an animator the offset is 0, which is the band's start position, for example
    // -translateWidth for left to right.
    float translate = animator != null ? ((Float) animator.getAnimatedValue()).floatValue() : 0.0F;
    switch (shimmer.direction) {
      default: // left to right
        // At translate 0.5, dx is 0 (the band is centred). At 1, dx is +translateWidth. Values
        // above 1 during the repeat delay push the band further out.
        dx = lerp(-translateWidth, translateWidth, translate);
        break;
      case 2: // right to left
        dx = lerp(translateWidth, -translateWidth, translate);
        break;
      case 1: // top to bottom
        dy = lerp(-translateHeight, translateHeight, translate);
        break;
      case 3: // bottom to top
        dy = lerp(translateHeight, -translateHeight, translate);
        break;
    }

    matrix.reset();
    // The rotation about the centre is applied first and the translation second, so the band moves
    // along the screen axes and keeps its tilt.
    matrix.setRotate(shimmer.tilt, bounds.width() / 2.0F, bounds.height() / 2.0F);
    matrix.postTranslate(dx, dy);
    paint.getShader().setLocalMatrix(matrix);

    // Fills the whole bounds; the Xfermode set in setShimmer decides how the gradient combines
    // with what is already on the canvas.
    canvas.drawRect(bounds, paint);
  }

}
