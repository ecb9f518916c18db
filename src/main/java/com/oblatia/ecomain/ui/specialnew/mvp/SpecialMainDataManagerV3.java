package com.oblatia.ecomain.ui.specialnew.mvp;

import android.content.Context;

import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.http.base.PageLoadCallBack;
import com.oblatia.ecomain.model.SpecialCommonModelV3;
import com.oblatia.ecomain.model.SpecialMainItemModelV3;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the newer special session page: the common part (api/brand_area/common_v2) and
 * the goods list of a tab (api/brand_area/item_list_v2).
 */
public class SpecialMainDataManagerV3 {
    private Context context;
    private String mallId = "";

    public SpecialMainDataManagerV3(Context context) {
        this.context = context;
    }

    /** The session (mall) id that statistics report: the brand_area_id of the last request. */
    public String getMallId() {
        return mallId;
    }

    public void loadCommonData(final Map<String, Object> map, PageLoadCallBack<SpecialCommonModelV3> callBack) {
        new DataManager().ReloadData(SpecialMainDataManager.source(EcoHttpConfigures.brandAreaCommonV2Url, copy(map)), callBack);
    }

    public void loadItemList(final Map<String, Object> map, PageLoadCallBack<SpecialMainItemModelV3> callBack) {
        new DataManager().ReloadData(SpecialMainDataManager.source(EcoHttpConfigures.brandAreaItemListV2Url, copy(map)), callBack);
    }

    private Map<String, Object> copy(Map<String, Object> map) {
        Map<String, Object> params = new HashMap<>();
        if (map != null) {
            params.putAll(map);
            if (map.get("brand_area_id") != null) {
                mallId = String.valueOf(map.get("brand_area_id"));
            }
        }
        return params;
    }
}
