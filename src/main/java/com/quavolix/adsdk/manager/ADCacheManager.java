/*
 * Holds the ad SDK's cached state. Per-position ad lists and banner lists are stored once per
 * position until that position is removed. Tracking URLs are deduplicated. Config and rule objects
 * are loaded lazily from FastPersistenceDAO and kept in memory. A file-backed list of
 * ADPositionModel templates, read in the constructor, is the source for the mark cache:
 * markPageAds copies a page's templates into it, isInMarkCache queries it, and removeMarkCache
 * strips one ordinal or a whole entry. Virtual inventory is a FIFO queue fed by addVirtualCache
 * and drained with peekVirtualCache and removeFirstVirtualCache.
 */
package com.quavolix.adsdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.quavolix.adsdk.event.ADCloseEvent;
import com.quavolix.adsdk.model.ADConfigModel;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADPositionModel;
import com.quavolix.adsdk.model.ADRule;
import com.quavolix.adsdk.model.ADValidateLog;
import com.oblatia.framework.io.FastPersistenceDAO;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告数据缓存管理器
 *
 */
public class ADCacheManager {
    private static final String TAG = "ADCacheManager";
    /**
     * 首页流广告管理器的集合
     */
    private List<WeakReference<PregnancyHomeADManager>> pregnancyHomeAds = new ArrayList<WeakReference<PregnancyHomeADManager>>();
    /**
     * Only read and written through isSynced and setSynced.
     */
    private boolean synced;
    /**
     * 广告位id
     */
    private List<Integer> positionIds = new CopyOnWriteArrayList<Integer>();
    /**
     * 该页面的广告集合<position_id,List<ADModel>>
     */
    private ConcurrentHashMap<Integer, List<ADModel>> adCache = new ConcurrentHashMap<Integer, List<ADModel>>();
    /**
     * 跟踪url集合
     */
    private List<String> clickedUrls = new CopyOnWriteArrayList<String>();
    /**
     * Filled lazily by getConfig from the "ad_config" key and replaced by saveConfig.
     */
    private ADConfigModel configModel;
    /**
     * Filled lazily by getRule from the "ad_rule" key, falling back to a new ADRule; replaced by
     * saveRule.
     */
    private ADRule rule;
    /**
     * Used by every persistence call except saveConfig and getConfig, which take their own
     * Context.
     */
    private Context context;
    //----------------------------
    private boolean loaded;
    /**
     * Banner counterpart of positionIds. An id is added even when putBannerAds receives null ads,
     * so getBannerAdIds can find the id but no list.
     */
    private List<Integer> bannerPositionIds = new CopyOnWriteArrayList<Integer>();
    /**
     * Holds one banner list per position; the first non-null list stored for a position is kept.
     */
    private ConcurrentHashMap<Integer, List<ADModel>> bannerCache = new ConcurrentHashMap<Integer, List<ADModel>>();

    //--------------------------
    private List<ADPositionModel> positionList = new ArrayList<ADPositionModel>();//从文件存储的广告位数据
    /**
     * Holds copies of page templates made by markPageAds. removeMarkCache may rewrite an entry's
     * ordinal in place instead of removing the entry.
     */
    private List<ADPositionModel> markCache = new ArrayList<ADPositionModel>();//标记缓存
    /**
     * Duplicates are detected with ADPositionModel.isEqual; new entries go at the tail and reads
     * take the head.
     */
    private List<ADPositionModel> virtualCache = new ArrayList<ADPositionModel>();//虚拟库存


    /**
     * The constructor reads the stored position list right away, so getPositionsByPage works
     * before any saveStaticList call.
     */
    public ADCacheManager(Context context) {
        this.context = context;
        // Subscribes this instance to the default EventBus; the only handler,
        // onEventMainThread(ADCloseEvent), has an empty body.
        EventBus.getDefault().register(this);
        getStaticList();
    }

