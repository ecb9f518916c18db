/*
 * Loads the flash-sale page from up to two requests: a common block holding a date list, and a
 * paged item list. Each result is routed to the view. loadFlashSaleData resets the shared
 * loadedCount and expectedLoadCount, then starts and counts each requested load. Every callback
 * increments loadedCount, and both failure handlers compare it with expectedLoadCount before
 * touching the view. A common result with dates ends the loading state, while a list result is
 * only appended.
 */
package com.oblatia.ecomain.presenter;

import android.content.Context;

import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.manager.FlashSaleDataManager;
import com.oblatia.ecomain.model.FlashSaleCommonDataModel;
import com.oblatia.ecomain.model.FlashSaleListDataModel;
import com.oblatia.ecomain.presenter.view.IFlashSalePresenterView;

import java.io.Serializable;

/**
 * 闪购策略
 */
public class FlashSalePresenter extends AbsPresenter {
    /**
     * Two requests run in parallel and share the counters below; each success passes its model to
     * the view, while a failure reaches the view only from whichever callback finishes last.
     */
    private FlashSaleDataManager dataManager;
    /**
     * 用来统计是否全部加载完成。因为此功能是同时加载，因此需要同时加载完成后才做处理
     */
    private int loadedCount;
    /**
     * 期待加载的数量
     */
    private int expectedLoadCount = 2;

    public FlashSaleDataManager getDataManager() {
        return dataManager;
    }

    public FlashSalePresenter(IBaseView view) {
        super(view);
        dataManager = new FlashSaleDataManager(getContext());
    }

    public FlashSalePresenter(Context context, IBaseView view) {
        super(context, view);
        dataManager = new FlashSaleDataManager(getContext());
    }

    public void loadFlashSaleData(boolean isShowLoading, int id, int page, boolean loadCommonData, boolean loadListData) {
        IBaseView v = getView();
        // Counters are cleared before the view check, so a call without a view still resets them.
        loadedCount = 0;
        expectedLoadCount = 0;
        if (v == null) {
            return;
        }
        if (v instanceof IFlashSalePresenterView) {
            if (isShowLoading) {
                ((IFlashSalePresenterView) v).setLoadingState(true, false);
            }
        }
        // expectedLoadCount ends equal to the number of enabled loads: both flags give 2, one
        // gives 1, so a lone list failure reaches the view at once because 1 < 1 is false.
        if(loadCommonData) {
            expectedLoadCount++;
            loadCommonData(isShowLoading);
        }
        if (loadListData) {
            expectedLoadCount++;
            loadListData(isShowLoading, id, page);
        }

    }

    /**
     * 功能导航
     */
    public void loadCommonData(final boolean isShowLoading) {
        dataManager.loadCommonData(new LoadCallBack() {

            @Override
            public void loadSyccess(Object result) {
                onCommonLoaded((FlashSaleCommonDataModel) result);
            }

            public void onCommonLoaded(final FlashSaleCommonDataModel model) {
                // Counted before the view check, so a detached view does not leave the failure
                // handlers waiting on a count that never arrives.
                loadedCount++;
                IFlashSalePresenterView v = (IFlashSalePresenterView) getView();
                // The model is drawn whichever callback finishes first, so neither load is lost.
                if (v == null) {
                    return;
                }
                v.showEmpty();
                boolean hasData = hasCommonData(model);
                if (model != null) {
                    v.showFailure(model);
                }
                // Only a non-empty date_list ends the loading state; a model with an empty
                // date_list gets no showData call and, when isShowLoading is true, the loading
                // state (true, true).
                if (hasData) {
                    v.showData(model);
                    v.setLoadingState(false, false);
                } else {
                    // When loading was not shown, an empty result leaves the loading state
                    // untouched.
                    if (isShowLoading) {
                        v.setLoadingState(true, true);
                    }
                }
            }

            @Override
            public void loadFail(int code, String message) {
                // Failures count toward the same total as successes, so a success followed by a
                // failure still lets that failure act.
                loadedCount++;
                IFlashSalePresenterView v = (IFlashSalePresenterView) getView();
                // Example with both loads: a failure that arrives first sees loadedCount 1 against
                // 2 and returns; arriving second it sees 2 and updates the view.
                if (v == null || loadedCount < expectedLoadCount) {
                    return;
                }
                v.showEmpty();
                if (isShowLoading) {
                    v.setLoadingState(true, true);
                }
            }
        });
    }

    /**
     * 功能导航的数据是否完整
     * 闪购如果为空的就是还没有活动
     */
    private boolean hasCommonData(FlashSaleCommonDataModel data) {
        // Example: a date_list with three entries gives true; a null model, a null list or a size
        // of 0 gives false.
        return !(data == null || data.date_list == null || data.date_list.size() <= 0);

    }

    private boolean hasListData(FlashSaleListDataModel data) {
        return !(data == null || data.item_list == null || data.item_list.size() <= 0);
    }


    /**
     * 闪购列表
     */
    public void loadListData(final boolean isShowLoading, int id, int page) {
        dataManager.loadFlashSaleList(id, page, new LoadCallBack() {

            @Override
            public void loadSyccess(Object result) {
                onListLoaded((FlashSaleListDataModel) result);
            }

            // Unlike the common handler it never calls setLoadingState, so the loading state is
            // left to the common result or a failure.
            public void onListLoaded(final FlashSaleListDataModel model) {
                // Counted even when the view is gone, keeping the shared total in step with the
                // requests.
                loadedCount++;
                IFlashSalePresenterView v = (IFlashSalePresenterView) getView();
                if (v == null) {
                    return;
                }
                v.showEmpty();
                // A list page is added after what the view shows.
                v.appendData(model);
            }

            @Override
            public void loadFail(int code, String message) {
                // Same rule as the common failure handler: only a failure that brings loadedCount
                // up to expectedLoadCount updates the view.
                loadedCount++;
                IFlashSalePresenterView v = (IFlashSalePresenterView) getView();
                if (v == null || loadedCount < expectedLoadCount) {
                    return;
                }
                v.showEmpty();
                if (isShowLoading) {
                    v.setLoadingState(true, true);
                }
            }
        });
    }


}
