/*
 * Creates a share from a map of request parameters and reports the outcome to the view.
 * Connectivity is checked first: offline shows 30300001 and sends no request, while online shows
 * 111101, sends the request and replaces that status with 50500001 on failure or a null response.
 */
package com.oblatia.ecomain.presenter;

import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecomain.model.ShareCreateBean;
import com.oblatia.ecomain.presenter.model.ShareCreateModel;
import com.oblatia.ecomain.presenter.view.IShareCreateModel;
import com.oblatia.ecomain.presenter.view.IShareCreateView;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.util.Map;

public class ShareCreatePresenter extends AbsPresenter<IShareCreateView> {

    private IShareCreateModel shareModel;

    public ShareCreatePresenter(IShareCreateView iShareCreateView) {
        super(iShareCreateView);
        shareModel = new ShareCreateModel();
    }

    public void createShare(Map<String, String> params) {
        if (NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
            getView().updateLoading(111101);
            shareModel.requestShareCreate(params, new ReLoadCallBack<ShareCreateBean>() {
                @Override
                public void loadSuccess(String url, ShareCreateBean resp) {
                    // setData receives the response even when it is null, before the status is
                    // switched.
                    getView().setData(resp);
                    if (resp == null) {
                        getView().updateLoading(50500001);
                    }
                }

                @Override
                public Class<ShareCreateBean> getDataClass() {
                    return ShareCreateBean.class;
                }

                @Override
                public void loadFail(int errCode, String errMsg) {
                    // Every failure maps to the same code; errCode and errMsg are not passed on.
                    getView().updateLoading(50500001);
                }
            });
        } else {
            getView().updateLoading(30300001);
        }
    }
}
