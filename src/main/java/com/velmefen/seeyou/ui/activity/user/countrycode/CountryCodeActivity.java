/*
 * Shows a searchable, letter-indexed list of countries and regions with dial codes, and hands the
 * picked name and code to a static listener before closing. On create it shows any rows already in
 * CountryCodeController.allCountryCodes at once, or a loading state, then reloads the list on a
 * worker task and refreshes the adapter. Typing switches the list to the controller's
 * searchResults, filled by a background search, and hides the side bar. Clearing the text switches
 * back to allCountryCodes and shows the side bar again. Both lists live in the shared controller
 * singleton and are the same objects the adapters display.
 */
package com.velmefen.seeyou.ui.activity.user.countrycode;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.ui.activity.my.myprofile.city.MySideBar;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.common.taskold.ThreadUtil;

import java.util.List;

/**
 * 国家码Activity
 */
public class CountryCodeActivity extends PeriodBaseActivity implements
		MySideBar.OnTouchingLetterChangedListener {
	private Activity activity;

	private EditText searchEditText;

	/** 国家码 */
	private ListView listView;
	private TextView emptyView;
	private MyCountryCodeAdapter adapter;

	/** 自定义右侧的选择边栏 */
	private MySideBar sideBar;
	private LoadingView loadingView;

	/**
	 * Static so enterActivity can set it before an instance exists; it stays set until
	 * cancelCountryCodeListener clears it or a later enterActivity replaces it.
	 */
	private static CountryCodeController.OnCountryCodeListener listener;

	public static void cancelCountryCodeListener() {
		listener = null;
	}

	public static void enterActivity(
			Context context, CountryCodeController.OnCountryCodeListener listener) {
		Helper.startActivityNewTask(context, CountryCodeActivity.class);
		CountryCodeActivity.listener = listener;
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_city;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBarCommon.setTitle("选择国家或地区");
		activity = this;

		initViews();
		setLisener();
		/* 设置字母边栏的回调 */
		sideBar.setOnTouchingLetterChangedListener(this);
		loadCountryCodes();
	}

	/**
	 * 获取国家码，先显示已有数据再后台加载
	 */
	private void loadCountryCodes() {
		// Rows left in the shared list by an earlier load are shown right away; otherwise status
		// 111101 is set on the loading view until the task finishes.
		if (CountryCodeController.getInstance(activity).allCountryCodes.size() > 0) {
			adapter = new MyCountryCodeAdapter(activity,
					CountryCodeController.getInstance(activity).allCountryCodes);
			listView.setAdapter(adapter);
		} else {
			loadingView.setStatus(activity, 111101);
		}
		ThreadUtil.addTask(getApplicationContext(), false, "",
				new ThreadUtil.ITasker() {

					@Override
					public Object onExcute() {
						return CountryCodeController.getInstance(activity).loadCountryCodes();
					}

					@Override
					public void onFinish(Object result) {
						// The shared list is refilled in place, so an adapter already bound to it
						// only needs notifyDataSetChanged. With an empty result the list is
						// cleared and no adapter is created or notified.
						loadingView.hide();
						List<MyCountryCodeModel> list = (List<MyCountryCodeModel>) result;
						CountryCodeController.getInstance(activity).allCountryCodes.clear();
						CountryCodeController.getInstance(activity).allCountryCodes.addAll(list);
						
						if (list.size() > 0) {
							if (adapter == null) {
								adapter = new MyCountryCodeAdapter(
										activity,
										CountryCodeController.getInstance(activity).allCountryCodes);
								listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						}
					}
				});
	}

	private void initViews() {
		getTitleBar().getViewBottomLine().setVisibility(View.GONE);
		searchEditText = (EditText) findViewById(R.id.search_et_search);
		searchEditText.setHint("选择国家或地区");
		listView = (ListView) findViewById(R.id.listview);
		emptyView = (TextView) findViewById(R.id.emptyView);
		emptyView.setText("抱歉，暂时没有找到相关国家或地区");
		emptyView.setVisibility(View.GONE);
		sideBar = (MySideBar) findViewById(R.id.myview);
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		listView.setFastScrollEnabled(false);
	}

	private void searchCountryCodes(final String keyword) {
		// Each call takes a new number; onFinish compares it with searchSeq so results from an
		// older keystroke are dropped.
		final int seq = ++searchSeq;
		// The old results are cleared and a fresh adapter bound before the task runs, so stale
		// matches disappear immediately.
		CountryCodeController.getInstance(activity).searchResults.clear();
		adapter = new MyCountryCodeAdapter(activity,
				CountryCodeController.getInstance(activity).searchResults);
		listView.setAdapter(adapter);
		ThreadUtil.addTask(getApplicationContext(), false, "",
				new ThreadUtil.ITasker() {

					@Override
					public Object onExcute() {
						// The keyword is upper-cased because the controller compares it against
						// the upper-cased Chinese name.
						return CountryCodeController.getInstance(activity).search(keyword.toUpperCase(), searching);
					}

					@Override
					public void onFinish(Object result) {
						// Results are ignored once the text was cleared (searching false) or a
						// newer search was started.
						if (searching && seq == searchSeq) {
							List<MyCountryCodeModel> list = (List<MyCountryCodeModel>) result;
							sideBar.setVisibility(View.GONE);
							if (list.size() > 0) {
								emptyView.setVisibility(View.GONE);
								CountryCodeController.getInstance(activity).searchResults.addAll(list);
								adapter.notifyDataSetChanged();
							} else {
								emptyView.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Scans for the header row (type 1) whose name equals the touched side-bar string, e.g.
		// touching "C" jumps to the row named "C"; with no such header the list does not move.
		int count = CountryCodeController.getInstance(activity).allCountryCodes.size();
		int position = -1;
		for (int i = 0; i < count; i++) {
			MyCountryCodeModel model = CountryCodeController.getInstance(activity).allCountryCodes
					.get(i);
			if (model.country_code_type == 1) {
				if (model.country_code_zh_name.equals(s)) {
					position = i;
					break;
				}
			}
		}
		if (position >= 0) {
			listView.setSelection(position);
		}
	}

	public void setLisener() {
		// 搜索
		searchEditText.addTextChangedListener(textWatcher);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				MyCountryCodeModel model = (MyCountryCodeModel) parent
						.getItemAtPosition(position);
				// Header rows are not selectable; only country rows (type 2) notify the listener
				// and close the screen.
				if (model.country_code_type == 2) {
					if (listener != null) {
						listener.onCountryCodeSelected(model.country_code_zh_name, model.country_code);
					}
					finish();
				}
			}
		});

	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Whitespace-only text counts as empty and restores the full list.
			if (s.toString().trim().length() == 0) {
				searching = false;
				emptyView.setVisibility(View.GONE);
				sideBar.setVisibility(View.VISIBLE);
				sideBar.invalidate();
				CountryCodeController.getInstance(activity).searchResults.clear();
				adapter = new MyCountryCodeAdapter(
						activity,
						CountryCodeController.getInstance(activity).allCountryCodes);
				listView.setAdapter(adapter);
			} else {
				searching = true;
				searchCountryCodes(s.toString());
			}
		}
	};

	/**
	 * Passed into the controller's search and checked again in onFinish, so a search finishing
	 * after the text was cleared changes nothing.
	 */
	boolean searching = false;

	/** Incremented per search; only the latest search's results are shown. */
	private int searchSeq = 0;

}
