/*
 * Loads data for the secondary-classify page: a paged item list sent as a POST through
 * DataManager, and scrolling tips read from a cache file and then refreshed over the network. The
 * item list goes to the ReLoadCallBack given by the caller, while tips go to an
 * OnSecondaryClsListener. After the cache callback runs, fetchTips always starts, so the listener
 * may get onTipsLoaded twice, first cached and then fresh. The class holds no state, and each call
 * captures its arguments in anonymous classes.
 */
package com.oblatia.ecomain.http;

import android.content.Context;

import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.http.EcoHttpModelHelper;
import com.oblatia.ecobase.listener.CommonCallback;
import com.oblatia.ecobase.model.TaeTipsModel;
import com.oblatia.ecomain.inf.OnSecondaryClsListener;
import com.oblatia.ecomain.model.SecondClassifyModle;
import com.oblatia.ecomain.presenter.view.SecondaryClsHttpModel;
import com.oblatia.sdk.common.taskold.ThreadUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 二级分类页http
 */
public class SecondaryClsHttpModelImp implements SecondaryClsHttpModel {

    @Override
    public void loadSecondaryClassify(final long categoryId, final int pageIndex, final int pageSize, final int sortType, final boolean isCoupon, ReLoadCallBack<SecondClassifyModle> loadListener) {
        // The anonymous LoadDataSource gives DataManager the URL, the parameters and the HTTP
        // method, and the result is handed to loadListener.
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.taeCategoryClientItemListUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                // A new map is built on each call, and its keys are the request field names sent
                // to the server.
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("page_index", pageIndex);
                paramsMap.put("page_size", pageSize);
                paramsMap.put("category_id", categoryId);
                paramsMap.put("sort_type", sortType);
                paramsMap.put("is_coupon", isCoupon);
                return paramsMap;
            }

            @Override
            public boolean isPost() {
                return true;
            }
        }, loadListener);
    }

    @Override
    public void loadTipsWithCache(final Context context, final OnSecondaryClsListener listener) {
        DataManager.loadCacheFile("tae_tips_cache_file", new CommonCallback<TaeTipsModel>() {
            @Override
            public void onResult(TaeTipsModel result) {
                // A missing cache entry skips this callback, but the network fetch below still
                // runs.
                if (result != null) {
                    listener.onTipsLoaded(result);
                }
                // The fetch runs whether or not a cached value existed, so fresh tips can replace
                // the cached ones.
                fetchTips(context, listener);
            }
        }, TaeTipsModel.class);
    }

    @Override
    public void fetchTips(final Context context, final OnSecondaryClsListener listener) {
        ThreadUtil.addTaskForTodaySaleIoMsg(context, true, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return EcoHttpModelHelper.fetchTaeTips(context);// 获取滚动提示
            }

            @Override
            public void onFinish(Object result) {
                // A null result from the fetch gives no callback at all, so the listener keeps
                // whatever tips it already has.
                if (result != null) {
                    listener.onTipsLoaded((TaeTipsModel) result);
                }
            }
        });
    }
}
