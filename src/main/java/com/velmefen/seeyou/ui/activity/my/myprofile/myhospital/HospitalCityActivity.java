/*
 * Lists the entries whose c equals the id passed in the intent, read from the asset data through
 * HospitalController, and opens HospitalActivity for the tapped entry. HospitalProvinceActivity
 * starts it with a province's a. A tap forwards the row's a to HospitalActivity after switching
 * the shared config out of same-city mode. A HospitalSetEvent closes it once a hospital is picked,
 * and a static listener set by enterActivity is called when it is destroyed.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile.myhospital;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velmefen.seeyou.account.R;
import com.oblatia.framework.ui.listener.OnActivityListener;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.common.taskold.ThreadUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HospitalCityActivity extends PeriodBaseActivity implements
		View.OnClickListener {
	private HospitalAdapter adapter;
	private List<HospitalModel> hospitals;
	private int areaId;
	private PullToRefreshListView refreshListView;
	private LoadingView loadingView;

	@Override
	public int getLayoutId() {
		return R.layout.layout_my_hospital;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.loadingView) {
			initLogic();
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// With no extra the id is 0, and filtering on c == 0 returns the same rows that
		// getProvinces does.
		areaId = getIntent().getIntExtra("id", 0);
		initUI();
		initLogic();
	}

	/**
	 * This form leaves any earlier static listener in place.
	 */
	public static void enterActivity(Context context, int areaId) {

		Intent intent = new Intent(context, HospitalCityActivity.class);
		intent.putExtra("id", areaId);
		context.startActivity(intent);
	}

	private void initLogic() {
		// Same reset-then-load sequence as the other screens, but with no network check since the
		// rows come from the asset file.
		loadingView.setStatus(this, 111101);
		ThreadUtil.addTaskForIoMsg(this, "",
				new ThreadUtil.ITasker() {
			@Override
			public Object onExcute() {
				return HospitalController.getInstance()
						.getHospitalsByParent(getApplicationContext(),
								areaId);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onFinish(Object result) {
				loadingView.hide();
				hospitals = (List<HospitalModel>) result;
				if (hospitals != null && hospitals.size() > 0) {
					// Arrows stay visible because a tap here leads on to another list.
					adapter = new HospitalAdapter(
							HospitalCityActivity.this, hospitals, false);
					refreshListView.getRefreshableView()
							.setAdapter(adapter);
				} else {
					// When nothing matches, only the status is set; a tap on the loading view
					// reloads.
					loadingView.setStatus(HospitalCityActivity.this,
							20200001);
				}
			}
		});
	}

	private void initUI() {
		titleBarCommon.setTitle(R.string.select_area);
		refreshListView = (PullToRefreshListView) findViewById(R.id.pulllistview);
		refreshListView.setPullToRefreshEnabled(false);
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		loadingView.setOnClickListener(this);

		refreshListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long position) {
						// config is static, so the flag persists for later HospitalActivity
						// launches too; that screen then shows the plain select-hospital title
						// without the change-city action.
						HospitalActivity.config.isSameCity = false;
						// Starts HospitalActivity directly instead of through its enterActivity,
						// so its listener and config object are left as they were apart from the
						// flag above.
						Intent intent = new Intent(HospitalCityActivity.this.context, HospitalActivity.class);
						intent.putExtra("id", hospitals.get(index).a);
						HospitalCityActivity.this.context.startActivity(intent);
					}
				});

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The listener is cleared after the call, so it fires at most once for each enterActivity
		// that set it.
		if (mActivityListner != null) {
			mActivityListner.onActivityDestroy();
			mActivityListner = null;
		}
	}

	/**
	 * Static and shared by all instances; written only by the three-argument enterActivity.
	 */
	public static OnActivityListener mActivityListner;

	public static void enterActivity(Context context, int areaId,
			OnActivityListener listener) {
		// 目前只监听了onDestroy

		mActivityListner = listener;

		Intent intent = new Intent(context, HospitalCityActivity.class);
		intent.putExtra("id", areaId);
		context.startActivity(intent);
	}

	/**
	 * Closes this screen once a hospital is picked in HospitalActivity, delivered on the main
	 * thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onHospitalSetEvent(HospitalSetEvent event) {
		finish();
	}
}
