/*
 * Fetches each configured image URL on a background task and reports every failed fetch to a
 * diagnostics endpoint. startCheckQiniuNetwork creates the shared NetworkToolManager on first use
 * and then submits one local task that requests the URLs in order. For any status other than 200,
 * the task builds a JSON object and passes it to reportImageShow. The object holds the host, its
 * resolved address, the response headers and the error body. initManager only prepares the
 * manager. getInstance is synchronized, so one controller is shared.
 */
package com.oblatia.app.common.networktool;

import android.content.Context;
import android.net.Uri;

import com.oblatia.framework.ui.base.VelmefenController;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.LogUtils;

import java.net.InetAddress;

import org.json.JSONObject;

/**
 * 网络诊断图片加载控制器
 */
public class NetworkToolController extends VelmefenController {

	private static final String TAG = "NetworkToolController";
	private static NetworkToolController instance;
	private String[] urls = new String[]{};
	private String remoteIp = "";
	private Context context;
	private NetworkToolManager manager;

	public static synchronized NetworkToolController getInstance() {
		if (instance == null) {
			instance = new NetworkToolController();
		}
		return instance;
	}


	/**
	 * 开始检测网络信息
	 */
	public void startCheckQiniuNetwork(final Context context) {
		try {
			// Returns before creating the manager or scheduling anything when the URL array is
			// null or empty, which is its value at construction.
			if (urls == null || urls.length == 0) {
				return;
			}
			LogUtils.i(TAG, "-->startCheckQiniuNetwork");
			if (manager == null) {
				manager = new NetworkToolManager(context);
			}
			this.context = context;
			submitLocalTask("upload_network_applist", new Runnable() {
				@Override
				public void run() {
					try {
						for (int i = 0; i < urls.length; i++) {
							String url = urls[i];
							HttpHelper httpHelper = new HttpHelper();
							HttpResult response = httpHelper.execute(url, 0,
									null, null);
							int responsecode = response.getStatusCode();
							LogUtils.i(TAG, "-->请求结果:" + responsecode
									+ "对应url:" + url);
							JSONObject data = new JSONObject();
							String host = Uri.parse(url).getHost();
							data.put("service", host);
							// A 200 response is only logged. Only other status codes build and
							// send a report.
							if (responsecode != 200) {
								data.put("code", responsecode);
								data.put("url", url);
								// Resolves the host on the worker thread. If the lookup throws,
								// control goes to the catch around the whole loop, so the
								// remaining URLs are skipped.
								InetAddress address = InetAddress
										.getByName(host);
								remoteIp = address.getHostAddress();
								data.put("remoteip", remoteIp);
								data.put(
										"headers",
										response.getEntry() != null ? response
												.getEntry().responseHeaders
												: "");
								if (response.getVolleyError() != null
										&& response.getVolleyError()
												.getNetworkResponse() != null
										&& response.getVolleyError()
												.getNetworkResponse().data != null) {
									data.put("error", new String(response
											.getVolleyError()
											.getNetworkResponse().data));
								} else {
									data.put("error", "");
								}
								boolean useQiQiniu = url.startsWith("http://sc");
								LogUtils.i(TAG, "-->组装数据:" + data.toString());
								HttpResult httpResult = manager
										.reportImageShow(
												new HttpHelper(),
												responsecode,
												data,
												useQiQiniu);
								// Both branches move on to the next URL; the send result changes
								// only the log message.
								if (httpResult.isSuccess()) {
									LogUtils.i(TAG, "发送成功");
									continue;
								} else {
									LogUtils.i(TAG, "发送失败");
									continue;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化
	 */
	public void initManager(Context context, NetworkToolInfo info) {
		try {
			if (manager == null) {
				manager = new NetworkToolManager(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



}
