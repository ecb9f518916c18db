/*
 * Each requestOrderList call sends one request through an OrderHttpManager built with the
 * framework context, and the callback re-reads the view, dropping the result when the page is
 * gone. The same params object is handed back to the view, so it can tell which page and type the
 * answer belongs to.
 */
package com.oblatia.ecomain.presenter;

import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecomain.http.OrderHttpManager;
import com.oblatia.ecomain.model.OrderDetailModel;
import com.oblatia.ecomain.model.OrderListHttpParams;
import com.oblatia.ecomain.presenter.view.IOrderListView;
import com.oblatia.framework.entry.QuavolixFramework;

/**
 * Loads one page of the cash-back order list (a tab's type, or a search keyword) and hands it to
 * the page: orders, no orders, or a failure (shown as no orders).
 */
public class OrderDetailPresenter extends AbsPresenter<IOrderListView> {
    private final OrderHttpManager httpManager;

    public OrderDetailPresenter(IOrderListView view) {
        super(view);
        httpManager = new OrderHttpManager(QuavolixFramework.getContext());
    }

    public void requestOrderList(final OrderListHttpParams params, String keyword) {
        // Only params.page and params.type go into the request, and the keyword is passed on as
        // given.
        httpManager.fetchOrderDetail(params.page, params.type, keyword, new ReLoadCallBack<OrderDetailModel>() {
            @Override
            public void loadSuccess(String url, OrderDetailModel model) {
                IOrderListView view = getView();
                if (view == null) {
                    return;
                }
                // The loading state ends on success before the branch, so an empty page does not
                // leave the loading view up.
                view.updateLoading(false, false);
                // A null model, a null order_list or an empty list all end in updateNoData.
                if (model != null && model.order_list != null && model.order_list.size() > 0) {
                    view.updateData(model, params);
                } else {
                    view.updateNoData(params);
                }
            }

            @Override
            public void loadFail(int code, String msg) {
                IOrderListView view = getView();
                if (view == null) {
                    return;
                }
                // The error is reported first, then the page is put in the same no-orders state as
                // an empty answer.
                view.loadFail(code, msg);
                view.updateLoading(false, false);
                view.updateNoData(params);
            }

            @Override
            public Class<OrderDetailModel> getDataClass() {
                return OrderDetailModel.class;
            }
        });
    }
}
