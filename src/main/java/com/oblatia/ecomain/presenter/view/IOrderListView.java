package com.oblatia.ecomain.presenter.view;

import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.OrderDetailModel;
import com.oblatia.ecomain.model.OrderListHttpParams;

/**
 * A page of the cash-back order list: its loading state, a page of orders, a page without orders
 * and a failed request, as OrderDetailPresenter reports them.
 */
public interface IOrderListView extends IBaseView {
    void loadFail(int code, String msg);

    void updateLoading(boolean loading, boolean isFirstRequest);

    void updateData(OrderDetailModel orderDetailModel, OrderListHttpParams params);

    void updateNoData(OrderListHttpParams params);
}
