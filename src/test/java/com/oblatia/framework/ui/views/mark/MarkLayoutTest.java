/*
 * Builds a MarkLayout by hand, adding children with the ids vp_contains, llDotsLayout and
 * ll_markchoose before setData. It then feeds in twelve tag models and works the GridView pages
 * the ViewPager creates. The first test checks nine tags to a page, selection by item click, the
 * selected colour, one report per new choice and a later tap moving the selection. The second
 * checks that paging on keeps the selection.
 */
package com.oblatia.framework.ui.views.mark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Choosing a topic tag: the tags are laid out nine to a page, the tapped one becomes the selected
 * tag (shown in red) and is reported; tapping it again reports nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkLayoutTest {

    @Test
    public void tappedTagBecomesTheSelectedOne() {
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarkLayout layout = new MarkLayout(activity);
        ViewPager pager = new ViewPager(activity);
        pager.setId(R.id.vp_contains);
        layout.addView(pager);
        LinearLayout dots = new LinearLayout(activity);
        dots.setId(R.id.llDotsLayout);
        layout.addView(dots);
        LinearLayout markView = new LinearLayout(activity);
        markView.setId(R.id.ll_markchoose);
        layout.addView(markView);
        activity.setContentView(layout);

        // Twelve tags with ids 1 to 12 make a full first page of nine and a second page of three.
        List<BlockMarkModel> marks = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            BlockMarkModel mark = new BlockMarkModel();
            mark.id = i;
            mark.name = "tag" + i;
            marks.add(mark);
        }
        List<BlockMarkModel> chosen = new ArrayList<>();
        layout.setOnItemClickListener((parent, view, position, id) -> { });
        layout.setOnCorpusSelectedListener(new MarkLayout.OnCorpusSelectedListener() {
            @Override
            public void onCorpusSelected(BlockMarkModel corpusModel) {
                chosen.add(corpusModel);
            }

            @Override
            public void onCorpusCleared() {
            }
        });
        layout.setData(marks);

        // two pages of tags between the two placeholders
        assertEquals(4, pager.getAdapter().getCount());
        // Lets the pager create its page views before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // A page is found by identity of its first item, the first tag, rather than by child
        // order; placeholder pages fail the GridView or identity test.
        GridView firstPage = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof GridView
                    && ((GridView) pager.getChildAt(i)).getAdapter().getItem(0) == marks.get(0)) {
                firstPage = (GridView) pager.getChildAt(i);
            }
        }
        assertEquals(9, firstPage.getAdapter().getCount());

        // Position 2 with a null view selects the third tag (index 2); the chosen list must grow
        // by exactly one.
        firstPage.performItemClick(null, 2, 2);
        assertSame(marks.get(2), layout.getSelectedModel());
        assertTrue(marks.get(2).isSelect);
        assertEquals(1, chosen.size());
        // A fresh label from the adapter reflects the model's isSelect state, so its colour must
        // match red_b.
        TextView label = (TextView) firstPage.getAdapter().getView(2, null, firstPage);
        assertEquals(activity.getResources().getColor(R.color.red_b), label.getCurrentTextColor());

        // Tapping the selected tag again adds no report: the count stays 1.
        firstPage.performItemClick(null, 2, 2);
        assertEquals(1, chosen.size());

        // A different tag clears the old one's isSelect and becomes the selected model.
        firstPage.performItemClick(null, 4, 4);
        assertFalse(marks.get(2).isSelect);
        assertSame(marks.get(4), layout.getSelectedModel());
    }

    /** The tag chosen on the first page is still the chosen one after the user pages on to the second page. */
    @Test
    public void theChosenTagStaysChosenAfterPagingOn() {
        // Same setup as the first test, but without a corpus listener, since only getSelectedModel
        // is checked.
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarkLayout layout = new MarkLayout(activity);
        ViewPager pager = new ViewPager(activity);
        pager.setId(R.id.vp_contains);
        layout.addView(pager);
        LinearLayout dots = new LinearLayout(activity);
        dots.setId(R.id.llDotsLayout);
        layout.addView(dots);
        LinearLayout markView = new LinearLayout(activity);
        markView.setId(R.id.ll_markchoose);
        layout.addView(markView);
        activity.setContentView(layout);

        List<BlockMarkModel> marks = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            BlockMarkModel mark = new BlockMarkModel();
            mark.id = i;
            mark.name = "tag" + i;
            marks.add(mark);
        }
        layout.setOnItemClickListener((parent, view, position, id) -> { });
        layout.setData(marks);
        shadowOf(Looper.getMainLooper()).idle();
        GridView firstPage = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof GridView
                    && ((GridView) pager.getChildAt(i)).getAdapter().getItem(0) == marks.get(0)) {
                firstPage = (GridView) pager.getChildAt(i);
            }
        }
        firstPage.performItemClick(null, 2, 2);
        assertSame(marks.get(2), layout.getSelectedModel());

        // the user pages on to the second page of tags
        pager.setCurrentItem(2);
        // Pager item 2 is the second tag page: item 0 is a placeholder and item 1 is the first
        // page.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(marks.get(2), layout.getSelectedModel());
    }
}
