/*
 * Sends device and app details to test endpoints, each upload gated on a Wi-Fi connection.
 * postDevice gathers channel, version and stored keys itself; postBaseInfo enriches a
 * caller-supplied map; postBiData forwards an already-built map with a routing header. All three
 * go through RequestHelper with no response callback.
 */
package com.oblatia.framework.biz.test;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.biz.manager.RequestHelper;
import com.oblatia.framework.biz.util.ChannelUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.test.API;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

/**
 * QA测试相关
 * 
 */
public class QaTestController {
	private static QaTestController instance;
	private static final String TAG = "QaTestController";

	/**
	 * Lazily creates the single instance on first call.
	 */
	public static QaTestController getInstance() {
		if (instance == null) {
			instance = new QaTestController();
		}
		return instance;
	}

	/**
	 * 用于上报设备信息
	 * 
	 * @param context
	 */
	public void postDevice(Context context) {
		try {

			// Off Wi-Fi the method returns before logging or reading any package data.
			if (!NetWorkStatusUtils.isWifi(context)) {
				return;
			}
			LogUtils.log(TAG, "QaTestManager :postDevice");
			String channel = ChannelUtil.getChannel(context);
			// Version name and code both come from getPackageInfo, which is called once for each.
			String version = PackageUtil.getPackageInfo(context).versionName;
			int versionCode = PackageUtil.getPackageInfo(context).versionCode;
			String clientType = ChannelUtil.resolveChannel(context);
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("umengKey", Pref.getString("umeng_key", context));
			paramsMap.put("channelId", channel);
			paramsMap.put("packageName", context.getPackageName());
			paramsMap.put("versionName", version);
			// Version code is sent as a string, for example 42 becomes "42".
			paramsMap.put("versionCode", versionCode + "");
			paramsMap.put("myclient", clientType);
			RequestHelper.sendRequest(context, API.UPLOAD_DEVICE, paramsMap, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上报设备基本信息
	 * 
	 * @param context
	 */
	public void postBaseInfo(Context context, HashMap<String, Object> parmMap) {
		// Unlike postDevice this method has no try block, so exceptions reach the caller.
		BeanManager.getInstance().setContext(context);
		// Writes directly into the caller's map, replacing any entries with these keys, and does
		// so even when the Wi-Fi check later skips the send.
		parmMap.put("uid", FrameworkDocker.getInstance().getUserId());
		parmMap.put("deviceid", DeviceUtils.getDeviceId(context));
		PackageInfo info = PackageUtil.getPackageInfo(context);
		parmMap.put("packageName", info.packageName);
		parmMap.put("versionName", info.versionName);
		// Timestamp in whole seconds: 1700000000123 ms becomes 1700000000.
		parmMap.put("date", System.currentTimeMillis() / 1000);
		parmMap.put("platform", "android");
		if (NetWorkStatusUtils.isWifi(context)) {
			RequestHelper.sendRequest(context, API.DEVICE_INFO, parmMap, null);
		}
	}

	public void postBiData(Context context, HashMap<String, Object> encryMap,
			String path) {
		if (!NetWorkStatusUtils.isWifi(context)) {
			return;
		}
		// Starts from the default protocol and adds a BI-PATH header carrying path, then sends
		// through the overload that takes that protocol.
		VelmefenProtocol protocal = RequestHelper.getDefaultProtocol(context);
		protocal.addHeader("BI-PATH", path);
		RequestHelper.sendRequest(context, protocal, API.EVENT, encryMap, null);
	}
}
