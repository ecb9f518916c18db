/*
 * Checks how ReadHistoryChooseHelper flattens day records into list items. The first page of a day
 * yields a header carrying the day's count, followed by that day's entries. A later page of the
 * same day yields only entries, and these inherit the header's selection. The helper is a shared
 * instance, so the test clears it before and after.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The read history comes in pages of days; each day gets one header with its count, however many pages it spans. */
@RunWith(RobolectricTestRunner.class)
public class ReadHistoryChooseHelperTest {

    /**
     * count is the day's total across pages, not the number of ids passed; each id becomes one
     * content item of type 1.
     */
    private static TopicRecordModel day(String date, int count, int... topicIds) {
        TopicRecordStatic statistics = new TopicRecordStatic();
        statistics.setDate(date);
        statistics.setCount(count);
        List<ReadHistoyModel> content = new ArrayList<>();
        for (int id : topicIds) {
            ReadHistoyModel item = new ReadHistoyModel();
            item.type = 1;
            item.topic_id = id;
            content.add(item);
        }
        TopicRecordModel record = new TopicRecordModel();
        record.setStatistics(statistics);
        record.setContent(content);
        return record;
    }

    @Test
    public void aDaySpanningTwoPagesHasOneHeaderAndItsSelectionCarriesOver() {
        ReadHistoryChooseHelper helper = ReadHistoryChooseHelper.getInstance();
        helper.clear();
        List<ReadHistoyModel> first = helper.buildReadHistoryItems(Arrays.asList(day("2026-12-12", 3, 1, 2)));
        // One header plus the two entries.
        assertEquals(3, first.size());
        assertEquals(ReadHistoryChooseHelper.TYPE_HEADER, first.get(0).type);
        assertEquals(3, first.get(0).getCount());
        assertEquals("2026-12-12", first.get(1).getDate());

        first.get(0).setSelected(true);
        // The same date with a third entry; since the helper remembers the day, only that entry
        // comes back, already selected because its header was.
        List<ReadHistoyModel> second = helper.buildReadHistoryItems(Arrays.asList(day("2026-12-12", 3, 3)));
        assertEquals("no second header for the same day", 1, second.size());
        assertTrue(second.get(0).getSelected());
        helper.clear();
    }
}
