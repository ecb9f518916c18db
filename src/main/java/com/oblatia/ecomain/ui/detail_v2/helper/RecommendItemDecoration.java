/*
 * Sets the horizontal gaps around grid items in a RecyclerView, and does so only when the layout
 * manager is a GridLayoutManager. Full-span items get no side insets. Items whose span index is a
 * multiple of the span count get the outer gap on the left and the inner gap on the right. All
 * other items get the reverse.
 */
package com.oblatia.ecomain.ui.detail_v2.helper;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavolix.eco.search.utils.ItemDecorationUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;

import org.jetbrains.annotations.NotNull;

public class RecommendItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The dp values are converted to pixels once, at construction, with the framework context.
     */
    private int verticalSpace = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 8.0F);
    private int outerSpace = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 12.0F);
    private int innerSpace = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 4.0F);

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, RecyclerView parent, @NotNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int position = parent.getChildAdapterPosition(view);
            // Full-span items have left and right zeroed; top and bottom are not touched.
            if (ItemDecorationUtils.isFullSpan(parent, position)) {
                outRect.right = 0;
                outRect.left = 0;
                return;
            }
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount(); // 列数
            int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            // With two columns this gives 12 dp at both outer edges and 4 + 4 = 8 dp between
            // neighbouring items.
            if (spanIndex % spanCount == 0) {
                outRect.left = outerSpace; // 左侧
                outRect.right = innerSpace; // 右侧
            } else {
                outRect.left = innerSpace;
                outRect.right = outerSpace;
            }
        }
    }
}
