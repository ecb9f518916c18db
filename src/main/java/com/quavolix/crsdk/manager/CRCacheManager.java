/*
 * Caches advertising data for an Android SDK: copied ad lists per position ordinal, a second
 * per-ordinal cache that builds pipe-joined id strings, and a config and a rule object that are
 * loaded lazily from FastPersistenceDAO and never handed out as null. It also keeps the inventory
 * position list, which is persisted on a worker thread, and a first-in-first-out queue of
 * inventory models waiting to be reported. A per-page map of expected inventory is filled by
 * markADPage, whose entries come from isInKucunCache with long-tail ordinals added for list
 * positions. removeMarkADPage, removeMarkADPageIfExist and isExistInMarkCache then read or shrink
 * that map. Most methods catch exceptions and print them rather than passing them to the caller.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.model.CRConfigModel;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRPositionModel;
import com.quavolix.crsdk.model.CRRule;
import com.quavolix.crsdk.model.CRValidateLog;
import com.quavolix.crsdk.model.CR_ID;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.io.FastPersistenceDAO;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ad额外信息缓存
 * 如：Ordinal Ip等
 */
public class CRCacheManager {
    /** 欢迎页广告库存 SDK*/
    public final static int KEY_KUCUN_CURRENT_CACHE_WELCOME = 1000;

    /** 社区首页加载广告库存 */
    public final static int KEY_KUCUN_CURRENT_CACHE_COMMUNITY_HOME = 1200;

    /** 首页插屏 广告库存 SDK */
    public final static int KEY_KUCUN_CURRENT_CACHE_INSERT = 2100;
    private static final String TAG = "CRCacheManager";
    private Context mContext;

    /**
     * Ordinals registered through addADListToCache; hashMap holds the copied model lists under the
     * same ordinals, and clearADCache removes an ordinal from both.
     */
    private List<Integer> listADPositionCache = new CopyOnWriteArrayList<>();
    private ConcurrentHashMap<Integer, List<CRModel>> hashMap = new ConcurrentHashMap<>();

    /**
     * Same pairing as above but for the ids cache that getLastIds reads; addADListToCacheIds and
     * clearADCacheIds keep the two in step.
     */
    private List<Integer> listADPositionCacheForIds = new CopyOnWriteArrayList<>();
    private ConcurrentHashMap<Integer, List<CRModel>> hashMapForIds = new ConcurrentHashMap<>();

    /**
     * In-memory mirror of the inventory list persisted under "ad_list_for_static_new";
     * getADListForStatics reloads it from storage whenever it is empty.
     */
    private List<CRPositionModel> mListKucunCache = new ArrayList<>();

    /** 本地缓存当前页面请求广告列表的库存，用于上报缺口 **/
    private HashMap<Integer, List<CRPositionModel>> mListKucunCurrentCache = new HashMap<>();

    /**
     * 等待上报广告库存的缓存
     */
    private List<CRPositionModel> mWaitSendCache = new ArrayList<>();

    /** 本次设备IP */
    private String mIP;
    private String mCityID;
    /**
     * Lazily loaded from "ad_config" by getADConfig, which replaces a missing value with a new
     * CRConfigModel.
     */
    private CRConfigModel mCRConfigModel;
    private CRRule mCRRule;
    private boolean mCanShowCommunityInsertAD;
    private boolean mCanShowHomeInsertAD;

    /**
     * The context must be stored before initCache, because every loader it calls reads from
     * storage through mContext.
     */
    public CRCacheManager(Context context){
        mContext = context;
        initCache();
    }

