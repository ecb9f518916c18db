/*
 * Drives a live preview screen through three request paths. The first load sends a header request
 * and a page-1 list request together through NetLoader.zip, puts the header into the list model
 * and hands that one model to the list view. Later pages come from LiveHttpManager alone, and the
 * header can also be fetched by itself and reported to the separate advance view. Follow requests
 * are passed straight through to the caller's callback. Only the first load checks the network
 * before sending anything.
 */
package com.oblatia.eco.player.presenter;

import android.support.annotation.Nullable;

import com.oblatia.eco.player.entity.LiveFollowModel;
import com.oblatia.eco.player.http.LiveHttpManager;
import com.oblatia.eco.player.presenter.view.LiveAdvanceView;
import com.oblatia.eco.tim.entity.LiveAdvanceModel;
import com.oblatia.eco.tim.entity.LiveBaseAdvanceModel;
import com.oblatia.eco.tim.http.LiveApiConstant;
import com.oblatia.ecobase.data.NetLoader;
import com.oblatia.ecobase.data.NetZipWrapper;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.presenter.BaseListPresenter;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.view.IBaseListView;
import com.oblatia.framework.ui.views.LoadingView;

import java.util.TreeMap;

/**
 * 直播预告Presenter
 */
public class LiveAdvancePresenter extends BaseListPresenter {

    /**
     * Receives only the header results of fetchHeaderData; every callback checks it for null
     * first.
     */
    private LiveAdvanceView advanceView;
    /**
     * Assigned only in the constructor, so the null checks below always pass in the shown code.
     */
    private LiveHttpManager httpManager;

    public LiveAdvancePresenter(IBaseListView list, LiveAdvanceView advanceView) {
        super(list);
        this.advanceView = advanceView;
        this.httpManager = new LiveHttpManager();
    }

    /**
     * Arguments go to the manager unchanged, and results reach only the given callback, not either
     * view.
     */
    public void requestFollow(String source, String liveId, String anchor_id, boolean is_follow, ReLoadCallBack<LiveFollowModel> callback) {
        if (httpManager != null) {
            httpManager.followLive(source,liveId, anchor_id, is_follow, callback);
        }
    }

    public void fetchHeaderData(String liveId) {
        if (httpManager != null) {
            httpManager.loadAdvanceInfo(liveId, new ReLoadCallBack<LiveBaseAdvanceModel>() {
                @Override
                public void loadSuccess(String flag, LiveBaseAdvanceModel baseAdvanceModel) {
                    // A success with a null body is reported as a failure, so the view gets
                    // exactly one of its two callbacks for each response.
                    if (advanceView != null) {
                        if (baseAdvanceModel != null) {
                            advanceView.fetchHeaderDataSuccess(baseAdvanceModel);
                        } else {
                            advanceView.fetchHeaderDataFailed();
                        }
                    }
                }

                @Override
                public Class<LiveBaseAdvanceModel> getDataClass() {
                    return LiveBaseAdvanceModel.class;
                }

                @Override
                public void loadFail(int i, String s) {
                    if (advanceView != null) {
                        advanceView.fetchHeaderDataFailed();
                    }
                }
            });
        }
    }

    public void loadFirstData(String flag, boolean loadFromNet, LoadingView mLoadingView, boolean dispalyToast) {
        // With no network, the list view hears of it only when loadFromNet is true; otherwise the
        // method returns without any callback.
        if (!EcoNetWorkStatusUtils.checkNetworkWithView(mLoadingView, dispalyToast)) {
            if (getListView() != null && loadFromNet) {
                getListView().loadFirstDataFailed();
            }
            return;
        }
        // Both requests key on flag as live_id, and only the list request adds page 1, so two
        // separate maps are built.
        TreeMap<String, Object> headMap = new TreeMap<>();
        headMap.put("live_id", flag);
        TreeMap<String, Object> listMap = new TreeMap<>();
        listMap.put("live_id", flag);
        listMap.put("page", 1);

        NetZipWrapper zipWrapper = new NetZipWrapper(LiveApiConstant.LIVE_ADVANCE_INFO, headMap, false, LiveBaseAdvanceModel.class, null);
        NetZipWrapper zipWrapper_2 = new NetZipWrapper(LiveApiConstant.LIVE_ADVANCE_LIST, listMap, false, LiveAdvanceModel.class, null);

        NetLoader.zip(zipWrapper, zipWrapper_2, new NetLoader.OnResult2Listener<LiveBaseAdvanceModel, LiveAdvanceModel>() {
            @Override
            public void onResult(@Nullable LiveBaseAdvanceModel liveBaseAdvanceModel, @Nullable LiveAdvanceModel liveAdvanceModel) {
                // This is the only failure case: one missing result still counts as a success.
                if (liveBaseAdvanceModel == null && liveAdvanceModel == null) {
                    getListView().loadFirstDataFailed();
                    return;
                }
                // If only the header arrived, an empty model is built and marked as having no
                // further pages. For example, header present and list null gives has_more false
                // with baseInfo set to the header.
                if (liveAdvanceModel == null) {
                    liveAdvanceModel = new LiveAdvanceModel();
                    liveAdvanceModel.has_more = false;
                    liveAdvanceModel.baseInfo = liveBaseAdvanceModel;
                } else {
                    // The header, which may be null, is attached in both branches so the list view
                    // gets it inside the single model.
                    liveAdvanceModel.baseInfo = liveBaseAdvanceModel;
                }
                getListView().loadFirstDataSuccess(liveAdvanceModel);
            }
        });
    }

    /**
     * flag is the live id, and the caller keeps track of page. A null body on success is passed to
     * loadMoreDataSuccess as it is.
     */
    public void loadMoreData(String flag, int page) {
        if (httpManager != null) {
            httpManager.loadAdvanceList(flag, page, new ReLoadCallBack<LiveAdvanceModel>() {
                @Override
                public void loadSuccess(String flag, LiveAdvanceModel liveAdvanceModel) {
                    getListView().loadMoreDataSuccess(liveAdvanceModel);
                }

                @Override
                public Class<LiveAdvanceModel> getDataClass() {
                    return LiveAdvanceModel.class;
                }

                @Override
                public void loadFail(int i, String s) {
                    getListView().loadMoreDataFailed();
                }
            });
        }
    }
}
