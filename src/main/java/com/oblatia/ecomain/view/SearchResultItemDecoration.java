/*
 * Adds spacing only to items of view type 1002. Each of them gets a top gap, and items that are
 * not full-span get side spacing based on the edge tests in ItemDecorationUtils. Items of other
 * types keep the offsets they arrive with.
 */
package com.oblatia.ecomain.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavolix.eco.search.utils.ItemDecorationUtils;

public class SearchResultItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 第一列左侧间距
     */
    private int sideSpacing;
    /**
     * 第一列右侧间距
     */
    private int innerSpacing;

    /**
     * Top gap in pixels, from the constructor's third argument.
     */
    private int topSpacing;


    public SearchResultItemDecoration(int sideSpacing, int innerSpacing, int space, int space2) {
        this.sideSpacing = sideSpacing;
        this.innerSpacing = innerSpacing;
        this.topSpacing = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int count = parent.getLayoutManager().getItemCount();//item总数
        int pos = parent.getChildAdapterPosition(view);//当前item的position
        int spanIndex = ItemDecorationUtils.getSpanIndex2(parent, pos);// 第几列
        int spanSize = ItemDecorationUtils.getSpanSize2(parent, pos);// span占用个数
        int viewType = adapter.getItemViewType(pos);//获取viewType
        // Order matters: when an item passes both edge tests, the later bottom-edge check wins for
        // the right side, leaving sideSpacing on both left and right.
        if (viewType == 1002){
            outRect.top = topSpacing;
            if(ItemDecorationUtils.isTopEdge(parent, count, pos, spanSize, spanIndex) && !ItemDecorationUtils.isFullSpan(parent, pos)){
                outRect.left = sideSpacing;
                outRect.right = innerSpacing;
            }
            if(ItemDecorationUtils.isBottomEdge(parent, count, pos, spanSize, spanIndex) && !ItemDecorationUtils.isFullSpan(parent, pos)){
                outRect.right = sideSpacing;
            }
        }
    }
}
