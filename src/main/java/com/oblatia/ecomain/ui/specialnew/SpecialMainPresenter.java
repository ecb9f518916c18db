/*
 * Drives the special-topic page through one or two network loads and pushes the results into an
 * ISpeciaMainPresenterView. A plain request loads only the item list. A brand request first loads
 * common brand data and, once that succeeds with a view attached, chains the item-list load. The
 * shared completedLoads counter is reset at the start of each request and compared with an
 * expected count, so onFetchDataCompleted and the final loading state wait for the last load in
 * the sequence. Paging goes through requestMoreListData, which uses the same data manager but
 * never touches the counter.
 */
package com.oblatia.ecomain.ui.specialnew;

import android.content.Context;

import com.oblatia.ecobase.http.base.PageLoadCallBack;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.SpecialCommonModel;
import com.oblatia.ecomain.model.SpecialMainItemModel;
import com.oblatia.ecomain.ui.specialnew.mvp.ISpeciaMainPresenterView;
import com.oblatia.ecomain.ui.specialnew.mvp.SpecialMainDataManager;
import com.oblatia.sdk.core.LogUtils;

import java.util.TreeMap;

public class SpecialMainPresenter extends AbsPresenter {

    private static final String TAG = SpecialMainPresenter.class.getSimpleName();
    private SpecialMainDataManager dataManager = new SpecialMainDataManager(getContext());
    /**
     * Counts the finished loads of the current request, whether they succeeded or failed.
     * requestSpecialData resets it to zero, and each callback compares it with its expected count.
     */
    private int completedLoads = 0;

    public SpecialMainPresenter(IBaseView view) {
        super(view);
    }

    public SpecialMainPresenter(Context context, IBaseView view) {
        super(context, view);
    }

    /**
     * Rebuilds the manager lazily only if the field has become null; otherwise returns the
     * instance created during field initialization.
     */
    public SpecialMainDataManager getDataManager() {
        if (dataManager == null) {
            dataManager = new SpecialMainDataManager(getContext());
        }
        return dataManager;
    }

    /**
     * Non-brand entry point: passes an empty brand id with isBrand false, so only the item list is
     * loaded and one completion is expected.
     */
    public void requestMainData(boolean z, TreeMap<String, String> map) {
        requestSpecialData(z, map, "", false);
    }

    public void requestMoreListData(TreeMap<String, String> map) {
        // Returns quietly when no data manager exists, so no callback runs and the view gets no
        // completion call.
        if (dataManager == null) {
            return;
        }

        dataManager.loadItemList(map, new PageLoadCallBack<SpecialMainItemModel>() {
            @Override
            public Class<SpecialMainItemModel> getDataClass() {
                return SpecialMainItemModel.class;
            }

            @Override
            public void loadSuccess(String tag, SpecialMainItemModel data) {
                ISpeciaMainPresenterView view = (ISpeciaMainPresenterView) getView();
                if (view != null) {
                    LogUtils.i(TAG, " list data load success");
                    // Completion is signalled on every successful page, but data is appended only
                    // when item_list is non-empty; an empty page just ends the fetch.
                    view.onFetchDataCompleted();
                    if (hasShopItems(data)) {
                        view.updateLoadMoreData(data);
                    }
                }
            }

            @Override
            public void loadFail(int code, String msg) {
                ISpeciaMainPresenterView view = (ISpeciaMainPresenterView) getView();
                LogUtils.i(TAG, " list data load failed");
                if (view != null) {
                    view.onFetchDataCompleted();
                }
            }

            @Override
            public String getPageName() {
                return "SpecialMainFragment";
            }
        });
    }


