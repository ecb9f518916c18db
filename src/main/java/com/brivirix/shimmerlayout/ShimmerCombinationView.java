/*
 * Pairs a plain loading view with a single shimmer placeholder inside one frame, so callers can
 * switch between the two through the IShimmerCombinationLoading methods. Construction inflates a
 * shared layout, binds both children by id, and then passes an optional content layout from XML
 * attributes to the shimmer child. Every show or hide call sets this frame's own visibility along
 * with its children, so hiding either mode makes the whole view GONE.
 */
package com.brivirix.shimmerlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.RequiresApi;

import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.views.LoadingView;

public class ShimmerCombinationView extends FrameLayout implements IShimmerCombinationLoading{
    private LoadingView loadingView;
    private ShimmerLoadingView shimmerLoadingView;


    public ShimmerCombinationView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public ShimmerCombinationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShimmerCombinationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ShimmerCombinationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
        }

    /**
     * Inflation must come before bindViews, because both child fields are looked up by id inside
     * the newly inflated layout. With a null attribute set (construction from code), no content
     * layout is applied.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        ViewFactory.getInstance(context).getLayoutInflater().inflate(R.layout.layout_shimmer_simpleloadingview, this);
        bindViews();
        if (attrs == null) {
            return;
        }

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShimmerLoadingCombinationView, 0, 0);
        try {
            // -1 is the fallback when the attribute is absent, so setContentLayout only runs for
            // an explicit layout reference.
            int contentLayout = array.getResourceId(R.styleable.ShimmerLoadingCombinationView_shimmer_content_layout, -1);
            if (contentLayout != -1) {
                setContentLayout(contentLayout);
            }
        } finally {
            // Recycling in finally returns the TypedArray even if setContentLayout throws.
            array.recycle();
        }
    }

    private void bindViews() {
        loadingView = findViewById(R.id.loadingView);
        shimmerLoadingView = findViewById(R.id.shimmerLoadingView);
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }

    public ShimmerLoadingView getShimmerLoadingView() {
        return shimmerLoadingView;
    }

    @Override
    public void showLoadingView() {
        // The frame is made VISIBLE first so that a container left GONE by a hide call can show
        // its child.
        this.setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        shimmerLoadingView.hideShimmerLoading();
    }

    @Override
    public void hideLoadingView() {
        loadingView.setVisibility(GONE);
        shimmerLoadingView.hideShimmerLoading();
        this.setVisibility(GONE);
    }

    @Override
    public void showShimmerLoading() {
        this.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        shimmerLoadingView.showShimmerLoading();
    }

    @Override
    public void hideShimmerLoading() {
        // This is the same sequence as hideLoadingView: both children are hidden and the frame
        // becomes GONE.
        loadingView.setVisibility(GONE);
        shimmerLoadingView.hideShimmerLoading();
        this.setVisibility(GONE);
    }

    /**
     * Unlike hideShimmerLoading, this leaves the loading view's visibility unchanged.
     */
    public void releaseShimmerView() {
        shimmerLoadingView.hideShimmerLoading();
        this.setVisibility(GONE);
    }

    /**
     * Forwards to the shimmer child, which is the same path the XML attribute takes in init.
     */
    public void setContentLayout(@LayoutRes int contentLayout) {
        shimmerLoadingView.setContentLayout(contentLayout);
    }
}
