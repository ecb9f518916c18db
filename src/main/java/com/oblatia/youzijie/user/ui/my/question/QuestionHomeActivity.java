/*
 * Shows the user's questions grouped by category in a pull-to-refresh list backed by
 * QuestionController. The first request goes out from initListeners, a tap on the loading view
 * repeats it, and pulling the list asks the controller again. The controller's reply arrives as a
 * GetQuestionHomeEvent in onEventMainThread. That handler ends the refresh animation, then either
 * refills the shared questions list or hides the list and sets a loading-view status chosen by
 * network connectivity.
 */
package com.oblatia.youzijie.user.ui.my.question;

import android.view.View;
import android.widget.ListView;

import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.controller.my.QuestionController;
import com.oblatia.youzijie.user.data.QuestionWithCategoryDO;
import com.oblatia.youzijie.user.ui.BaseUserActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 问题首页
 */
public class QuestionHomeActivity extends BaseUserActivity {
	@Override
	protected int getLayoutId() {
		return R.layout.activity_question_home;
	}


	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBarCommon.setTitle(R.string.my_question);
	}

	private PullToRefreshListView refreshListView;
	private LoadingView loadingView;

	private ListView listView;
	private QuestionWithCategoryAdapter adapter;
	private List<QuestionWithCategoryDO> questions;

	@Override
	protected void initViews() {
		refreshListView = (PullToRefreshListView) findViewById( R.id.pull_list_view );
		loadingView = (LoadingView) findViewById( R.id.loading_view );
		listView = (ListView) refreshListView.getRefreshableView();
	}


	@Override
	protected void initListeners() {
		// Created before the first request so that the reply handler can always clear and refill
		// it.
		questions = new ArrayList<>();
		loadQuestions();
	}

	/**
	 * Used by the first load and by the loading-view tap; the pull-refresh path calls the
	 * controller without setting this status.
	 */
	private void loadQuestions() {
		// loading
		loadingView.setStatus( 111101 );
		questionController.requestQuestions();
	}

	@Override
	protected void initData() {
		loadingView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				loadQuestions();
			}
		} );

		refreshListView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				questionController.requestQuestions();
			}
		} );
	}

	@Inject
	QuestionController questionController;

	public void onEventMainThread( QuestionController.GetQuestionHomeEvent event ) {
		// Runs on every reply, including null or empty ones, so a pending pull refresh is finished
		// whatever came back.
		refreshListView.onRefreshComplete();
		List<QuestionWithCategoryDO> categories = event.questions;
		if ( categories != null ) {
			if ( categories.size() > 0 ) {
				loadingView.setStatus( 0 );
				refreshListView.setVisibility( View.VISIBLE );
				// The list is refilled in place because the adapter holds this same list instance;
				// the adapter is made once, and later replies only notify it.
				questions.clear();
				questions.addAll( categories );
				if ( adapter == null ) {
					adapter = new QuestionWithCategoryAdapter( this,questions );
					listView.setAdapter( adapter );
				} else {
					adapter.notifyDataSetChanged();
				}
			} else {
				refreshListView.setVisibility( View.GONE );
				// no content when connected, otherwise no network
				if ( NetWorkStatusUtil.isNetworkConnected( AppEnv.context ) ) {
					loadingView.setStatus( 20200001 );
				} else {
					loadingView.setStatus( 30300001 );
				}
			}
		} else {
			refreshListView.setVisibility( View.GONE );
			if ( NetWorkStatusUtil.isNetworkConnected( AppEnv.context ) ) {
				loadingView.setStatus( 20200001 );
			} else {
				loadingView.setStatus( 30300001 );
			}
		}
	}
}
