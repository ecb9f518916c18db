package com.oblatia.ecomain.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecomain.model.SaleHomeMarketModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The sale home's channel list in the two-column (staggered) layout: the market windows of the
 * home market data each take the row type of their first activity, so each is drawn by its own
 * holder.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeChannelAdapterTest {

    private static final String MARKET_JSON = "{\"shopwindow_list\":["
            + "{\"id\":11,\"position\":1,\"sub_list\":[{\"type\":2,\"pict_url\":\"https://img.example/a_300_400.png\"}]},"
            + "{\"id\":12,\"position\":2,\"sub_list\":[{\"type\":4,\"video_url\":\"https://video.example/b.mp4\"}]},"
            + "{\"id\":13,\"position\":3,\"sub_list\":[{\"type\":7}]}]}";

    @Test
    public void marketWindowsOfTheHomeMarketTakeTheirFirstActivitysRowType() {
        Application app = RuntimeEnvironment.getApplication();
        SaleHomeMarketModel market = new Gson().fromJson(MARKET_JSON, SaleHomeMarketModel.class);
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        HomeChannelAdapter adapter = new HomeChannelAdapter(app, list);
        list.setAdapter(adapter);

        List<ChannelBrandItemBean> rows = new ArrayList<>();
        for (ShopWindowModel window : market.shopwindow_list) {
            ChannelBrandItemBean row = new ChannelBrandItemBean();
            row.viewType = 15556;
            row.saleMarketModel = window;
            rows.add(row);
        }
        adapter.updateData(rows);

        assertEquals(15558, adapter.getItemViewType(0));
        assertEquals(15560, adapter.getItemViewType(1));
        // a first activity of another type keeps the plain market row
        assertEquals(15557, adapter.getItemViewType(2));
        assertEquals(11L, market.shopwindow_list.get(0).id);
    }
}
