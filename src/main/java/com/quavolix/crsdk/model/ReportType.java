/*
 * Describes each kind of cached report data and, for each kind, supplies the storage keys, the
 * batch-size and age limits that trigger a report, and the list operations a caching layer needs
 * on raw Object lists: type checks, filtering against a cache, membership tests and the upload
 * itself. The only constant, STOCK, is bound to CRPositionModel. It reads its limits from the ad
 * config of the CRController singleton on every call, so config changes apply to the next check.
 * Each operation switches on the constant and converts untyped lists to CRPositionModel, dropping
 * elements of other types.
 */
package com.quavolix.crsdk.model;

import com.quavolix.crsdk.CRController;
import com.oblatia.sdk.common.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

public enum ReportType{
    STOCK(CRPositionModel.class);

    /**
     * Class that items of this kind must be instances of; both isValidType and getDataType rely on
     * it.
     */
    private Class<?> mCls;

    ReportType(Class<?> cls) {
        this.mCls = cls;
    }

    /**
     * Key for the cached items, e.g. "STOCK_DATA" for STOCK; getTimeKey gives "STOCK_TIME" for the
     * matching timestamp.
     */
    public String getDataKey() {
        return name() + "_DATA";
    }

    public String getTimeKey() {
        return name() + "_TIME";
    }

    public Class<?> getDataType() {
        return mCls;
    }

    public boolean isValidType(Object object) {
        return mCls.isInstance(object);
    }

    /**
     * 上报数量
     */
    public int getCountToReport() {
        // Starts at 0 and takes the inventory cache limit from the ad config; Math.max raises zero
        // or negative limits to 1, so with such a config every single item is enough for a report.
        int result = 0;
        switch (this) {
            case STOCK:
                // 获取库存缓存
                result = CRController.getInstance().getCRCacheManager().getADConfig().getInventory_cache_limit();
                break;
        }
        return Math.max(result, 1);
    }

    /**
     * 上报时间
     */
    public long getTimeInMillisToReport() {
        // The config value is treated as seconds; zero or negative becomes 1, so the result is at
        // least 1000 ms, e.g. an expire of 30 gives 30000.
        int result = 0;
        switch (this) {
            case STOCK:
                // 获取库存缓存
                result = CRController.getInstance().getCRCacheManager().getADConfig().getInventory_cache_expire();
                break;
        }
        if (result <= 0) {
            result = 1;
        }
        return result * 1000;
    }

    // time == null 则表示需要上报
    public boolean isTimeToReport(Long last) {
        if (last == null) {
            return true;
        }
        // Reports once the elapsed time reaches the threshold: with an expire of 30, a last time
        // 29 s ago gives false and 30 s ago gives true.
        return System.currentTimeMillis() - last >= getTimeInMillisToReport();
    }

    public boolean isRealTimeReportItem(Object obj) {
        // True only for an object of this kind's class whose pos_id appears in the config's
        // exclude list; a wrong-typed object or a null exclude list gives false.
        if(isValidType(obj)){
            List<Integer> exclude = null;
            int position = -1;
            switch (this) {
                case STOCK:
                    exclude = CRController.getInstance().getCRCacheManager().getADConfig().getInventory_cache_exclude();
                    position = ((CRPositionModel)obj).getPos_id();
                    break;
            }
            if(exclude != null){
                for (int posId : exclude) {
                    if(position == posId){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // 上报数据接口，返回是否上报成功
    public boolean doReport(List<Object> list) {
        switch (this) {
            case STOCK:
                // Any exception from conversion or posting is swallowed, and the method then
                // returns false.
                try {
                    // Elements that are not CRPositionModel are dropped here, so only those are
                    // posted.
                    List<CRPositionModel> out = convert(list, CRPositionModel.class);
                    HttpResult httpResult = CRController.getInstance().postKucunADStatics(out);
                    boolean result = false;
                    if (httpResult != null) {
                        result = httpResult.isSuccess();
                        // Only a non-null, successful result leads to removeMarkADPageList for the
                        // posted items; a null result or a failure leaves them marked and returns
                        // false.
                        if (result) {
                            CRController.getInstance().removeMarkADPageList(out);
                        }
                    }
                    return result;
                } catch (Exception e) {
                }
                break;
        }
        return false;
    }

    /**
     * Keeps, in order, each non-null item from itemList that matches no cache entry under
     * CRPositionModel.isEqual; duplicates inside itemList all survive. It compares every item
     * against every cache entry, e.g. items [A, B, null] with cache [B] give [A].
     */
    public List<Object> filterItems(List<Object> itemList, List<Object> cacheList) {
        List<Object> out = new ArrayList<>();
        switch (this) {
            case STOCK:
                List<CRPositionModel> crItems = convert(itemList, CRPositionModel.class);
                List<CRPositionModel> crPositionCacheList = convert(cacheList, CRPositionModel.class);
                int crItemsSize = crItems.size();
                int crPositionCacheListSize = crPositionCacheList.size();
                for (int j = 0; j < crItemsSize; j++) {
                    CRPositionModel item = crItems.get(j);
                    if (item != null) {
                        boolean isInCache = false;
                        for (int i = 0; i < crPositionCacheListSize; i++) {
                            CRPositionModel crPositionModel = crPositionCacheList.get(i);
                            if (crPositionModel != null && item.isEqual(crPositionModel)) {
                                isInCache = true;
                                break;
                            }
                        }
                        if (!isInCache) {
                            out.add(item);
                        }
                    }
                }
                break;
        }
        return out;
    }

    // 添加存管时判断存管是否需要上报
    public boolean isNeedReport(Object crPosition) {
        // Asks the controller whether the position needs a report and, if so, clears its mark with
        // removeMarkADPage before returning true; input that is not a CRPositionModel gives false
        // with no side effect.
        switch (this) {
            case STOCK:
                if (crPosition instanceof CRPositionModel) {
                    CRPositionModel crPositionModel = (CRPositionModel) crPosition;
                    boolean result = CRController.getInstance().isStockNeedReport(crPositionModel);
                    if(result){
                        CRController.getInstance().removeMarkADPage(crPositionModel);
                    }
                    return result;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public boolean exist(Object item, List<Object> list) {
        // True when item is a CRPositionModel and isEqual matches some CRPositionModel in list; a
        // null list or a wrong-typed item gives false.
        switch (this) {
            case STOCK:
                if (CRPositionModel.class.isInstance(item)) {
                    List<CRPositionModel> out = convert(list, CRPositionModel.class);
                    for (CRPositionModel crPositionModel : out) {
                        if (crPositionModel.isEqual((CRPositionModel) item)) {
                            return true;
                        }
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Builds a new list of the elements that are instances of valueType, in their order; a null
     * list gives an empty list and null elements are dropped, since isInstance(null) is false. The
     * isInstance check guards the unchecked cast.
     */
    private <T> List<T> convert(List<Object> list, Class<T> valueType) {
        List<T> out = new ArrayList<>();
        if (list != null) {
            for (Object obj : list) {
                if (valueType.isInstance(obj)) {
                    out.add((T) obj);
                }
            }
        }
        return out;
    }

}
