/*
 * Fetches the four data sets of the brand channel screen (tabs, flash sales, markets and channel
 * items) through the shared DataManager request layer. Each load method first checks PatchProxy,
 * then creates a new DataManager and an anonymous LoadDataSource that supplies an endpoint from
 * EcoHttpConfigures, a parameter map and a non-POST flag, and passes the caller's ReLoadCallBack
 * to ReloadData. Results therefore reach the caller only through that callback, typed to the
 * matching model class. The instance holds no fields, so the methods can be called in any order
 * and any number of times.
 */
package com.oblatia.ecomain.ui.brand;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecomain.model.BrandChannelItemModel;
import com.oblatia.ecomain.model.BrandChannelMarketModel;
import com.oblatia.ecomain.model.BrandFlashSaleModel;
import com.oblatia.ecomain.model.BrandTabModel;

import java.util.HashMap;
import java.util.Map;

public class BrandChannelDataManager {
    /**
     * Static hook read by every PatchProxy check in the outer methods; each anonymous source
     * declares its own for its getParamsMap check.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public void loadBrandTabs(ReLoadCallBack<BrandTabModel> back) {
        // When PatchProxy reports the call as supported, the method returns at once: no
        // DataManager is made and back is never handed to ReloadData here.
        if (PatchProxy.proxy(new Object[]{back}, this, changeQuickRedirect, false, 7944, new Class[]{ReLoadCallBack.class}, Void.TYPE).isSupported) return;
        // A new DataManager is built on every call, so repeated loads share no request object;
        // back receives the result typed as BrandTabModel.
        new DataManager().ReloadData(new LoadDataSource() { // from class: com.oblatia.ecomain.ui.brand.BrandChannelDataManager.1
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // com.oblatia.ecobase.data.LoadDataSource
            public String getMethod() {
                return EcoHttpConfigures.brandChannelListUrl;
            }

            @Override // com.oblatia.ecobase.data.LoadDataSource
            public Map<String, Object> getParamsMap() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7948, new Class[0], Map.class);
                if (proxy.isSupported) {
                    return (Map) proxy.result;
                }
                // The tab list request carries no parameters, so a fresh empty map is returned
                // each time.
                return new HashMap();
            }

            @Override // com.oblatia.ecobase.data.LoadDataSource
            public boolean isPost() {
                // False asks DataManager for a non-POST request; the other three sources do the
                // same.
                return false;
            }
        }, back);
    }

    public void loadFlashSales(ReLoadCallBack<BrandFlashSaleModel> back) {
        // Same early return as loadBrandTabs; back is then never passed on by this method.
        if (PatchProxy.proxy(new Object[]{back}, this, changeQuickRedirect, false, 7942, new Class[]{ReLoadCallBack.class}, Void.TYPE).isSupported) return;
        new DataManager().ReloadData(new LoadDataSource() { // from class: com.oblatia.ecomain.ui.brand.BrandChannelDataManager.2
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // com.oblatia.ecobase.data.LoadDataSource
            public String getMethod() {
                return EcoHttpConfigures.brandFlashSaleItemInfoUrl;
            }

            @Override // com.oblatia.ecobase.data.LoadDataSource
            public Map<String, Object> getParamsMap() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7946, new Class[0], Map.class);
                if (proxy.isSupported) {
                    return (Map) proxy.result;
                }
                // Flash sales also send no parameters.
                return new HashMap();
            }

            @Override // com.oblatia.ecobase.data.LoadDataSource
            public boolean isPost() {
                return false;
            }
        }, back);
    }

    public void loadMarkets(ReLoadCallBack<BrandChannelMarketModel> back) {
        // Same early return; no market request is started when PatchProxy handles the call.
        if (PatchProxy.proxy(new Object[]{back}, this, changeQuickRedirect, false, 7943, new Class[]{ReLoadCallBack.class}, Void.TYPE).isSupported) return;
        new DataManager().ReloadData(new LoadDataSource() { // from class: com.oblatia.ecomain.ui.brand.BrandChannelDataManager.3
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // com.oblatia.ecobase.data.LoadDataSource
            public String getMethod() {
                return EcoHttpConfigures.brandChannelCommonUrl;
            }

            @Override // com.oblatia.ecobase.data.LoadDataSource
            public Map<String, Object> getParamsMap() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7947, new Class[0], Map.class);
                if (proxy.isSupported) {
                    return (Map) proxy.result;
                }
                // Markets also send an empty parameter map.
                return new HashMap();
            }

            @Override // com.oblatia.ecobase.data.LoadDataSource
            public boolean isPost() {
                return false;
            }
        }, back);
    }

    /**
     * params is captured as final and read only when getParamsMap runs, not copied here, so the
     * map's contents at that moment are what gets sent.
     */
    public void loadChannelItems(final Map<String, Object> params, ReLoadCallBack<BrandChannelItemModel> back) {
        if (PatchProxy.proxy(new Object[]{params, back}, this, changeQuickRedirect, false, 7945, new Class[]{Map.class, ReLoadCallBack.class}, Void.TYPE).isSupported) return;
        new DataManager().ReloadData(new LoadDataSource() { // from class: com.oblatia.ecomain.ui.brand.BrandChannelDataManager.4
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // com.oblatia.ecobase.data.LoadDataSource
            public String getMethod() {
                return EcoHttpConfigures.brandChannelItemListUrl;
            }

            @Override // com.oblatia.ecobase.data.LoadDataSource
            public Map<String, Object> getParamsMap() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7949, new Class[0], Map.class);
                if (proxy.isSupported) {
                    return (Map) proxy.result;
                }
                Map<String, Object> map = params;
                // A null params becomes an empty map, so the request goes out with no parameters
                // instead of DataManager receiving null; a non-null map is returned as is.
                return map == null ? new HashMap() : map;
            }

            @Override // com.oblatia.ecobase.data.LoadDataSource
            public boolean isPost() {
                return false;
            }
        }, back);
    }
}
