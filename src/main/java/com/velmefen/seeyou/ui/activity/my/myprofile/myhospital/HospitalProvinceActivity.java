/*
 * Lists the top-level entries (c equal to 0) from the asset data and opens HospitalCityActivity
 * with the tapped entry's a, beginning the pick flow that continues in HospitalActivity. It is
 * started through Helper.startActivityNewTask, optionally with a static listener that is called
 * when it is destroyed. It closes itself on HospitalSetEvent once the pick completes, and
 * HospitalActivity opens it from its change-city action.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile.myhospital;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velmefen.seeyou.account.R;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.ui.listener.OnActivityListener;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.common.taskold.ThreadUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 查询就近医院之省份和城市
 * 
 */
public class HospitalProvinceActivity extends PeriodBaseActivity implements
		View.OnClickListener {
	private HospitalAdapter adapter;
	private List<HospitalModel> hospitals;

	private PullToRefreshListView refreshListView;

	private LoadingView loadingView;

	@Override
	public int getLayoutId() {
		return R.layout.layout_my_hospital;
	}

	/**
	 * A tap on the loading view reruns initLogic, which is the retry path after an empty result.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.loadingView) {
			initLogic();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initUI must run first, because initLogic uses the loadingView that initUI looks up.
		initUI();
		initLogic();
	}

	public static void enterActivity(Context context) {
		Helper.startActivityNewTask(context,
				HospitalProvinceActivity.class);
	}

	private void initLogic() {
		// Same asset-backed loading as the city screen; no network check is made.
		loadingView.setStatus(this, 111101);
		ThreadUtil.addTaskForIoMsg(this, "",
				new ThreadUtil.ITasker() {
			@Override
			public Object onExcute() {
				return HospitalController.getInstance()
						.getProvinces(getApplicationContext());
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onFinish(Object result) {
				loadingView.hide();
				hospitals = (List<HospitalModel>) result;
				if (hospitals != null && hospitals.size() > 0) {
					// Arrows stay visible because a tap opens a further list.
					adapter = new HospitalAdapter(
							HospitalProvinceActivity.this, hospitals,
							false);
					refreshListView.getRefreshableView()
							.setAdapter(adapter);
				} else {
					loadingView.setStatus(HospitalProvinceActivity.this,
							20200001);
				}
			}
		});
	}

	private void initUI() {
		titleBarCommon.setTitle(R.string.hospital_area);
		refreshListView = (PullToRefreshListView) findViewById(R.id.pulllistview);
		refreshListView.setPullToRefreshEnabled(false);
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		loadingView.setOnClickListener(this);

		final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's a becomes the id the city screen filters on; the two-argument
				// enterActivity leaves that screen's listener unchanged.
				HospitalCityActivity
						.enterActivity(HospitalProvinceActivity.this,
								hospitals.get(position).a);
			}
		};

		refreshListView.getRefreshableView().setOnItemClickListener(
				itemClickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mActivityListner != null) {
			// The field is cleared before the callback runs, so a listener that registers a new
			// one through enterActivity is not wiped afterwards.
			OnActivityListener listener = mActivityListner;
			mActivityListner = null;
			listener.onActivityDestroy();
		}
	}

	/**
	 * Static, so one listener is held for whichever instance is destroyed next.
	 */
	public static OnActivityListener mActivityListner;

	/**
	 * The listener is stored before the screen starts, so it is in place by the time onDestroy
	 * runs.
	 */
	public static void enterActivity(Context context,
			OnActivityListener listener) {
		// 目前只监听了onDestroy

		mActivityListner = listener;
		Helper.startActivityNewTask(context,
				HospitalProvinceActivity.class);
	}


	/**
	 * Closes this screen once a hospital is picked, delivered on the main thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onHospitalSetEvent(HospitalSetEvent event) {
		finish();
	}
}
