/*
 * View callbacks used by DetailRedPacketPresenter to hand the dialog the load result and the
 * empty-list prompt.
 */
package com.oblatia.ecomain.ui.detail.dialog.redpacket;

import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.DetailRedPacketModel;
import com.oblatia.ecomain.model.EmptyCoupon;

public interface IRedPacketView extends IBaseView {

    void onRedPacketsLoaded(DetailRedPacketModel model);
    void showEmptyCoupon(EmptyCoupon coupon);
}
