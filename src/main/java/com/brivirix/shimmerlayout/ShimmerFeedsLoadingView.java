/*
 * Lays out a row or column of shimmer placeholder items. Each item is an inflated item layout
 * whose inner ShimmerWithRadiusItemView gets its own content layout. The list of layout ids is
 * filled either by repeating one id a given number of times or from a caller's list. buildItems
 * then clears the children and inflates one item per id. The direction field sets the orientation
 * and, when horizontal, the width and margins of each item. It therefore only affects items built
 * after it is set. The show and hide methods walk the current children.
 */
package com.brivirix.shimmerlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class ShimmerFeedsLoadingView extends LinearLayout implements IShimmer {
    /**
     * Used only when the XML count attribute is absent.
     */
    private static final int DEFAULT_FEEDS_COUNT = 2;
    /**
     * buildItems is skipped while this is 0 or negative. It is set from the requested count or
     * from the size of the caller's list.
     */
    private int feedsCount;
    private List<Integer> layoutIds = new ArrayList<>();
    private int sidePadding = 0;
    private int itemSpacing = 0;
    /**
     * 0 means vertical; any other value means horizontal.
     */
    private int direction = 0;

    public ShimmerFeedsLoadingView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public ShimmerFeedsLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShimmerFeedsLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ShimmerFeedsLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // Pixel sizes are fixed once here: an 8 dp gap between items and 16 dp of padding that is
        // subtracted from the screen width in horizontal mode.
        itemSpacing = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 8.0F);
        sidePadding = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 16.0F);

        if (attrs == null) {
            return;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShimmerFeedsLoadingView, 0, 0);

        try {
            int contentLayout = array.getResourceId(R.styleable.ShimmerFeedsLoadingView_shimmer_content_layout, -1);
            int feedsCount = array.getInt(R.styleable.ShimmerFeedsLoadingView_shimmer_feeds_count, DEFAULT_FEEDS_COUNT);
            // This runs even when contentLayout is -1. In that case layoutIds stays empty and
            // buildItems returns without touching the children.
            initLayoutsByLayoutIdAndFeedsCount(contentLayout, feedsCount);
        } finally {
            array.recycle();
        }
    }

    public void initLayoutsByLayoutIdAndFeedsCount(int contentLayout, int feedsCount) {
        this.feedsCount = feedsCount;
        // Clearing first makes repeated calls replace the list rather than append to it.
        layoutIds.clear();
        if (contentLayout > 0 && this.feedsCount > 0) {
            for (int i = 0; i < this.feedsCount; i++) {
                layoutIds.add(contentLayout);
            }
        }
        updateOrientation();
        buildItems();
    }

    private void buildItems() {
        // When there is nothing valid to build, the current children are kept. Otherwise
        // removeAllViews discards the earlier items before new ones are inflated.
        if (feedsCount <= 0 || layoutIds.size() <= 0) {
            return;
        }
        removeAllViews();
        for (int i = 0; i < layoutIds.size(); i++) {
            int layoutId = layoutIds.get(i);
            ShimmerWithRadiusItemView shimmerLoadingView;
            // Inflated with no parent, so on addView the root item view gets this LinearLayout's
            // default params. Only the inner shimmer view's params are adjusted below.
            View feedsItemView = ViewFactory.getInstance(getContext()).getLayoutInflater().inflate(R.layout.layout_shimmer_feeds_loading_item, null);
            shimmerLoadingView = feedsItemView.findViewById(R.id.shimmerFeedsLoadingView);

            if (direction != 0) {
                if (shimmerLoadingView.getLayoutParams() != null) {
                    // 不是垂直的排布，就说水平的，需要设置具体的宽度, 同时设置横向的padding
                    List<Integer> layoutIds = this.layoutIds;
                    // For example, a 1080 px screen with 48 px padding, 24 px spacing and two ids
                    // gives 1080 - 48 - 24 = 1008, and each item is 504 px wide.
                    int maxWidth = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext()) - sidePadding - (layoutIds.size() - 1) * itemSpacing;
                    // 宽度是最大宽度 / 2 目前写死显示两个
                    LayoutParams params = (LayoutParams) shimmerLoadingView.getLayoutParams();
                    params.width = maxWidth / 2;
                    // Every item gets a left gap and only the last one also gets a right gap, so n
                    // items use n + 1 gaps.
                    params.leftMargin = itemSpacing;

                    // 横向的需要加上右边的边距
                    params.rightMargin = 0;
                    if (i == this.layoutIds.size() - 1) {
                        params.rightMargin = itemSpacing;
                    }
                }
            }

            // The content layout is set on the inner view before the item joins this container.
            shimmerLoadingView.setContentLayout(layoutId);
            addView(feedsItemView);
        }
    }

    public void setLayoutIds(List<Integer> layoutIds) {
        // A null or empty list is ignored, and the current items and count stay as they are.
        if (layoutIds != null && layoutIds.size() > 0) {
            this.feedsCount = layoutIds.size();
            this.layoutIds.clear();
            this.layoutIds.addAll(layoutIds);
            removeAllViews();
            updateOrientation();
            buildItems();
        }
    }

    private void updateOrientation() {
        setOrientation(direction == 0 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
    }

    /**
     * The orientation changes at once, but existing items are not rebuilt. Their widths and
     * margins stay as computed for the old direction until the next build.
     */
    public void setDirection(int direction) {
        this.direction = direction;
        updateOrientation();
    }

    @Override
    public void showShimmerLoading() {
        // The children are the item views added by buildItems; each one is searched for its inner
        // shimmer view.
        int cnt = this.getChildCount();
        for (int i = 0; i < cnt; i++) {
            View view = this.getChildAt(i);
            ShimmerWithRadiusItemView shimmerLoadingView = view.findViewById(R.id.shimmerFeedsLoadingView);
            shimmerLoadingView.showShimmerLoading();
        }
        this.setVisibility(VISIBLE);
    }

    @Override
    public void hideShimmerLoading() {
        int cnt = this.getChildCount();
        for (int i = 0; i < cnt; i++) {
            View view = this.getChildAt(i);
            ShimmerWithRadiusItemView shimmerLoadingView = view.findViewById(R.id.shimmerFeedsLoadingView);
            shimmerLoadingView.hideShimmerLoading();
        }
        this.setVisibility(GONE);
    }

    // 将顶部条目的上边距重置为 3dp
    public void resetByNeedClearMarginTop() {
        int cnt = this.getChildCount();

        // 如果是竖向排布的，只需要修改第一个就可以
        if (cnt > 0) {
            // In a vertical column only the first child touches the top, so one item is changed.
            // In a row, every item shares the top edge.
            int loopCnt = this.getOrientation() != LinearLayout.HORIZONTAL ? 1 : cnt;
            for (int i = 0; i < loopCnt; i++) {
                View feeedsItemView = this.getChildAt(i);
                ShimmerWithRadiusItemView shimmerLoadingView = feeedsItemView.findViewById(R.id.shimmerFeedsLoadingView);
                if (shimmerLoadingView != null && shimmerLoadingView.getLayoutParams() != null) {
                    LayoutParams params = (LayoutParams) shimmerLoadingView.getLayoutParams();
                    if (params != null) {
                        params.topMargin = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 3.0F);
                        // setLayoutParams is called again so the changed margin triggers a new
                        // layout pass.
                        shimmerLoadingView.setLayoutParams(params);
                    }
                }
            }
        }
    }
}
