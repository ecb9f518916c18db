/*
 * Draws thin dividers for a two-column hot-topic grid in a RecyclerView. getItemOffsets reserves
 * one pixel of space beside and below each cell, and onDraw paints into that space. It draws a
 * full-width line under the header, a short vertical mark to the right of each left-column cell,
 * and a line under every cell. Both passes subtract getHeaderCount from the adapter position, so a
 * cell's column is counted from the first position after the headers.
 */
package com.velmefen.seeyou.ui.activity.community.ui.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velmefen.seeyou.p_community.R;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * @描述      热门话题栏目   网格布局的分割线
 */
public class HotTopicItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Thickness in pixels of every divider, and also the size of the gap that getItemOffsets
     * reserves for it.
     */
    private int dividerWidth = 1;
    private Paint paint;
    /**
     * Length of the vertical mark between the two columns: 18dp, converted to pixels once in the
     * constructor.
     */
    private int dotHeight;

    public HotTopicItemDecoration(Context context) {
        this.dotHeight = DeviceUtils.dp2px(context, 18);
        paint = new Paint();
        paint.setColor(SkinManager.getInstance().getColor(R.color.black_e));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int headerCount = getHeaderCount(parent);
        // Example: with one header, adapter position 3 gives index 2, which is even, so the cell
        // is in the left column and gets right and bottom gaps.
        int index = parent.getChildAdapterPosition(view) - headerCount;

        //头部View
        if (headerCount != 0 && headerCount + index == 0) {
            // Only adapter position 0 is taken as the header, and it gets a bottom gap only.
            outRect.set(0, 0, 0, dividerWidth);
        } else {
            //左边项
            if (index % 2 == 0) {
                outRect.set(0, 0, dividerWidth, dividerWidth);
            } else {
                //右边项
                outRect.set(dividerWidth, 0, 0, dividerWidth);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childSize = parent.getChildCount();
        int left = parent.getPaddingLeft();
        // Horizontal bounds for the header line, kept inside the RecyclerView's padding.
        int right = parent.getWidth() - parent.getPaddingRight();

        final int headerCount = getHeaderCount(parent);
        for (int i = 0; i < childSize; i++) {
            View childView = parent.getChildAt(i);
            // Uses the same index arithmetic as getItemOffsets, so each line falls into a gap that
            // was reserved for it.
            int index = parent.getChildAdapterPosition(childView) - headerCount;

            //头部View
            if (headerCount != 0 && index + headerCount == 0) {
                c.drawLine(left, childView.getBottom(), right, childView.getBottom(), paint);
            } else {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childView.getLayoutParams();
                //左边项
                if (index % 2 == 0) {
                    //为左边项画分割线
                    float x = childView.getRight() + layoutParams.rightMargin + dividerWidth / 2.0f;
                    // The mark is centred vertically on the cell. dotHeight / 2 is integer
                    // division, so an odd height loses one pixel.
                    int centerY = (childView.getTop() + childView.getBottom()) / 2;
                    c.drawRect(x, centerY - dotHeight / 2, x + dividerWidth, centerY + dotHeight / 2, paint);
                }
                //都要画横向的分割线
                c.drawRect(childView.getLeft() - 1, childView.getBottom(), childView.getRight() + 1, childView.getBottom() + dividerWidth, paint);
            }
        }
    }

    /**
     * Returns 0 unless the adapter is a BaseQuickAdapter, so with any other adapter every position
     * counts as a grid cell.
     */
    private int getHeaderCount(RecyclerView parent) {
        int headerCount = 0;
        if (parent.getAdapter() instanceof BaseQuickAdapter) {
            BaseQuickAdapter adapter = (BaseQuickAdapter) parent.getAdapter();
            headerCount = adapter.getHeaderLayoutCount();
        }
        return headerCount;
    }

}
