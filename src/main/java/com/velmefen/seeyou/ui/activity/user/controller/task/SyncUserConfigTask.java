/*
 * Sends the user's profile to the server on a background task, with no dialog, and reports the
 * outcome to an optional listener. doInBackground picks the payload by syncType. When syncType is
 * 1 it sends only the screen name from the first argument. Any other value sends the full profile,
 * built by buildAccountParams and extended by addPeriodConfig. The post is made only when the user
 * is logged in or local-only, and onPostExecute routes the result to the listener and, for status
 * 13, runs a sync-failure sequence.
 */
package com.velmefen.seeyou.ui.activity.user.controller.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.protocol.AccountToCalendarStub;
import com.velmefen.seeyou.account.protocol.ISyncUiCallback;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.account.utils.PasswordUtil;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.controller.UserSyncManager;
import com.velmefen.seeyou.ui.activity.user.task.AsyncTaskParallel;
import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 同步用户资料到服务器侧 无弹窗
 */
public class SyncUserConfigTask extends
		AsyncTaskParallel<String, Void, HttpResult> {
	private static final String LOG_TAG = "SyncUserConfig2ServerTask";
	/**
	 * May be null; every callback in onPostExecute is guarded by a null check.
	 */
	private UserSyncManager.ISyncListener listener;
	private int syncType;

	public SyncUserConfigTask(UserSyncManager.ISyncListener listener, int syncType) {
		this.syncType = syncType;
		this.listener = listener;
	}

	/**
	 * Taken from the framework when the task is constructed, and used both for the background post
	 * and for the reset in onPostExecute.
	 */
	@SuppressLint("StaticFieldLeak")
	private Context context = QuavolixFramework.getContext();

	@Override
	protected HttpResult doInBackground(String... args) {
		UserController userController = UserController.getInstance();
		// Returned unchanged as null when neither login check passes, so onPostExecute also
		// receives a null result in that case.
		HttpResult httpResult = null;
		if (userController.isLoggedIn(context)
				|| userController.isLocalOnly(context)) {
			JSONObject jsonObject;
			// 更新用户昵称
			if (syncType == 1) {
				// Callers must pass at least one argument when syncType is 1, otherwise args[0]
				// throws ArrayIndexOutOfBoundsException.
				jsonObject = buildScreenNameParams(args[0]);
			} else {
				//保存用户信息
				jsonObject = buildAccountParams(context);
			}
			httpResult = AccountManager.getInstance().postJsonObject(context, jsonObject);
		}
		return httpResult;
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		super.onPostExecute(result);
		// Stays -1 unless HttpResult.isSuccess accepts the result, so the status-13 branch below
		// can only run for an accepted result whose status code is 13.
		int resultCode = -1;
		if (HttpResult.isSuccess(result)) {
			resultCode = result.getStatusCode();
			// For example, 200 or 302 enter this branch, while 404 falls through to the failure
			// log.
			if (resultCode >= 200 && resultCode < 400) {
				LogUtils.d(LOG_TAG, "-->同步用户资料成功");
				String resultData = result.getResult().toString();
				if (listener != null) {
					// The body is handed over as a string, and the early return skips the failure
					// logging and the status-13 handling.
					listener.onSyncError(resultData);
					return;
				}
			}
		}
		LogUtils.d(LOG_TAG, "-->同步用户资料失败");
		if (listener != null) {
			listener.onSyncResult(result);
		}
		// Posts the account_sync_fail module event, dispatches operation -888 and resets the
		// calendar sync count, in that order.
		if (resultCode == 13) {
			EventBus.getDefault().post(new ModuleEvent("account_sync_fail"));
			ExtendOperationController.getInstance().dispatchOperation(-888,"");
			ProtocolInterpreter.getDefault().create(AccountToCalendarStub.class).resetSyncCount(context);
		}
	}

	/**
	 * 构建用户基本信息参数
	 */
	private JSONObject buildAccountParams(Context context) {
		JSONObject jsonObject = new JSONObject();
		AccountHelper accountHelper = AccountHelper.getInstance(context);
		try {
			//所在城市编码
			jsonObject.put("hospital_city_id", accountHelper.getMycHospitalCityId());
			//医院ID
			jsonObject.put("hospital_id", accountHelper.getMycHospitalId());
			// 平均经期周期
			jsonObject.put("menstrual_cycle", accountHelper.getPeriodCircle());
			// 生日
			if (!StringUtils.isEmpty(accountHelper.getMyBirthday())) {
				jsonObject.put("birthday", accountHelper.getMyBirthday());
			}
			// 生日年份
			int birthYaer = accountHelper.getBirthYear();
			// A year of zero or below is left out of the payload instead of being sent.
			if (birthYaer > 0) {
				jsonObject.put("birth_year", birthYaer);
			}
			// 身高
			jsonObject.put("height", accountHelper.getMyHeight());
			// 是否结婚
			jsonObject.put("is_married", accountHelper.isMyMarry());
			// 所在城市
			jsonObject.put("location", accountHelper.getMycCity());
			// qq号码
			String qq = accountHelper.getUserQq();
			// An empty value, or one PasswordUtil.isNoneValue flags, is sent as an empty string;
			// the same rule is applied to the contact email below.
			jsonObject.put("qq", (StringUtils.isEmpty(qq) || PasswordUtil.isNoneValue(qq)) ? "" : accountHelper.getUserQq());
			// 备用邮箱
			String email = accountHelper.getUserEmail();
			jsonObject.put("contact_email", (StringUtils.isEmpty(email) || PasswordUtil.isNoneValue(email)) ? "" : accountHelper.getUserEmail());

			// Period settings are added last, and addPeriodConfig catches its own exceptions, so a
			// failure there keeps every field already put.
			this.addPeriodConfig(context, jsonObject);
		} catch (Exception e) {
			// On any exception the fields put before the failing call are still returned and
			// posted.
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 构建用户昵称参数
	 */
	private JSONObject buildScreenNameParams(String name) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("screen_name", name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 添加周期配置
	 */
	private void addPeriodConfig(Context context, JSONObject jsonObject) {
		try {
			ISyncUiCallback syncUiCallback = ProtocolInterpreter.getDefault()
					.create(ISyncUiCallback.class);
			String menstruationEndDate = syncUiCallback.getYuchanqi();
			int durationOfMenstruation = syncUiCallback
					.getPeriodDuration(context);
			int modId = BizHelper.getInstance().getMode();
			jsonObject.put("mode", modId);
			jsonObject.put("duration_of_menstruation", durationOfMenstruation);
			// The due date is sent only in mode 1 and only when the callback returned a non-null
			// value.
			if (1 == modId && null != menstruationEndDate) {
				jsonObject.put("duedate", menstruationEndDate);// 预产期
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
