/*
 * Shows a title and a list of question strings taken from the launching intent's extras, one row
 * per string through QuestionListAdapter.
 */
package com.oblatia.youzijie.user.ui.my.question;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.ui.BaseUserActivity;

import java.util.ArrayList;

/**
 * 问题列表页面
 */
public class QuestionListActivity extends BaseUserActivity {

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		// Title and question list come from the launching intent, read before the page is built
		// from them in super.onCreate. Either is null when its extra was not put.
		readIntentExtras();
		super.onCreate( savedInstanceState );
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_question_list;
	}

	private String title;
	private ArrayList<String> questionList;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBarCommon.setTitle( title );
	}

	private PullToRefreshListView refreshListView;
	private LoadingView loadingView;
	private ListView listView;

	@Override
	protected void initViews() {
		refreshListView = (PullToRefreshListView) findViewById( R.id.pull_list_view );
		loadingView = (LoadingView) findViewById( R.id.loading_view );
		// The pull list's refreshable view is the ListView that the adapter is attached to.
		listView = refreshListView.getRefreshableView();
	}

	private QuestionListAdapter adapter;

	@Override
	protected void initListeners() {
		// Needs the question_list extra: the adapter keeps the list as given and calls size() on
		// it, so a missing extra leaves it null.
		adapter = new QuestionListAdapter( this,questionList );
		listView.setAdapter( adapter );
	}

	@Override
	protected void initData() {
		refreshListView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {

			}
		} );
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// Keys must match the ones the launcher puts; QuestionWithCategoryAdapter puts only
		// question_list, so title stays null when the page is opened from a category.
		title = intent.getStringExtra( "title" );
		questionList = intent.getStringArrayListExtra( "question_list" );
	}

}
