/*
 * Wraps the network requests behind the sale, search and category screens, the per-day file caches
 * for their results, the rotation of home-page banners, and the paged loading of recommended
 * goods. Each fetch method checks connectivity, sends one request through EcoHttpManager, and
 * turns a successful String body into a model, either through a JSONObject constructor or through
 * Gson. On any exception it prints the stack trace and returns null. Cache writers and readers
 * must build the same file name: a fixed prefix, optional category and page, and today's formatted
 * date. updateBannerHistory reorders the caller's banner list in place against a saved history.
 * loadGoodRecommend picks a page from the adapter and from per-user preferences, fetches it on a
 * worker task and posts the result through EventBus.
 */
package com.quavolix.eco.ui;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmefen.supportlib.BeanManager;
import com.quavolix.eco.R;
import com.quavolix.eco.adapter.BrandItemListAdapter;
import com.quavolix.eco.event.GoodRecommendEvent;
import com.quavolix.eco.model.BannerModel;
import com.quavolix.eco.model.EcoCatelogItemDO;
import com.quavolix.eco.model.GoodRecommendModel;
import com.quavolix.eco.model.SearchResultModel;
import com.quavolix.eco.model.SearchResultTBModel;
import com.quavolix.eco.model.SecondClassifyModle;
import com.quavolix.eco.model.TaeCategoryListModel;
import com.quavolix.eco.model.TaeHuodongModel;
import com.quavolix.eco.model.TaeItemModel;
import com.quavolix.eco.model.TodaySaleModel;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.utils.TimeUtils;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 今日特卖相关的网络请求以及缓存策略的封装
 */
public class TodaySaleController {

    /**
     * The value is passed to FileUtils as a file name, not as a preference key, and no date is
     * appended to it, so the banner history and its show counts persist from one day to the next.
     */
    private static final String BANNER_HISTORY_KEY = "today_sale_banner_history";//banner历史浏览次数存储的key
    /**
     * Created on the first getInstance call and reused after that. resolveGoodRecommendPage
     * reaches the preference helpers through this same instance.
     */
    private static TodaySaleController instance;
    private final String taeItemListCacheFile = "tae_item_list_cache_file";//特卖城商品列表缓存的文件名
    private final String catelogItemListCacheFile = "catelog_item_list_cache_file";//商品分类页缓存的文件名
    private final String todaySaleHomepageCacheFile = "today_sale_homepage_cache_file_52";
    private final String todayHuodongCacheFile = "today_huodong_cache_file"; // 今日特卖活动详情缓存的文件名
    private final String todayCategoryListCacheFile = "today_category_list_cache_file";//今日特卖分类列表缓存的文件名
    public static final String TODAY_SALE_HOMEPAGE_CACHE_KEY = "today_sale_homepage_cache_H5";
    public static final String BRAND_LIST_CACHE_KEY = "brand_list_cache_show_h5";
    /**
     * Set by loadGoodRecommend before it schedules the worker task and cleared in onFinish. Being
     * volatile, a write made in one thread is seen by the check in another.
     */
    public volatile boolean loading;

    public static TodaySaleController getInstance() {
        if (instance == null) {
            instance = new TodaySaleController();
        }
        return instance;
    }

