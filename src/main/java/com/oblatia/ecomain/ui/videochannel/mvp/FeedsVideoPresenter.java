/*
 * Drives the video page by running three independent backend loads through FeedsVideoDataManger
 * and pushing their results into an IFeedsVideoView: video details, page configuration and watch
 * task status. Each success forwards the parsed model to the view. Each failure forwards null
 * through the same update method, so the view must handle null as the failure case. Only
 * loadVideoPage also drives the loading state through updateLoadding.
 */
package com.oblatia.ecomain.ui.videochannel.mvp;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecomain.model.FeedsVideoConfigModel;
import com.oblatia.ecomain.model.FeedsVideoModel;
import com.oblatia.ecomain.model.FeedsVideoTaskDetailModel;

/**
 * 视频页业务
 */
public class FeedsVideoPresenter extends AbsPresenter<IFeedsVideoView> {

    /**
     * Routing hook for every PatchProxy.proxy guard in this presenter.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Created once in the constructor and reused by all three loads, which is possible because the
     * data manager holds no per-request state.
     */
    private FeedsVideoDataManger dataManager;

    /**
     * The view goes to AbsPresenter, and the callbacks below later reach it through getView().
     */
    public FeedsVideoPresenter(IFeedsVideoView feedsVideoView) {
        super(feedsVideoView);
        dataManager = new FeedsVideoDataManger();
    }

    /**
     * 请求视频信息
     */
    public void loadVideoPage(int videoId, final boolean isRefresh) {
        if (PatchProxy.proxy(new Object[]{new Integer(videoId), new Byte(isRefresh ? (byte) 1 : 0)}, this, patchRedirect, false, 10390, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Only a refresh shows the loading state up front with updateLoadding(true, false). A
        // non-refresh load changes the loading state only when the result comes back.
        if (isRefresh) {
            getView().updateLoadding(true, false);
        }
        dataManager.loadVideoInfo(videoId, new ReLoadCallBack<FeedsVideoModel>() {

            public static ChangeQuickRedirect patchRedirect;

            public Class<FeedsVideoModel> getDataClass() {
                return FeedsVideoModel.class;
            }

            @Override
            public void loadSuccess(String dataJson, FeedsVideoModel feedsVideoModel) {
                if (PatchProxy.proxy(new Object[]{dataJson, feedsVideoModel}, this, patchRedirect, false, 10393, new Class[]{String.class, FeedsVideoModel.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The page info is delivered before the loading state is set to (false, false), so
                // the view already has its data when the loading indicator changes.
                getView().updatePageInfo(feedsVideoModel);
                getView().updateLoadding(false, false);
            }

            @Override
            public void loadFail(int error, String errorMsg) {
                if (PatchProxy.proxy(new Object[]{new Integer(error), errorMsg}, this, patchRedirect, false, 10394, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // On failure the view gets null page info and then updateLoadding(true, true). The
                // second argument, errorRetry, is true only on this path.
                getView().updatePageInfo(null);
                getView().updateLoadding(true, true);
            }
        });
    }

    /**
     * 请求视频页面配置
     */
    public void loadPageConfig() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10391, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        dataManager.loadWatchPageConfig(new ReLoadCallBack<FeedsVideoConfigModel>() {

            public static ChangeQuickRedirect patchRedirect;

            public Class<FeedsVideoConfigModel> getDataClass() {
                return FeedsVideoConfigModel.class;
            }

            @Override
            public void loadSuccess(String dataJson, FeedsVideoConfigModel watchPageConfigModel) {
                if (PatchProxy.proxy(new Object[]{dataJson, watchPageConfigModel}, this, patchRedirect, false, 10395, new Class[]{String.class, FeedsVideoConfigModel.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The config can arrive in any order relative to the loadVideoPage result, because
                // the two requests are independent.
                getView().updatePageConfig(watchPageConfigModel);
            }

            @Override
            public void loadFail(int error, String errorMsg) {
                if (PatchProxy.proxy(new Object[]{new Integer(error), errorMsg}, this, patchRedirect, false, 10396, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A null config marks a failed load. Nothing here retries it or touches the
                // loading state.
                getView().updatePageConfig(null);
            }
        });
    }

    /**
     * 请求视频任务信息
     */
    public void loadTaskInfo() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10392, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        dataManager.loadTaskInfo(new ReLoadCallBack<FeedsVideoTaskDetailModel>() {

            public static ChangeQuickRedirect patchRedirect;

            public Class<FeedsVideoTaskDetailModel> getDataClass() {
                return FeedsVideoTaskDetailModel.class;
            }

            @Override
            public void loadSuccess(String dataJson, FeedsVideoTaskDetailModel videoTaskModel) {
                if (PatchProxy.proxy(new Object[]{dataJson, videoTaskModel}, this, patchRedirect, false, 10397, new Class[]{String.class, FeedsVideoTaskDetailModel.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Forwards the task status unchanged. The error code and message on failure are
                // not passed on.
                getView().updateVideoTaskInfo(videoTaskModel);
            }

            @Override
            public void loadFail(int error, String errorMsg) {
                if (PatchProxy.proxy(new Object[]{new Integer(error), errorMsg}, this, patchRedirect, false, 10398, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A null task model tells the view that the load failed; the loading state is left
                // as it was.
                getView().updateVideoTaskInfo(null);
            }
        });
    }
}
