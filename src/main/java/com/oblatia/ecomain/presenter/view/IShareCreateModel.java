package com.oblatia.ecomain.presenter.view;

import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecomain.model.ShareCreateBean;

import java.util.Map;

/**
 * Requests the create-share page's data for the goods that the page's URI parameters name.
 */
public interface IShareCreateModel {
    void requestShareCreate(Map<String, String> params, ReLoadCallBack<ShareCreateBean> callBack);
}
