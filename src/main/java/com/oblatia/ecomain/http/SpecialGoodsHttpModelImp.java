/*
 * Loads the scrolling tips and the goods for a special tab. loadTipsWithCache first hands any
 * cached TaeTipsModel to the listener and then calls fetchTips, so tips can arrive twice, first
 * cached and then fresh. Each network call is a ThreadUtil task that fetches in onExcute and
 * reports in onFinish. A null tips result is dropped with no callback, while a null goods result
 * ends in onFail.
 */
package com.oblatia.ecomain.http;

import android.content.Context;

import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.http.EcoHttpModelHelper;
import com.oblatia.ecobase.listener.CommonCallback;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.model.TaeTipsModel;
import com.oblatia.ecomain.inf.OnSpecialGoodsLoadListener;
import com.oblatia.ecomain.presenter.view.SpecialGoodsHttpModel;
import com.oblatia.sdk.common.taskold.ThreadUtil;

public class SpecialGoodsHttpModelImp implements SpecialGoodsHttpModel{


    @Override
    public void fetchTips(final Context context, final OnSpecialGoodsLoadListener listener) {
        ThreadUtil.addTaskForTodaySaleIoMsg(context, true, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return EcoHttpModelHelper.fetchTaeTips(context);// 获取滚动提示
            }

            @Override
            public void onFinish(Object result) {
                // A failed tips fetch stays silent, so tips already shown from the cache are kept.
                if (result != null) {
                    listener.onTipsLoaded((TaeTipsModel) result);
                }
            }
        });
    }

    @Override
    public void loadTipsWithCache(final Context context, final OnSpecialGoodsLoadListener listener) {
        DataManager.loadCacheFile("tae_tips_cache_file", new CommonCallback<TaeTipsModel>() {
            @Override
            public void onResult(TaeTipsModel result) {
                if (result != null) {
                    listener.onTipsLoaded(result);
                }
                // The fetch starts after the cache lookup returns, whether or not a cached value
                // was found.
                fetchTips(context, listener);
            }
        }, TaeTipsModel.class);
    }

    @Override
    public void loadGoods(final Context context, final OnSpecialGoodsLoadListener listener, final String tabId) {
        ThreadUtil.addTaskForTodaySaleIoMsg(context, true, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                // The tab id selects which goods are fetched, and the third argument is always an
                // empty string here.
                return EcolibHttpManager.fetchSpecialGoods(context, tabId, "");
            }
            @Override
            public void onFinish(Object result) {
                // A non-null result is cast to a raw BaseModel, and a null one goes to onFail.
                if (result != null) {
                    listener.onGoodsLoaded((BaseModel) result);

                } else {
                    listener.onFail();
                }
            }
        });
    }
}
