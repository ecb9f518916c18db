/*
 * Runs community search requests as background tasks and hands their results back to an
 * ISearchResultView. loadInstant fetches suggestion data for a keyword and reports it to the view
 * together with a success flag. loadSearchResult saves the keyword to search history, then fetches
 * one page of results and passes the raw response to the view wrapped in a SearchResultEvent. Both
 * register their task with ThreadUtil, tied to the view's activity and grouped under that
 * activity's simple class name. onExcute does the network work, and its return value arrives in
 * onFinish.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_result;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.event.SearchResultEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityHttpManager;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleInstantModel;
import com.velmefen.seeyou.ui.activity.community.presenter.IPresenter;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;

public class SearchResultPresenter  implements IPresenter {

	private ISearchResultView view;
	/**
	 * Built once from the framework context and shared by both loaders.
	 */
	private CommunityHttpManager httpManager;

	public SearchResultPresenter(ISearchResultView view) {
		this.view = view;
		httpManager = new CommunityHttpManager(QuavolixFramework.getContext());
	}
	@Override
	public void onDestroy() {
	}

	void loadInstant(final String keyword) {
		// The view is read from the field the constructor set, so results always go to the view
		// this presenter was created with.
		ThreadUtil.addTaskWithAutoCancelAfterGroup(view.getActivityInstance(), view.getActivityInstance().getClass().getSimpleName(), "",
				new ThreadUtil.ITasker() {

					@Override
					public Object onExcute() {
						return httpManager.searchCircle(new HttpHelper(), keyword);
					}

					@Override
					public void onFinish(Object result) {
						HttpResult httpResult = (HttpResult) result;
						// A failed request and a successful one with no body both end as
						// fillInstant(null, false).
						if (httpResult.isSuccess()) {
							if (httpResult.getResult() != null) {
								SearchCircleInstantModel searchCircleInstantModel = (SearchCircleInstantModel) httpResult.getResult();
								// Each suggestion item gets a copy of the response-level
								// search_type, so it carries that value on its own once handed to
								// the view.
								for (SearchCircleInstantModel.AssociateModel m : searchCircleInstantModel.associate) {
									m.search_type = searchCircleInstantModel.search_type;
								}
								view.fillInstant(searchCircleInstantModel, true);
							} else {
								view.fillInstant(null,false);
							}
						} else {
							view.fillInstant(null, false);
						}
					}
				});
	}

	void loadSearchResult(final Context context, final int page, final SearchConfigModel searchConfig, final long startTime, final String parma) {
		ThreadUtil.addTaskWithAutoCancelAfterGroup(view.getActivityInstance(), view.getActivityInstance().getClass().getSimpleName(), "",
				new ThreadUtil.ITasker() {

			@Override
			public Object onExcute() {
				// 保存搜索历史
				CommunityCacheManager.getInstance().saveSearchHistory(context, searchConfig.getKeyword());

				return httpManager.searchTopicRaw(new HttpHelper(), searchConfig.getKeyword(),
						page,
						searchConfig.getClickWordId(),
						searchConfig.getSearchType(),
						searchConfig.getForum_id(),parma);
			}

			@Override
			public void onFinish(Object result) {
				// No success check is made here; the raw HttpResult is passed on. page > 1 marks a
				// follow-up page, so page 1 gives false and page 2 gives true. startTime and parma
				// pass through unchanged.
				view.fillSearchResult(new SearchResultEvent(context, (HttpResult) result, page > 1, startTime,parma));
			}
		});
	}

}
