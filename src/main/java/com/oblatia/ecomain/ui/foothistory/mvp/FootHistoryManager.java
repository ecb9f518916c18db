/*
 * Sends the footprint network requests for the history screen. Each method builds a new
 * DataManager per call. It hands that DataManager an anonymous LoadDataSource, which names a URL
 * under EcoHttpServer.BASE_URL, returns the caller's parameter map and says whether to POST. The
 * outcome goes to the supplied ReLoadCallBack. Apart from the stored context, no state carries
 * between calls.
 */
package com.oblatia.ecomain.ui.foothistory.mvp;

import android.content.Context;

import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.model.FootHistoryModel;

import java.util.Map;

public class FootHistoryManager {
    public final static String itemListUrl = EcoHttpServer.BASE_URL + "api/foot/item_list";
    public final static String deleteUrl = EcoHttpServer.BASE_URL + "api/foot/delete";
    private Context context;

    public FootHistoryManager(Context context) {
        this.context = context;
    }

    /**
     * 删除 足迹
     */
    public void deleteFoot(final Map<String, Object> params, ReLoadCallBack<String> back) {
        // Delete goes out as a POST. getParamsMap returns the caller's map itself, so the caller
        // must fill in whatever the endpoint expects.
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return deleteUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return params;
            }

            @Override
            public boolean isPost() {
                return true;
            }
        }, back);
    }

    /**
     * 加载 足迹 列表
     */
    public void loadFootList(final Map<String, Object> params, ReLoadCallBack<FootHistoryModel> back) {
        // Same pattern as deleteFoot, except the source reports isPost false and the callback is
        // typed for FootHistoryModel.
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return itemListUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return params;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, back);
    }

}
