/*
 * Sends a search request, or a request for the next page of results, through
 * ThreadUtil.executeTask and reports the outcome to an OnSearchHttpListener. In each task,
 * onExcute calls MainHttpHelp and returns its value, and onFinish receives that value. A non-null
 * value is cast to BaseModel and passed to the matching success callback together with the
 * original params. A null value goes to onSearchFail.
 */
package com.oblatia.ecomain.http;

import android.content.Context;

import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecomain.inf.OnSearchHttpListener;
import com.oblatia.ecomain.model.SearchResultParams;
import com.oblatia.ecomain.presenter.view.SearchResultHttpModel;
import com.oblatia.sdk.common.taskold.ThreadUtil;

public class SearchResultHttpModelImp implements SearchResultHttpModel {

    @Override
    public void loadSearchResult(final Context context, final SearchResultParams params, final OnSearchHttpListener listener) {
        ThreadUtil.executeTask(context, true, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return MainHttpHelp.requestSearchResult(context,params);
            }

            @Override
            public void onFinish(Object result) {
                // A null result is the only failure signal, and the model's own status flag is not
                // checked here, so any non-null BaseModel counts as success.
                if(result != null){
                    BaseModel model = (BaseModel) result;
                    // Passing params back with the model tells the listener which query this
                    // response answers.
                    listener.onSearchSuccess(model,params);
                }else{
                    listener.onSearchFail();
                }
            }
        });
    }

    @Override
    public void loadMoreSearchResult(final Context context, final SearchResultParams params, final OnSearchHttpListener listener) {
        ThreadUtil.executeTask(context, true, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return MainHttpHelp.requestMoreSearchResult(context,params);
            }

            @Override
            public void onFinish(Object result) {
                if(result != null){
                    BaseModel model = (BaseModel) result;
                    listener.onLoadMoreSuccess(model,params);
                }else{
                    // Load-more failures also arrive through onSearchFail, so the listener cannot
                    // tell from the callback alone whether a first search or a load-more failed.
                    listener.onSearchFail();
                }
            }
        });
    }
}
