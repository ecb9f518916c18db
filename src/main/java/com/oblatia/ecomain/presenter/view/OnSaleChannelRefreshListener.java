package com.oblatia.ecomain.presenter.view;

/**
 * Told by a sale channel page when its refresh has finished.
 */
public interface OnSaleChannelRefreshListener {

    void onChannelRefreshFinish(String msg);
}
