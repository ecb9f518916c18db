/*
 * Answers a query for the current state of a list of permissions and returns it as JSON.
 * EcoStringUtils parses the input into an object whose "permissions" array holds names. Each name
 * is checked against one of three sources and collected into a PermissionsModel, which Gson
 * serialises with the list as its res field.
 */
package com.oblatia.ecobase.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.oblatia.ecobase.interaction.EcoProtocolHelper;
import com.oblatia.ecobase.model.PermissionsModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.permission.PermissionsManager;
import com.oblatia.notifications_permission.NotificationsUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcoSheepPermissionUtils {
	/**
	 *
	 * @描述 获取权限状态
	 */
	public static String getPermissionStatusJson(String values) {

		Context context = QuavolixFramework.getContext();

		//第一步，先拿到json 字符串然后解析一下
		String jsonObject = "";
		// Empty input, a missing framework context and a missing "permissions" array each return
		// an empty string rather than a JSON result with an empty list.
		if (TextUtils.isEmpty(values)) {
			return jsonObject;
		}

		if (context == null) {
			return jsonObject;
		}

		JSONObject object = EcoStringUtils.parseUriParamsJson(values);
		JSONArray jsonArray = EcoStringUtils.optJsonArray(object, "permissions");

		if (jsonArray == null) {
			return jsonObject;
		}

		PermissionsModel model = new PermissionsModel();
		int length = jsonArray.length();
		List<PermissionsModel.PermissionItemModel> list = new ArrayList<>(length);
		// An entry that cannot be read as a string is logged and skipped, and names rejected by
		// StringUtils.isNull are skipped, so the result can be shorter than the input array.
		for (int i = 0; i < length; i++) {
			try {
				String permissionsName = jsonArray.getString(i);
				if (StringUtils.isNull(permissionsName)) {
					continue;
				}
				PermissionsModel.PermissionItemModel itemModel = new PermissionsModel.PermissionItemModel();
				if ("Notification".equals(permissionsName)) {
					itemModel.name = permissionsName;
					itemModel.status = NotificationsUtil.isNotificationsEnabled(context);
				}
				// 悬浮框权限 6.0之上才有
				else if ("android.permission.SYSTEM_ALERT_WINDOW".equals(permissionsName)
						&& android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
					itemModel.name = permissionsName;
					itemModel.status = Settings.canDrawOverlays(EcoProtocolHelper.getCurrentActivityOrContext());
				} else {
					// Every other name is checked through PermissionsManager, and so is the
					// overlay permission on API levels below 23, where the branch above does not
					// apply.
					boolean status;
					status = PermissionsManager.getInstance().hasPermission(context, permissionsName);
					itemModel.name = permissionsName;
					itemModel.status = status;
				}
				list.add(itemModel);
			} catch (JSONException e) {
				LogUtils.logException("Exception",e);
			}
		}
		Gson gson = new Gson();
		model.res = list;
		jsonObject = gson.toJson(model);
		return jsonObject;
	}
}
