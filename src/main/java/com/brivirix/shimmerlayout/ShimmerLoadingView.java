/*
 * Hosts an inflated skeleton layout and paints a ShimmerDrawable over its children inside an
 * offscreen layer. The shimmering flag decides both whether dispatchDraw adds the sweep and
 * whether attaching starts it. showShimmerLoading and hideShimmerLoading set that flag together
 * with the view's visibility. Layout keeps the drawable's bounds equal to the view.
 */
package com.brivirix.shimmerlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * A skeleton placeholder: shows a content layout ({@link #setContentLayout}) with a light band
 * sweeping across it while loading.
 */
public class ShimmerLoadingView extends FrameLayout implements IShimmer {
    private final ShimmerDrawable shimmerDrawable = new ShimmerDrawable();
    private boolean shimmering;

    public ShimmerLoadingView(Context context) {
        this(context, null);
    }

    public ShimmerLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // With this view as its callback, the drawable's invalidations reach this view, and
        // verifyDrawable accepts them.
        shimmerDrawable.setCallback(this);
        shimmerDrawable.setShimmer(new Shimmer());
        // The flag starts true, so a freshly inflated placeholder starts its animation once
        // attached, without a call to showShimmerLoading.
        shimmering = true;
    }

    /** Replaces the skeleton with the given layout. */
    public void setContentLayout(int layoutId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    @Override
    public void showShimmerLoading() {
        setVisibility(VISIBLE);
        shimmering = true;
        shimmerDrawable.startShimmer();
        invalidate();
    }

    @Override
    public void hideShimmerLoading() {
        shimmering = false;
        shimmerDrawable.stopShimmer();
        setVisibility(GONE);
    }

    public boolean isShimmering() {
        return shimmering && shimmerDrawable.isAnimating();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        shimmerDrawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shimmering) {
            shimmerDrawable.maybeStartAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag stays set, so reattaching restarts the sweep through onAttachedToWindow.
        shimmerDrawable.stopShimmer();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A hidden or empty view draws its children plainly and allocates no layer.
        if (!shimmering || getWidth() == 0 || getHeight() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The offscreen layer confines the drawable's blending to the children drawn here, not to
        // what lies behind the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        shimmerDrawable.draw(canvas);
        canvas.restoreToCount(layer);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == shimmerDrawable;
    }
}
