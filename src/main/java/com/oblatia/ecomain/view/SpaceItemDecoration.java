/*
 * Spaces grid items: each item after the first row gets topSpacing above it, and horizontal
 * offsets split the gaps so every column loses the same width. Offsets are keyed on the child's
 * layout position and spanCount, so every item is assumed to take one span. spanCount equal to
 * NO_LIMIT skips the horizontal part.
 */
package com.oblatia.ecomain.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    protected int topSpacing;
    protected int horizontalSpacing;
    protected static final int NO_LIMIT = Integer.MAX_VALUE;
    protected int spanCount;

    public SpaceItemDecoration(int topSpacing, int horizontalSpacing, int spanCount) {
        this.topSpacing = topSpacing;
        this.horizontalSpacing = horizontalSpacing;
        this.spanCount = spanCount;
    }

    boolean isRowEnd(int pos) {
        return isRowStart(pos + 1);
    }

    boolean isRowStart(int pos) {
        return pos % spanCount == 0;
    }

    boolean isFirstRow(int pos) {
        return pos < spanCount;
    }

    boolean isInLastRow(int pos, int itemCount) {
        // True when pos and the last item fall in the same row; e.g. with spanCount 3 and 7 items,
        // positions 6 and up are in row 2.
        return pos / spanCount == (itemCount - 1) / spanCount;
    }

    boolean isBeforeRowEnd(int pos) {
        return isRowEnd(pos + 1);
    }

    boolean isAfterRowStart(int pos) {
        return isRowStart(pos - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = topSpacing;

        int pos = parent.getChildLayoutPosition(view);

        if (isFirstRow(pos)) {
            outRect.top = 0;
        }

        if (spanCount != NO_LIMIT) {
            // Each item gives up itemSpace in total, with left = column * h / n and right =
            // itemSpace - left. For h = 30 and n = 3, itemSpace is 20 and columns get (0, 20),
            // (10, 10) and (20, 0), which leaves 30px between neighbors and none at the outer
            // edges.
            float itemSpace = horizontalSpacing * (spanCount - 1) * 1.0f / spanCount;
            outRect.left = (int) (pos % spanCount * (horizontalSpacing - itemSpace));
            outRect.right = (int) (itemSpace - pos % spanCount * (horizontalSpacing - itemSpace));
        }
    }
}
