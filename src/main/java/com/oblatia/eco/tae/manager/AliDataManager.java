/*
 * Sends a POST to the Taobao OAuth bind endpoint through DataManager, merges the caller's
 * parameters with the access token and expiry, and hands the RequestRedirectDo result to the
 * supplied callback.
 */
package com.oblatia.eco.tae.manager;

import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.entitys.RequestRedirectDo;
import com.oblatia.ecobase.http.EcoHttpServer;

import java.util.HashMap;
import java.util.Map;

public class AliDataManager {
    /**
     * The path is appended to EcoHttpServer.commonServerAddress once, when this class is
     * initialised, because the field is static final.
     */
    public static final String METHOD_FETCH_TAOBAO_IAUTH_BIND = EcoHttpServer.commonServerAddress + "api/taobao/oauth_bind";

    public AliDataManager() {
    }

    public void bindTaobaoOauth(final Map<String, Object> paramsMap, final String access_token, final String expired_at, ReLoadCallBack<RequestRedirectDo> back) {
        new DataManager().ReloadData(new LoadDataSource<RequestRedirectDo>() {
            @Override
            public String getMethod() {
                return METHOD_FETCH_TAOBAO_IAUTH_BIND;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                // Each call builds a new map, so the caller's map is left as it is. A null
                // paramsMap yields only the two token entries. The token and expiry are put last,
                // so they override any keys of the same name from paramsMap.
                Map<String, Object> map = new HashMap<>();
                if(paramsMap != null){
                    map.putAll(paramsMap);
                }
                map.put("access_token", access_token);
                map.put("expired_at", expired_at);
                return map;
            }

            @Override
            public boolean isPost() {
                return true;
            }

        }, back);


    }
}
