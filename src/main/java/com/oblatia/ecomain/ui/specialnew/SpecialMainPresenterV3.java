/*
 * Loads the V3 special page as independent requests rather than a chained sequence. Common brand
 * data, the first list page and later list pages each go through SpecialMainDataManagerV3 and
 * report straight to a typed ISpeciaMainPresenterViewV3. The first-load methods capture the view
 * once at request time and drive it from their callbacks, so there is no shared counter and each
 * request ends its own loading state. A null brand result or a zero brand area id becomes the
 * empty state, with load status 2 and a report.
 */
package com.oblatia.ecomain.ui.specialnew;

import com.oblatia.ecobase.http.base.PageLoadCallBack;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecomain.model.SpecialCommonModelV3;
import com.oblatia.ecomain.model.SpecialMainItemModelV3;
import com.oblatia.ecomain.ui.specialnew.mvp.ISpeciaMainPresenterViewV3;
import com.oblatia.ecomain.ui.specialnew.mvp.SpecialMainDataManagerV3;
import com.oblatia.sdk.core.LogUtils;

import java.util.Map;
import java.util.TreeMap;

public class SpecialMainPresenterV3 extends AbsPresenter<ISpeciaMainPresenterViewV3> {

    private static final String TAG = SpecialMainPresenterV3.class.getSimpleName();
    /**
     * Created during field initialization; getDataManager rebuilds it only if the field becomes
     * null.
     */
    private SpecialMainDataManagerV3 dataManager = new SpecialMainDataManagerV3(getContext());

    public SpecialMainPresenterV3(ISpeciaMainPresenterViewV3 view) {
        super(view);
    }

    /**
     * Requests the brand area data.
     */
    public void requestSpecialData(boolean focusRefresh, TreeMap<String, Object> map,  boolean isBrand) {
        // Every callback of this request updates the view fetched here; if no view is attached,
        // nothing is requested.
        ISpeciaMainPresenterViewV3 view = getView();
        if (view == null) {
            return;
        }

        if(!focusRefresh) {
            view.updateLoading(true, false);
        }

        dataManager.loadCommonData(map, new PageLoadCallBack<SpecialCommonModelV3>() {
            @Override
            public Class<SpecialCommonModelV3> getDataClass() {
                return SpecialCommonModelV3.class;
            }

            @Override
            public void loadSuccess(String tag, SpecialCommonModelV3 data) {

                LogUtils.i(TAG, " requestSpecialData success");
                try {
                    // Only a non-null result with a non-zero brand_area_id is shown and passed to
                    // super.loadSuccess. For example, brand_area_id 0 takes the empty branch, and
                    // super.loadSuccess is not called.
                    if(data != null && data.brand_area_id != 0) {
                        view.updateBrandCommonData(data);
                        view.updateLoading(false, false);
                        super.loadSuccess(tag, data);
                    } else {
                        // A null result or a zero brand_area_id gets the empty state and status report.
                        if(data == null || data.brand_area_id == 0) {
                            view.updateLoading(true, true);
                            setLoadStatus(2);
                            reportLoadInfo();
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from the view updates are logged and dropped, so the callback
                    // does not throw back into the data layer.
                    LogUtils.d("Exception", e);
                }
            }

            @Override
            public void loadFail(int code, String msg) {
                super.loadFail(code, msg);

                LogUtils.i(TAG, " requestSpecialData failed");
                // A failure gets the same updateLoading(true, true) call as the empty state, but
                // no status is recorded or reported.
                view.updateLoading(true, true);
            }

            @Override
            public String getPageName() {
                return "SpecialMainFragment";
            }
        });
    }

    /**
     * Requests the first page of the list data.
     */
    public void requestListData(boolean focusRefresh, Map<String, Object> map) {
        ISpeciaMainPresenterViewV3 view = getView();
        if (view == null) {
            return;
        }

        if(!focusRefresh) {
            view.updateLoading(true, false);
        }

        dataManager.loadItemList(map, new PageLoadCallBack<SpecialMainItemModelV3>() {
            @Override
            public Class<SpecialMainItemModelV3> getDataClass() {
                return SpecialMainItemModelV3.class;
            }

            @Override
            public void loadSuccess(String tag, SpecialMainItemModelV3 data) {
                // A null page records status 2 and is reported, yet updateLoading(false, false)
                // still follows, and super.loadSuccess runs in both cases.
                if (data != null) {
                    view.updateListData(data);
                } else {
                    setLoadStatus(2);
                    reportLoadInfo();
                }
                view.updateLoading(false, false);
                super.loadSuccess(tag, data);
            }

            @Override
            public void loadFail(int code, String msg) {
                super.loadFail(code, msg);
                LogUtils.i(TAG, " list data load failed");
                view.updateLoading(true, true);
            }

            @Override
            public String getPageName() {
                return "SpecialMainFragment";
            }
        });

    }

    /**
     * True only when item_list is non-null and non-empty; only requestMoreListData uses it, to
     * skip empty pages.
     */
    private boolean hasShopItems(SpecialMainItemModelV3 data) {
        if (data == null || data.item_list == null || data.item_list.size() <= 0) {
            return false;
        } else {
            return true;
        }
    }


    public SpecialMainDataManagerV3 getDataManager() {
        if (dataManager == null) {
            dataManager = new SpecialMainDataManagerV3(getContext());
        }
        return dataManager;
    }

    /**
     * Brand entry point: passes isBrand as true.
     */
    public void requestBrandData(boolean focusRefresh, TreeMap<String, Object> map) {
        requestSpecialData(focusRefresh, map, true);
    }


    public void requestMoreListData(TreeMap<String, Object> map) {
        // Skips the request when the manager field is null, with no view callback.
        if (dataManager == null) {
            return;
        }

        LogUtils.d(TAG, "requestMoreListData");
        dataManager.loadItemList(map, new PageLoadCallBack<SpecialMainItemModelV3>() {
            @Override
            public Class<SpecialMainItemModelV3> getDataClass() {
                return SpecialMainItemModelV3.class;
            }

            @Override
            public void loadSuccess(String tag, SpecialMainItemModelV3 data) {
                ISpeciaMainPresenterViewV3 view = getView();
                if (view != null) {
                    LogUtils.i(TAG, " list data load success");
                    // Empty or null pages are dropped silently; this path sends the view no
                    // completion signal.
                    if (hasShopItems(data)) {
                        view.updateLoadMoreData(data);
                    }
                }
            }

            @Override
            public void loadFail(int code, String msg) {
                // A failed page is only logged; the view is not updated.
                ISpeciaMainPresenterViewV3 view = getView();
                LogUtils.i(TAG, " list data load failed");
            }

            @Override
            public String getPageName() {
                return "SpecialMainFragment";
            }
        });
    }
}
