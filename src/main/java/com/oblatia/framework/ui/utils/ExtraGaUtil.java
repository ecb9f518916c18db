/*
 * Gathers launch parameters from an activity's uri-call intent into one map, and reads text files
 * from assets. getIntentParams copies the entries parsed from "uri-call-all" first, then lays the
 * "pageParams" JSON object over them. Every path returns the map collected so far, never null.
 */
package com.oblatia.framework.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quavolix.wukong.analytics.util.QuavolixBiUtil;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ExtraGaUtil {

	/**
	 * 获取intent中的GaExtra、PageParams数据;
	 * 以后如果直接写入GaExtra，可以统一从这里获取
	 */
	public static HashMap<String, Object> getIntentParams(Activity activity) {
		HashMap<String, Object> resultMap = new HashMap<String, Object>();
		try {
			Intent intent = activity.getIntent();
			if (intent != null) {
				// Intents without a uri-call parameter give an empty map.
				if (ProtocolUtil.hasUriCallParam(intent) == false) {
					return resultMap;
				}
				Bundle extras = intent.getExtras();
				String data = extras.getString("uri-call-all");
				if (data == null) {
					return resultMap;
				}
				HashMap<String, Object> gaExtra = QuavolixBiUtil.parseParams(data);
				if (gaExtra == null) {
					return resultMap;
				}
				resultMap.putAll(gaExtra);

				String pageParams = ProtocolUtil.getParamFromIntent("pageParams", intent);
				if (StringUtils.isBlank(pageParams)) {
					return resultMap;
				}

				// A malformed pageParams string is caught here, so the gaExtra entries already
				// copied are still returned.
				JSONObject jsonParams = null;
				try {
					jsonParams = JSON.parseObject(pageParams);
				} catch (Exception e) {
					e.printStackTrace();
					return resultMap;
				}

				if (jsonParams == null) {
					return resultMap;
				}

				for (Map.Entry<String, Object> entry : jsonParams.entrySet()) {
					// On duplicate keys pageParams wins: gaExtra {from=a} plus pageParams
					// {"from":"b","id":1} gives {from=b, id=1}.
					resultMap.put(entry.getKey(), entry.getValue());
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return resultMap;
	}

	/**
	 * 读取assets下的某个文件
	 */
	public static String readAssetText(Context context, String fileName) {
		String Result = "";
		try {
			InputStream is = context.getResources().getAssets().open(fileName);
			// The buffer size comes from available(), one read fills it, and the bytes are decoded
			// as UTF-8.
			int length = is.available();
			byte[] buffer = new byte[length];
			is.read(buffer);
			Result = new String(buffer, "utf-8");
			is.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// Returns "" when opening or reading throws an IOException.
		return Result;
	}
}
