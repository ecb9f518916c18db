package com.oblatia.framework.ui.views;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The goods strip of a brand row: items side by side, scrolled sideways up to the last item. */
@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {

    private static void layOut(HorizontalListView list) {
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 250, 50);
    }

    @Test
    public void laysOutItemsSideBySideAndScrollsUpToTheLast() {
        HorizontalListView list = new HorizontalListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0, Arrays.asList("a", "b", "c", "d", "e")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = convertView != null ? (TextView) convertView : new TextView(getContext());
                view.setText(getItem(position));
                view.setMinimumWidth(100);
                return view;
            }
        });
        layOut(list);
        // 100 px items in 250 px: three of them are attached, side by side
        assertEquals(3, list.getChildCount());
        assertEquals(100, list.getChildAt(1).getLeft());
        assertEquals("a", ((TextView) list.getChildAt(0)).getText().toString());

        // scrolled 150 px: "b" is half out on the left, the last item shows at the right edge
        list.scroller.startScroll(list.nextX, 0, 150, 0, 0);
        layOut(list);
        assertEquals("b", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(-50, list.getChildAt(0).getLeft());
        assertEquals(150, list.currentX);

        // scrolling past the end stops at the last item's right edge (5 x 100 - 250)
        list.scroller.startScroll(list.nextX, 0, 1000, 0, 0);
        layOut(list);
        assertEquals(250, list.currentX);
        assertEquals("e", ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString());
    }
}
