/*
 * Keeps per-page registries of analytics entities in a process-wide singleton: current entities,
 * entities already exposed, and sets of tracked, ignored and blocked page names. Page models are
 * keyed by an entity's pageKey and hold entities keyed by viewKey. Per-page delays come from a
 * config entry read through DoorHelper on a background task at construction and from
 * setPageDelayTime; both write under the instance lock that getDelayMillis also takes. Delays for
 * activities and fragments are looked up by class simple name, stored in seconds and returned in
 * milliseconds, and flushPage hands every entity of a page to BIController for reporting.
 */
package com.quavolix.wukong.analytics.manager;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.common.collect.Sets;
import com.quavolix.wukong.analytics.controller.BIController;
import com.quavolix.wukong.analytics.entity.QuavolixBiEntity;
import com.quavolix.wukong.analytics.model.QuavolixPageModel;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.JSONUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 页面管理
 */
public class PageManager {
    private static final String TAG = "PageManager";

    /**
     * Config key used both to check whether the DoorHelper entry is enabled and to read its JSON
     * body.
     */
    private final String skipTrackKey = "page_skip_track";

    /**
     * Page names added through addIgnoredPage; a concurrent set, so lookups from other threads
     * take no lock.
     */
    private Set<String> ignoredPages = null;

    /**
     * Page names added through addTrackedPage.
     */
    private Set<String> trackedPages = null;

    /**
     * Page names added through blockPage; blocking also drops the exposed-entities model stored
     * under the same key.
     */
    private Set<String> blockedPages = null;

    /**
     * 事件模型
     */
    private ConcurrentHashMap<String, QuavolixPageModel> pageModels = null;

    /**
     * 曝光过的事件
     */
    private ConcurrentHashMap<String, QuavolixPageModel> exposedPageModels = null;

    /**
     * Page name to delay in seconds, held as Integer or Long; created lazily and guarded by the
     * instance lock, since the background config load and setPageDelayTime both write it.
     */
    private HashMap<String, Object> pageDelayTimes = null;

    private static PageManager instance = null;

    /**
     * Synchronized lazy creation, so concurrent first calls share a single instance.
     */
    public static synchronized PageManager getInstance() {
        if (instance == null) {
            instance = new PageManager();
        }
        return instance;
    }

    private PageManager() {
        ignoredPages = Sets.newConcurrentHashSet();
        trackedPages = Sets.newConcurrentHashSet();
        blockedPages = Sets.newConcurrentHashSet();
        pageModels = new ConcurrentHashMap<>();
        exposedPageModels = new ConcurrentHashMap<>();
        // Loads the config off the caller's thread; until it finishes, getDelayMillis sees only
        // values set through setPageDelayTime.
        TaskManager.getInstance().submitLocal("opt", new Runnable() {
            @Override
            public void run() {
                Context context = QuavolixFramework.getContext();
                if (DoorHelper.getStatus(context, skipTrackKey)) {
                    JSONObject jsonObject = DoorHelper.getJsonObject(context, skipTrackKey);
                    HashMap<String, Object> map = JSONUtils.toMap(jsonObject);
                    // Locking on the instance matches the synchronized methods that read and write
                    // this map.
                    synchronized (PageManager.this) {
                        if (pageDelayTimes == null) {
                            pageDelayTimes = new HashMap<>();
                        }
                        if (map != null) {
                            pageDelayTimes.putAll(map);
                        }
                    }
                    LogUtils.logDebug(TAG, "  加入服务端配置：" + jsonObject.toString());
                }
            }
        });
    }

    /**
     * Returns milliseconds: a stored 3, as Integer or Long, gives 3000. A missing key, a null map,
     * or any other value type such as a Double or String gives 0.
     */
    private synchronized long getDelayMillis(String key) {
        if (pageDelayTimes != null && pageDelayTimes.containsKey(key)) {
            Object o = pageDelayTimes.get(key);
            long delayTime = 0;
            if (o instanceof Integer) {
                delayTime = (Integer) o;
            } else if (o instanceof Long) {
                delayTime = (Long) o;
            } else {
                return 0;
            }
            return delayTime * 1000L;
        }
        return 0;
    }

    /**
     * Sums entity counts across all page models; a key removed between keySet and get yields null
     * and is skipped.
     */
    private int countModels(ConcurrentHashMap<String, QuavolixPageModel> source) {
        int value = 0;
        Set<String> keySet = source.keySet();
        for (String key : keySet) {
            QuavolixPageModel find = source.get(key);
            if (find == null) {
                continue;
            }
            Map<String, QuavolixBiEntity> entityMap = find.getEntities();
            value += entityMap.size();
        }
        return value;
    }

