/*
 * Drives drag-to-dismiss for an image preview: a DragRelativeLayout reports movement through
 * onDrag or onVerticalDrag and the end of the gesture through onRelease. While dragging, the view
 * from IGetCurrentViewAdapter moves by the accumulated offset, and its scale and alpha, along with
 * the backdrop's alpha, follow the distance. On release it either animates back to rest or is
 * removed and the activity finishes. When OptImageDragManager reports the drag option on, an inner
 * zoomImage or largeImageView child moves instead of the whole page, and release uses a distance
 * ratio. translationYAnimator is shared by the release and fade paths and backs isAnimating.
 */
package com.oblatia.period.base.helper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.quavolix.pregnancy.callbacks.PreviewImageCallback;
import com.oblatia.period.base.R;
import com.oblatia.period.base.widget.DragRelativeLayout;
import com.oblatia.sdk.core.DeviceUtils;

public class ImageDragHelper implements DragRelativeLayout.OnMDragListener, DragRelativeLayout.OnMDragExtListener {
    private static final String TAG = "ImageDragHelper";

    //超出这个距离，松手后关闭页面
    private static final int DRAG_THRESHOLD = 250;
    private static final int ANIMATION_DURATION = 200;
    private Activity activity;
    private IGetCurrentViewAdapter viewProvider;

    // 背景调整
    private View backgroundView;
    private View contentView;
    /**
     * Half the screen height in pixels, so 960 for a 1920 px screen. At zero, onDrag uses the 500
     * px fade and onRelease skips the ratio rule.
     */
    private float dragDistance = 0;
    private PreviewImageCallback callback;

    public ImageDragHelper(Activity activity, IGetCurrentViewAdapter viewProvider, View backgroundView, View contentView, PreviewImageCallback callback) {
        this.activity = activity;
        this.viewProvider = viewProvider;
        this.backgroundView = backgroundView;
        this.contentView = contentView;
        dragDistance = DeviceUtils.getScreenHeightPixels(activity) / 2.0F;
        this.callback = callback;
    }

    public interface IGetCurrentViewAdapter {
        View getCurrentView();
    }

    /**
     * Alpha in 0..1 maps to the drawable's 0..255 range, so 0.5 gives 127 after truncation; the
     * content view takes the same value directly.
     */
    private void applyAlpha(float alpha) {
        Drawable background = backgroundView.getBackground();
        if (background != null) {
            background.setAlpha((int) (255 * alpha));
        }
        contentView.setAlpha(alpha);
    }

    private void setViewAlpha(View view, float alpha) {
        if (null == view) {
            return;
        }
        //保证alpha最低为0.5
        float result = alpha < 0.5f ? 0.5f : alpha;
        result = result > 1f ? 1 : result;
        view.setAlpha(result);
    }

    /**
     * Uses the same 0.5..1 clamp as setViewAlpha, applied to both axes, so the image shrinks
     * evenly but never below half size.
     */
    private void setViewScale(View view, float progress) {
        if (null == view) {
            return;
        }
        float targetProgress = progress;
        if (progress < 0.5f) {
            targetProgress = 0.5f;
        }
        if (progress > 1.0f) {
            targetProgress = 1.0f;
        }
        view.setScaleX(targetProgress);
        view.setScaleY(targetProgress);
    }

    private void applyDragAlpha(float y) {
        // Fades linearly over the first 500 px of offset in either direction: y = 250 gives 0.5,
        // and any |y| of 500 or more gives 0.
        float alphaProgress = 1 - (Math.abs(y) > 500 ? 500 : Math.abs(y)) / 500F;
        Drawable background = backgroundView.getBackground();
        if (background != null) {
            background.setAlpha((int) (255 * alphaProgress));
        }
        contentView.setAlpha(alphaProgress);
    }

    private ObjectAnimator translationXAnimator;

    @Override
    public void onDrag(float mCurrentTranX, float mCurrentTranY) {
        // This lookup repeats in onVerticalDrag and onRelease. With the option on, it uses
        // zoomImage, or largeImageView when zoomImage is GONE; a missing zoomImage ends the call
        // without trying largeImageView.
        View view = viewProvider.getCurrentView();
        if (view == null) {
            return;
        }
        if (OptImageDragManager.getInstance().isDragOptEnabled()) {
            view = view.findViewById(R.id.zoomImage);
            if (null == view) {
                return;
            }
            if (view.getVisibility() == View.GONE) {
                view = viewProvider.getCurrentView().findViewById(R.id.largeImageView);
            }
            if (view == null) {
                return;
            }
        }
        // mCurrentTranY is a delta, so it is added to the current offset; the fade and release
        // logic measure this running total.
        float ehight = view.getTranslationY() + mCurrentTranY;
        view.setTranslationY(ehight);
        if (dragDistance != 0) {
            // With dragDistance 960, an offset of 480 gives 0.5 for scale, alpha and backdrop. An
            // offset of 900 gives 0.0625, which is raised to 0.2 here and then to 0.5 for scale
            // and view alpha, while applyAlpha still uses 0.2.
            float progress = Math.max(1 - Math.abs(ehight) / dragDistance, 0.2f);
            // Horizontal movement applies only in this ratio path; the applyDragAlpha fallback and
            // onVerticalDrag move vertically only.
            view.setTranslationX(view.getTranslationX() + mCurrentTranX);
            setViewScale(view, progress);
            setViewAlpha(view, progress);
            applyAlpha(progress);
            if (null != callback) {
                callback.onDragging();
            }
            return;
        }
        applyDragAlpha(ehight);
    }

