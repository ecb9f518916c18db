/*
 * Lists the network-tool endpoints and builds their full URLs. Each constant pairs a host key with
 * a path and a method code. The base addresses live in a static host table shared by all
 * constants. getUrl and getMethod both call init first. init puts a test or production base
 * address into the table, chosen by ConfigManager, and a URL is the mapped host followed by the
 * path.
 */
package com.oblatia.app.common.networktool;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;

import java.util.HashMap;
import java.util.Map;

public enum NetworkToolAPI {

	UPLOAD_NETWORKINFO("network_tool", "/app_debug_accesslog", 1),APP_QINIU_IMAGE_SHOW(
			"network_tool", "/qiniu_oss", 1),APP_OSS_IMAGE_SHOW(
					"network_tool", "/aliyun_oss", 1);

	private String hostKey;
	private String path;
	private int method;
	/**
	 * This flag belongs to each constant, so init runs once per constant. Every run writes the
	 * same network_tool key, so the later runs only overwrite the same value.
	 */
	private boolean isInit = false;
	private ConfigManager configManager;
	private static Map<String, String> hostMap = new HashMap<String, String>();

	NetworkToolAPI(String hostKey, String path, int method) {
		this.hostKey = hostKey;
		this.path = path;
		this.method = method;
	}

	
	public int getMethod()
	{
		init();
		return method;
	}
	

	public String getUrl() {
		init();
		// 得到完整的url路径
		return hostMap.get(hostKey) + this.path;
	}


	/**
	 * Returns the shared static host table on every call, including the first.
	 */
	public Map<String, String> init() {
		if (isInit) {
			return NetworkToolAPI.hostMap;
		}
		isInit = true;
		configManager = ConfigManager.getInstance(QuavolixFramework.getContext());
		if (configManager.isTestEnv()) {// 1.如果是在测试环境
			hostMap.put("network_tool","https://test-ga.service.example");
		} else {
			hostMap.put("network_tool", "https://ga.service.example");
		}
		return NetworkToolAPI.hostMap;
	}
}
