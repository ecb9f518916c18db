/*
 * Fetches sale data over HTTP and caches it in files through FileUtils, with one shared instance
 * holding the cache file names. Each fetch method returns null when the network is unavailable,
 * the request does not succeed, the result is not a String, or parsing throws. fetchTaeTips and
 * fetchCoinMall also save what they parse, while fetchTaeItem leaves saving to the caller through
 * saveTaeItem. Item and mall caches are keyed by today's date, so a load finds only what was saved
 * the same day; the tips cache has no date and each save overwrites it.
 */
package com.quavolix.ecoucoin.controller;

import android.content.Context;

import com.google.gson.Gson;
import com.quavolix.ecoucoin.model.CoinMallModel;
import com.quavolix.ecoucoin.model.TaeItemModel;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.model.TaeTipsModel;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.util.Calendar;

import org.json.JSONObject;

public class TodaySaleController {

	private static TodaySaleController instance;
	private final String taeItemListCacheFile = "tae_item_list_cache_file_euc";
	private final String taeTipsCacheFile = "tae_tips_cache_file_euc";

	private final String catelogItemListCacheFile = "catelog_item_list_cache_file_euc";

	private final String homepageCacheFile = "today_sale_homepage_cache_file_52_euc";
	private final String huodongCacheFile = "today_huodong_cache_file_euc";
	private final String categoryListCacheFile = "today_category_list_cache_file_euc";
	private static final String bannerHistoryCacheKey = "today_sale_banner_history_euc";

	public static TodaySaleController getInstance() {
		if (instance == null) {
			instance = new TodaySaleController();
		}
		return instance;
	}

	public TaeItemModel fetchTaeItem(Context context, long page_id,
			long tab_id, long category_id, int page, String keywords, String sort,
			String cid) {
		TaeItemModel mode = null;
		try {
			if (NetWorkStatusUtils.isNetworkAvailable(context)) {
				HttpResult result = EcoHttpManager.a().a(new HttpHelper(),
						context, page_id, tab_id, category_id, page, 1, keywords,
						sort, cid);
				if (result.isSuccess()) {
					Object object = result.getResult();
					if (object instanceof String) {
						// new JSONObject throws on malformed text, and the catch below turns that
						// into a null return.
						JSONObject json = new JSONObject((String) object);
						mode = new TaeItemModel(json);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mode;
	}

	public TaeTipsModel fetchTaeTips(Context context) {
		TaeTipsModel mode = null;
		try {
			if (NetWorkStatusUtils.isNetworkAvailable(context)) {
				HttpResult result = EcoHttpManager.a().d(new HttpHelper(),
						context);
				if (result.isSuccess()) {
					Object object = result.getResult();
					if (object instanceof String) {
						JSONObject json = new JSONObject((String) object);
						mode = new TaeTipsModel(json);
						// Saved only after parsing succeeds, so a failed fetch leaves the earlier
						// cached tips in place.
						saveTaeTips(context, mode);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mode;
	}

	public void saveTaeTips(Context context, TaeTipsModel data) {
		if (data != null) {
			try {
				FileUtils.saveObject(context, data, taeTipsCacheFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public TaeTipsModel loadTaeTips(Context context) {
		try {
			return (TaeTipsModel) FileUtils.readObject(
					context, taeTipsCacheFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void saveTaeItem(Context context, TaeItemModel data, long page_id,
			long tab_id) {
		if (data != null) {
			try {
				// The name joins page id, tab id and day: page 3, tab 7 gives
				// tae_item_list_cache_file_euc_3_7_ followed by CalendarUtil.formatDay of today.
				FileUtils.saveObject(context, data, taeItemListCacheFile + "_"
						+ page_id + "_" + tab_id + "_"
						+ CalendarUtil.formatDay(Calendar.getInstance()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public TaeItemModel loadTaeItem(Context context, long page_id, long tab_id) {

		try {

			// Builds the same name as saveTaeItem from the current day, so data saved before the
			// day changes is not found afterwards. Any exception while reading is caught and also
			// gives null.
			return (TaeItemModel) FileUtils.readObject(
					context, taeItemListCacheFile + "_" + page_id + "_"
							+ tab_id + "_" + CalendarUtil.formatDay(Calendar.getInstance()));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public CoinMallModel fetchCoinMall(Context context) {
		CoinMallModel data = null;
		try {
			if (NetWorkStatusUtils.isNetworkAvailable(context)) {
				HttpResult result = EcoHttpManager.a().a(new HttpHelper(),
						context);
				if (result.isSuccess()) {
					Object object = result.getResult();
					if (object instanceof String) {
						// Gson maps the JSON fields onto CoinMallModel; malformed JSON throws, and
						// the catch below turns that into null.
						data = new Gson().fromJson((String) object,
								CoinMallModel.class);
						saveCoinMall(context, data);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public void saveCoinMall(Context context, CoinMallModel data) {
		// Null data is skipped, so a null never overwrites the day's cache.
		if (data != null) {
			try {
				FileUtils.saveObject(context, data, homepageCacheFile + "_"
						+ CalendarUtil.formatDay(Calendar.getInstance()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public CoinMallModel loadCoinMall(Context context) {

		try {
			return (CoinMallModel) FileUtils.readObject(context,
					homepageCacheFile + "_"
							+ CalendarUtil.formatDay(Calendar.getInstance()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
