/*
 * Shows hospitals fetched from the network for the area id passed in the intent. Tapping one
 * stores it through AccountHelper, announces the pick and syncs the user. onCreate must run initUI
 * before initLogic, because initLogic writes to the loading view and list that initUI looks up.
 * The static config and mActivityListner are written by enterActivity before the screen starts and
 * read later by initUI, the sync callback and onDestroy, so every instance shares them. A tap on
 * the loading view reruns initLogic as a retry.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile.myhospital;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.protocol.impl.ICommunityForAccount;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.ui.activity.user.controller.UserSyncManager;
import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.listener.OnActivityListener;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 就近医院列表
 *
 */
public class HospitalActivity extends PeriodBaseActivity implements
		View.OnClickListener {

	private HospitalAdapter adapter;
	/**
	 * Set by the fetch callback; the item click handler indexes into it by row position, so it
	 * must be the same list the adapter was built from.
	 */
	private List<HospitalModel> hospitals;

	private PullToRefreshListView refreshListView;

	/**
	 * Key carried by the ModuleEvent posted after a hospital is picked.
	 */
	public static final String EVENT_SetHospitalEvent = "SetHospitalEvent";
	/**
	 * Written by enterActivity (null from the two-argument form) and called back in onDestroy.
	 */
	public static OnActivityListener mActivityListner;
	/**
	 * Static and shared across launches: a config passed to enterActivity replaces it and stays in
	 * force for later launches that pass none, and HospitalCityActivity also sets isSameCity on it
	 * directly.
	 */
	public static HospitalUiConfig config = new HospitalUiConfig();
	/**
	 * Read from the "id" extra, defaulting to 0; it is the id sent to fetchHospitals and the city
	 * id saved when a hospital is picked.
	 */
	private int areaId;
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		areaId = getIntent().getIntExtra("id", 0);
		initUI();
		initLogic();
	}

	private void initLogic() {
		// The loading view's status is reset first, so each retry through onClick starts from the
		// same state.
		loadingView.setStatus(this, 111101);
		// Offline, no task is queued; the loading view keeps its message and a tap on it calls
		// initLogic again.
		if (!NetWorkStatusUtils.isNetworkConnected(getApplicationContext())) {
			loadingView.setContent(this,
					20200001,
					"\u54a6\uff1f\u7f51\u7edc\u4e0d\u89c1\u4e86 \u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u540e\u70b9\u51fb\u5c4f\u5e55\u91cd\u65b0\u52a0\u8f7d");
			return;
		}

		// Captured so the anonymous tasker can hand the activity, not itself, to the adapter and
		// the loading view.
		final HospitalActivity activity = this;
		ThreadUtil.addTaskForIoMsg(activity, "",
				new ThreadUtil.ITasker() {
			@Override
			public Object onExcute() {
				// onExcute does the fetch and onFinish applies its result; fetchHospitals catches
				// its own errors and returns an empty list rather than null, so a failed request
				// lands in the empty branch below.
				return HospitalController.getInstance().fetchHospitals(
						getApplicationContext(), areaId);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onFinish(Object result) {
				loadingView.hide();
				try {
					hospitals = (List<HospitalModel>) result;
					if (hospitals != null && hospitals.size() > 0) {
						// The true flag makes the adapter hide every row's arrow, since a tap here
						// ends the flow instead of opening another list.
						adapter = new HospitalAdapter(activity, hospitals, true);
						refreshListView.getRefreshableView()
								.setAdapter(adapter);
					} else {

						// An empty result is told apart by checking the network again: a lost
						// connection gets the message text, otherwise only the status is set.
						if (!NetWorkStatusUtils.isNetworkConnected(getApplicationContext())) {
							loadingView.setContent(activity,
									20200001,
									"\u54a6\uff1f\u7f51\u7edc\u4e0d\u89c1\u4e86 \u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u540e\u70b9\u51fb\u5c4f\u5e55\u91cd\u65b0\u52a0\u8f7d");
						} else {
							loadingView.setStatus(activity,
									20200001);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void initUI() {

		// In same-city mode the title gains a change-city action that opens the province picker
		// and finishes this screen, so backing out of the picker does not return here.
		if (config.isSameCity) {
			titleBarCommon.setTitle(R.string.same_city_hospital)
					.setRightTextRes(R.string.change_city)
					.setRightTextViewListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HospitalProvinceActivity.enterActivity(HospitalActivity.this);
							finish();
						}
					});
		} else {
			titleBarCommon.setTitle(R.string.select_hospital);
		}
		refreshListView = (PullToRefreshListView) findViewById(R.id.pulllistview);
		// Pull to refresh is off; reloading happens only through a tap on the loading view.
		refreshListView.setPullToRefreshEnabled(false);
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		loadingView.setOnClickListener(this);

		final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final Context context = getApplicationContext();

				// Offline, the pick is refused with a toast before anything is saved.
				if (!NetWorkStatusUtils.isNetworkConnected(context)) {
					ToastUtils.showToastDefault(context, "更换失败");
					return;
				}

				// The choice is saved first: the model's b, the current areaId as city id, and the
				// model's a as hospital id.
				AccountHelper helper = AccountHelper.getInstance(context);
				HospitalModel hospital = hospitals.get(position);
				helper.setMycHospital(hospital.b);
				helper.setMycHospitalCityId(areaId);	// 记录城市id
				// 默认传为绑定医院的id
				helper.setMycHospitalId(hospital.a);
				// HospitalProvinceActivity and HospitalCityActivity subscribe to HospitalSetEvent
				// and finish on it; the community module is then told separately.
				EventBus.getDefault().post(new HospitalSetEvent());
				notifyHospitalSet2();

				// A generic ModuleEvent keyed by EVENT_SetHospitalEvent also goes out for
				// listeners that match on the string.
				EventBus.getDefault().post(new ModuleEvent(
						EVENT_SetHospitalEvent));

				UserSyncManager.ISyncListener syncListener = new UserSyncManager.ISyncListener() {
					@Override
					public void onSyncError(String errorResponse) {
						try {
							// An empty error body closes the screen at once.
							if (StringUtils.isEmpty(errorResponse)) {
								finish();
								return;
							}
							JSONObject object = new JSONObject(errorResponse);
							final String tip = object.optString("hospital");
							final boolean isJoined = object.optBoolean("is_joined");
							if (!StringUtils.isEmpty(tip)) {
								ToastUtils.showToastDefault(context,
										tip);
							}
							// When config.fromCircle is set, the screen stays open unless
							// is_joined is true; e.g. fromCircle true with is_joined false leaves
							// the user on this list after the toast.
							if (!config.fromCircle || isJoined) {
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// A successful sync does nothing here, so the screen stays open.
					@Override
					public void onSyncResult(HttpResult result) {
					}
				};

				UserSyncManager.getInstance().syncUser(syncListener);
			}
		};

		refreshListView.getRefreshableView().setOnItemClickListener(
				itemClickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mActivityListner != null) {
			mActivityListner.onActivityDestroy();
		}
	}

	/**
	 * 通知社区模块医院已设置
	 */
	private void notifyHospitalSet2() {
		// The community module is reached through ProtocolInterpreter; an exception from creating
		// or calling it is printed and the pick still completes.
		try {
			ProtocolInterpreter.getDefault().create(ICommunityForAccount.class)
					.notifyHospitalSet();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes null for both, so the static config is kept and any earlier listener is cleared.
	 */
	public static void enterActivity(Context context, int areaId) {
		enterActivity(context, areaId, null, null);
	}

	public static void enterActivity(Context context, int areaId,
			HospitalUiConfig configN, OnActivityListener listener) {
		// 目前只监听了onDestroy

		mActivityListner = listener;

		// Both static fields are written before startActivity, so onCreate and onDestroy see them;
		// a null configN keeps the previous config rather than resetting it.
		Intent intent = new Intent(context, HospitalActivity.class);
		intent.putExtra("id", areaId);// areaId
		if (configN != null) {
			config = configN;
		}
		context.startActivity(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

}
