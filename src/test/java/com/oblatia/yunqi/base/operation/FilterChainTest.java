package com.oblatia.yunqi.base.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterChainTest {

    @Test
    public void operationItemsKeptByModuleAndPregnancyWeek() {
        String json = "{\"list\":["
                + "{\"id\":1,\"module_key\":\"banner\",\"pregnancy_week_range\":\"4-8\"},"
                + "{\"id\":2,\"module_key\":\"guide_bar\",\"pregnancy_week_range\":\"4-8\"},"
                + "{\"id\":3,\"module_key\":\"banner\",\"pregnancy_week_range\":\"10-12\"},"
                + "{\"id\":4,\"module_key\":\"banner\",\"pregnancy_week_range\":\"8\"},"
                + "{\"id\":5}]}";
        OperationData data = new Gson().fromJson(json, OperationData.class);
        FilterChain chain = new FilterChain(Arrays.asList(
                new ModuleFilter("banner,text_chain"),
                new RangeFilter("8", OperationBeanKt.getGestationGrowthWeek())));

        List<OperationItemData> kept = chain.filter(data).getSecond();

        // week 8 is inside "4-8"; a malformed range ("8") and an item without module or range pass
        assertEquals(3, kept.size());
        assertEquals(1, kept.get(0).getId());
        assertEquals(4, kept.get(1).getId());
        assertEquals(5, kept.get(2).getId());
    }

    @Test
    public void todayReportMatchesPeriodAndNullListStaysNull() {
        String json = "{\"list\":[{\"id\":1,\"period\":2},{\"id\":2,\"period\":3}]}";
        OperationData data = new Gson().fromJson(json, OperationData.class);
        FilterChain chain = new FilterChain(Arrays.asList(
                new RangeFilter("3", OperationBeanKt.getTodayReport())));

        List<OperationItemData> kept = chain.filter(data).getSecond();
        assertEquals(1, kept.size());
        assertEquals(2, kept.get(0).getId());

        assertNull(chain.filter(new OperationData(null)).getSecond());
    }
}
