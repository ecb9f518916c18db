/*
 * Issues two GET requests for a brand page through DataManager.ReloadData. One fetches the brand's
 * resource block, parsed as SaleMarketDo; the other fetches one page of the brand's goods, parsed
 * as BrandGoodsListModel. Each call builds an anonymous LoadDataSource that supplies the url, the
 * parameter map and isPost false. Results reach the caller only through the passed ReLoadCallBack.
 * No state is kept here, and each request uses a new DataManager.
 */
package com.oblatia.ecomain.ui.brand.mvp;

import android.support.annotation.Nullable;

import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.model.SaleMarketDo;
import com.oblatia.ecomain.ui.brand.model.BrandGoodsListModel;

import java.util.HashMap;
import java.util.Map;

public class BrandGoodsDataManager {
    public void loadBrandResource(final long brandId, ReLoadCallBack<SaleMarketDo> callBack) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.brandResourceUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                // The raw map takes brandId boxed as a Long, so the request gets the numeric id
                // without any formatting.
                Map map = new HashMap();
                map.put("brand_id", brandId);
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, callBack);
    }

    public void loadBrandItems(final long brandId, final int page, @Nullable final Map<String, String> params,
                               ReLoadCallBack<BrandGoodsListModel> callBack) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.brandItemListUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map map = new HashMap();
                map.put("brand_id", brandId);
                map.put("page", page);
                // Caller params are merged after brand_id and page, so a key named "brand_id" or
                // "page" in params replaces those values; null or empty params add nothing.
                // Example: brandId 7, page 2 and params {sort: price} give {brand_id: 7, page: 2,
                // sort: price}.
                if (params != null && !params.isEmpty()) {
                    map.putAll(params);
                }
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, callBack);
    }

}