    public void requestSpecialData(boolean focusRefresh, TreeMap<String, String> map, String brand_id,  boolean isBrand) {
        IBaseView iBaseView = getView();
        // The reset comes before the null-view check, so even an aborted request clears a count
        // left over from an earlier one.
        completedLoads = 0;
        // brand requests wait for both the brand data and the list data
        int expectedCount = isBrand ? 2 : 1;
        if (iBaseView == null) {
            return;
        }
        if(iBaseView instanceof ISpeciaMainPresenterView) {
            ISpeciaMainPresenterView view = (ISpeciaMainPresenterView) iBaseView;
            // On a forced refresh the loading call is skipped; otherwise updateLoading(true,
            // false) is sent before any load starts.
            if(!focusRefresh) {
                view.updateLoading(true, false);
            }
        }

        // Example: a brand request sets expectedCount to 2. The brand success raises
        // completedLoads to 1, which is below 2, so completion waits for the list callback, whose
        // increment reaches 2.
        if(isBrand) {
            dataManager.loadCommonData(map, brand_id, new PageLoadCallBack<SpecialCommonModel>() {
                @Override
                public Class<SpecialCommonModel> getDataClass() {
                    return SpecialCommonModel.class;
                }

                @Override
                public void loadSuccess(String tag, SpecialCommonModel data) {
                    completedLoads++;
                    ISpeciaMainPresenterView view = (ISpeciaMainPresenterView) getView();
                    if (view != null) {
                        LogUtils.i(TAG, " requestSpecialData success");

                        try {
                            view.updateBrandCommonData(data);
                            if (completedLoads >= expectedCount) {
                                view.onFetchDataCompleted();
                                // A null result or a brand_area_id of 0 counts as empty: the view
                                // gets updateLoading(true, true), status 2 is recorded and the
                                // load is reported.
                                if (data == null || data.brand_area_id == 0) {
                                    view.updateLoading(true, true);
                                    setLoadStatus(2);
                                    reportLoadInfo();
                                } else {
                                    view.updateLoading(false, false);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from the view updates is logged and swallowed, so the
                            // list request below still runs.
                            LogUtils.d("Exception", e);
                        }
                        // The list load is chained only after the brand result has been handled
                        // and only while a view is attached. It carries the same expectedCount so
                        // that its callback can finish the sequence.
                        requestListData(map, expectedCount);
                    }
                }

                @Override
                public void loadFail(int code, String msg) {
                    super.loadFail(code, msg);

                    // No list load follows a brand failure, so this ends the request.
                    completedLoads = expectedCount;
                    ISpeciaMainPresenterView view = (ISpeciaMainPresenterView) getView();
                    if (view != null) {
                        if (completedLoads >= expectedCount) {
                            LogUtils.i(TAG, " requestSpecialData failed");
                            view.onFetchDataCompleted();
                            view.updateLoading(true, true);
                        }
                    }
                }

                @Override
                public String getPageName() {
                    return "SpecialMainFragment";
                }
            });
        } else {
            requestListData(map, expectedCount);
        }
    }

    private void requestListData(TreeMap<String, String> map, int expectedCount) {
        // Shared by both request paths: expectedCount is 1 for a plain request and 2 after a brand
        // load, and each callback, success or failure, adds one to completedLoads.
        dataManager.loadItemList(map, new PageLoadCallBack<SpecialMainItemModel>() {
            @Override
            public Class<SpecialMainItemModel> getDataClass() {
                return SpecialMainItemModel.class;
            }

            @Override
            public void loadSuccess(String tag, SpecialMainItemModel data) {
                completedLoads++;
                ISpeciaMainPresenterView view = (ISpeciaMainPresenterView) getView();
                if (view != null) {
                    LogUtils.i(TAG, " list data load success");
                    if(completedLoads >= expectedCount) {
                        view.onFetchDataCompleted();
                    }

                    // hasMainItem takes the result of the view's updateMainItem and stays false
                    // when data or main_item is null. When a main item exists without shop items,
                    // the loading state is cleared at once.
                    boolean hasMainItem = false;
                    if (data != null) {
                        if (data.main_item != null) {
                            hasMainItem = view.updateMainItem(data);
                            if (!hasShopItems(data)) {
                                view.updateLoading(false, false);
                            }
                        }
                    }
                    // Once the request is finished, there are three cases. Shop items lead to
                    // updateListData and then updateLoading(false, false). No items and no main
                    // item lead to the empty state, status 2, a report, and an early return that
                    // skips super.loadSuccess. No items but a main item with has_more false pass
                    // the data to updateLoadMoreData.
                    if (hasShopItems(data)) {
                        view.updateListData(data);
                        if(completedLoads >= expectedCount) {
                            view.updateLoading(false, false);
                        }
                    } else {
                        if(completedLoads >= expectedCount) {
                            if(!hasMainItem) {
                                view.updateLoading(true, true);
                                setLoadStatus(2);
                                reportLoadInfo();
                                return;
                            } else {
                                // data is non-null here, because hasMainItem can only be true
                                // after the null check above.
                                if(!data.has_more) {
                                    view.updateLoadMoreData(data);
                                }
                            }
                        }
                    }
                }
                super.loadSuccess(tag, data);
            }

            @Override
            public void loadFail(int code, String msg) {
                super.loadFail(code, msg);
                // A failure still counts as a finished load, so the failure state appears once the
                // count reaches the expected value.
                completedLoads++;
                ISpeciaMainPresenterView view = (ISpeciaMainPresenterView) getView();
                if (view != null) {
                    if (completedLoads >= expectedCount) {
                        LogUtils.i(TAG, " list data load failed");
                        view.onFetchDataCompleted();
                        view.updateLoading(true, true);
                    }
                }

            }

            @Override
            public String getPageName() {
                return "SpecialMainFragment";
            }
        });
    }

    /**
     * True only for a non-null model whose item_list is non-null and holds at least one entry.
     */
    private boolean hasShopItems(SpecialMainItemModel data) {
        if (data == null || data.item_list == null || data.item_list.size() <= 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Brand entry point: expects both the common brand data and the list, loaded in that order.
     */
    public void requestBrandData(boolean focusRefresh, TreeMap<String, String> map, String brand_id) {
        requestSpecialData(focusRefresh, map, brand_id, true);
    }
}
