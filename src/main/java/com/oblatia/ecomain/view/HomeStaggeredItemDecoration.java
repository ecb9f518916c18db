/*
 * Sets margins for a subset of cards in a staggered-grid RecyclerView. getItemOffsets acts only
 * for the listed adapter view types and only under a StaggeredGridLayoutManager. The first column
 * gets a wide outer left margin and half the inner gap on its right, and other columns get the
 * mirror image. Positions 1 and 2 get a halved top gap. A ChannelStaggeredBaseHolder that reports
 * no picture gets zero top and bottom. Any other type or layout manager leaves outRect untouched.
 */
package com.oblatia.ecomain.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.oblatia.ecomain.holder.ChannelStaggeredBaseHolder;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 瀑布流item间距设置
 */
public class HomeStaggeredItemDecoration extends RecyclerView.ItemDecoration {
    private int topSpacing;
    private int outerSpacing;
    private int innerSpacing;

    public HomeStaggeredItemDecoration() {
        // Pixel sizes are computed once here from the framework context; getItemOffsets only reads
        // them.
        topSpacing = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 8);
        outerSpacing = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 12);
        innerSpacing = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 8);
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, RecyclerView parent, @NotNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        LogUtils.i("TAG","getItemOffsets position="+position+",view="+view);
        // A negative position, meaning the view has no adapter position, leaves the offsets
        // unchanged.
        if(position < 0) {
            return;
        }
        // Any exception from the lookups or casts is printed, and sides already assigned before it
        // keep their values.
        try {
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            int viewType =  parent.getAdapter().getItemViewType(position);
            if (viewType == 1007 || viewType == 15557||viewType == 15559||
                    viewType == 15558||viewType == 15560) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if(layoutManager instanceof StaggeredGridLayoutManager) {
                    int spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();

                    // A span index divisible by spanCount counts as the first column. With inner
                    // 8dp and outer 12dp, the left card gets left 12dp and right 4dp, and the
                    // right card gets 4dp and 12dp. With more than two spans, every non-first
                    // column is treated like the right one.
                    if(((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() % spanCount == 0) {
                        // 第一列
                        outRect.right = innerSpacing / 2;
                        outRect.left = outerSpacing;
                    } else {
                        // 第二列
                        outRect.left = innerSpacing / 2;
                        outRect.right = outerSpacing;
                    }
                    // Positions 1 and 2 get 4dp on top and the rest get 8dp; bottom is not set in
                    // this branch.
                    if(position == 1 || position == 2) {
                        outRect.top = topSpacing / 2;
                    }else {
                        outRect.top = topSpacing;
                    }
                    //无图
                    if(holder instanceof ChannelStaggeredBaseHolder && !((ChannelStaggeredBaseHolder)holder).hasPicture()){
                        // Overrides the top set above, so picture-less cards have no vertical gap.
                        outRect.top = 0;
                        outRect.bottom = 0;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
