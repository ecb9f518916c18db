/*
 * Runs a circle search as a background task tied to the view's activity and sends the result to
 * the view when it finishes. A positive offset appends a page. An offset of 0 replaces the list,
 * and when isRefresh is set it first ends the pull to refresh. Detaching clears the view, and both
 * search and onFinish check it.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_forums;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityHttpManager;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.presenter.IPresenter;

import java.util.List;

/**
 * Searches circles by name off the UI thread and hands the pages to the view: from 0 is a first
 * page (on opening, or a pull to refresh), a positive from the next page after that many circles.
 */
public class CircleSearchPresenter implements IPresenter {

    private ICircleSearchView view;
    private final CommunityHttpManager httpManager;

    public CircleSearchPresenter(ICircleSearchView view) {
        this.view = view;
        this.httpManager = new CommunityHttpManager(QuavolixFramework.getContext());
    }

    @Override
    public void detachView() {
        view = null;
    }

    public void search(final boolean isRefresh, final String keyword, final int from) {
        if (view == null) {
            return;
        }
        // The task is registered against the view's activity, so the view must still be set here.
        // A new HttpHelper is made for each request.
        ThreadUtil.addTaskWithAutoCancelIfActivityDestroyed(view.getActivityInstance(), "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return httpManager.getBlockList(new HttpHelper(), keyword, from);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onFinish(Object result) {
                // The request can end after detachView, so the view is checked again before any
                // call to it.
                if (view == null) {
                    return;
                }
                HttpResult<List<BlockModel>> httpResult = (HttpResult<List<BlockModel>>) result;
                // A failed or absent response becomes a null list, which the view receives just as
                // it would a page.
                List<BlockModel> blocks = httpResult != null && httpResult.isSuccess() ? httpResult.getResult() : null;
                if (from > 0) {
                    view.loadMore(blocks, true);
                    return;
                }
                if (isRefresh) {
                    view.onRefreshComplete();
                }
                view.fillUI(blocks, !isRefresh);
                view.loadMore(blocks, false);
            }
        });
    }
}
