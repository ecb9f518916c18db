/*
 * Fetches the coupon list for the view through DetailRedPacketManager and reports back through
 * IRedPacketView. On success the empty-coupon prompt is passed on before the list, so the empty
 * view's text is set before it can be shown. A null body and a failure both end in
 * onRedPacketsLoaded(null), which the dialog shows as a retry state.
 */
package com.oblatia.ecomain.ui.detail.dialog.redpacket;

import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.DetailRedPacketModel;
import com.oblatia.ecomain.ui.detail.dialog.DetailRedPacketManager;

import java.util.Map;

public class DetailRedPacketPresenter extends AbsPresenter {
    private static final String TAG = "DetailRedPacketPresenter";
    private DetailRedPacketManager manager;

    public DetailRedPacketPresenter(IBaseView baseView) {
        super(baseView);
        manager = new DetailRedPacketManager(getContext());
    }

    public void loadRedPackets(Map<String, Object> map) {
        // The view is cast when the request starts, so it must implement IRedPacketView, and the
        // callbacks keep that reference.
        final IRedPacketView iRedPacketView = (IRedPacketView) getView();
        manager.loadRedPacketList(map, new ReLoadCallBack<DetailRedPacketModel>() {
            @Override
            public void loadSuccess(String loadParams, DetailRedPacketModel data) {
                if (data != null)
                    iRedPacketView.showEmptyCoupon(data.empty_coupon);
                iRedPacketView.onRedPacketsLoaded(data);
            }

            @Override
            public Class<DetailRedPacketModel> getDataClass() {
                return DetailRedPacketModel.class;
            }

            @Override
            public void loadFail(int errorCode, String errorMsg) {
                iRedPacketView.onRedPacketsLoaded(null);
            }
        });
    }
}