    /**
     * 请求获取特卖城商品列表
     */
    public TaeItemModel fetchTaeItemList(Context context, int categoryid, int page, int pagesize, int sortDirection, String sortKey, String priceTag, String secondCategoryId) {
        // Stays null when the device is offline, the request fails, the body is not a String or
        // the JSON cannot be parsed. The caller stores the result itself through cacheTaeItemList.
        TaeItemModel model = null;
        try {
            JSONObject result = null;
            if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                // All paging, sorting and price filters are passed positionally to this
                // EcoHttpManager overload, which builds the request from them.
                HttpResult response = EcoHttpManager.a().a(new HttpHelper(), context, categoryid, page, pagesize, sortDirection, sortKey, priceTag, secondCategoryId);
                if (response.isSuccess()) {
                    Object obj = response.getResult();
                    if (obj instanceof String) {
                        result = new JSONObject((String) obj);
                        model = new TaeItemModel(result);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Fetches the second-level classification for a category. categoryId is put into the
     * "category_id=" query string exactly as given, and null is returned on any failure, as in the
     * other fetch methods.
     */
    public BaseModel<SecondClassifyModle> fetchSecondClassify(Context context, String categoryId) {
        BaseModel<SecondClassifyModle> model = null;
        try {
            if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                HttpHelper httpHelper = new HttpHelper();
                String paras = "category_id=" + categoryId;
                HttpResult response = EcoHttpManager.a().o(httpHelper, context, paras);
                if (response.isSuccess()) {
                    Object obj = response.getResult();
                    if (obj instanceof String) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the full generic type
                        // BaseModel<SecondClassifyModle>, so Gson fills data with the model class
                        // rather than with generic maps.
                        model = gson.fromJson((String) obj, new TypeToken<BaseModel<SecondClassifyModle>>() {
                        }.getType());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 请求获取搜索结果
     */
    public BaseModel<SearchResultModel> fetchSearchResult(Context context, int page, String keywords, int pagesize, String version) {
        BaseModel<SearchResultModel> model = null;
        try {
            if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                HttpHelper httpHelper = new HttpHelper();
                // Unlike fetchSearchResultTb, the page, keywords, size and version go to the
                // manager as separate arguments instead of as a prebuilt query string.
                HttpResult response = EcoHttpManager.a().a(httpHelper, context, page, keywords, pagesize, version);
                if (response.isSuccess()) {
                    Object obj = response.getResult();
                    if (obj instanceof String) {
                        Gson gson = new Gson();
                        model = gson.fromJson((String) obj, new TypeToken<BaseModel<SearchResultModel>>() {
                        }.getType());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;

    }

    /**
     * 请求TB搜索结果
     */
    public BaseModel<SearchResultTBModel> fetchSearchResultTb(Context context, int page, String keywords) {
        BaseModel<SearchResultTBModel> model = null;
        try {
            if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                HttpHelper httpHelper = new HttpHelper();
                // Keywords are URL-encoded so spaces or '&' in them do not change the query.
                String paras = "page=" + page + "&keyword=" + URLEncoder.encode(keywords, "UTF-8");
                // This overload takes the finished query string, e.g. page 2 and "red shoes" give
                // "page=2&keyword=red+shoes".
                HttpResult response = EcoHttpManager.a().n(httpHelper, context, paras);
                if (response.isSuccess()) {
                    Object obj = response.getResult();
                    if (obj instanceof String) {
                        Gson gson = new Gson();
                        model = gson.fromJson((String) obj, new TypeToken<BaseModel<SearchResultTBModel>>() {
                        }.getType());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 缓存特卖城商品列表模型到文件
     */
    public void cacheTaeItemList(Context context, TaeItemModel model, int categoryid, int page) {
        if (model != null) {
            try {
                // For example, category 5 and page 2 are saved as "tae_item_list_cache_file_5_2_"
                // plus today's formatted day. loadCachedTaeItemList must build the same name, or
                // it will not find the file.
                FileUtils.saveObject(context, model, taeItemListCacheFile + "_" + categoryid + "_" + page + "_" + CalendarUtil.formatDay(Calendar.getInstance()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取缓存的特卖城商品列表
     */
    public TaeItemModel loadCachedTaeItemList(Context context, int categoryid, int page) {
        TaeItemModel model = null;
        try {
            // The cast is checked at run time. If the file holds another type, the
            // ClassCastException is caught and null is returned.
            model = (TaeItemModel) FileUtils.readObject(context, taeItemListCacheFile + "_" + categoryid + "_" + page + "_" + CalendarUtil.formatDay(Calendar.getInstance()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 缓存商品分类页面商品列表模型到文件
     */
    public void cacheCatelogItemList(Context context, EcoCatelogItemDO model, int categoryid, int page) {
        if (model != null) {
            try {
                // Category and page are both part of the name, so each page of each category gets
                // its own cache file for the day.
                FileUtils.saveObject(context, model, catelogItemListCacheFile + "_" + categoryid + "_" + page + "_" + CalendarUtil.formatDay(Calendar.getInstance()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取缓存的商品分类页面商品列表
     */
    public EcoCatelogItemDO loadCachedCatelogItemList(Context context, int categoryid, int page) {
        EcoCatelogItemDO goodsbean = null;
        try {
            // Reads the file written by cacheCatelogItemList for the same category, page and day.
            goodsbean = (EcoCatelogItemDO) FileUtils.readObject(context, catelogItemListCacheFile + "_" + categoryid + "_" + page + "_" + CalendarUtil.formatDay(Calendar.getInstance()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return goodsbean;
    }

    /**
     * 请求今日特卖首页的网络接口
     */
    public TodaySaleModel fetchTodaySale(Context context, String requestUrl, Map<String, String> params) {
        TodaySaleModel model = null;
        try {
            if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                // Uses the caller's URL and parameter map instead of a path and parameters built
                // inside this class.
                HttpResult result = EcoHttpManager.a().a(new HttpHelper(), context, requestUrl, params);
                if (result.isSuccess()) {
                    Object obj = result.getResult();
                    if (obj instanceof String) {
                        JSONObject json = new JSONObject((String) obj);
                        model = new TodaySaleModel(json);
                        // Only this fetch method writes its own cache. It does so only after the
                        // model has been built, so a failed request leaves the day's cached home
                        // page unchanged.
                        cacheTodaySale(context, model);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 将TodaySaleModel缓存到文件
     */
    public void cacheTodaySale(Context context, TodaySaleModel model) {
        if (model != null) {
            try {
                // There is no page or category in the name, so the home page has one cache file
                // per day and each successful fetch replaces it.
                FileUtils.saveObject(context, model, todaySaleHomepageCacheFile + "_" + CalendarUtil.formatDay(Calendar.getInstance()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取缓存的TodaySaleModel
     */
    public TodaySaleModel loadCachedTodaySale(Context context) {
        TodaySaleModel model = null;
        try {
            // This pairs with cacheTodaySale. On a new day the date part differs, so the previous
            // day's model is not returned.
            model = (TodaySaleModel) FileUtils.readObject(context, todaySaleHomepageCacheFile + "_" + CalendarUtil.formatDay(Calendar.getInstance()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 获取今日特卖活动详情界面的网络数据
     *
     * @param page_size 每页返回数据的条数
     * @param page      当前页
     * @param tab_key   模块的key
     */
    public TaeHuodongModel fetchHuodong(Context context, int page_size, int page, String tab_key) {
        TaeHuodongModel model = null;
        try {
            if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                // page_size, page and tab_key are passed in that order to this overload.
                HttpResult result = EcoHttpManager.a().a(new HttpHelper(), context, page_size, page, tab_key);
                if (result.isSuccess()) {
                    Object obj = result.getResult();
                    if (obj instanceof String) {
                        JSONObject json = new JSONObject((String) obj);
                        model = new TaeHuodongModel(json);
                    }
                }
            } else {
                // The connection is checked first. Only this method and fetchCategoryList show the
                // network_broken toast when offline; the other fetch methods return null without a
                // message.
                ToastUtils.show(context, context.getResources().getString(R.string.network_broken));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 缓存今日特卖活动详情界面的缓存数据
     */
    public void cacheHuodong(Context context, TaeHuodongModel model, int page) {
        if (model != null) {
            try {
                // The name holds only the page and the day, not tab_key, so two tabs cached on the
                // same page number and day use the same file.
                FileUtils.saveObject(context, model, todayHuodongCacheFile + "_" + page + "_" + CalendarUtil.formatDay(Calendar.getInstance()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取缓存的今日特卖活动详情界面的缓存数据
     */
    public TaeHuodongModel loadCachedHuodong(Context context, int page) {
        TaeHuodongModel model = null;
        try {
            model = (TaeHuodongModel) FileUtils.readObject(context, todayHuodongCacheFile + "_" + page + "_" + CalendarUtil.formatDay(Calendar.getInstance()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 获取特卖分类界面的网络数据
     */
    public TaeCategoryListModel fetchCategoryList(Context context, int page_size, int page, String category_id) {
        TaeCategoryListModel model = null;
        try {
            if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                // Overload b of the manager takes the same argument shape as fetchHuodong, with
                // category_id in place of tab_key.
                HttpResult result = EcoHttpManager.a().b(new HttpHelper(), context, page_size, page, category_id);
                if (result.isSuccess()) {
                    Object obj = result.getResult();
                    if (obj instanceof String) {
                        JSONObject json = new JSONObject((String) obj);
                        model = new TaeCategoryListModel(json);
                    }
                }
            } else {
                // As in fetchHuodong, being offline shows a toast and returns null.
                ToastUtils.show(context, context.getResources().getString(R.string.network_broken));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 缓存特卖分类界面的网络数据
     */
    public void cacheCategoryList(Context context, TaeCategoryListModel model, int page) {
        if (model != null) {
            try {
                // category_id is not part of the file name; only the page and the day are.
                FileUtils.saveObject(context, model, todayCategoryListCacheFile + "_" + page + "_" + CalendarUtil.formatDay(Calendar.getInstance()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取缓存的特卖分类界面的网络数据
     */
    public TaeCategoryListModel loadCachedCategoryList(Context context, int page) {
        TaeCategoryListModel model = null;
        try {
            model = (TaeCategoryListModel) FileUtils.readObject(context, todayCategoryListCacheFile + "_" + page + "_" + CalendarUtil.formatDay(Calendar.getInstance()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 更新banner的历史浏览量，并将超出播放次数的banner移到末尾
     */
    public void updateBannerHistory(Context context, List<BannerModel> bannerList) {
        // An empty or null list returns before the history is read, so the saved history stays as
        // it was.
        if (bannerList == null || bannerList.size() == 0) {
            return;
        }
        //读取banner的历史存储
        List<BannerModel> historyBannerList = loadBannerHistory(context);
        // When no history has been saved yet, every banner is treated as new and recorded with a
        // count of 1.
        if (historyBannerList == null) {//如果历史为空，创建一个新的列表
            historyBannerList = new ArrayList<>();
        }
        //遍历banner，在历史记录中将显示次数+1，无历史则新建；已达到播放次数的banner先移出
        boolean changeAndReturn = false;// 是否记录了一次显示，记录后结束遍历
        // Collects banners that have reached play_times, so they can be put back at the end of
        // bannerList after the loop.
        List<BannerModel> removeBannerList = new ArrayList();
        // The explicit iterator lets exhausted banners be removed from bannerList while the loop
        // is still walking it.
        for (Iterator<BannerModel> bannerIterator = bannerList.iterator(); bannerIterator.hasNext(); ) {
            BannerModel banner = bannerIterator.next();
            boolean hasUpdate = false;
            for (BannerModel historyBanner : historyBannerList) {
                // Matching here is by id, while recordBannerShow and retainBanners find entries
                // through List.contains, which uses BannerModel.equals.
                if (banner.id == historyBanner.id) {
                    // Example: with play_times 2 and a saved show_count of 2, the banner is taken
                    // out and later appended at the end. With a count of 1 it is counted as shown
                    // and becomes the first banner.
                    if (historyBanner.show_count >= banner.play_times) {//如果历史显示次数已达到应播放次数，移出
                        removeBannerList.add(banner);
                        bannerIterator.remove();
                    } else {
                        recordBannerShow(historyBannerList, banner);
                        changeAndReturn = true;
                    }
                    hasUpdate = true;
                    break;
                }
            }
            // A banner with no history entry counts as a show too, so a new banner appears before
            // any exhausted ones.
            if (!hasUpdate) {
                recordBannerShow(historyBannerList, banner);
                changeAndReturn = true;
            }
            // At most one show is recorded per call. Banners after that one stay in their server
            // order, and their history entries are left untouched.
            if (changeAndReturn) {//记录了一次显示，结束遍历
                break;
            }
        }
        // Trace: server list [A,B,C] with history A=2/2 and B=1/2. A is removed, B's count becomes
        // 2 and the loop stops, so bannerList ends as [B,C,A].
        bannerList.addAll(removeBannerList);//已达到播放次数的banner放到列表末尾
        // This runs after the exhausted banners are re-added, so their history entries survive.
        // Only entries for banners the server no longer returns are removed.
        retainBanners(bannerList, historyBannerList);//如果历史里banner已经不在接口返回的轮播图里，删除
        // This is reached only when every banner had a history entry at or above play_times, so
        // each one was removed and re-added in its original order.
        if (!changeAndReturn) {
            // Copies the current server fields into the history objects, keeping their show_count,
            // so the history-order display shows the latest links and pictures.
            copyBannerFields(historyBannerList, bannerList);
            bannerList.clear();
            // Displays the banners in the saved history order instead of the server order.
            bannerList.addAll(historyBannerList);//所有banner都已达到播放次数，按历史顺序显示，并将最前一个移到最后
            // The first history entry is moved to the end, so the order turns by one on each call.
            // A saved order of [A,B,C] becomes [B,C,A], and the next call displays B first.
            BannerModel banner = historyBannerList.get(0);
            historyBannerList.remove(0);
            historyBannerList.add(banner);
        }
        // The history is saved on every call past the early return, including calls where only one
        // count changed.
        saveBannerHistory(context, historyBannerList);
    }

    /**
     * 将源banner的字段值复制给目标banner
     */
    private void copyBannerFields(List<BannerModel> destBannerList, List<BannerModel> srcBannerList) {
        // Only the link, redirect, picture and name fields are copied. id, show_count and
        // play_times in the destination keep their values. Source banners with no match by id are
        // skipped.
        for (BannerModel sourceBanner : srcBannerList) {
            for (BannerModel desBanner : destBannerList) {
                if (desBanner.id == sourceBanner.id) {
                    desBanner.link_type = sourceBanner.link_type;
                    desBanner.link_value = sourceBanner.link_value;
                    desBanner.redirect_type = sourceBanner.redirect_type;
                    desBanner.redirect_url = sourceBanner.redirect_url;
                    desBanner.picture_type = sourceBanner.picture_type;
                    desBanner.picture_url = sourceBanner.picture_url;
                    desBanner.name = sourceBanner.name;
                    break;
                }
            }
        }
    }

    /**
     * 存储banner历史纪录
     */
    private void saveBannerHistory(Context context, List<BannerModel> bannerList) {
        if (bannerList != null) {
            try {
                // FileUtils stores the whole list object under the fixed name, replacing the
                // previous history.
                FileUtils.saveObject(context, bannerList, BANNER_HISTORY_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取banner的历史记录
     */
    private List<BannerModel> loadBannerHistory(Context context) {
        List<BannerModel> list = null;
        try {
            // The cast checks only that the object is a List. The element type is not checked at
            // this point.
            list = (List<BannerModel>) FileUtils.readObject(context, BANNER_HISTORY_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 增加新banner的显示次数
     */
    private void recordBannerShow(List<BannerModel> bannerlist, BannerModel newbanner) {
        // The lookup uses BannerModel.equals. When a match is found, the existing history object's
        // count is increased and newbanner itself is left unchanged.
        if (bannerlist.contains(newbanner)) {//如果已经存在了，显示次数+1
            BannerModel model = bannerlist.get(bannerlist.indexOf(newbanner));
            model.show_count += 1;
        } else {//如果原历史列表中不存在新的banner，将新的banner加入历史列表中
            // The caller's banner object itself is added to the history with a count of 1, so the
            // history and bannerList then share that instance.
            newbanner.show_count = 1;
            bannerlist.add(newbanner);
        }
    }

    /**
     * 删除历史记录中无用的banner
     */
    private void retainBanners(List<BannerModel> bannerList, List<BannerModel> historyBannerList) {
        // With an empty history or an empty banner list, nothing is removed.
        if (historyBannerList == null || historyBannerList.size() == 0 || bannerList == null || bannerList.size() == 0) {
            return;
        }
        // Removal goes through the iterator, because deleting from the list directly during a
        // for-each loop would throw ConcurrentModificationException.
        for (Iterator<BannerModel> bannerIterator = historyBannerList.iterator(); bannerIterator.hasNext(); ) {
            BannerModel historyBanner = bannerIterator.next();//历史中的每个banner
            if (!bannerList.contains(historyBanner)) {//在历史中却不在轮播图中的banner，删除
                bannerIterator.remove();
            }
        }
    }

    // 请求商品推荐，结果通过EventBus发送
    public void loadGoodRecommend(final Context context, final BrandItemListAdapter adapter, final boolean isExpand) {
        // The loading flag is set before the worker task is started, so a second call made
        // before it runs does not pass this check.
        if (!loading && NetWorkStatusUtil.isNetworkAvailable(context)) {
            // Resolving the page can already write preferences and remove items from the adapter,
            // even when the method then returns -1 and no request is sent.
            final int page = resolveGoodRecommendPage(context, adapter, isExpand);
            // A page of -1 means nothing more to load. The event is posted at once with null data
            // and true as its second argument, and loading is left unchanged.
            if (page == -1) {// 无需请求，直接发送空结果
                EventBus.getDefault().post(new GoodRecommendEvent(null, true));
                return;
            }
            // Marks a request as running before the task is queued, so the loading check above
            // turns away overlapping calls.
            loading = true;
            ThreadUtil.addTaskIoMsg(context, false, null, new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    loading = true;
                    try {
                        if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                            HttpHelper httpHelper = new HttpHelper();
                            // The page computed on the calling thread is captured as a final value
                            // and sent as the only query parameter.
                            HttpResult response = EcoHttpManager.a().p(httpHelper, context, "page=" + page);
                            if (response.isSuccess()) {
                                Object obj = response.getResult();
                                if (obj instanceof String) {
                                    Gson gson = new Gson();
                                    return gson.fromJson((String) obj, new TypeToken<BaseModel<GoodRecommendModel>>() {
                                    }.getType());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Any failure returns null, which onFinish treats as "no result" without
                    // posting an event.
                    return null;
                }

                @Override
                public void onFinish(Object obj) {
                    // This unchecked cast relies on onExcute returning only a Gson-built
                    // BaseModel<GoodRecommendModel> or null.
                    final BaseModel<GoodRecommendModel> result = (BaseModel<GoodRecommendModel>) obj;
                    // Cleared before the result is checked, so a failed or rejected response still
                    // lets a later call retry.
                    loading = false;
                    // A missing response or a false status ends here without an event, so
                    // subscribers receive nothing for that attempt.
                    if (result == null || !result.status)
                        return;
                    // The expire_timestmap from the response is stored as the off time, which
                    // resolveGoodRecommendPage later passes to TimeUtils.a when the adapter has no
                    // data.
                    if (result.data != null)
                        saveOffTime(context, result.data.expire_timestmap);
                    GoodRecommendEvent goodRecommendEvent = new GoodRecommendEvent(result.data, false);
                    // isExpand is carried into the event, so the subscriber knows which mode asked
                    // for this page.
                    goodRecommendEvent.setExpanded(isExpand);
                    EventBus.getDefault().post(goodRecommendEvent);
                }
            });
        }
    }

    /**
     * Returns the page to request, or -1 for none. It also keeps the saved next page, the end flag
     * and the last message in step with the adapter's latest GoodRecommendModel.
     */
    private int resolveGoodRecommendPage(Context context, BrandItemListAdapter adapter, boolean isExpand) {
        int page;
        GoodRecommendModel lastGoodRecommendModel = adapter.getGoodRecommend();
        if (lastGoodRecommendModel != null) {// 已有推荐数据
            // The stored page equals the last next_page, so the saved progress has been reached
            // and the sequence is marked as ended only when no further page exists.
            if (TodaySaleController.getInstance().getNextPage(context) == lastGoodRecommendModel.next_page) {// 已加载到保存的页码，标记为结束
                // The end flag stores the result of hasPendingPages, which is true once next_page
                // has reached the last page implied by update_counter.
                TodaySaleController.getInstance().saveEnded(context, TodaySaleController.getInstance().hasPendingPages(lastGoodRecommendModel));
                if (!StringUtil.isEmpty(lastGoodRecommendModel.next_update_msg))
                    TodaySaleController.getInstance().saveLastMessage(context, lastGoodRecommendModel.next_update_msg);
                // When collapsed, the request goes ahead only while hasPendingPages is false. When
                // expanded, next_page is always requested.
                if (isExpand || !TodaySaleController.getInstance().hasPendingPages(lastGoodRecommendModel)) {
                    page = lastGoodRecommendModel.next_page;
                } else {// 未展开且已到最后一页，不再请求
                    page = -1;
                }
            } else if (isExpand && lastGoodRecommendModel.next_page > 0) {// 展开时请求next_page的前一页
                page = lastGoodRecommendModel.next_page - 1;
            } else {
                // 移除已显示的推荐商品，从next_page请求并保存页码
                adapter.getDisplayItems().removeAll(adapter.getRecommendList());
                // Example: saved page 2 and next_page 3 while collapsed. Page 3 is requested and
                // saved, so the next call with the same model takes the first branch.
                page = lastGoodRecommendModel.next_page;
                TodaySaleController.getInstance().saveNextPage(context, lastGoodRecommendModel.next_page);
            }
        } else {// 没有推荐数据
            // The stored off time is 0 if nothing has been saved yet. When TimeUtils.a returns
            // true for it, progress restarts at page 0 with the end flag cleared.
            if (TimeUtils.a(TodaySaleController.getInstance().getOffTime(context))) {// 根据过期时间重置页码和结束标记，从第0页开始
                TodaySaleController.getInstance().saveNextPage(context, 0);
                TodaySaleController.getInstance().saveEnded(context, false);
                page = 0;
            } else {
                // A previously saved end flag stops further requests until the off time check
                // resets it.
                if (TodaySaleController.getInstance().isEnded(context)) {// 此时数据已请求完毕
                    page = -1;
                } else {
                    // Resumes from the saved page. getNextPage returns 0 when no page has been
                    // stored.
                    page = TodaySaleController.getInstance().getNextPage(context);// 从保存的页码继续请求
                }
            }
        }
        return page;
    }

    // 按每页10条计算update_counter对应的最后一页，判断next_page是否已达到该页
    public boolean hasPendingPages(GoodRecommendModel lastGoodRecommendModel) {
        // This is update_counter / 10 rounded up, with 10 items per page. For example, 30 gives 3
        // and 31 gives 4.
        int lastNextPage = lastGoodRecommendModel.update_counter % 10 == 0 ? lastGoodRecommendModel.update_counter / 10 : lastGoodRecommendModel.update_counter / 10 + 1;
        // Turns the page count into the index of the last page counted from 0. A counter of 31
        // gives index 3, and a counter of 0 gives -1.
        lastNextPage -= 1;
        // Example: a counter of 25 gives index 2, so next_page 2 or higher returns true and
        // next_page 1 returns false.
        return lastNextPage <= lastGoodRecommendModel.next_page;
    }

    public void saveNextPage(Context context, int page) {
        // Every good-recommend preference key is prefixed with the values from
        // BeanManager.getInstance().getUserIdString(context) and PackageUtil.c(context), so the stored progress is kept
        // per those values; the same prefix must be used by the matching getter.
        Pref.a(BeanManager.getInstance().getUserIdString(context) + PackageUtil.c(context) + "good_recommend_next_page", page, context);
    }

    /**
     * Reads the page saved by saveNextPage under the same prefixed key. It defaults to 0 when
     * nothing is stored.
     */
    public int getNextPage(Context context) {
        return Pref.getInt(BeanManager.getInstance().getUserIdString(context) + PackageUtil.c(context) + "good_recommend_next_page", context, 0);
    }

    /**
     * Stores the expiry time from the last successful recommend response. This Pref.b overload
     * takes its arguments in the order key, context, value.
     */
    public void saveOffTime(Context context, long offTime) {
        Pref.b(BeanManager.getInstance().getUserIdString(context) + PackageUtil.c(context) + "good_recommend_off_time", context, offTime);
    }

    /**
     * Defaults to 0L, which is the value resolveGoodRecommendPage passes to TimeUtils.a before any
     * response has been stored.
     */
    public long getOffTime(Context context) {
        return Pref.a(BeanManager.getInstance().getUserIdString(context) + PackageUtil.c(context) + "good_recommend_off_time", context, 0l);
    }

    /**
     * This Pref.a overload takes the context first, then the key, then the boolean.
     */
    public void saveEnded(Context context, boolean hasEnd) {
        Pref.a(context, BeanManager.getInstance().getUserIdString(context) + PackageUtil.c(context) + "is_goodrecommend_end", hasEnd);
    }

    /**
     * Defaults to false, so a user with no saved progress is never treated as finished.
     */
    public boolean isEnded(Context context) {
        return Pref.getBoolean(context, BeanManager.getInstance().getUserIdString(context) + PackageUtil.c(context) + "is_goodrecommend_end", false);
    }

    /**
     * Stores next_update_msg from the latest model, but only when resolveGoodRecommendPage finds
     * it non-empty.
     */
    public void saveLastMessage(Context context, String message) {
        Pref.a(BeanManager.getInstance().getUserIdString(context) + PackageUtil.c(context) + "last_message", message, context);
    }

    /**
     * Reads the message written by saveLastMessage under the same per-user prefix. No default
     * value is passed to Pref.getString here.
     */
    public String getLastMessage(Context context) {
        return Pref.getString(BeanManager.getInstance().getUserIdString(context) + PackageUtil.c(context) + "last_message", context);
    }

}
