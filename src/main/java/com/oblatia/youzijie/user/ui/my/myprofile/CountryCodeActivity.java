/*
 * Shows a searchable list of country or region dialing codes with a letter side bar. Tapping an
 * entry passes its Chinese name and code to the controller and closes the screen. onCreate builds
 * the views and listeners, then initAdapter binds the adapter to countryCodes and asks the
 * controller to load data, which returns as LoadCountryCodeDataEvent. The controller's
 * countryCodes holds the full list. This activity's countryCodes is what the adapter shows: either
 * that full list or search results. Rows of type 1 serve as letter headers for scrollToLetter, and
 * only type 2 rows can be selected.
 */
package com.oblatia.youzijie.user.ui.my.myprofile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.SideBar;
import com.oblatia.youzijie.common.ui.PomeloStreetActivity;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.controller.login.CountryCodeController;
import com.oblatia.youzijie.user.data.MyCountryCodeDO;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CountryCodeActivity extends PomeloStreetActivity
		implements SideBar.OnTouchingLetterChangedListener {

	/**
	 * Robust patch hook. When it is set and supports a method, that method's arguments go through
	 * PatchProxy and the body is skipped.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	private CountryCodeAdapter adapter;
	@Inject
	CountryCodeController mCountryCodeController;
	private Activity activity;
	private EditText searchEdit;
	private ListView listView;
	private SideBar sideBar;
	private LoadingView loadingView;
	private TextView notFoundText;
	/**
	 * Backing list of the adapter, which is built on this same list object. It is therefore
	 * cleared and refilled in place, followed by notifyDataSetChanged, rather than reassigned.
	 */
	public List<MyCountryCodeDO> countryCodes = new ArrayList<MyCountryCodeDO>();

	/**
	 * Launches with a plain intent and no extras. The selection goes back through the controller,
	 * not as an activity result.
	 */
	public static void start(Context context) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 1589)) {
			PatchProxy.accessDispatchVoid(new Object[]{context}, null, changeQuickRedirect, true, 1589);
		} else {
			Intent intent = new Intent(context, CountryCodeActivity.class);
			context.startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1590)) {
			PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1590);
		} else {
			super.onCreate(savedInstanceState);
			// The layout must be set before initViews calls findViewById. The listeners need those
			// views, and the adapter is created last, right before the load request.
			setContentView(R.layout.activity_country_code);
			titleBarCommon.setTitle("选择国家或地区");
			activity = this;
			initViews();
			initListeners();
			sideBar.setOnTouchingLetterChangedListener(this);
			initAdapter();
		}
	}

	private void initViews() {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1591)) {
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1591);
		} else {
			titleBarCommon.setTitle("选择国家或地区");
			searchEdit = (EditText) findViewById(R.id.search_et_search);
			listView = (ListView) findViewById(R.id.listview);
			sideBar = (SideBar) findViewById(R.id.myview);
			loadingView = (LoadingView) findViewById(R.id.loadingView);
			notFoundText = (TextView) findViewById(R.id.tv_not_find);
			searchEdit.setHint("请输入国家或地区名称或拼音、区号");
			listView.setFastScrollEnabled(false);
			sideBar.setPainColor(R.color.baby_text_blue);
		}
	}

	/**
	 * 初始化各种监听
	 */
	private void initListeners() {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1592)) {
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1592);
		} else {
			searchEdit.addTextChangedListener(this.searchWatcher);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void onItemClick(AdapterView<?> adapterView, View arg1, int position,
										long arg3) {

					if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{adapterView, arg1, new Integer(position), new Long(arg3)}, this,
							changeQuickRedirect, false, 1587)) {
						PatchProxy.accessDispatchVoid(new Object[]{adapterView, arg1, new Integer(position), new Long(arg3)}, this, changeQuickRedirect,
								false, 1587);
					} else {
						// Only type 2 rows select a code and close the screen. Tapping a type 1
						// header does nothing.
						MyCountryCodeDO countryCodeDO = (MyCountryCodeDO) adapterView
								.getItemAtPosition(position);
						if (countryCodeDO.country_code_type == 2) {
							mCountryCodeController.selectCountryCode(countryCodeDO.country_code_zh_name,
									countryCodeDO.country_code);
							finish();
						}
					}
				}
			});
		}
	}

	/**
	 * A field initializer creates the watcher during construction, so it already exists when
	 * initListeners attaches it.
	 */
	private TextWatcher searchWatcher = new TextWatcher() {
		public static ChangeQuickRedirect changeQuickRedirect;

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void afterTextChanged(Editable keyword) {
			if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{keyword}, this, changeQuickRedirect, false, 1588)) {
				PatchProxy.accessDispatchVoid(new Object[]{keyword}, this, changeQuickRedirect, false, 1588);
			} else {
				// 若跟新搜索关键字为空，恢复到国家代码全表
				if (keyword.toString().trim().length() == 0) {
					searching = false;
					listView.setVisibility(View.VISIBLE);
					notFoundText.setVisibility(View.GONE);
					sideBar.setVisibility(View.VISIBLE);
					sideBar.invalidate();
					countryCodes.clear();
					countryCodes.addAll(mCountryCodeController.countryCodes);
					adapter.notifyDataSetChanged();
				} else {
					// The keyword is upper-cased before searching, so "chn" is searched as "CHN".
					// Matches come back through LoadCountryCodeDataEvent.
					searching = true;
					mCountryCodeController.searchCountryCodes(keyword.toString().toUpperCase(),
							searching);
				}
			}
		}
	};

	private boolean searching = false;//默认不是搜索状态

	private void initAdapter() {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1593)) {
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1593);
		} else {
			adapter = new CountryCodeAdapter(activity, countryCodes);
			listView.setAdapter(adapter);
			// The loading view's status is set before the request and reset to 0 once a non-empty
			// result arrives.
			loadingView.setStatus(111101);
			mCountryCodeController.loadCountryCodes(CountryCodeActivity.this);
		}
	}

	@Override
	public void scrollToLetter(String letter) {

		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{letter}, this, changeQuickRedirect, false, 1594)) {
			PatchProxy.accessDispatchVoid(new Object[]{letter}, this, changeQuickRedirect, false, 1594);
		} else {
			// 该字母首次出现的位置
			int position = -1;
			// Searches the controller's full list, so the index found matches the ListView only
			// while the full list is shown. During a search the side bar is hidden.
			int indexSize = mCountryCodeController.countryCodes.size();
			for (int i = 0; i < indexSize; i++) {
				MyCountryCodeDO countryCodeDO = mCountryCodeController.countryCodes.get(i);
				// A header row of type 1 whose Chinese name equals the letter marks that section.
				// For "C", the first such row at index i is selected. If nothing matches, the list
				// stays where it is.
				if (countryCodeDO.country_code_type == 1) {
					if (countryCodeDO.country_code_zh_name.equals(letter)) {
						position = i;
						break;
					}
				}
			}
			if (position >= 0) {
				listView.setSelection(position);
			}
		}
	}

	public void onEventMainThread(CountryCodeController.LoadCountryCodeDataEvent event) {

		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 1595)) {
			PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 1595);
		} else {
			// A missing event or list is ignored, leaving the current display unchanged.
			if (event == null || event.countryCodes == null) {
				return;
			}

			// A non-empty result replaces the displayed rows. Search results hide the side bar. A
			// full load is also appended to the controller's list, which later feeds restores and
			// scrollToLetter.
			if (event.countryCodes.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.VISIBLE);
				sideBar.setVisibility(View.VISIBLE);
				notFoundText.setVisibility(View.GONE);
				countryCodes.clear();
				countryCodes.addAll(event.countryCodes);
				if (event.isSearch) {
					sideBar.setVisibility(View.GONE);
				} else {
					mCountryCodeController.countryCodes.addAll(event.countryCodes);
				}
				adapter.notifyDataSetChanged();
				loadingView.setStatus(0);
			} else {
				// An empty result hides the list, the loading view and the side bar, and shows the
				// not-found text instead.
				listView.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				sideBar.setVisibility(View.GONE);
				notFoundText.setVisibility(View.VISIBLE);
			}
		}
	}
}
