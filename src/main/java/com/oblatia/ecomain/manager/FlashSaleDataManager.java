/*
 * Keeps the state behind a flash-sale screen and runs its network loads. That state covers the
 * common data (a list of time slots plus a server time), one goods-list fragment per tab index,
 * and a JSON snapshot of the last loaded slot list. loadCommonData must succeed before the slot
 * queries return real values. Until then they work on an empty model and fall back to defaults.
 * Each successful load replaces the common data, drops cached fragments, recomputes the snapshot
 * and the changed flag, and takes the new server time. List and validity-check loads only forward
 * results to their callbacks.
 */
package com.oblatia.ecomain.manager;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecomain.http.EcolibHttpManager;
import com.oblatia.ecomain.model.FlashSaleCommonDataModel;
import com.oblatia.ecomain.model.FlashSaleCommonDataModel.DateListBean;
import com.oblatia.ecomain.model.FlashSaleListDataModel;
import com.oblatia.ecomain.model.FlashSaleValidCheckModel;
import com.oblatia.ecomain.presenter.FlashSalePresenter;
import com.oblatia.ecomain.ui.flashsale.FlashSaleGoodsListFragment;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;

import java.lang.reflect.Modifier;
import java.util.List;

/**
 * 数据管理类
 */
public class FlashSaleDataManager {


    /**
     * STATUS_CANCELLED, STATUS_UNKNOWN and STATUS_PENDING all hold 3, so a slot status of 3
     * compares equal to each of them.
     */
    public final static int STATUS_ONGOING = 1, STATUS_ENDED = 2, STATUS_CANCELLED = 3, STATUS_UNKNOWN = 3,STATUS_PENDING=3;

    private Gson gson;
    private Context context;

    /**
     * Created empty on demand by ensureCommonData, so readers never see null; replaced by each
     * successful loadCommonData.
     */
    private FlashSaleCommonDataModel commonData;
    private FlashSalePresenter presenter;
    /**
     * Server time taken from the last successful common-data load, not the device clock; 0 until
     * then.
     */
    private long currentTime;
    /**
     * Cached fragments keyed by tab index; cleared on each successful common-data load, so tabs
     * get new fragments for the new slot list.
     */
    private SparseArray<FlashSaleGoodsListFragment> fragments;

    /**
     * JSON of the slot list from the last load that had one, compared against later loads; null
     * before the first such load.
     */
    private String cachedDateListJson;
    private boolean dataChanged;