    /**
     * Removes the entity's viewKey from its page in pageModels only; exposed records stay. Null
     * entity, empty pageKey or unknown page do nothing.
     */
    public void removeEntity(QuavolixBiEntity entity) {
        if (entity == null) {
            return;
        }
        if (StringUtils.isEmpty(entity.pageKey)) {
            return;
        }
        QuavolixPageModel pageModel = pageModels.get(entity.pageKey);
        if(pageModel == null){
            return;
        }
        Set<String> set = pageModel.getEntities().keySet();
        for (Iterator<String> it = set.iterator(); it.hasNext(); ) {
            String key = it.next();
            if(entity.viewKey.equals(key)){
                it.remove();
            }
        }
    }

    /**
     * Lets the page model copy its stored state into the given entity via restoreState and returns
     * that same object; with no model the entity comes back unchanged.
     */
    public QuavolixBiEntity updateEntity(QuavolixBiEntity entity) {
        if (entity == null) {
            return null;
        }
        if (StringUtils.isEmpty(entity.pageKey)) {
            return entity;
        }
        QuavolixPageModel pageModel = pageModels.get(entity.pageKey);
        if(pageModel == null){
            return entity;
        }
        pageModel.restoreState(entity);
        return entity;
    }

    /**
     * Stores seconds, not milliseconds; a key already loaded from config is overwritten.
     */
    public synchronized void setPageDelayTime(String key, int delayTime) {
        if (pageDelayTimes == null) {
            pageDelayTimes = new HashMap<>();
        }
        pageDelayTimes.put(key, delayTime);
        LogUtils.logDebug(TAG, "  addPageDelayTime key：" + key + " delayTime:" + delayTime);
    }

    /**
     * Creates the exposed model for a page on first use, then stores the entity in it.
     */
    public void addExposedEntity(final QuavolixBiEntity mEntity) {
        if (mEntity == null) {
            return;
        }
        if (StringUtils.isEmpty(mEntity.pageKey)) {
            return;
        }
        QuavolixPageModel model = exposedPageModels.get(mEntity.pageKey);
        if (model == null) {
            model = new QuavolixPageModel();
            exposedPageModels.put(mEntity.pageKey, model);
        }
        model.putEntity(mEntity);
    }

    /**
     * The contains check only skips a redundant add; a set would ignore the duplicate anyway.
     */
    public void addTrackedPage(String page) {
        if(!trackedPages.contains(page)){
            trackedPages.add(page);
        }
    }

    public void addIgnoredPage(String page) {
        if(!ignoredPages.contains(page)){
            ignoredPages.add(page);
        }
    }

    /**
     * 添加模型到管理器
     */
    public void addPageEntity(final QuavolixBiEntity biEntity) {
        if (biEntity == null) {
            return;
        }
        if (StringUtils.isEmpty(biEntity.pageKey)) {
            return;
        }
        // A fresh model replaces any existing one for this pageKey, dropping entities already
        // stored for that page; addToPage in RealTimeBIManager calls this only when no model
        // exists yet.
        QuavolixPageModel pageModel = new QuavolixPageModel();
        pageModel.putEntity(biEntity);
        pageModels.put(biEntity.pageKey, pageModel);
    }

