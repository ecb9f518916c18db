package com.taobao.newxp.view.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.taobao.newxp.Promoter;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Alimama (taobao newxp/munion) ads SDK: no ads for this device.
 * <p>
 * The ads of one slot. None is ever made here, as no slot gets ads.
 */
public class Feed {
    private final List<Promoter> promoters = new ArrayList<>();
    private final List<Promoter> extraPromoters = new ArrayList<>();

    public List<Promoter> getPromoters() {
        return promoters;
    }

    public List<Promoter> getExtraPromoters() {
        return extraPromoters;
    }

    public DataService getDataService(Context context) {
        return new DataService();
    }

    /** Reports shown ads; no ad server here. */
    public static class DataService {
        public void reportImpression(Promoter... promoters) {
        }

        /** Opens the clicked item's page. */
        public void clickOnPromoter(Activity activity, Promoter promoter) {
            if (promoter.url != null && !promoter.url.isEmpty()) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(promoter.url)));
            }
        }
    }
}
