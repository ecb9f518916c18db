/*
 * Loads, caches and searches the country dial-code list shared by the picker screen.
 * loadCountryCodes returns the cached list for the current user when it has rows. Otherwise it
 * builds the list from a bundled JSON asset as group header rows (type 1), each followed by its
 * country rows (type 2), and caches the result. search filters the country rows of allCountryCodes
 * by name, pinyin, initials or dial code. Callers fill allCountryCodes and searchResults; the
 * controller itself only reads allCountryCodes.
 */
package com.velmefen.seeyou.ui.activity.user.countrycode;

import android.content.Context;
import android.content.res.AssetManager;

import com.velmefen.seeyou.ui.activity.my.myprofile.city.MyCityController;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.framework.util.PinyinBiao;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 国家码控制器
 */
public class CountryCodeController {

	/** 国家码缓存文件名 */
	public static final String CACHE_FILE_NAME = "my_country_code_file_new";

	/** 获取所有未转换数组，用于搜索 */
	public List<MyCountryCodeModel> allCountryCodes = new ArrayList<MyCountryCodeModel>();

	public List<MyCountryCodeModel> searchResults = new ArrayList<MyCountryCodeModel>();

	private static CountryCodeController instance;

	private static Context appContext;

	/**
	 * Every call overwrites appContext with the caller's application context; the single instance
	 * is created on first use.
	 */
	public static CountryCodeController getInstance(
			Context context) {
		appContext = context.getApplicationContext();
		if (instance == null) {
			instance = new CountryCodeController();
		}
		return instance;
	}

	public List<MyCountryCodeModel> loadCountryCodes() {
		// The cache file name ends with the current user id, so each user gets a separate cache.
		List<MyCountryCodeModel> list = readCache();
		// A non-empty cached list is returned as it is, without reading the asset.
		if (list.size() > 0) {
			return list;
		}
		try {
			AssetManager assetManager = appContext.getResources().getAssets();
			InputStream inputStream = assetManager.open("country_code.json");
			byte[] buffer;
			try {
				int size = inputStream.available();
				buffer = new byte[size];
				inputStream.read(buffer);
			} finally {
				inputStream.close();
			}
			// The asset holds one JSON object whose keys are group names, each mapped to an array
			// of objects with "contry" and "code" fields.
			String content = new String(buffer, "utf-8");
			JSONObject jsonObject = new JSONObject(content);
			Iterator<String> iterator = jsonObject.keys();
			// Headers follow the order MyCityController.toSortedList gives the keys, not their
			// order in the file.
			for (String zhName : MyCityController.getInstance(appContext).toSortedList(iterator)) {
				MyCountryCodeModel model = new MyCountryCodeModel();
				model.country_code_type = 1;
				model.country_code_zh_name = zhName;
				list.add(model);
				JSONArray jsonArray = jsonObject.getJSONArray(zhName);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					MyCountryCodeModel model1 = new MyCountryCodeModel();
					// optString yields an empty string for a missing field, so a row without a
					// code still gets added.
					model1.country_code_zh_name = obj.optString("contry");
					model1.country_code = obj.optString("code");
					model1.country_code_type = 2;
					model1.country_code_initial_name = PinyinBiao
							.toPinyinInitials(model1.country_code_zh_name);
					model1.country_code_py_name = PinyinBiao
							.toPinyin(model1.country_code_zh_name);
					list.add(model1);
				}
			}
			// The cache is written only after the whole asset has been parsed; if an exception
			// stops parsing, the rows built so far are returned uncached.
			writeCache(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<MyCountryCodeModel> search(String keyword, boolean searching) {
		List<MyCountryCodeModel> resultList = new ArrayList<MyCountryCodeModel>();
		// Returns an empty list when not searching, when the keyword is empty or when no rows are
		// loaded.
		if (searching && !StringUtils.isEmpty(keyword)
				&& allCountryCodes.size() > 0) {
			// Builds one pattern piece per letter. For "ZG" the builder holds quoted Z and G, each
			// followed by ".*\s"; trimming two chars drops the last "\s", which matches pinyin words
			// starting with Z then G.
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < keyword.length(); i++) {
				builder.append(Pattern.quote(String.valueOf(keyword.charAt(i))));
				builder.append(".*\\s");
			}
			builder.delete(builder.length() - 2, builder.length());
			// The keyword is quoted so every character is matched literally.
			keyword = Pattern.quote(keyword);
			// 正则
			String mach0String = ".*" + keyword + ".*";
			String mach1String = "^" + builder.toString();
			String mach2String = ".*\\s" + builder.toString();
			String mach3String = "^" + keyword + ".*";
			String mach4String = ".*\\s" + keyword + ".*";
			for (int i = 11; i < allCountryCodes.size(); i++) {
				try {
					MyCountryCodeModel countryCodeModel = allCountryCodes.get(i);
					// Header rows are never returned by a search.
					if (countryCodeModel.country_code_type != 2) {
						continue;
					}
					// A row matches if its upper-cased Chinese name or its dial code (with its
					// leading plus) contains the keyword. It also matches if its pinyin fits the
					// per-letter pattern or holds the keyword at the start or after a space. A third
					// case is its initials starting with the keyword.
					boolean isMach = countryCodeModel
							.country_code_zh_name
							.toUpperCase()
							.matches(mach0String)
							|| countryCodeModel.country_code_py_name
									.matches(mach1String)
							|| countryCodeModel.country_code_py_name
									.matches(mach2String)
							|| countryCodeModel.country_code_py_name
									.matches(mach3String)
							|| countryCodeModel.country_code_py_name
									.matches(mach4String)
							|| countryCodeModel.country_code_initial_name
									.matches(mach3String)
							|| ("+" + countryCodeModel.country_code).matches(
									mach0String);
					if (isMach) {
						resultList.add(allCountryCodes.get(i));
					}
				} catch (Exception e) {
					// A row that throws here, for example with a null pinyin field, is skipped and
					// the scan goes on.
					e.printStackTrace();
				}
			}
		}
		return resultList;
	}
	
	public List<MyCountryCodeModel> readCache() {
		List<MyCountryCodeModel> array;
		try {
			// A missing file (null) or any read failure yields an empty list, which makes
			// loadCountryCodes rebuild from the asset.
			array = (List<MyCountryCodeModel>) FileUtils.readObject(appContext, CACHE_FILE_NAME + UserController.getInstance().getCurrentUserId(appContext));
			if (array == null) {
				array = new ArrayList<MyCountryCodeModel>();
			}
		} catch (Exception oome) {
			array = new ArrayList<MyCountryCodeModel>();
			oome.printStackTrace();
		}
		return array;
	}
	
	public void writeCache(List<MyCountryCodeModel> list) {
		try {
			// A failed save is only printed; the next load without a cache parses the asset again.
			FileUtils.saveObject(appContext, list, CACHE_FILE_NAME + UserController.getInstance().getCurrentUserId(appContext));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public interface OnCountryCodeListener {
		
		void onCountryCodeSelected(String countryName, String countryCode);
		
	}

}
