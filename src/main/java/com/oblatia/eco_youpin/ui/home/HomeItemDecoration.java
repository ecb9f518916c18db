/*
 * Adds spacing around goods, shop-window and live shop-window cards in a staggered grid. A card in
 * span 0 gets the wide edge gap on its left and the narrow gap on its right; a card in any other
 * span gets the reverse. Every such card also gets a top gap. Other view types, and layouts not
 * managed by a StaggeredGridLayoutManager, get no offsets.
 */
package com.oblatia.eco_youpin.ui.home;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.oblatia.eco_youpin.ui.home.adapter.HomeAdapter;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;

import org.jetbrains.annotations.NotNull;

public class HomeItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Converted from dp to pixels once per decoration using the application context. At density 3,
     * 8dp is 24 px and 12dp is 36 px.
     */
    private int verticalSpacing = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 8);
    private int edgeSpacing = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 12);
    private int itemSpacing = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 8);

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, RecyclerView parent, @NotNull RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        // A view being removed, or not yet bound to the adapter, has no position, so no offsets
        // are set for it.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        final int viewType = parent.getAdapter().getItemViewType(position);

        if (viewType == HomeAdapter.TYPE_GOODS || viewType == HomeAdapter.TYPE_SHOP_WINDOW || viewType == HomeAdapter.TYPE_LIVE_SHOP_WINDOW) {
            final RecyclerView.LayoutManager manager = parent.getLayoutManager();
            if (manager instanceof StaggeredGridLayoutManager) {
                final int spanCount = ((StaggeredGridLayoutManager) manager).getSpanCount();
                final int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                // Example at density 3: a span 0 card gets left 36 and right 12, and a span 1 card
                // gets left 12 and right 36. Two adjacent cards therefore sit 24 px apart.
                if (spanIndex % spanCount == 0) {
                    outRect.right = itemSpacing / 2;
                    outRect.left = edgeSpacing;
                } else {
                    outRect.left = itemSpacing / 2;
                    outRect.right = edgeSpacing;
                }
                outRect.top = verticalSpacing;
            }
        }
    }
}
