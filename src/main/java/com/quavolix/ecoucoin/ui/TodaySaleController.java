/*
 * Fetches several kinds of list data over HTTP, parses each String body as JSON into a model
 * object, and caches models on disk through FileUtils under string keys. Most keys end with
 * CalendarUtil.formatDay of the current time, so a load finds only what a save wrote under the
 * same formatted day. Each fetch returns null when the network is unavailable, the request fails,
 * the body is not a String, or anything throws, so callers can fall back to the matching load
 * method. Some fetches save their own result and others leave saving to the caller. A separate
 * group keeps a persisted per-banner show count and reorders the caller's banner list from it.
 */
package com.quavolix.ecoucoin.ui;

import android.content.Context;

import com.quavolix.ecoucoin.R;
import com.quavolix.ecoucoin.http.EcoHttpManager;
import com.quavolix.ecoucoin.model.BannerModel;
import com.quavolix.ecoucoin.model.TaeCategoryListModel;
import com.quavolix.ecoucoin.model.TaeHuodongModel;
import com.quavolix.ecoucoin.model.TaeItemModel;
import com.quavolix.ecoucoin.model.TaeTipsModel;
import com.quavolix.ecoucoin.model.TodaySaleModel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TodaySaleController {

    /**
     * When this is set and PatchProxy.isSupport accepts the method's index, every method returns
     * the result of PatchProxy.accessDispatch instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Base names of the cache files; most methods append ids and the formatted day to them to
     * build the full key.
     */
    private final String taeItemListCacheKey = "tae_item_list_cache_file_euc";
	private final String taeTipsCacheKey = "tae_tips_cache_file_euc";
    private final String catelogItemListCacheKey = "catelog_item_list_cache_file_euc";
	private final String todaySaleHomepageCacheKey = "today_sale_homepage_cache_file_52_euc";
	private final String todayHuodongCacheKey = "today_huodong_cache_file_euc";
	private final String todayCategoryListCacheKey = "today_category_list_cache_file_euc";
	/**
	 * Single shared controller, created lazily by getInstance on first use.
	 */
	private static TodaySaleController instance;

	/**
	 * Unlike most keys above, this one gets no day suffix, so banner show counts carry over from
	 * one day to the next.
	 */
	private static final String bannerHistoryCacheKey = "today_sale_banner_history_euc";

	public static TodaySaleController getInstance() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 595)) {
            return (TodaySaleController) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 595);
        }
        if (instance == null) {
			instance = new TodaySaleController();
		}
		return instance;
	}

    /**
     * 淘宝联盟商品
     * @param context
     * @param pageId
     * @param size
     * @param cid
     * @param sort
     * @param filters
     * @param start_time
     * @param end_time
     * @return
     */
    public TaeItemModel fetchTaeItem(Context context, int pageId, int size, int cid, int sort, String filters, String start_time, String end_time) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, new Integer(pageId), new Integer(size), new Integer(cid), new Integer(sort), filters, start_time, end_time}, this, changeQuickRedirect, false, 596)) {
            return (TaeItemModel) PatchProxy.accessDispatch(new Object[]{context, new Integer(pageId), new Integer(size), new Integer(cid), new Integer(sort), filters, start_time, end_time}, this, changeQuickRedirect, false, 596);
        }
        // Stays null on every failure path, so null is the only failure signal a caller gets.
        TaeItemModel taeItemModel = null;
        try {
            // When offline this fetch returns null without a toast, unlike fetchHuodong and
            // fetchCategoryList.
            if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                EcoHttpManager ecoHttpManager = new EcoHttpManager(context);
                HttpHelper httpHelper = new HttpHelper();
                HttpResult httpResult = ecoHttpManager.a(httpHelper, context, pageId, size, cid, sort, filters, start_time, end_time);
                if (httpResult.isSuccess()) {
                    Object result = httpResult.getResult();
                    // Only a String body is parsed; any other result type leaves the model null.
                    if (result != null && result instanceof String) {
                        JSONObject jsonObject = new JSONObject((String) result);
                        taeItemModel = new TaeItemModel(jsonObject);
                    }
                }
            }
        } catch (Exception e) {
            // JSON errors thrown by the model constructors land here too and turn the result into
            // null.
            e.printStackTrace();
            taeItemModel = null;
        }
        // The model is not cached here; a caller that wants it offline must pass it to
        // saveTaeItem.
        return taeItemModel;
    }

	/**
	 * 淘宝联盟提示列表
	 * @param context
	 * @return
	 */
	public TaeTipsModel fetchTaeTips(Context context) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 597)) {
			return (TaeTipsModel) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 597);
		}
		TaeTipsModel taeItemModel = null;
		try {
			if (NetWorkStatusUtil.isNetworkAvailable(context)) {
				EcoHttpManager ecoHttpManager = new EcoHttpManager(context);
				HttpHelper httpHelper = new HttpHelper();
				HttpResult httpResult = ecoHttpManager.a(httpHelper, context);
				if (httpResult.isSuccess()) {
					Object result = httpResult.getResult();
					if (result != null && result instanceof String) {
						JSONObject jsonObject = new JSONObject((String) result);
						taeItemModel = new TaeTipsModel(jsonObject);
						// A fresh result is cached at once; saveTaeItem-style methods catch their
						// own exceptions, so a failed write never turns the returned model into
						// null.
						saveTaeTips(context, taeItemModel);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			taeItemModel = null;
		}
		return taeItemModel;
	}

	public void saveTaeTips(Context context, TaeTipsModel taeItemModel) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, taeItemModel}, this, changeQuickRedirect, false, 598)) {
			PatchProxy.accessDispatchVoid(new Object[]{context, taeItemModel}, this, changeQuickRedirect, false, 598);
			return;
		}
		// A failed fetch passes null, and returning here keeps the last good cache file in place.
		if (taeItemModel == null) {
			return;
		}
		try {
			// The key has no day suffix, so this file is overwritten on each successful fetch
			// rather than kept per day.
			FileUtils.saveObject(context, taeItemModel, taeTipsCacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	public TaeTipsModel loadTaeTips(Context context) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 599)) {
			return (TaeTipsModel) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 599);
		}
		TaeTipsModel taeItemModel = null;
		try {
			// Returns null when nothing was saved yet or when reading or the cast fails.
			taeItemModel = (TaeTipsModel) FileUtils.readObject(context, taeTipsCacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return taeItemModel;
	}

	

	public void saveTaeItem(Context context, TaeItemModel taeItemModel, int pageId, int size) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, taeItemModel, new Integer(pageId), new Integer(size)}, this, changeQuickRedirect, false, 600)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, taeItemModel, new Integer(pageId), new Integer(size)}, this, changeQuickRedirect, false, 600);
            return;
        } else if (taeItemModel == null ) {
			return;
		}
		try {
			// Example: pageId 2 and size 20 give "tae_item_list_cache_file_euc_2_20_" plus the
			// formatted day; cid, sort, filters and the time range are not part of the key, so
			// fetches differing only in those share one cache entry.
			FileUtils.saveObject(context, taeItemModel, taeItemListCacheKey + "_" + pageId + "_" + size + "_" + CalendarUtil.formatDay(Calendar.getInstance()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public TaeItemModel loadTaeItem(Context context, int pageId, int size) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, new Integer(pageId), new Integer(size)}, this, changeQuickRedirect, false, 601)) {
            return (TaeItemModel) PatchProxy.accessDispatch(new Object[]{context, new Integer(pageId), new Integer(size)}, this, changeQuickRedirect, false, 601);
        }
        TaeItemModel taeItemModel = null;
		try {
			// Finds data only if saved with the same pageId, size and formatted day; otherwise
			// returns null.
			taeItemModel = (TaeItemModel) FileUtils.readObject(context, taeItemListCacheKey + "_" + pageId + "_" + size + "_" + CalendarUtil.formatDay(Calendar.getInstance()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return taeItemModel;
	}

	/**
	 * 全场购物数据
	 * @param context
	 * @param filters
	 * @param start_time
	 * @return
	 */
	public TodaySaleModel fetchTodaySale(Context context, String filters, Map<String,String> start_time) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, filters, start_time}, this, changeQuickRedirect, false, 602)) {
			return (TodaySaleModel) PatchProxy.accessDispatch(new Object[]{context, filters, start_time}, this, changeQuickRedirect, false, 602);
		}
		TodaySaleModel taeItemModel = null;
		try {
			if (NetWorkStatusUtil.isNetworkAvailable(context)) {
				EcoHttpManager ecoHttpManager = new EcoHttpManager(context);
				HttpHelper httpHelper = new HttpHelper();
				// The filters string and the map are handed to the request unchanged; the map may
				// carry any number of extra values.
				HttpResult httpResult = ecoHttpManager.a(httpHelper, context, filters, start_time);
				if (httpResult.isSuccess()) {
					Object result = httpResult.getResult();
					if (result != null && result instanceof String) {
						JSONObject jsonObject = new JSONObject((String) result);
						taeItemModel = new TodaySaleModel(jsonObject);
						// Cached right after parsing, like fetchTaeTips; fetchTaeItem does not do
						// this.
						saveTodaySale(context, taeItemModel);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			taeItemModel = null;
		}
		return taeItemModel;
	}

	public void saveTodaySale(Context context, TodaySaleModel taeItemModel) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, taeItemModel}, this, changeQuickRedirect, false, 603)) {
			PatchProxy.accessDispatchVoid(new Object[]{context, taeItemModel}, this, changeQuickRedirect, false, 603);
			return;
		}
		if (taeItemModel == null) {
			return;
		}
		try {
			FileUtils.saveObject(context, taeItemModel, todaySaleHomepageCacheKey + "_" + CalendarUtil.formatDay(Calendar.getInstance()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public TodaySaleModel loadTodaySale(Context context) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 604)) {
			return (TodaySaleModel) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 604);
		}
		TodaySaleModel taeItemModel = null;
		try {
			// Returns null on the first load of a new formatted day until fetchTodaySale or
			// saveTodaySale writes that day's file.
			taeItemModel = (TodaySaleModel) FileUtils.readObject(context, todaySaleHomepageCacheKey + "_" + CalendarUtil.formatDay(Calendar.getInstance()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return taeItemModel;
	}

	/**
	 * 全场购物数据
	 * @param context
	 * @param pageName
	 * @param size
	 * @param filters
	 * @return
	 */
	public TaeHuodongModel fetchHuodong(Context context, int pageName, int size, String filters) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, new Integer(pageName), new Integer(size), filters}, this, changeQuickRedirect, false, 605)) {
            return (TaeHuodongModel) PatchProxy.accessDispatch(new Object[]{context, new Integer(pageName), new Integer(size), filters}, this, changeQuickRedirect, false, 605);
        }
        TaeHuodongModel huodongModelMytRspModel = null;
		try {
			if (NetWorkStatusUtil.isNetworkAvailable(context)) {
				EcoHttpManager ecoHttpManager = new EcoHttpManager(context);
				HttpHelper httpHelper = new HttpHelper();
				HttpResult httpResult = ecoHttpManager.a(httpHelper, context, pageName,size,filters);
				if (httpResult.isSuccess()) {
					Object result = httpResult.getResult();
					if (result != null && result instanceof String) {
						JSONObject jsonObject = new JSONObject((String) result);
						huodongModelMytRspModel = new TaeHuodongModel(jsonObject);
					}
				}
			} else {
				// Offline, this shows the network_broken string as a toast and still returns null.
				ToastUtils.show(context, context.getResources().getString(R.string.network_broken));
			}
		} catch (Exception e) {
			e.printStackTrace();
			huodongModelMytRspModel = null;
		}
		return huodongModelMytRspModel;
	}
	public void saveHuodong(Context context, TaeHuodongModel taeItemModel, int itemId) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, taeItemModel, new Integer(itemId)}, this, changeQuickRedirect, false, 606)) {
			PatchProxy.accessDispatchVoid(new Object[]{context, taeItemModel, new Integer(itemId)}, this, changeQuickRedirect, false, 606);
			return;
		}
		if (taeItemModel == null) {
			return;
		}
		try {
			// The caller picks itemId; fetchHuodong itself never saves, so the id used here must
			// match the one later passed to loadHuodong.
			FileUtils.saveObject(context, taeItemModel, todayHuodongCacheKey + "_" + itemId + "_" + CalendarUtil.formatDay(Calendar.getInstance()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public TaeHuodongModel loadHuodong(Context context, int itemId) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, new Integer(itemId)}, this, changeQuickRedirect, false, 607)) {
			return (TaeHuodongModel) PatchProxy.accessDispatch(new Object[]{context, new Integer(itemId)}, this, changeQuickRedirect, false, 607);
		}
		TaeHuodongModel taeHuodongModel = null;
		try {
			// Built exactly like the key in saveHuodong, so it hits only for the same itemId and
			// formatted day.
			taeHuodongModel = (TaeHuodongModel) FileUtils.readObject(context, todayHuodongCacheKey + "_" + itemId + "_" + CalendarUtil.formatDay(Calendar.getInstance()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return taeHuodongModel;
	}


	/**
	 * 全场购物数据,分类列表
	 * @param context
	 * @param pageName
	 * @param size
	 * @param filters
	 * @return
	 */
	public TaeCategoryListModel fetchCategoryList(Context context, int pageName, int size, String filters) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, new Integer(pageName), new Integer(size), filters}, this, changeQuickRedirect, false, 608)) {
            return (TaeCategoryListModel) PatchProxy.accessDispatch(new Object[]{context, new Integer(pageName), new Integer(size), filters}, this, changeQuickRedirect, false, 608);
        }
        TaeCategoryListModel taeItemModel = null;
		try {
			if (NetWorkStatusUtil.isNetworkAvailable(context)) {
				EcoHttpManager ecoHttpManager = new EcoHttpManager(context);
				HttpHelper httpHelper = new HttpHelper();
				// Parsing, null handling and the offline toast follow the same steps as in
				// fetchHuodong.
				HttpResult httpResult = ecoHttpManager.b(httpHelper, context, pageName,size,filters);
				if (httpResult.isSuccess()) {
					Object result = httpResult.getResult();
					if (result != null && result instanceof String) {
						JSONObject jsonObject = new JSONObject((String) result);
						taeItemModel = new TaeCategoryListModel(jsonObject);
					}
				}
			} else {
				ToastUtils.show(context, context.getResources().getString(R.string.network_broken));
			}
		} catch (Exception e) {
			e.printStackTrace();
			taeItemModel = null;
		}
		return taeItemModel;
	}
	public void saveCategoryList(Context context, TaeCategoryListModel taeItemModel, int cId) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, taeItemModel, new Integer(cId)}, this, changeQuickRedirect, false, 609)) {
			PatchProxy.accessDispatchVoid(new Object[]{context, taeItemModel, new Integer(cId)}, this, changeQuickRedirect, false, 609);
			return;
		}
		if (taeItemModel == null) {
			return;
		}
		try {
			// Keyed by cId and the formatted day; loadCategoryList must be called with the same
			// cId to find it.
			FileUtils.saveObject(context, taeItemModel, todayCategoryListCacheKey + "_" + cId + "_" + CalendarUtil.formatDay(Calendar.getInstance()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public TaeCategoryListModel loadCategoryList(Context context, int cId) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, new Integer(cId)}, this, changeQuickRedirect, false, 610)) {
			return (TaeCategoryListModel) PatchProxy.accessDispatch(new Object[]{context, new Integer(cId)}, this, changeQuickRedirect, false, 610);
		}
		TaeCategoryListModel taeHuodongModel = null;
		try {
			// Returns null when nothing is stored for this cId and formatted day.
			taeHuodongModel = (TaeCategoryListModel) FileUtils.readObject(context, todayCategoryListCacheKey + "_" + cId + "_" + CalendarUtil.formatDay(Calendar.getInstance()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return taeHuodongModel;
	}

	/**
	 * Reorders bannerList in place and saves the updated history, so the caller must pass a
	 * mutable list and show it in its order after the call.
	 */
	public void updateBannerHistory(Context context, List<BannerModel> bannerList) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, bannerList}, this, changeQuickRedirect, false, 611)) {
			PatchProxy.accessDispatchVoid(new Object[]{context, bannerList}, this, changeQuickRedirect, false, 611);
			return;
		}
		// With no banners to show there is nothing to count or reorder, and the saved history is
		// left untouched.
		if (null == bannerList || bannerList.size() == 0) {
			return;
		}
		// A missing or unreadable history file starts an empty history, so every banner is treated
		// as new.
		List<BannerModel> localBannerList = loadBannerHistory(context);
		if (null == localBannerList) {
			localBannerList = new ArrayList<>();
		}

		List<BannerModel> exceptBeyondThresholdBannerList = new ArrayList<>();
		boolean isNeedRefresh = false;
		// An explicit Iterator is used because banners over their limit are removed from
		// bannerList while it is walked.
		for (Iterator<BannerModel> modelIterator = bannerList.iterator(); modelIterator.hasNext();) {
			BannerModel bannerModel = modelIterator.next();
			boolean isFound = false;
			for (BannerModel model : localBannerList) {
				// History entries are matched by id here, while incrementShowCount and
				// removeMissingBanners match through contains and indexOf, which rely on
				// BannerModel.equals.
				if (bannerModel.id == model.id) {
					// Example: history count 3 and play_times 3 means the banner has reached its
					// limit and is moved aside; count 2 would let it be counted again.
					if (model.show_count >= bannerModel.play_times) {
						exceptBeyondThresholdBannerList.add(bannerModel); // 超过阈值的排除掉
						modelIterator.remove();
						LogUtils.d("cs", "model id=" + bannerModel.id + ",超过阈值，阈值=" + model.show_count + ",playtimes=" + bannerModel.play_times);
					} else {
						isNeedRefresh = true; // 未超过阈值的在所有banner里面找
						// This raises the count stored in the history entry, not in the response
						// object.
						incrementShowCount(localBannerList, bannerModel); // banner出现次数+1
						LogUtils.d("cs", "model id=" + bannerModel.id + ",未超过阈值，阈值=" + model.show_count + ",playtimes=" + bannerModel.play_times);
					}
					isFound = true;
					break;
				}
			}
			if (!isFound) { // 没有找到，在所有banner里面找
				incrementShowCount(localBannerList, bannerModel);
				isNeedRefresh = true;
				LogUtils.d("cs", "没有model id =" + bannerModel.id + "的历史记录");
			}

			// Only the first banner that is new or still under its limit is counted per call.
			// Example: [A(play_times 2), B(play_times 3)] with history A=2, B=1: A is moved aside,
			// B becomes 2, the loop stops and bannerList ends as [B, A].
			if (isNeedRefresh) { // 出现一个需要重新去banner里面找，其他的顺其自然，不需要把区域banner走完
				break;
			}
		}


		// Banners over their limit go to the end, after those still allowed.
		bannerList.addAll(exceptBeyondThresholdBannerList); // 将超过阈值的banner，放到任务列表最后
		// History entries for banners the response no longer contains are dropped so they stop
		// affecting later counts.
		removeMissingBanners(bannerList, localBannerList); // 过滤掉已经不在任务列表里面的banner历史记录
		// Reached when every banner looked at was already over its limit. Example: history [A, B],
		// both over: bannerList becomes [A, B] and the saved history becomes [B, A].
		if (! isNeedRefresh) { // 所有区域banner都走完，又没有没超过阈值的，将所有banner节目顺序，按照被显示顺序轮转
			bannerList.clear();
			bannerList.addAll(localBannerList);
			BannerModel banner = localBannerList.get(0);
			localBannerList.remove(0);
			localBannerList.add(banner);
		}

		// Saved on every path past the empty check, including when no count changed.
		saveBannerHistory(context, localBannerList);
	}

	private void saveBannerHistory(Context context, List<BannerModel> localBannerList) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, localBannerList}, this, changeQuickRedirect, false, 612)) {
			PatchProxy.accessDispatchVoid(new Object[]{context, localBannerList}, this, changeQuickRedirect, false, 612);
			return;
		}
		// Null is skipped so an unreadable history is never written back as null.
		if (null == localBannerList) {
			return;
		}
		try {
			FileUtils.saveObject(context, localBannerList, bannerHistoryCacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private List<BannerModel> loadBannerHistory(Context context) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 613)) {
			return (List<BannerModel>) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 613);
		}
		List<BannerModel> bannerModelList = null;
		try {
			// Unchecked cast of whatever list saveBannerHistory last wrote; null when no file
			// exists or reading fails.
			bannerModelList = (List<BannerModel>) FileUtils.readObject(context, bannerHistoryCacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bannerModelList;
	}

	private void incrementShowCount(List<BannerModel> localBannerList, BannerModel bannerModel) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{localBannerList, bannerModel}, this, changeQuickRedirect, false, 614)) {
			PatchProxy.accessDispatchVoid(new Object[]{localBannerList, bannerModel}, this, changeQuickRedirect, false, 614);
			return;
		}
		// The lookup uses BannerModel.equals through contains and indexOf, not the id comparison
		// in updateBannerHistory.
		if (localBannerList.contains(bannerModel)) {
			BannerModel model = localBannerList.get(localBannerList.indexOf(bannerModel));
			model.show_count++;
		} else {
			// The response object itself is stored in the history list, so its show_count field is
			// overwritten with 1.
			bannerModel.show_count = 1; // 新的banner，第一次显示
			localBannerList.add(bannerModel);
		}
	}

	private void removeMissingBanners(List<BannerModel> responseBannerList, List<BannerModel> localBannerList) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{responseBannerList, localBannerList}, this, changeQuickRedirect, false, 615)) {
			PatchProxy.accessDispatchVoid(new Object[]{responseBannerList, localBannerList}, this, changeQuickRedirect, false, 615);
			return;
		}
		// Skipped when either list is empty, so an empty response never clears the saved history.
		if (null == localBannerList || localBannerList.size() == 0 ||
				null == responseBannerList || responseBannerList.size() == 0) {
			return;
		}
		for (Iterator<BannerModel> localIterator = localBannerList.iterator(); localIterator.hasNext();) {
			BannerModel bannerModel = localIterator.next();
			// Uses BannerModel.equals; entries with no equal banner in the response are removed
			// from the history list.
			if (! responseBannerList.contains(bannerModel)) {
				localIterator.remove();
			}
		}
	}
}
