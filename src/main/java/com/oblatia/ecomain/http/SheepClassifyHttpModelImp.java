/*
 * Loads the classify list and the classify market for one screen, reporting to the listener given
 * at construction. Both loaders run their request in onExcute through ThreadUtil and then use
 * onFinish to map a null result to the matching failure callback, or any other result to the
 * loaded callback.
 */
package com.oblatia.ecomain.http;

import android.content.Context;

import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecomain.inf.OnSheepClassifyHttpListener;
import com.oblatia.ecomain.presenter.view.SheepClassifyHttpModel;
import com.oblatia.sdk.common.taskold.ThreadUtil;

import java.util.Map;

public class SheepClassifyHttpModelImp implements SheepClassifyHttpModel{

    private Context context;
    private OnSheepClassifyHttpListener listener;

    /**
     * Both loaders use this context and listener, so they must be set before either load is
     * called.
     */
    public SheepClassifyHttpModelImp(Context context,OnSheepClassifyHttpListener listener){
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void loadClassifyList(final Map<String, String> params) {
        ThreadUtil.addTaskForTodaySaleIoMsg(context, true, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return MainHttpHelp.fetchClassifies(context, params);
            }

            @Override
            public void onFinish(Object result) {
                // Any null result counts as a failure, and a non-null one is cast to a raw
                // BaseModel to match the listener.
                if (result != null) {
                    listener.onClassifyLoaded((BaseModel) result);
                } else {
                    listener.onClassifyFailed();
                }
            }
        });
    }

    @Override
    public void loadMarket() {
        ThreadUtil.addTaskForTodaySaleIoMsg(context, true, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return  MainHttpHelp.fetchClassifyMarket(context);
            }

            @Override
            public void onFinish(Object result) {
                // The same null check as in loadClassifyList, applied to the market request.
                if (result != null) {
                    listener.onMarketLoaded((BaseModel) result);
                } else {
                    listener.onMarketFailed();
                }
            }
        });
    }
}
