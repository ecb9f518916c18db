/*
 * Each call sends one GET request to EcoHttpConfigures.createSharePageUrl through a new
 * DataManager, with the given parameters, and passes the callback straight on, so parsing and the
 * result are the callback's.
 */
package com.oblatia.ecomain.presenter.model;

import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecomain.model.ShareCreateBean;
import com.oblatia.ecomain.presenter.view.IShareCreateModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the eco API's create-share page (GET, with the page's URI parameters) for the poster data.
 */
public class ShareCreateModel implements IShareCreateModel {

    @Override
    public void requestShareCreate(final Map<String, String> params, ReLoadCallBack<ShareCreateBean> callBack) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public Map<String, ?> getParamsMap() {
                // The strings are copied into an Object map. A null params still sends the
                // request, with no parameters.
                Map<String, Object> map = new HashMap<>();
                if (params != null) {
                    map.putAll(params);
                }
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public String getMethod() {
                return EcoHttpConfigures.createSharePageUrl;
            }
        }, callBack);
    }
}
