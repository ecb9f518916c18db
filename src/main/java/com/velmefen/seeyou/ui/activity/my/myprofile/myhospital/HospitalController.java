/*
 * Serves hospital lists from two sources: an asset JSON file parsed once and filtered in memory,
 * and a network query through AccountManager. loadJson caches the raw text and loadAllHospitals
 * caches the parsed list in the single instance. Later province and child lookups reuse that cache
 * without rereading the file. The JSON lookups catch parse errors and keep whatever was parsed.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile.myhospital;

import android.content.Context;

import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalController {
	private List<HospitalModel> allHospitals;
	private String json;

	private HospitalController() {
	}

	/**
	 * The holder class defers creating the instance until getInstance first touches it, relying on
	 * class initialization to create it once.
	 */
	private static class HospitalControllerHolder {
		public static final HospitalController instance = new HospitalController();
	}

	static HospitalController getInstance() {
		return HospitalControllerHolder.instance;
	}

	private String loadJson(Context context) {
		// The text is cached only when reading succeeds; after an IOException json stays empty and
		// the next call tries the file again.
		if (StringUtils.isEmpty(json)) {
			InputStream is = null;
			try {
				is = context.getResources().getAssets()
						.open("provience_city_hospital.json");
				// The buffer is sized by available() and filled with a single read call.
				byte[] buffer = new byte[is.available()];
				is.read(buffer);
				json = new String(buffer, "utf-8");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return json;
	}

	private List<HospitalModel> loadAllHospitals(Context context) {
		// allHospitals is assigned before parsing, so a JSON error leaves a partial or empty list
		// that is cached and never parsed again.
		if (allHospitals == null) {
			allHospitals = new ArrayList<HospitalModel>();
			try {
				JSONObject jObject = new JSONObject(loadJson(context));
				// Records sit under the RECORDS key; each object becomes one model.
				JSONArray array = jObject.getJSONArray("RECORDS");
				for (int i = 0; i < array.length(); i++) {
					HospitalModel model = new HospitalModel(
							array.getJSONObject(i));
					allHospitals.add(model);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return allHospitals;
	}

	// 获取子医院
	List<HospitalModel> getHospitalsByParent(Context context, int areaId) {
		List<HospitalModel> result = new ArrayList<HospitalModel>();
		for (HospitalModel model : loadAllHospitals(context)) {
			// E.g. areaId 5 keeps every entry whose c is 5.
			if (model.c == areaId) {// 选中的市的所有医院
				result.add(model);
			}
		}
		return result;
	}

	// 获取省列表
	List<HospitalModel> getProvinces(Context context) {
		List<HospitalModel> result = new ArrayList<HospitalModel>();
		for (HospitalModel model : loadAllHospitals(context)) {
			// Top-level entries are those whose c is 0.
			if (model.c == 0) {// 省
				result.add(model);
			}
		}
		return result;
	}

	/**
	 * 访问网络获取数据
	 */
	List<HospitalModel> fetchHospitals(Context context, int provinceId) {
		List<HospitalModel> result = new ArrayList<HospitalModel>();

		try {
			// Unlike the asset lookups, this queries the network on every call without caching; a
			// null or unsuccessful result yields an empty list.
			HttpResult res = AccountManager.getInstance().queryCity(context, provinceId);

			if (res != null && res.isSuccess()) {
				JSONArray array = new JSONArray(res.getResult().toString());

				for (int i = 0; i < array.length(); i++) {
					HospitalModel model = new HospitalModel(array
							.getJSONObject(i));
					result.add(model);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
