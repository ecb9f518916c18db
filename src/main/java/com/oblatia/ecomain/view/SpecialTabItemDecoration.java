/*
 * Adds offsets only to items whose view type is 1002. All other types, such as headers, get
 * nothing, because this override neither calls the parent version nor touches outRect for them.
 * Items reported as being on the top edge and not spanning the full width get a 12dp outer left
 * and half the gap on the right. Items reported as being on the bottom edge get the mirror of
 * that. Every item of that type gets 4dp above and below.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblatia.ecomain.R;
import com.quavolix.eco.search.utils.ItemDecorationUtils;

public class SpecialTabItemDecoration extends SpaceItemDecoration {

    private int firstSpacing;
    private int secondSpacing;
    private int verticalSpacing;
    private int edgeSpacing;

    private final boolean useSectionHeader;

    public SpecialTabItemDecoration(Context context, int topSpacing, int horizontalSpacing, int spanCount, int firstSpacing, int secondSpacing, boolean useSectionHeader) {
        super(topSpacing, horizontalSpacing, spanCount);
        this.verticalSpacing = (int) context.getResources().getDimension(R.dimen.dp_value_4);
        this.edgeSpacing = (int) context.getResources().getDimension(R.dimen.dp_value_12);
        this.firstSpacing = firstSpacing;
        this.secondSpacing = secondSpacing;
        this.useSectionHeader = useSectionHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int itemCount = parent.getLayoutManager().getItemCount();
        int viewPosition = parent.getChildAdapterPosition(view);
        // Span index and size come from the grid's own lookup, so the edge tests also work for
        // items wider than one span.
        int spanIndex = ItemDecorationUtils.getSpanIndex2(parent, viewPosition);
        int spanSize = ItemDecorationUtils.getSpanSize2(parent, viewPosition);
        int itemViewType = adapter.getItemViewType(viewPosition);
        // only the normal item type gets column spacing
        if (itemViewType == 1002) {
            if (ItemDecorationUtils.isTopEdge(parent, itemCount, viewPosition, spanSize, spanIndex)
                    && !ItemDecorationUtils.isFullSpan(parent, viewPosition)) {
                outRect.left = edgeSpacing;
                outRect.right = horizontalSpacing / 2;
            }
            // If both edge tests hold for the same item, this block runs last and its offsets win.
            if (ItemDecorationUtils.isBottomEdge(parent, itemCount, viewPosition, spanSize, spanIndex)
                    && !ItemDecorationUtils.isFullSpan(parent, viewPosition)) {
                outRect.left = horizontalSpacing / 2;
                outRect.right = edgeSpacing;
            }
            outRect.top = outRect.bottom = verticalSpacing;
        }
    }
}
