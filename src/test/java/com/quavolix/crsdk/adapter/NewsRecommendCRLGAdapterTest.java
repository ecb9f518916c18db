/*
 * Checks how NewsRecommendCRLGAdapter merges one ad into a three-row news list. It maps positions
 * in the merged list back to rows of the news adapter, and the ad's own position maps to -1.
 */
package com.quavolix.crsdk.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.quavolix.crsdk.model.CRBaseReqInfo;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsRecommendCRLGAdapterTest {

    @Test
    public void anAdGivenWithTheNewsShowsAtItsPlace() {
        final Application app = RuntimeEnvironment.getApplication();
        LinearGrid.GridAdapter news = new LinearGrid.GridAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public View getView(int position, View row) {
                return new TextView(app);
            }
        };
        CRModel ad = new CRModel();
        // With ordinal 2, the ad takes merged position 1, which is the second slot.
        ad.ordinal = 2;
        CRRequestConfig config = new CRRequestConfig(CRBaseReqInfo.newBuilder().withCr_id(CR_ID.NEWS_DETAIL_RECOMMEND)
                .withAd_pos(CR_ID.NEWS_DETAIL_RECOMMEND_ITEM).build());

        // The ad is handed in as a one-item list beside the news adapter and the request config.
        NewsRecommendCRLGAdapter adapter = new NewsRecommendCRLGAdapter(app, new LinearGrid(app), news,
                Collections.singletonList(new CRDataModel(ad, 1)), config);

        // Three news rows plus one ad give a count of 4.
        assertEquals(4, adapter.getCount());
        // Position 1 holds the ad, so it has no news row and maps to -1.
        assertEquals(-1, adapter.getOriginalDataPosition(1));
        // Rows after the ad shift down by one: merged position 2 maps back to news row 1.
        assertEquals(1, adapter.getOriginalDataPosition(2));
    }
}