    /**
     * Warms the inventory list, config and rule caches; each loader catches its own storage errors
     * and falls back to an empty object.
     */
    private void initCache(){
        try {
            getADListForStatics();
            getADConfig();
            getCRRule();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 清除缓存
     */
    public void clearADCache(int ordinal){
        try {
            // Boxing makes List.remove(Object) run instead of remove(int index); a plain int such
            // as 1000 would be taken as an index.
            listADPositionCache.remove(Integer.valueOf(ordinal));
            hashMap.remove(Integer.valueOf(ordinal));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public boolean isInADPisitionCache(int ordinal){
        boolean b = false;
        // ordinalPosition is unboxed for the == test, so entries are compared by value, not by
        // Integer identity.
        for(Integer ordinalPosition:listADPositionCache){
            if(ordinalPosition == ordinal){
                b = true;
                break;
            }
        }
        return b;
    }

    public void addADListToCache(int ordinal, List<CRModel> list){
        if(!listADPositionCache.contains(ordinal)){
            listADPositionCache.add(ordinal);
        }
        // The first list stored for an ordinal stays until clearADCache removes it, and later
        // calls with the same ordinal leave it unchanged. A null list still registers the ordinal
        // but stores no map entry, so a later non-null list can still be stored.
        if(!isInHashmap(ordinal,hashMap)){
            if(list != null){
                List<CRModel> arrayList = new ArrayList<>();
                // Each model is replaced by a new CRModel built from the caller's one, and the
                // list is a fresh ArrayList, so the iterator removals in removeAdFromCache are
                // supported.
                for(CRModel CRModel :list){
                    arrayList.add(new CRModel(CRModel));
                }
                hashMap.put(ordinal,arrayList);
            }
        }
    }

    /**
     * Searches every cached position and returns true on the first model whose id, in text form,
     * equals adId; a null adId gives false.
     */
    public boolean isInADListCache(String adId) {
        if(hashMap == null || adId == null){
            return false;
        }
        for(Map.Entry<Integer, List<CRModel>> entry : hashMap.entrySet()){
            List<CRModel> list = entry.getValue();
            for(CRModel CRModel : list){
                if (adId.equals(CRModel.id + "")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Drops every model with a matching id from every cached list, using the iterator's own remove
     * so the list is not changed under a for-each loop.
     */
    public void removeAdFromCache(String adId){
        for(Map.Entry<Integer, List<CRModel>> entry : hashMap.entrySet()){
            List<CRModel> list = entry.getValue();
            for(Iterator<CRModel> iterator = list.iterator();iterator.hasNext();){
                CRModel CRModel = iterator.next();
                if(CRModel.id.equals(adId)){
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Scans every key for a match instead of using containsKey; a null map gives false.
     */
    private boolean isInHashmap(int position,ConcurrentHashMap<Integer, List<CRModel>> concurrentHashMap){
        if(concurrentHashMap == null){
            return false;
        }
        boolean b = false;
        for(Map.Entry<Integer, List<CRModel>> entry : concurrentHashMap.entrySet()){
            int key = entry.getKey();
            if(key == position){
                b = true;
            }
        }
        return b;
    }

    public void addADListToCacheIds(int ordinal, List<CRModel> list){
        if(!listADPositionCacheForIds.contains(ordinal)){
            listADPositionCacheForIds.add(ordinal);
        }
        // Same first-list-wins rule as addADListToCache: once an ordinal has a stored list, new
        // lists for it are ignored until clearADCacheIds runs.
        if(!isInHashmap(ordinal,hashMapForIds)){
            if(list != null){
                List<CRModel> arrayList = new ArrayList<>();
                for(CRModel CRModel :list){
                    arrayList.add(new CRModel(CRModel));
                }
                hashMapForIds.put(ordinal,arrayList);
            }
        }
    }

    /**
     * 清除单个缓存
     */
    public void clearADCacheIds(int ordinal){
        try {
            // Boxed for the same reason as in clearADCache, so the ordinal is removed by value and
            // not by index.
            listADPositionCacheForIds.remove(Integer.valueOf(ordinal));
            hashMapForIds.remove(Integer.valueOf(ordinal));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Joins the cached ids with "|" and no trailing separator, so ids 5, 8 and 13 give "5|8|13".
     * An unregistered ordinal, one registered with a null list, or an empty list all give "".
     */
    public String getLastIds(int ordinal) {
        if(!listADPositionCacheForIds.contains(ordinal)){
            return "";
        }
        List<CRModel> list = hashMapForIds.get(ordinal);
        if(list != null){
            StringBuilder stringBuilder = new StringBuilder();
            for(int i=0; i<list.size(); i++){
                CRModel CRModel = list.get(i);
                if(i == (list.size() -1)){
                    stringBuilder.append(CRModel.id);
                }else{
                    stringBuilder.append(CRModel.id).append("|");
                }
            }
            return stringBuilder.toString();
        }
        return "";
    }

    /**
     * 保存广告分配配置
     * @param pContext
     * @param pConfig
     */
    public void saveADConfig(Context pContext, CRConfigModel pConfig) {
        try {
            // The in-memory config is replaced before saving, so it changes even if the save
            // throws. An inventory_cache_limit of 1 turns new-stock reporting off, and any other
            // value turns it on.
            mCRConfigModel = pConfig;
            if (mCRConfigModel != null) {
                // 是否新库存
                ReportManager.setUseNewStockReport(mCRConfigModel.getInventory_cache_limit() != 1);
            }
            FastPersistenceDAO.save(pContext, pConfig, "ad_config");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public CRConfigModel getADConfig() {
        try {
            // Storage is read only while no config is held in memory; after a save the stored
            // object is not read back.
            if (mCRConfigModel == null) {
                mCRConfigModel = (CRConfigModel) FastPersistenceDAO.getObject(mContext, "ad_config", CRConfigModel.class);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (mCRConfigModel == null) {
            mCRConfigModel = new CRConfigModel();
        }
        return mCRConfigModel;
    }

    /**
     * 保存广告规则
     * @param pRules
     * @return
     */
    public boolean saveADRule(CRRule pRules) {
        // The in-memory rule is set before saving, so it takes effect even when the save returns
        // false or throws; the result reports only the save.
        boolean b = false;
        try {
            mCRRule = pRules;
            b = FastPersistenceDAO.save(mContext, pRules, "ad_rule");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return b;
    }

    /**
     * 获取存本地的广告规则
     * @return
     */
    public CRRule getCRRule() {
        try {
            if (mCRRule == null) {
                mCRRule = (CRRule) FastPersistenceDAO.getObject(mContext, "ad_rule", CRRule.class);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // A missing or unreadable stored rule is replaced by a new CRRule, so callers never get
        // null.
        if (mCRRule == null) {
            mCRRule = new CRRule();
        }
        return mCRRule;
    }

    /**
     * 根据广告位置配置，及广告规则，返回是否该跳过
     * @param pAdPositionItem
     * @return
     */
    public CRValidateLog checkValidate(CRModel pAdPositionItem, String pTitle, String pDestUrl) {
        // Runs five checks in a fixed order and returns the first non-null log: ignored keywords
        // in the title, ignored URLs, the source, blocked keywords in the title, then blocked
        // URLs. The fourth argument is true for the ignore lists and false for the blocked lists.
        // The fifth is true when a URL is checked. A null result means no check flagged the ad,
        // and null is also returned when a check throws.
        try {
            CRRule CRRule = getCRRule();
            if(CRRule == null){
                return null;
            }
            // 验证内容
            CRValidateLog mForbiddenModel = CRRule.checkValidate(pAdPositionItem,CRRule.keywords_ignore, pTitle,true, false, pDestUrl);
            if(mForbiddenModel == null){
                // 验证链接
                mForbiddenModel = CRRule.checkValidate(pAdPositionItem, CRRule.urls_ignore, pDestUrl, true,true, pDestUrl);
            }
            if(mForbiddenModel == null){
                // 验证来源
                mForbiddenModel = CRRule.checkSourceValidate(pAdPositionItem, pTitle, pDestUrl);
            }
            if(mForbiddenModel == null){
                // 验证屏蔽内容
                mForbiddenModel = CRRule.checkValidate(pAdPositionItem, CRRule.keywords, pTitle, false, false, pDestUrl);
            }
            if (mForbiddenModel == null) {
                // 验证屏蔽链接
                mForbiddenModel = CRRule.checkValidate(pAdPositionItem, CRRule.urls, pDestUrl, false, true, pDestUrl);
            }

            return mForbiddenModel;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Appends the model unless an entry that isEqual to it is already queued, so duplicates are
     * dropped and the first copy keeps its place.
     */
    public void addToWaitSendKucunCache(CRPositionModel pModel) {
        try {
            if(mWaitSendCache == null){
                return;
            }
            boolean isContain = false;
            for(CRPositionModel crPositionModel : mWaitSendCache){
                if(crPositionModel.isEqual(pModel)){
                    isContain = true;
                }
            }
            if(!isContain){
                mWaitSendCache.add(pModel);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Returns the oldest queued model without removing it, or null when the queue is empty; pair
     * it with removeFirstWaitSendKucunCache once the report is handled.
     */
    public CRPositionModel getFirstWaitSendKucunCache() {
        if(mWaitSendCache == null){
            return null;
        }
        CRPositionModel lastModel = null;
        if(mWaitSendCache.size() > 0){
            lastModel = mWaitSendCache.get(0);
        }
        return lastModel;
    }

    /**
     * Removes the head of the queue; an empty queue is left unchanged.
     */
    public void removeFirstWaitSendKucunCache() {
        if(mWaitSendCache == null){
            return;
        }
        if(mWaitSendCache.size() > 0){
            mWaitSendCache.remove(0);
        }
    }

    /**
     * 保存每次用户访问页面产生的ADPosition库存信息, 并异步到FastDao
     * @param list
     * @return
     */
    public boolean saveADListForStatics(final List<CRPositionModel> list) {
        try {
            List<CRPositionModel> mList;
            // A null list is treated as empty, so it clears the in-memory inventory and persists
            // an empty list.
            if(list == null){
                mList = new ArrayList<>();
            }else {
                mList = list;
            }
            mListKucunCache.clear();
            mListKucunCache.addAll(mList);
            // The copy fixes what the worker writes to the list as it was at this call; true means
            // the write was queued, not that it finished.
            final ArrayList<CRPositionModel> snapshot = new ArrayList<>(mListKucunCache);
            ThreadUtil.addTaskMsg(mContext, "", new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    // The write runs on a worker thread and serialises a snapshot taken when the
                    // save was requested, not the shared field.
                    return FastPersistenceDAO.save(mContext,(Serializable)snapshot,"ad_list_for_static_new");
                }

                @Override
                public void onFinish(Object o) {

                }
            });
            return true;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    /**
     * 获取每次用户访问页面产生的ADPosition库存
     * @return
     */
    public List<CRPositionModel> getADListForStatics() {
        // Returns the live field, not a copy, so callers share it with markADPage and
        // isInKucunCache. Storage returning null is replaced by an empty list.
        try {
            if(mListKucunCache == null || mListKucunCache.size() == 0){
                mListKucunCache = FastPersistenceDAO.getList(mContext, "ad_list_for_static_new",CRPositionModel.class);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (mListKucunCache == null) {
            mListKucunCache = new ArrayList<>();
        }
        return mListKucunCache;
    }

    /**
     * 本地缓存当前页面请求广告列表的库存，用于上报缺口
     */
    public void markADPage(int posId, int ordinal, int cacheKeyID) {
        //如果缓存里面有，先删除
        try {
            // Existing entries for the page are removed first, so marking the same page twice does
            // not duplicate them.
            removeMarkADPageIfExist(posId, ordinal, cacheKeyID);
            //标记需要请求广告列表的页面标识
            List<CRPositionModel> list = isInKucunCache(posId, ordinal);
            // A new key stores the fresh list from isInKucunCache; an existing key gets the new
            // entries appended.
            if (mListKucunCurrentCache.get(cacheKeyID) == null) {
                mListKucunCurrentCache.put(cacheKeyID, list);
            } else {
                mListKucunCurrentCache.get(cacheKeyID).addAll(list);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Returns copies of inventory entries whose page id equals posId and, when ordinal is not 0,
     * whose position id equals ordinal; ordinal 0 matches every position on the page. Feed-list
     * positions with a long-tail start also get generated ordinals appended.
     */
    public List<CRPositionModel> isInKucunCache(int posId, int ordinal) {
        List<CRPositionModel> mList = new ArrayList<>();
        try {
            List<CRPositionModel> list = getADListForStatics();
            for (CRPositionModel model : list) {
                int page = model.getPage_id();
                int pos = model.getPos_id();
                if (posId == page && ((ordinal == 0) || (ordinal == pos))) {
                    boolean isList;
                    int startnum = getLongTailStartKucun(model);
                    isList = pos == CR_ID.HOME.value() || pos == CR_ID.HOME_P_NEWS_TAB.value() || pos == CR_ID.BLOCK_ITEM.value() || pos == CR_ID.TAB_VIDEO_ITEM.value();
                    // A start of 0 means no stored ordinal reached the long-tail threshold, so the
                    // entry is copied unchanged.
                    if (isList && startnum > 0) {
                        CRPositionModel oldModel = new CRPositionModel();
                        oldModel.copy(model);
                        int status;
                        if (pos != CR_ID.BLOCK_ITEM.value()) {
                            status = getADConfig().getLong_tail_intervals();//长尾间隔
                        } else {
                            status = getADConfig().getTopic_long_tail_intervals();//进圈长尾间隔
                        }
                        // The positive-interval check keeps the loop finite. For example, start 20
                        // and interval 5 append 25, 30 and so on up to 1000, and stop at 1005.
                        if (status > 0) {
                            List<String> templist = oldModel.getOrdinalToList();//库存
                            int i = startnum;
                            while (true) {
                                i += status;
                                if (i <= 1000) {//单库存最多自动添加到1000
                                    templist.add(i + "");
                                } else {
                                    break;
                                }
                            }
                            oldModel.setListToOrdinal(templist);//加入长尾库存
                        }
                        mList.add(oldModel);
                    } else {
                        CRPositionModel nModel = new CRPositionModel();
                        nModel.copy(model);
                        mList.add(nModel);
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return mList;
    }

    /**
     * 获取长尾开始库存
     *
     * @param pModel
     * @return
     */
    public int getLongTailStartKucun(CRPositionModel pModel) {
        // Returns the first comma-separated ordinal that is at least the threshold: 20 for HOME,
        // HOME_P_NEWS_TAB and TAB_VIDEO_ITEM, 10 for BLOCK_ITEM, 0 otherwise. For "3,12,25" that
        // gives 25 on HOME and 12 on BLOCK_ITEM. Non-numeric pieces are skipped, and 0 is returned
        // when nothing qualifies.
        int startKucun = 0;
        int longTailFirst = 0;//默认0

        if (pModel.getPos_id() == CR_ID.HOME.value() || pModel.getPos_id() == CR_ID.HOME_P_NEWS_TAB.value() || pModel.getPos_id() == CR_ID.TAB_VIDEO_ITEM.value()) {
            longTailFirst = 20;
        } else if (pModel.getPos_id() == CR_ID.BLOCK_ITEM.value()) {//进圈流列表
            longTailFirst = 10;
        }

        String kunCun = pModel.getOrdinal();
        if (!StringUtil.isEmpty(kunCun)) {
            String[] arr = kunCun.split(",");
            for (String tKucun : arr) {
                try {
                    int kucun = Integer.parseInt(tKucun);
                    if (kucun >= longTailFirst) {
                        startKucun = kucun;
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }
        return startKucun;
    }

    /**
     * Matches entries under the model's localKey by page and position; an empty ordinal on the
     * model matches any entry, otherwise the entry must contain that ordinal.
     */
    public boolean isExistInMarkCache(CRPositionModel pModel) {
        boolean isExist = false;
        List<CRPositionModel> shouldList = mListKucunCurrentCache.get(pModel.localKey);
        if (shouldList != null) {
            List<CRPositionModel> list = shouldList;
            for (CRPositionModel crp : list) {
                if(crp.getPage_id() == pModel.getPage_id() && crp.getPos_id() == pModel.getPos_id()){
                    if(TextUtils.isEmpty(pModel.getOrdinal()) || crp.containsOrdinal(pModel.getOrdinal())){
                        isExist = true;
                        break;
                    }
                }
            }
        }
        return isExist;
    }

    /**
     * A non-zero ordinal removes only entries with that page and position; 0 drops the whole key,
     * matching the way isInKucunCache treats 0 as every position.
     */
    public void removeMarkADPageIfExist(int posId, int ordinal, int cacheKeyID) {
        if (mListKucunCurrentCache.get(cacheKeyID) != null) {
            if (ordinal != 0) {
                List<CRPositionModel> list = mListKucunCurrentCache.get(cacheKeyID);
                Iterator<CRPositionModel> iterator = list.iterator();
                while (iterator.hasNext()) {
                    CRPositionModel model = iterator.next();
                    if (posId == model.getPage_id() && ordinal == model.getPos_id()) {
                        iterator.remove();
                    }
                }
            } else {
                mListKucunCurrentCache.remove(cacheKeyID);
            }
        }
    }

    public void removeMarkADPage(CRPositionModel pModel) {
        try {
            List<CRPositionModel> shouldList = mListKucunCurrentCache.get(pModel.localKey);
            if(shouldList == null){
                return;
            }
            Iterator<CRPositionModel> iterator = shouldList.iterator();
            while (iterator.hasNext()) {
                CRPositionModel crp = iterator.next();
                // Entries that carry ordinals lose only the given one, so other slots on the same
                // position stay expected; entries with no ordinals are removed whole.
                if(crp.getPage_id() == pModel.getPage_id() && pModel.getPos_id() == crp.getPos_id()){
                    if(!TextUtils.isEmpty(crp.getOrdinal())){
                        crp.setListToOrdinal(removeList(crp.getOrdinalToList(), pModel.getOrdinal()));
                    }else{
                        iterator.remove();
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Removes only the first element equal to pkey, changes the list in place and returns that
     * same list.
     */
    private List removeList(List<String> pSource, String pkey) {
        try {
            Iterator<String> it = pSource.iterator();
            while (it.hasNext()) {
                String key = it.next();
                if (StringUtils.isEqual(key, pkey)) {
                    it.remove();
                    break;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return pSource;
    }

    public boolean isCanShowCommunityInsertAD() {
        return mCanShowCommunityInsertAD;
    }

    public void setCanShowCommunityInsertAD(boolean pCanShowCommunityInsertAD) {
        mCanShowCommunityInsertAD = pCanShowCommunityInsertAD;
    }

    public boolean isCanShowHomeInsertAD() {
        return mCanShowHomeInsertAD;
    }

    public void setCanShowHomeInsertAD(boolean pCanShowHomeInsertAD) {
        mCanShowHomeInsertAD = pCanShowHomeInsertAD;
    }

    public void setIP(String pIP){
        mIP = pIP;
    }

    public void setCityID(String pCityID){
        mCityID = pCityID;
    }

    /**
     * A null or empty IP is returned as "", so callers never get null.
     */
    public String getIP(){
        return TextUtils.isEmpty(mIP) ? "" : mIP;
    }

    public String getCityID(){
        return TextUtils.isEmpty(mCityID) ? "" : mCityID;
    }
}
