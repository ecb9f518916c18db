/*
 * Fetches lucky-bag data through the app's DataManager: the bag info, a draw's award result and
 * the dialog's prize detail. Each method builds a fresh DataManager and an anonymous
 * LoadDataSource that names one LiveApiConstant endpoint and hands over the caller's map as the
 * parameters. isPost returns false, so none of these requests is a POST. The caller's callback is
 * passed straight through, so the typed result arrives there. The methods keep no state between
 * calls and can run in any order.
 */
package com.oblatia.eco.player.widget.luckybag.helper;

import android.content.Context;

import com.oblatia.eco.player.entity.LuckyBagAwardModel;
import com.oblatia.eco.player.entity.LuckyBagDialogDetailModel;
import com.oblatia.eco.player.entity.LuckyBagModel;
import com.oblatia.eco.tim.http.LiveApiConstant;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;

import java.util.Map;

public class LuckBagDataManager {
    private Context context;

    public LuckBagDataManager(Context context) {
        this.context = context;
    }

    /**
     * The map is returned as given rather than copied, so the request sees whatever the map holds
     * when DataManager reads it.
     */
    public void loadLuckyBag(Map<String, Object> map, final ReLoadCallBack<LuckyBagModel> callback) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return LiveApiConstant.LUCKY_BAG_INFO;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, callback);
    }

    /**
     * Same request shape as loadLuckyBag, aimed at the award endpoint and typed to
     * LuckyBagAwardModel.
     */
    public void loadAwardResult(Map<String, Object> map, final ReLoadCallBack<LuckyBagAwardModel> callback) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return LiveApiConstant.LUCKY_BAG_AWARD;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, callback);
    }

    public void loadDialogDetail(Map<String, Object> map, final ReLoadCallBack<LuckyBagDialogDetailModel> callback) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return LiveApiConstant.LUCKY_BAG_DETAIL;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, callback);
    }
}