    @Override
    public View getDragView() {
        // Returns the whole current page, even when the option makes the drag methods move an
        // inner child.
        return viewProvider.getCurrentView();
    }

    @Override
    public void onVerticalDrag(float mCurrentTranY) {
        // Vertical-only variant: there is no scale change and no callback, and the fade always
        // follows the fixed 500 px curve.
        View view = viewProvider.getCurrentView();
        if (view == null) {
            return;
        }
        if (OptImageDragManager.getInstance().isDragOptEnabled()) {
            view = view.findViewById(R.id.zoomImage);
            if (null == view) {
                return;
            }
            if (view.getVisibility() == View.GONE) {
                view = viewProvider.getCurrentView().findViewById(R.id.largeImageView);
            }
            if (view == null) {
                return;
            }
        }
        float ehight = view.getTranslationY() + mCurrentTranY;
        view.setTranslationY(ehight);
        applyDragAlpha(ehight);
    }

    @Override
    public boolean isAnimating() {
        // Only the vertical or fade animation is checked; the horizontal snap-back started in
        // onRelease is not.
        if (null == translationYAnimator) {
            return false;
        }
        return translationYAnimator.isRunning();
    }

    private ObjectAnimator translationYAnimator;

    /**
     * Fades targetView and backgroundView (the view's own alpha, not its drawable) to 0 over
     * ANIMATION_DURATION. Storing the fade in translationYAnimator makes isAnimating report it,
     * and the finish listener is attached only when isFinish is true.
     */
    public void fadeOutAndFinish(final boolean isFinish, View targetView) {
        translationYAnimator = ObjectAnimator.ofFloat(targetView, "alpha", targetView.getAlpha(), 0f).setDuration(ANIMATION_DURATION);
        if (isFinish) {
            translationYAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (isFinish) {
                        activity.finish();
                        // Passing 0, 0 straight after finish suppresses the window's exit
                        // animation, since the fade has already hidden the content.
                        activity.overridePendingTransition(0, 0);
                    }

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        translationYAnimator.start();

        float alpha = backgroundView.getAlpha();
        ObjectAnimator.ofFloat(backgroundView, "alpha", alpha, 0f).setDuration(ANIMATION_DURATION)
                .start();
    }

    private OnDragFinishListener dragFinishListener;

    public interface OnDragFinishListener {
        void onDragFinish();
    }

    public void setOnDragFinishListener(OnDragFinishListener dragFinishListener) {
        this.dragFinishListener = dragFinishListener;
    }

    @Override
    public void onRelease() {
        View view = viewProvider.getCurrentView();
        if (view == null) {
            return;
        }
        if (OptImageDragManager.getInstance().isDragOptEnabled()) {
            view = view.findViewById(R.id.zoomImage);
            if (null == view) {
                return;
            }
            if (view.getVisibility() == View.GONE) {
                view = viewProvider.getCurrentView().findViewById(R.id.largeImageView);
            }
            if (view == null) {
                return;
            }
        }

        boolean finish = false;
        // Offsets are captured before any reset, so both animations start where the finger left
        // the view.
        float tmpY = view.getTranslationY();
        float tmpX = view.getTranslationX();
        if (Math.abs(view.getTranslationY()) > DRAG_THRESHOLD) {
            finish = true;
        }
        // With the option on, the ratio replaces the pixel threshold. With dragDistance 960, an
        // offset of 96 px or more (progress 0.9 or less) finishes, while 80 px snaps back.
        if (OptImageDragManager.getInstance().isDragOptEnabled() && 0 != dragDistance) {
            float progress = 1 - Math.abs(tmpY) / dragDistance;
            if (progress <= 0.9f) {
                finish = true;
            } else {
                finish = false;
            }
        }
        float target = 0;

        if (finish) {
            // The slide target moves the view by its own full height in the direction it was
            // dragged.
            target = view.getTranslationY() > 0 ? view.getHeight() : -view.getHeight();
            if (OptImageDragManager.getInstance().isDragOptEnabled()) {
                // With the option on, a finishing release never runs the slide below: a registered
                // listener takes over, otherwise the view fades and the activity finishes.
                if (null != dragFinishListener) {
                    dragFinishListener.onDragFinish();
                } else {
                    fadeOutAndFinish(finish, view);
                }
                return;
            }
        } else {
            setViewScale(view, 1f);
            setViewAlpha(view, 1f);
            // Backdrop and content drop to 0 here, but the update listener below recomputes alpha
            // from the offset on each frame, reaching 1 when the offset returns to 0.
            applyAlpha(0);
            // 拉回初始距离

            translationXAnimator = ObjectAnimator.ofFloat(view, "translationX", tmpX, 0).setDuration(ANIMATION_DURATION);
            translationXAnimator.start();
            if (null != callback) {
                callback.onDragReset();
            }
        }


        // Runs for both outcomes without the option: back to 0 on reset, or to plus or minus the
        // height on finish, with the backdrop fading through applyDragAlpha.
        translationYAnimator = ObjectAnimator.ofFloat(view, "translationY", tmpY, target).setDuration(ANIMATION_DURATION);
        translationYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float y = (float) valueAnimator.getAnimatedValue();
                applyDragAlpha(y);
            }
        });
        // finish is reassigned above and so can't be captured, hence this final copy for the
        // listener.
        final boolean isFinish = finish;
        translationYAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (isFinish) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        translationYAnimator.start();
    }
}
