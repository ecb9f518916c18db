/*
 * Builds a GridViewWithHeaderAndFooter from a PullToRefreshGridviewSkin with three columns, one
 * header, one footer and four items, then checks the wrapped adapter that getAdapter returns. The
 * header and footer each fill a full row of positions, the items fill the rows between them, and
 * the last item row is padded with empty positions.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The goods grids' banner and "load more" rows: a whole row each, the items between them. */
@RunWith(RobolectricTestRunner.class)
public class GridViewWithHeaderAndFooterTest {

    @Test
    public void headersAndFootersTakeWholeRows() {
        Application app = RuntimeEnvironment.getApplication();
        PullToRefreshGridviewSkin refresh = new PullToRefreshGridviewSkin(app);
        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) refresh.getRefreshableView();
        grid.setNumColumns(3);
        TextView header = new TextView(app);
        TextView footer = new TextView(app);
        grid.addHeaderView(header);
        grid.addFooterView(footer);
        grid.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1,
                new String[]{"a", "b", "c", "d"}));

        ListAdapter adapter = grid.getAdapter();
        // With 3 columns: header 1 + 2 blanks = 3, items 4 + 2 blanks = 6, footer 3, a total of
        // 12.
        assertEquals(3 + 6 + 3, adapter.getCount()); // header row, two item rows, footer row
        // Items start at position 3, right after the header row, so "d" lands at 6.
        assertEquals("a", adapter.getItem(3));
        assertEquals("d", adapter.getItem(6));
        assertNull(adapter.getItem(7)); // the empty end of the last item row
        // Header positions cannot be selected; item positions can.
        assertFalse(adapter.isEnabled(0));
        assertTrue(adapter.isEnabled(3));
        // The header is wrapped in a container view, so it is the first child of the view at
        // position 0; position 9 starts the footer row.
        assertSame(header, ((ViewGroup) adapter.getView(0, null, grid)).getChildAt(0));
        assertSame(footer, ((ViewGroup) adapter.getView(9, null, grid)).getChildAt(0));

        grid.removeFooterView(footer);
        // Removing the footer drops its three positions, 12 - 3 = 9, and the adapter already held
        // shows the new count.
        assertEquals(9, adapter.getCount());
    }
}
