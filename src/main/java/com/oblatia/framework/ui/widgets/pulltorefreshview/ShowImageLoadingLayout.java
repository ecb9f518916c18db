package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A pull-to-refresh header that shows one picture (the page sets it through getContentView()):
 * the picture grows in as the header is pulled, turns while the list refreshes, and the header
 * hides itself a moment after the load is complete.
 */
public class ShowImageLoadingLayout extends LoadingLayout {
    private final ImageView contentView;
    private boolean loading;

    public ShowImageLoadingLayout(Context context) {
        this(context, null);
    }

    public ShowImageLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = new ImageView(context);
        contentView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        int pad = size / 4;
        setPadding(0, pad, 0, pad);
        addView(contentView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
    }

    public ImageView getContentView() {
        return contentView;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Back to the idle header: the picture is small and still, and the header shows. */
    @Override
    public void reset() {
        super.reset();
        loading = false;
        contentView.clearAnimation();
        contentView.animate().cancel();
        contentView.setScaleX(0f);
        contentView.setScaleY(0f);
        setVisibility(View.VISIBLE);
    }

    /** The picture grows to its full size over duration milliseconds. */
    public void playShowAnimation(int duration) {
        contentView.animate().cancel();
        contentView.animate().scaleX(1f).scaleY(1f).setDuration(duration).start();
    }

    @Override
    public void refreshing() {
        super.refreshing();
        loading = true;
        contentView.setScaleX(1f);
        contentView.setScaleY(1f);
    }

    /** The picture turns round until the load is complete. */
    public void startRefreshAnimation() {
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        rotate.setRepeatCount(Animation.INFINITE);
        contentView.startAnimation(rotate);
    }

    public void startLoading() {
        refreshing();
        startRefreshAnimation();
    }

    public void loadComplete() {
        loading = false;
        contentView.clearAnimation();
    }

    /** Hides the header after delay milliseconds, unless a new load has started by then. */
    public void hideDelayed(int delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!loading) {
                    setVisibility(View.INVISIBLE);
                }
            }
        }, delay);
    }
}
