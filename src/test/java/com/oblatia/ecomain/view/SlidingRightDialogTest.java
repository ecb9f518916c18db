/*
 * Checks the classify filter dialog and its adapter. The first test shows the dialog under the
 * SECOND_CLASSIFY_FILTER tag and polls until its list fills from the shipped tag list, then counts
 * groups and rows. The second gives the adapter one group of twelve tags by hand and expects a
 * header plus nine tag rows. It then binds the header, clicks its expand text and expects all
 * twelve.
 */
package com.oblatia.ecomain.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.oblatia.ecomain.R;
import com.oblatia.ecomain.adpter.SecondClassifyFilterAdapter;
import com.oblatia.ecomain.holder.SecondClassifyFilterHeaderHolder;
import com.oblatia.ecomain.model.SecondClassifyFilterModel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The classify filter dialog: its tag groups come from the shipped tag list, and a group shows at
 * most nine tags until its header is expanded.
 */
@RunWith(RobolectricTestRunner.class)
public class SlidingRightDialogTest {

    @Test
    public void showsTheTagGroupsOfTheShippedList() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlidingRightDialog dialog = new SlidingRightDialog();
        // Runs the show transaction now, so getDialog and its views exist on the next line.
        dialog.show(activity.getFragmentManager(), SlidingRightDialog.SECOND_CLASSIFY_FILTER);
        activity.getFragmentManager().executePendingTransactions();
        RecyclerView list = dialog.getDialog().findViewById(R.id.classify_filter_recyclerView);
        // The adapter fills after loading, so the main looper is idled for up to about 2 s.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        SecondClassifyFilterAdapter adapter = (SecondClassifyFilterAdapter) list.getAdapter();
        // 价格 with 4 tags, 优惠 with 3: two headers and seven tags
        assertEquals(2, adapter.tagsList.size());
        assertEquals("价格", adapter.tagsList.get(0).tagsName);
        // One row per header plus one per tag: 2 headers and 7 tags give 9.
        assertEquals(9, adapter.getItemCount());
    }

    @Test
    public void aGroupShowsNineTagsUntilExpanded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SecondClassifyFilterAdapter adapter = new SecondClassifyFilterAdapter(activity);
        SecondClassifyFilterModel.TagsModel group = new SecondClassifyFilterModel.TagsModel();
        group.tagsName = "品牌";
        group.tagInfoList = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            SecondClassifyFilterModel.TagInfo tag = new SecondClassifyFilterModel.TagInfo();
            tag.tagName = "tag" + i;
            group.tagInfoList.add(tag);
        }
        ArrayList<SecondClassifyFilterModel.TagsModel> groups = new ArrayList<>();
        groups.add(group);
        adapter.addTags(groups);
        // Of the twelve tags only nine show before the group is expanded: 1 header plus 9.
        assertEquals(1 + 9, adapter.getItemCount());

        // The view type at position 0 is the header's, so this cast holds.
        SecondClassifyFilterHeaderHolder header = (SecondClassifyFilterHeaderHolder)
                adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(header, 0);
        assertEquals("展开", header.tvExpand.getText().toString());
        // The click expands the group, which raises the count to 1 plus 12 and switches the
        // header's label.
        header.tvExpand.performClick();
        assertEquals(1 + 12, adapter.getItemCount());
        assertEquals("关闭", header.tvExpand.getText().toString());
    }
}
