/*
 * Common base of AdmobManager and BaiduManager, holding report helpers and list-scroll
 * bookkeeping. The report helpers pass ad content or show events to the ADController singleton,
 * and the list-based ones skip null or empty lists. getScrollOffset estimates how far a list has
 * scrolled from item heights it records in positionHeights as positions become first visible, so
 * its estimate only covers positions it has already seen. removeAdItem removes a slot that a
 * subclass added at ordinal − 1.
 */
package com.quavolix.adsdk.manager;

import android.content.Context;
import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;
import com.quavolix.adsdk.ADController;
import com.quavolix.adsdk.model.ACTION;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.quavolix.adsdk.model.AdapterModel;
import com.taobao.newxp.Promoter;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class BaseManager {

    public BaseManager(Context context) {
        this.context = context;
    }

    public void reportNativeAds(ADModel model, List<NativeResponse> datas) {
        try {
            if (datas == null || datas.size() == 0) {
                return;
            }
            for (NativeResponse nativeResponse : datas) {
                ADController.getInstance().reportAdContent(model, nativeResponse.a(), nativeResponse.d());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportPromoterAds(ADModel model, List<Promoter> datas) {
        try {
            if (datas == null || datas.size() == 0) {
                return;
            }
            for (Promoter promoter : datas) {
                ADController.getInstance().reportAdContent(model, promoter.title, promoter.url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportYoudaoAd(ADModel model, com.youdao.sdk.nativeads.NativeResponse nativeResponse) {
        if (nativeResponse != null) {
            try {
                ADController.getInstance().reportAdContent(model, nativeResponse.i(), nativeResponse.f());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private Context context;
    //记录各position对应item的高度
    private Dictionary<Integer, Integer> positionHeights = new Hashtable<Integer, Integer>();

    /**
     * 计算列表当前的滚动距离
     */
    public int getScrollOffset(ADRequestConfig adRequestConfig) {
        // Result is how far the first visible child sits above the list top, plus the recorded
        // heights of all earlier positions. For example, with first position 3, child top −40, and
        // heights of 100 recorded for positions 0 and 2, the result is 40 + 200 = 240. Position 1
        // was never recorded, so it adds nothing.
        int scrollY = 0;
        try {
            View View = adRequestConfig.getListView().getChildAt(0);
            scrollY = -View.getTop();
            // The current first item's height is recorded so that later calls can add it once it
            // has scrolled above the top.
            positionHeights.put(adRequestConfig.getListView().getFirstVisiblePosition(), View.getHeight());
            int pos = 0;
            while (pos < adRequestConfig.getListView().getFirstVisiblePosition()) {
                if (positionHeights.get(pos) != null) {
                    // 累加已记录的上方item高度
                    scrollY += positionHeights.get(pos);
                }
                pos++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a list with no child at index 0, yields 0.
            scrollY = 0;
        }
        return scrollY;
    }

    public void reportAdShow(ADModel model, ADRequestConfig config) {
        try {
            ADModel newAdModel = new ADModel(model);
            if (newAdModel.getForum_id() <= 0) {
                newAdModel.setForum_id(config.getForumId());
            }
            if (newAdModel.getTopic_id() <= 0) {
                newAdModel.setTopic_id(config.getTopicId());
            }
            ADController.getInstance().reportAction(newAdModel, ACTION.SHOW);
            // Only for this one source value is the impression tracking URL also reported. A null
            // source throws here after SHOW has already been sent, and the catch absorbs it.
            if (model.source.equals("liebao")) {
                ADController.getInstance().reportImpressionUrl(model.impr_tracking_url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeAdItem(AdapterModel adapterModel, ADModel adModel) {
        try {
            // Removes key ordinal − 1, the same key the managers insert under, then refreshes the
            // list so the slot disappears.
            adapterModel.getAdMap().remove(adModel.ordinal - 1);
            adapterModel.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
