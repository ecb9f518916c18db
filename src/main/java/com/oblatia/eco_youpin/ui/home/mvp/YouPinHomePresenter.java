/*
 * Drives the home screen: the paged item list, the market header, the ad dialog and order price
 * lookups. It delegates each request to EcoYouPinHomeDataManager and turns the callbacks into
 * calls on the view. Two flags track the item list. loadingMore allows only one load-more request
 * at a time, and refresh requests bypass it. fetchIdle is false from the start of any item request
 * until either of its callbacks runs. The view given to the constructor must be an
 * EcoYouPinBaseFragment, because its link-record tool supplies the channel for item requests.
 */
package com.oblatia.eco_youpin.ui.home.mvp;

import android.util.Log;

import com.oblatia.eco_youpin.model.HomeAdDialogModel;
import com.oblatia.eco_youpin.model.HomeItemsModel;
import com.oblatia.eco_youpin.model.HomeMarketModel;
import com.oblatia.eco_youpin.ui.detail.mvp.EcoYouPinCouponDataManager;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseFragment;
import com.oblatia.eco_youpin_base.http.requesback.OrderPriceCallBack;
import com.oblatia.eco_youpin_base.http.requesback.RequestCallBack;
import com.oblatia.eco_youpin_base.listener.CommonCallBack;
import com.oblatia.ecobase.presenter.AbsPresenter;

public class YouPinHomePresenter extends AbsPresenter<IYouPinHome.IYouPinHomeView> implements IYouPinHome.IYouPinHomePresenter {
    private String tag = getClass().getSimpleName();
    /**
     * Cleared when any item request starts and set again in both loadSuccess and loadFail, so it
     * does not separate refreshes from load-more requests.
     */
    private boolean fetchIdle = true;//列表请求是否已结束
    private final EcoYouPinHomeDataManager dataManager;
    private EcoYouPinCouponDataManager couponDataManager;
    /**
     * Set only by non-refresh requests and cleared only when one of them completes, whether it
     * succeeded or failed.
     */
    private boolean loadingMore;//加载更多状态

    private EcoYouPinBaseFragment fragment;

    public YouPinHomePresenter(IYouPinHome.IYouPinHomeView view) {
        super(view);
        // Casting here makes construction throw ClassCastException for any view that is not an
        // EcoYouPinBaseFragment.
        fragment = (EcoYouPinBaseFragment) view;
        this.dataManager = new EcoYouPinHomeDataManager();
        couponDataManager = new EcoYouPinCouponDataManager();
    }

    public boolean isFetchIdle() {
        return fetchIdle;
    }

    /**
     * On error, passes (false, null, code, message) to the caller's callback. On success with a
     * non-null payload, passes (true, payload, 200, ""). A success with a null payload does not
     * invoke the callback at all.
     */
    public void fetchOrderPrice(long meterialId, long materialChildId, CommonCallBack<String> callBack) {
        dataManager.fetchOrderPrice(meterialId, materialChildId, new OrderPriceCallBack<String>() {
            @Override
            public void loadError(int code, String message, String errorNo) {
                if (callBack != null) {
                    callBack.call(false, null, code, message);
                }
            }

            @Override
            public void loadSuccess(String message, String u) {
                if (callBack != null && u != null) {
                    callBack.call(true, u, 200, "");
                }
            }

            @Override
            public Class<String> getDataClass() {
                return String.class;
            }
        });
    }

    @Override
    public boolean canFetchItems() {
        // Reflects only the load-more flag, so it stays true while a refresh is in flight.
        return !loadingMore;
    }

    @Override
    public void fetchItemList(int page, final boolean isRefresh) {
        // A load-more request that arrives while another is running returns at once. The first
        // load-more sets the flag. A refresh always proceeds, even alongside a running load-more.
        if (!isRefresh && loadingMore) {
            return;
        } else {
            if (!isRefresh && !loadingMore) {
                loadingMore = true;
            }
        }
        Log.i(tag, "fetchItemList: start--------------");
        fetchIdle = false;
        // Depends on the fragment's link-record tool being non-null at request time.
        int channel = fragment.getLinkRecordTool().getChannel();
        dataManager.fetchItems(page, channel, new RequestCallBack<HomeItemsModel>() {
            @Override
            public void loadSuccess(String message, HomeItemsModel homeItemsModel) {
                Log.i(tag, "fetchItemList  loadSuccess:  ----------");
                fetchIdle = true;
                // A non-empty list clears the loading state and hands the page to the view along
                // with isRefresh. A null model, null list or empty list goes to showNoData
                // instead.
                if (homeItemsModel != null && homeItemsModel.data_list != null && homeItemsModel.data_list.size() > 0) {
                    getView().updateLoading(false, false, "");
                    getView().updateItems(homeItemsModel, isRefresh);
                } else {
                    getView().showNoData(isRefresh);
                }
                // Clears the flag only for a load-more request, so a refresh finishing first does
                // not release a running load-more.
                if (!isRefresh && loadingMore) {
                    loadingMore = false;
                }
            }

            @Override
            public Class<HomeItemsModel> getDataClass() {
                return HomeItemsModel.class;
            }

            @Override
            public void loadFail(int code, String message) {
                Log.i(tag, "fetchItemList  loadFail: ----------------");
                fetchIdle = true;
                // A failed refresh asks the view to show retry, while a failed load-more hides the
                // loading state and then reports loadMoreFaild.
                if (isRefresh) {
                    getView().updateLoading(true, true, message);
                } else {
                    getView().updateLoading(false, false, message);
                    getView().loadMoreFaild();
                }
                if (!isRefresh && loadingMore) {
                    loadingMore = false;
                }
            }
        });
    }

    @Override
    public void loadMarket() {
        dataManager.fetchMarket(new RequestCallBack<HomeMarketModel>() {
            @Override
            public void loadSuccess(String message, HomeMarketModel homeMarketModel) {
                // A successful response with a null model leaves the view unchanged; otherwise all
                // six header parts are pushed in this order.
                if (homeMarketModel != null) {
                    getView().updateTitle(homeMarketModel.title);
                    getView().updateCartCount(homeMarketModel.cart_count);
                    getView().updateLeftBotton(homeMarketModel.left_top_button);
                    getView().updateRightBotton(homeMarketModel.right_top_buttons);
                    getView().updateMarket(homeMarketModel.market_list);
                    getView().updateSideMarket(homeMarketModel.side_market);
                }
            }

            @Override
            public Class<HomeMarketModel> getDataClass() {
                return HomeMarketModel.class;
            }

            @Override
            public void loadFail(int code, String message) {
                getView().loadMarketFaild();
            }
        });
    }

    @Override
    public void loadAdDialog() {
        dataManager.fetchAdDialog(new RequestCallBack<HomeAdDialogModel>() {
            @Override
            public void loadSuccess(String message, HomeAdDialogModel homeAdDialogModel) {
                // Passes the model through even when it is null; a failed request produces no view
                // call, because loadFail is empty.
                getView().updateAdDialog(homeAdDialogModel);
            }

            @Override
            public Class<HomeAdDialogModel> getDataClass() {
                return HomeAdDialogModel.class;
            }

            @Override
            public void loadFail(int code, String message) {

            }
        });
    }

}
