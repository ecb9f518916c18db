/*
 * Lazily provides a data manager and counts how many times the host recommendation alert was shown
 * per device per day. The counter key joins the device id, a constant and today's formatted date,
 * so each day starts from a fresh key at 0. `shouldShowRecommendAlert` compares that count with a
 * configured limit, and `incrementRecommendShowTimes` adds one after a show.
 */
package com.oblatia.eco.player.presenter;

import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.eco.player.http.LiveDataManager;
import com.oblatia.eco.player.presenter.view.ILiveList;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.utils.EcoDeviceUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;

import java.util.Calendar;

public class LiveListPresenter extends AbsPresenter<ILiveList> {
    private LiveDataManager liveDataManager = new LiveDataManager();
    public static final String HOST_RECOMMEND_ALERT_KEY = "host_recommend_alert_show_times";
    public static boolean isRecommendAlertClose = true;

    public LiveListPresenter(ILiveList baseView) {
        super(baseView);
    }

    public LiveDataManager getLiveDataManager() {
        if (liveDataManager == null) {
            liveDataManager = new LiveDataManager();
        }
        return liveDataManager;
    }
    public int getHostRecommendShowTimes() {
        String key = (EcoDeviceUtils.getOaid2() + HOST_RECOMMEND_ALERT_KEY) + CalendarUtil.formatDate(Calendar.getInstance());
        return EcoSPHepler.getShareInstance().getInt2(key, 0);
    }

    //是否显示推荐用户提示浮层
    public boolean shouldShowRecommendAlert() {
        boolean isSetting = EcoSPHepler.getShareInstance().getBoolean2("live_recommend_alert",false);
        // Requires the enable flag and a count below `live_recommend_alert_count`. Example: limit
        // 3 with 2 shows today gives true, and after one more increment it gives false. The
        // default limit of 0 never allows a show.
        return isSetting && getHostRecommendShowTimes() < EcoSPHepler.getShareInstance().getInt2("live_recommend_alert_count", 0);
    }

    public void incrementRecommendShowTimes() {
        //统计浮层展示次数
        String key = (EcoDeviceUtils.getOaid2() + HOST_RECOMMEND_ALERT_KEY) + CalendarUtil.formatDate(Calendar.getInstance());
        // Read-modify-write under the same daily key that `getHostRecommendShowTimes` builds.
        int times = EcoSPHepler.getShareInstance().getInt2(key, 0) + 1;
        EcoSPHepler.getShareInstance().putInt2(key, times);
    }
}
