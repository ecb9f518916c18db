/*
 * Pairs a plain loading view with a feed-style shimmer placeholder that holds several items, and
 * switches between them through the IShimmerCombinationLoading methods. Construction inflates a
 * shared layout and binds both children by id. It then reads the content layout, item count,
 * direction and background from XML and forwards them to the feeds child. Direction is set before
 * the items are built, so horizontal widths and margins use it. Every show or hide call also sets
 * this frame's visibility, so hiding either mode makes the whole view GONE.
 */
package com.brivirix.shimmerlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.views.LoadingView;

import java.util.List;

public class ShimmerFeedsCombinationView extends FrameLayout implements IShimmerCombinationLoading{
    private LoadingView loadingView;
    private ShimmerFeedsLoadingView shimmerLoadingView;


    public ShimmerFeedsCombinationView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public ShimmerFeedsCombinationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShimmerFeedsCombinationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ShimmerFeedsCombinationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Inflation must come before bindViews, which looks up the children inside the inflated
     * layout. A null attribute set leaves the feeds child as it was inflated.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        ViewFactory.getInstance(context).getLayoutInflater().inflate(R.layout.layout_shimmer_feeds_combination_view, this);
        bindViews();
        if (attrs == null) {
            return;
        }

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShimmerFeedsCombinationView, 0, 0);
        try {
            int contentLayout = array.getResourceId(R.styleable.ShimmerFeedsCombinationView_shimmer_content_layout, -1);
            // The count defaults to 2 when absent; direction defaults to 0, which the feeds view
            // treats as vertical.
            int feedsCount = array.getInt(R.styleable.ShimmerFeedsCombinationView_shimmer_feeds_count, 2);
            int direction = array.getInt(R.styleable.ShimmerFeedsCombinationView_shimmer_feeds_direction, 0);
            // The colour is read as a resource id, with -1 as the fallback when absent, so the
            // background is only applied for a positive reference.
            int backgroundColor = array.getResourceId(R.styleable.ShimmerFeedsCombinationView_shimmer_feeds_background_color, -1);

            // This must run before initLayoutsByLayoutIdAndFeedsCount, because buildItems reads
            // the direction to size horizontal items.
            shimmerLoadingView.setDirection(direction);
            if (backgroundColor > 0) {
                shimmerLoadingView.setBackgroundResource(backgroundColor);
            }

            // Both values must be positive. Otherwise the feeds child keeps whatever items it
            // already has.
            if (contentLayout > 0 && feedsCount > 0) {
                shimmerLoadingView.initLayoutsByLayoutIdAndFeedsCount(contentLayout, feedsCount);
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even if building the items throws.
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

    public ShimmerFeedsLoadingView getShimmerLoadingView() {
        return shimmerLoadingView;
    }

    @Override
    public void showLoadingView() {
        // The frame becomes VISIBLE first so a container left GONE by a hide call can show its
        // child.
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
     * Each id becomes one item. setLayoutIds ignores a null or empty list, leaving the current
     * items in place.
     */
    public void setContentLayouts(List<Integer> contentLayoutIds) {
        shimmerLoadingView.setLayoutIds(contentLayoutIds);
    }
}