    public void removeAdsByPosition(int positionId) {
        try {
            // Integer.valueOf makes this List.remove(Object) rather than remove-by-index; with a
            // raw int, positionId 5 would drop the sixth element.
            positionIds.remove(Integer.valueOf(positionId));
            adCache.remove(positionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean containsPosition(int positionId) {
        boolean result = false;
        // A linear scan that gives the same answer as positionIds.contains.
        for (int id : positionIds) {
            if (id == positionId) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 存放广告
     *
     * @param positionId
     * @param ads
     */
    public void putAds(int positionId, List<ADModel> ads) {
        // The id is recorded even if ads is null, so containsPosition can be true with no cached
        // list.
        if (!positionIds.contains(positionId)) {
            positionIds.add(positionId);
        }
        // Only the first non-null list for a position is stored. Example: putAds(5, [a]) then
        // putAds(5, [b]) keeps [a] until removeAdsByPosition(5).
        if (!containsPositionIn(positionId, adCache)) {
            if (ads != null) {
                List<ADModel> mAds = new ArrayList<ADModel>();
                for (ADModel ad : ads) {
                    // Each ad goes through the ADModel(ADModel) constructor, so the cache holds
                    // new objects and not the caller's instances.
                    ADModel model = new ADModel(ad);
                    mAds.add(model);
                }
                adCache.put(positionId, mAds);
            }
        }
    }

    /**
     * 判断广告是否存在缓存中
     *
     * @param Id
     * @return
     */
    public boolean containsAdId(String Id) {
        // adCache is assigned once at declaration, so in practice only a null Id returns false
        // here.
        if (adCache == null || Id == null) {
            return false;
        }
        for (Map.Entry<Integer, List<ADModel>> entry : adCache.entrySet()) {
            List<ADModel> ads = entry.getValue();
            for (ADModel ad : ads) {
                // The id is compared as text; "" + ad.id turns a null id into the text null
                // instead of throwing.
                if (Id.equals("" + ad.id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据广告ID删除广告
     *
     * @param Id
     */
    public void removeAdById(String Id) {
        // Removes every matching ad in every position. The position ids stay registered even when
        // a list becomes empty.
        for (Map.Entry<Integer, List<ADModel>> entry : adCache.entrySet()) {
            List<ADModel> ads = entry.getValue();
            Iterator<ADModel> iterator = ads.iterator();
            while (iterator.hasNext()) {
                ADModel ad = iterator.next();
                if (ad.id.equals(Id)) {
                    // The lists were built as ArrayLists in putAds, so iterator removal is
                    // supported.
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Scans the keys one by one, which is equivalent to containsKey. A null map gives false.
     */
    private boolean containsPositionIn(int positionId, ConcurrentHashMap<Integer, List<ADModel>> cache) {
        boolean result = false;
        if (cache != null) {
            for (Map.Entry<Integer, List<ADModel>> entry : cache.entrySet()) {
                int id = entry.getKey();
                if (id == positionId) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 存储banner广告
     *
     * @param positionId
     * @param ads
     */
    public void putBannerAds(int positionId, List<ADModel> ads) {
        // Follows the same rules as putAds: the id is always recorded and the first non-null list
        // wins.
        if (!bannerPositionIds.contains(positionId)) {
            bannerPositionIds.add(positionId);
        }
        if (!containsPositionIn(positionId, bannerCache)) {
            if (ads != null) {
                List<ADModel> mAds = new ArrayList<ADModel>();
                for (ADModel ad : ads) {
                    ADModel model = new ADModel(ad);
                    mAds.add(model);
                }
                bannerCache.put(positionId, mAds);
            }
        }
    }

    public void removeBannerAds(int positionId) {
        try {
            // Integer.valueOf selects remove-by-value, as in removeAdsByPosition.
            bannerPositionIds.remove(Integer.valueOf(positionId));
            bannerCache.remove(positionId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取banner广告ID串
     *
     * @param positionId
     * @return
     */
    public String getBannerAdIds(int positionId) {
        // Returns "" for an unknown position or a missing list. Otherwise the ids are joined by
        // "|" with no trailing separator. Example: ids 3, 7 and 9 give "3|7|9"; an empty list
        // gives "".
        if (!bannerPositionIds.contains(positionId)) {
            return "";
        }
        List<ADModel> ads = bannerCache.get(positionId);
        if (ads != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < ads.size(); i++) {
                ADModel ad = ads.get(i);
                if (i == ads.size() - 1) {
                    builder.append(ad.id);
                } else {
                    builder.append(ad.id).append("|");
                }
            }
            return builder.toString();
        }
        return "";
    }

    public boolean containsUrl(String url) {
        // A null or empty url is never reported as contained.
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        return clickedUrls.contains(url);
    }

    public void addUrl(String url) {
        try {
            // Empty urls and duplicates are skipped, so each url appears at most once.
            if (!StringUtils.isEmpty(url) && !containsUrl(url)) {
                clickedUrls.add(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除指定的url
     * @param url
     */
    public void removeUrl(String url){
    	try {
            // Removes only a non-empty url that is already present.
            if (!StringUtils.isEmpty(url) && containsUrl(url)) {
            	clickedUrls.remove(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将广告中的跟踪链接添加到缓存中
     *
     * @param ads
     */
    public void addTrackingUrls(List<ADModel> ads) {
        try {
            // A null or empty list returns at once.
            if (ads == null || ads.size() == 0) {
                return;
            }
            for (ADModel ad : ads) {
                // Only ads whose source is "liebao" contribute their click and impression URLs. A
                // null source throws here, and the catch then skips the remaining ads.
                if (ad.source.equals("liebao")) {
                    addUrl(ad.click_tracking_url);
                    addUrl(ad.impr_tracking_url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------save
    public void saveConfig(Context context, ADConfigModel model) {
        try {
            // Memory is updated before persisting, so getConfig returns the new model even if the
            // save throws.
            this.configModel = model;
            FastPersistenceDAO.save(context, model, "ad_config");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ADConfigModel getConfig(Context context) {
        try {
            // The store is read only while nothing is cached in memory.
            if (configModel == null) {
                configModel = (ADConfigModel) FastPersistenceDAO.getObject(context, "ad_config",
                        ADConfigModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(configModel==null){
            // The fallback model is kept in memory but not persisted; getConfig never returns
            // null.
            configModel=new ADConfigModel();
        }
        return configModel;
    }

    public boolean saveRule(ADRule rule) {
        try {
            // As with saveConfig, the in-memory rule changes even when persisting fails. The
            // method returns the DAO's result, or false on exception.
            this.rule = rule;
            return FastPersistenceDAO.save(context, rule, "ad_rule");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public ADRule getRule() {
        try {
            if (rule == null) {
                rule = (ADRule) FastPersistenceDAO.getObject(context, "ad_rule", ADRule.class);
            }
            // Covers a missing stored rule; an exception while reading can still leave rule null.
            if (rule == null) {

                rule = new ADRule();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rule;
    }

    /**
     * 根据广告词和点击地址检查广告
     *
     * @param model    广告
     * @param keywords 广告词
     * @param url      点击地址
     * @return 检查到的异常类型
     */
    public ADValidateLog validateAd(ADModel model, String keywords, String url) {
        try {
            ADRule rule = getRule();
            // Validation needs both rule.keywords and rule.urls to be non-empty; otherwise nothing
            // is flagged.
            if (StringUtils.isEmpty(rule.keywords) || StringUtils.isEmpty(rule.urls)) {
                return null;
            }
            // A keyword hit is checked before a url hit. Both checks are substring tests on the
            // rule text. Example: rule.keywords "abc,def" with keywords "de" counts as a hit.
            if (!StringUtils.isEmpty(keywords) && rule.keywords.contains(keywords)) {
                ADValidateLog log = new ADValidateLog();
                log.setAd_id(model.getId());
                log.setKeywords(keywords);
                // The log date uses the yyyy-MM-dd pattern with the default time zone at call
                // time.
                log.setLog_time(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance()
                        .getTime()));
                log.setSource(model.getSource());
                log.setUrl(url);
                return log;
            } else if (!StringUtils.isEmpty(url) && rule.urls.contains(url)) {
                ADValidateLog log = new ADValidateLog();
                log.setAd_id(model.getId());
                log.setKeywords(keywords);
                log.setLog_time(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance()
                        .getTime()));
                log.setSource(model.getSource());
                log.setUrl(url);
                return log;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null means no match or an exception.
        return null;
    }

    //-----------------------------------
    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }



    /**
     * 添加孕期广告缓存
     *
     * @param manager
     */
    public void addPregnancyAd(PregnancyHomeADManager manager) {
        try {
            // The list stores a weak reference to a new PregnancyHomeADManager built from the
            // argument, not to the argument itself.
            WeakReference<PregnancyHomeADManager> ref = new WeakReference<PregnancyHomeADManager>(new PregnancyHomeADManager(manager));
            pregnancyHomeAds.add(ref);
            LogUtils.log("ADCacheManager", "-->加入孕期广告缓存,大小为:" + pregnancyHomeAds.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void saveBannerCache(List<ADModel> ads) {
        try {
            // The cast throws if the list isn't Serializable. That exception is caught, so nothing
            // is saved.
            FastPersistenceDAO.save(context, (Serializable) ads, "banner_cache");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public List<ADModel> getBannerCache() {
        List<ADModel> adModels = null;
        try {
            // The stored object is cast without any check. Only an exception leads to the
            // empty-list fallback.
            adModels = (List<ADModel>) FastPersistenceDAO.getObject(context, "banner_cache", ADModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            adModels = new ArrayList<ADModel>();
        }
        return adModels;
    }

    /**
     * Empty handler; ADCloseEvent posts reach this instance but change nothing.
     */
    public void onEventMainThread(ADCloseEvent event) {
    }

    //-----------------------虚拟库存缓存--------------------

    /**
     * 添加到虚拟库存缓存
     *
     * @param model
     */
    public void addVirtualCache(ADPositionModel model) {
        try {
            if (virtualCache != null) {
                boolean isExist = false;
                for (ADPositionModel temp : virtualCache) {
                    // A model equal under isEqual to any queued entry is ignored, so the queue
                    // holds no duplicates.
                    if (temp.isEqual(model)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    // The logged size is the size before the add.
                    LogUtils.log(TAG, "虚拟库存,加入缓存 pageId:" + model.getPage_id() + "-->posid:" + model.getPos_id() + "-->ordinal:" + model.getOrdinal() + "缓存大小为:" + virtualCache.size());
                    virtualCache.add(model);
                } else {
                    LogUtils.log(TAG, "虚拟库存,无需加入缓存,已经存在 pageId:" + model.getPage_id() + "-->posid:" + model.getPos_id() + "-->ordinal:" + model.getOrdinal() + "缓存大小为:" + virtualCache.size());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取虚拟库存缓存队首数据
     *
     * @return
     */
    public ADPositionModel peekVirtualCache() {
        // Returns the head without removing it, or null when the queue is empty.
        if (virtualCache != null && virtualCache.size() > 0) {
            return virtualCache.get(0);
        }
        return null;
    }

    /**
     * 移除虚拟库存缓存队首数据
     */
    public void removeFirstVirtualCache() {
        // Removes the head; an empty queue is left as it is.
        if (virtualCache != null && virtualCache.size() > 0) {
            virtualCache.remove(0);
        }
    }
//-----------------------虚拟库存缓存--------------------------------------------

    //-----------------------文件存储缓存--------------------

    /**
     * 存储
     *
     * @param list
     */
    public boolean saveStaticList(List<ADPositionModel> list) {
        try {
            // A null list is stored as an empty one.
            if (list == null) {
                list = new ArrayList<ADPositionModel>();
            }
            // The list is cleared and refilled rather than replaced, so references already
            // returned by getStaticList see the new contents.
            positionList.clear();
            positionList.addAll(list);
            FileUtils.saveObject(context, positionList, "ad_list_for_static_new");

            // Returns true whenever no exception was thrown; the result of saveObject isn't
            // checked.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取数据
     *
     * @return
     */
    @SuppressWarnings("unchecked")
    public List<ADPositionModel> getStaticList() {
        try {
            // The file is read only when the in-memory list is empty. An empty list saved earlier
            // causes a re-read on each call.
            if (positionList == null || positionList.size() == 0) {
                positionList = (List<ADPositionModel>) FileUtils.readObject(context, "ad_list_for_static_new");
            }
            if (positionList == null) {
                positionList = new ArrayList<ADPositionModel>();
            }
            return positionList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null is returned only when an exception escapes the read.
        return null;
    }

//-----------------------文件存储缓存--------------------------------------------


    /**
     * 广告标记接口
     *
     * @param pageId 标记pageId的广告位
     */
    public void markPageAds(int pageId) {
        try {
            // Clearing the page first means repeated calls replace that page's marks instead of
            // duplicating them.
            removeMarkByPage(pageId);
            List<ADPositionModel> adList = getPositionsByPage(pageId);
            markCache.addAll(adList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据pageid获取对应的广告模版
     *
     * @param pageId
     * @return
     */
    public List<ADPositionModel> getPositionsByPage(int pageId) {
        // Always returns a list, possibly empty. Matches are new ADPositionModel objects filled by
        // copy(), so later changes to mark entries don't replace positionList entries.
        List<ADPositionModel> list = new ArrayList<ADPositionModel>();
        try {
            List<ADPositionModel> temp = positionList;
            ADPositionModel model;
            for (ADPositionModel adPositionModel : temp) {
                if (pageId == adPositionModel.getPage_id()) {
                    model = new ADPositionModel();
                    model.copy(adPositionModel);
                    list.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 判断是否在标记缓存
     *
     * @param model
     * @return
     */
    public boolean isInMarkCache(ADPositionModel model) {
        boolean result = false;
        for (ADPositionModel temp : markCache) {
            // Both page_id and pos_id must match. If the queried model has an ordinal, the entry
            // must also contain it; if it has none, any entry with matching ids counts.
            if (temp.getPage_id() == model.getPage_id() && temp.getPos_id() == model.getPos_id()) {
                if (!TextUtils.isEmpty(model.getOrdinal())) {
                    if (temp.containsOrdinal(model.getOrdinal())) {
                        result = true;
                        try {
                            LogUtils.logMessage("isExistInMarkCache 当前ordinal:" + temp.getOrdinal() + " 移除ordinal：" + model.getOrdinal());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                } else {
                    result = true;
                    try {
                        LogUtils.logMessage("isExistInMarkCache 当前ordinal:" + temp.getOrdinal() + " 移除ordinal：" + model.getOrdinal());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        return result;
    }


    /**
     * 移除指定页面的标记
     *
     * @param pageId 页面id
     * @return
     */
    public boolean removeMarkByPage(int pageId) {
        // Removes every entry for the page and always returns true.
        Iterator iterator = markCache.iterator();
        while (iterator.hasNext()) {
            ADPositionModel temp = (ADPositionModel) iterator.next();
            if (pageId == temp.getPage_id()) {
                iterator.remove();
            }
        }
        return true;
    }

    /**
     * 根据传过来的参数移除相应的标记
     * 首先过滤pageid和posid不同的数据
     * 然后过滤ordinal序号的数据
     *
     * @param model 移除的参数
     * @return
     */
    public boolean removeMarkCache(ADPositionModel model) {
        try {
            ADPositionModel temp;
            Iterator iterator = markCache.iterator();
            while (iterator.hasNext()) {
                temp = (ADPositionModel) iterator.next();
                // Only the first entry matching page_id and pos_id is touched, and true is
                // returned even if the ordinal wasn't found in it.
                if (temp.getPage_id() == model.getPage_id() && model.getPos_id() == temp.getPos_id()) {
                    //删除标记,有ordinal的情况下 删除ordinal数值，无ordinal的情况下 删除模版数据
                    if (!TextUtils.isEmpty(temp.getOrdinal())) {
                        LogUtils.logMessage("--->虚拟库存 移除之前,ordinal是:" + temp.getOrdinal() + "--> source is:" + model.getOrdinal());
                        temp.setListToOrdinal(removeOrdinal(temp.getOrdinalToList(), model.getOrdinal()));
                        LogUtils.logMessage("--->虚拟库存  移除之后,ordinal是:" + temp.getOrdinal());
                    } else {
                        iterator.remove();
                    }
                    return true;
                }
            }
            // Reached only when no entry matched; the method then returns false.
            LogUtils.logNotice("page_id:" + model.getPage_id() + " pos_id:" + model.getPos_id() + " 不在标记缓存内");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 移除ordinal
     *
     * @param list
     * @param source
     */
    private List removeOrdinal(List<String> list, String source) {
        // Removes only the first element equal to source and returns the same list, now changed.
        try {
            Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                if (StringUtils.isEqual(iterator.next(), source)) {
                    iterator.remove();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }
}
