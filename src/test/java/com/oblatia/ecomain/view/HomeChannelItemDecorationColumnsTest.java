/*
 * Checks the item offsets that HomeChannelItemDecorationColumns gives the cells of a real
 * two-column grid. One helper lays out a 1000 by 2000 RecyclerView with blank 100 px cells, and
 * another asks the decoration for one laid-out cell's offsets. With the arguments 6, 20, 20, 8, 2
 * the expected rects show 6 on the outer side and 10 on the inner side and on top and bottom.
 * Cells in the last row get 0 on top.
 */
package com.oblatia.ecomain.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Spacing of the two-column goods lists: the outer sides get the edge spacing, the inner sides
 * half the column spacing, and the last row keeps only its bottom half.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeChannelItemDecorationColumnsTest {

    /**
     * Measured and laid out with exact specs so the grid creates its children without a window;
     * the adapter binds nothing because only positions matter.
     */
    private static RecyclerView twoColumnList(final int count) {
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new GridLayoutManager(app, 2));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                // A fixed 100 px height puts five items in three rows of 300 px in all, well
                // inside 2000 px, so every tested position has a view.
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * findViewByPosition only finds laid-out cells, which the sizes above make every tested
     * position.
     */
    private static Rect offsetsOf(RecyclerView list, RecyclerView.ItemDecoration decoration, int position) {
        Rect rect = new Rect();
        View child = list.getLayoutManager().findViewByPosition(position);
        decoration.getItemOffsets(rect, child, list, new RecyclerView.State());
        return rect;
    }

    @Test
    public void columnsGetEdgeOutsideAndHalfSpacingInside() {
        RecyclerView list = twoColumnList(5);
        HomeChannelItemDecorationColumns decoration = new HomeChannelItemDecorationColumns(6, 20, 20, 8, 2);

        // Position 0 is in the left column, with 6 on its outer left and 10 (half of 20) on its
        // inner right; positions 1 and 3 are in the right column, mirrored.
        assertEquals(new Rect(6, 10, 10, 10), offsetsOf(list, decoration, 0));
        assertEquals(new Rect(10, 10, 6, 10), offsetsOf(list, decoration, 1));
        assertEquals(new Rect(10, 10, 6, 10), offsetsOf(list, decoration, 3));
        // Alone in the last row: no top spacing, only the bottom half.
        assertEquals(new Rect(6, 0, 10, 10), offsetsOf(list, decoration, 4));
    }

    @Test
    public void bothCellsOfAFullLastRowKeepOnlyTheBottomHalf() {
        RecyclerView list = twoColumnList(4);
        HomeChannelItemDecorationColumns decoration = new HomeChannelItemDecorationColumns(6, 20, 20, 8, 2);

        // With four items, positions 2 and 3 form a full last row, so both lose their top spacing
        // and keep their sides.
        assertEquals(new Rect(6, 0, 10, 10), offsetsOf(list, decoration, 2));
        assertEquals(new Rect(10, 0, 6, 10), offsetsOf(list, decoration, 3));
    }
}