    /**
     * 删除页面中带标记的曝光事件
     *
     * @param keyFlag 页面key标志
     */
    public void removeFlaggedEntries(final Object keyFlag) {
        try {
            if (keyFlag != null) {
                // Exposed models here are looked up by the decimal string of keyFlag.hashCode(),
                // e.g. a flag whose hash is 42 reads key "42".
                QuavolixPageModel models = exposedPageModels.get("" + keyFlag.hashCode());
                if (models == null) {
                    return;
                }
                Map<String, QuavolixBiEntity> mSet = models.getEntities();
                Iterator<String> iterator = mSet.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    QuavolixBiEntity biEntity = mSet.get(key);
                    // Only entities with flagged set are removed; exceptions raised in the loop,
                    // such as from a null entity, are caught and printed.
                    if (biEntity.flagged) {
                        iterator.remove();
                    }
                }
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除页面中事件名包含指定内容的带标记曝光事件
     *
     * @param keyFlag 页面key标志
     */
    public void removeFlaggedEntriesContaining(final Object keyFlag, final String keyList) {
        try {
            if (keyList != null) {
                // Scans every exposed page but acts only on the entry whose key equals keyFlag's
                // hash string.
                for (Map.Entry<String, QuavolixPageModel> entry : exposedPageModels.entrySet()) {
                    String key = entry.getKey();

                    if (key.equals("" + keyFlag.hashCode())) {
                        QuavolixPageModel models = entry.getValue();
                        if (models == null) {
                            continue;
                        }
                        Map<String, QuavolixBiEntity> mSet = models.getEntities();
                        Iterator<String> iterator = mSet.keySet().iterator();
                        while (iterator.hasNext()) {
                            String key1 = iterator.next();
                            QuavolixBiEntity biEntity1 = mSet.get(key1);
                            if (biEntity1.flagged) {
                                // Plain substring match: keyList "feed" removes a flagged entity
                                // named "home_feed_item".
                                if (biEntity1.eventName != null && biEntity1.eventName.contains(keyList)) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                }
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报页面中的全部事件
     */
    public void flushPage(String title) {
        // Reports nothing for an empty title or a title without a model; otherwise each entity of
        // that page is reported in map iteration order.
        if (StringUtils.isNotEmpty(title) && pageModels.containsKey(title)) {
            Map<String, QuavolixBiEntity> mSet = pageModels.get(title).getEntities();
            Set<String> mBiSet = mSet.keySet();
            Iterator<String> iterator = mBiSet.iterator();

            while (iterator.hasNext()) {
                QuavolixBiEntity biEntity = mSet.get(iterator.next());
                BIController.getInstance().reportEntity(biEntity);
            }
        }
    }

    public long getActivityDelay(Activity activity) {
        if (activity == null) {
            return 0;
        }
        // Lookup is by simple class name, so classes with the same simple name in different
        // packages share one setting.
        long delay = getDelayMillis(activity.getClass().getSimpleName());
        return delay;
    }

    public long getFragmentDelay(Fragment fragment) {
        if (fragment == null) {
            return 0;
        }
        long delay = getDelayMillis(fragment.getClass().getSimpleName());
        // A fragment's own entry wins; a 0 result falls back to its host activity, which also
        // yields 0 when getActivity returns null.
        if (delay != 0) {
            return delay;
        }
        return getActivityDelay(fragment.getActivity());
    }

    /**
     * 曝光事件个数
     *
     * @return 曝光个数
     */
    public int countExposedEntities() {
        return countModels(exposedPageModels);
    }

    /**
     * Returns the field itself, so callers' changes act directly on the manager's state.
     */
    public ConcurrentHashMap<String, QuavolixPageModel> getPageModels() {
        return pageModels;
    }

    public int countPageEntities() {
        return countModels(pageModels);
    }

    /**
     * True only when the page has an exposed model holding this entity's viewKey.
     */
    public boolean isExposed(QuavolixBiEntity entity) {
        if (entity == null) {
            return false;
        }
        if (StringUtils.isEmpty(entity.pageKey)) {
            return false;
        }
        QuavolixPageModel pageModel = exposedPageModels.get(entity.pageKey);
        if (pageModel == null) {
            return false;
        }
        Map<String, QuavolixBiEntity> map = pageModel.getEntities();
        if (map == null) {
            return false;
        }
        return map.containsKey(entity.viewKey);
    }

    public QuavolixPageModel getPageModel(QuavolixBiEntity entity) {
        if (entity == null) {
            return null;
        }
        if (StringUtils.isEmpty(entity.pageKey)) {
            return null;
        }
        return pageModels.get(entity.pageKey);
    }

    public boolean isTracked(String page) {
        if(StringUtils.isEmpty(page)){
            return false;
        }
        return trackedPages.contains(page);
    }

    public boolean isIgnored(String page) {
        if(StringUtils.isEmpty(page)){
            return false;
        }
        return ignoredPages.contains(page);
    }

    /**
     * Unlike isTracked and isIgnored, no empty-string check is made; an empty name is looked up
     * like any other.
     */
    public boolean isBlocked(String page) {
        if(blockedPages != null){
            return blockedPages.contains(page);
        }
        return false;
    }

    /**
     * Blocking also clears any exposed entities stored under that same key.
     */
    public void blockPage(String page) {
        if(!blockedPages.contains(page)){
            blockedPages.add(page);
        }
        if(exposedPageModels.containsKey(page)){
            exposedPageModels.remove(page);
        }
    }

    public void unblockPage(String page) {
        if(blockedPages != null){
            blockedPages.remove(page);
        }
    }

    public void unignorePage(String page) {
        if(ignoredPages != null){
            ignoredPages.remove(page);
        }
    }
}