    public FlashSaleDataManager(Context context) {
        this.context = context;
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.FINAL, Modifier.STATIC);
        gson = gsonBuilder.create();
        fragments = new SparseArray<>();
    }

    public void setPresenter(@NonNull FlashSalePresenter presenter) {
        this.presenter = presenter;
    }

    public FlashSalePresenter getPresenter() {
        return presenter;
    }

    /**
     * With no slots loaded there is no bean, and the status falls back to STATUS_ENDED.
     */
    public int getDateStatus(int index) {
        ensureCommonData();
        DateListBean dateBean = getDateBean(index);
        return dateBean != null ? dateBean.status : STATUS_ENDED;
    }

    public boolean isDateActive(int index) {
        DateListBean dateBean = getDateBean(index);
        // Inclusive range check against the stored server time: with start 100 and end 200, a
        // currentTime of 200 is active and 201 is not. A missing bean counts as active.
        return dateBean == null || !(currentTime < dateBean.start_time || currentTime > dateBean.end_time);
    }

    public long getDateStartTime(int index) {
        DateListBean dateBean = getDateBean(index);
        // Returns 0 when no slot list is loaded.
        return dateBean != null ? dateBean.start_time : 0;
    }

    private void ensureCommonData() {
        if (commonData == null) {
            commonData = new FlashSaleCommonDataModel();
        }
    }

    public FlashSaleCommonDataModel getCommonData() {
        ensureCommonData();
        return commonData;
    }

    public void setCommonData(FlashSaleCommonDataModel commonData) {
        this.commonData = commonData;
    }

    public boolean hasDateList(FlashSaleCommonDataModel commonData){
        return commonData != null && commonData.date_list != null && commonData.date_list.size() > 0;
    }

    public int getDateCount() {
        ensureCommonData();
        return commonData.date_list != null ? commonData.date_list.size() : 0;
    }

    public DateListBean getDateBean(int index) {
        ensureCommonData();
        DateListBean dateBean = null;
        if (commonData.date_list != null && commonData.date_list.size() > 0) {
            // Out-of-range indexes fall back to the first slot: with 3 slots, index 5 or -1
            // returns slot 0, so callers cannot detect a bad index from the result.
            int realIndex = index < 0 || index >= commonData.date_list.size() ? 0 : index;
            dateBean = commonData.date_list.get(realIndex);
        }
        return dateBean;
    }

    /**
     * Returns the cached fragment for the index, or builds one with the index in its arguments,
     * links it back to this manager and caches it.
     */
    public FlashSaleGoodsListFragment getGoodsFragment(int index) {
        FlashSaleGoodsListFragment fragment = null;
        if (fragments != null) {
            fragment = fragments.get(index);
        }else{
            fragments = new SparseArray<>();
        }

        if (fragment == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("flash_sale_current_page_index", index);
            fragment = FlashSaleGoodsListFragment.newInstance(bundle);
            fragment.setDataManager(this);
            fragments.put(index,fragment);
        }
        return fragment;
    }

    /**
     * Unlike getGoodsFragment this never creates a fragment and returns null when none is cached
     * for the index.
     */
    public FlashSaleGoodsListFragment findGoodsFragment(int index){
        return fragments != null && fragments.size() > 0 ? fragments.get(index) : null;
    }

    public void loadCommonData(@NonNull final LoadCallBack<FlashSaleCommonDataModel> callback) {
        // Reset before the request so that a failed load leaves isDataChanged reporting false.
        dataChanged = false;
        ThreadUtil.addTask(context, true, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return EcolibHttpManager.requestCommonData(context);
            }

            @Override
            public void onFinish(Object result) {
                if (callback != null) {
                    // A null result maps to true here only to avoid the cast; the next check still
                    // sends it to loadFail, so success needs a non-null result with status true.
                    boolean result_status = result != null ? ((BaseModel) result).status : true;
                    if (result != null && result_status) {
                        commonData = ((BaseModel<FlashSaleCommonDataModel>) result).data;
                        // Cleared before the callback runs, so fragments the callback requests are
                        // built for the new slot list.
                        fragments.clear();
                        // Runs before loadSyccess so isDataChanged already reflects this load
                        // inside the callback.
                        refreshDateListJson();
                        // When data is null, currentTime keeps its previous value and the snapshot
                        // is left unchanged.
                        if(commonData != null){
                            currentTime = commonData.current_time;
                        }
                        callback.loadSyccess(((BaseModel<FlashSaleCommonDataModel>) result).data);
                    } else {
                        callback.loadFail(-1, context.getResources().getString(R.string.load_fail));
                    }
                }
            }
        });
    }

    // Serializes the date list and records whether it differs from the previous load
    private void refreshDateListJson() {
        // Without a slot list the previous snapshot is kept and dataChanged stays false from the
        // reset in loadCommonData.
        if(commonData != null && commonData.date_list != null){
            Gson gson = new Gson();
            List<DateListBean> list = commonData.date_list;
            String oldJson = cachedDateListJson;
            cachedDateListJson = gson.toJson(list);
            // On the first load oldJson is null and equals(null) is false, so dataChanged starts
            // as true; an identical list on a later load gives false.
            dataChanged = !cachedDateListJson.equals(oldJson);
            LogUtils.log("FlashSaleMainFragment", "old json: " + oldJson + "\n, new json: " + cachedDateListJson);
        }
    }

    /** True when model holds time slots other than the ones last loaded. */
    public boolean isCommonDataChanged(FlashSaleCommonDataModel model) {
        // Compares against the snapshot from the last load: a model without slots always gives
        // false, and before any load any model with slots gives true.
        return hasDateList(model) && !gson.toJson(model.date_list).equals(cachedDateListJson);
    }

    public boolean isDataChanged(){
        return dataChanged;
    }

    /**
     * Tab index and page are only forwarded to the request; no manager state is read or changed.
     */
    public void loadFlashSaleList(final int tabIndex, final int page, @NonNull final LoadCallBack<FlashSaleListDataModel> callback) {
        ThreadUtil.addTask(context, true, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return EcolibHttpManager.requestFlashSaleList(context,tabIndex,page);
            }

            @Override
            public void onFinish(Object result) {
                if (callback != null) {
                    // Same rule as loadCommonData: only a non-null model with status true reaches
                    // loadSyccess.
                    boolean result_status = result != null ? ((BaseModel) result).status : true;
                    if (result != null && result_status) {
                        callback.loadSyccess(((BaseModel<FlashSaleListDataModel>) result).data);
                    } else {
                        callback.loadFail(-1, context.getResources().getString(R.string.load_fail));
                    }
                }
            }
        });
    }

    /**
     * Asks the server whether the given item in the given flash sale is still valid and forwards
     * the parsed model; no manager state changes.
     */
    public void loadValidCheck(final int flash_id, final long item_id, @NonNull final LoadCallBack<FlashSaleValidCheckModel> callback) {
        ThreadUtil.addTask(context, true, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return EcolibHttpManager.requestValidCheck(context,flash_id,item_id);
            }

            @Override
            public void onFinish(Object result) {
                if (callback != null) {
                    boolean result_status = result != null ? ((BaseModel) result).status : true;
                    if (result != null && result_status) {
                        callback.loadSyccess(((BaseModel<FlashSaleValidCheckModel>) result).data);
                    } else {
                        callback.loadFail(-1, context.getResources().getString(R.string.load_fail));
                    }
                }
            }
        });
    }

}
