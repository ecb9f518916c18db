/*
 * Builds non-POST requests for three discount endpoints and hands each one to a new DataManager,
 * which reports the outcome to the caller's ReLoadCallBack. Each load method wraps an anonymous
 * LoadDataSource: getMethod supplies the endpoint URL, and getParamsMap supplies the parameters.
 * Base info and guess-like send an empty map, while the goods feed sends the caller's map. Each
 * load method, and most overrides, first calls PatchProxy.proxy with the static changeRedirect;
 * when the result reports isSupported, the patch's return value is used and the code after it is
 * skipped.
 */
package com.oblatia.ecomain.ui.discountsale.mvp;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.model.DiscountBaseInfoModel;
import com.oblatia.ecomain.model.DiscountGoodsFeedsModel;
import com.oblatia.ecomain.model.DiscountGuessLikeModel;

import java.util.HashMap;
import java.util.Map;

public class DiscountSaleDataManager {
    /**
     * Read by every PatchProxy.proxy call in this class to decide whether a patched replacement
     * runs instead of the method body.
     */
    public static ChangeQuickRedirect changeRedirect;
    /**
     * Each URL is concatenated once when the class initializes, so it keeps the BASE_URL value
     * seen at that moment.
     */
    private static final String guessLikeUrl = EcoHttpServer.BASE_URL + "api/discount_disclosure/guess_you_like";
    private static final String baseInfoUrl = EcoHttpServer.BASE_URL + "api/discount_disclosure/base_info";
    private static final String telegramListUrl = EcoHttpServer.BASE_URL + "api/discount_disclosure/telegram_list";
    private Context context;

    public DiscountSaleDataManager(Context context) {
        this.context = context;
    }

    /**
     * Sends no parameters; the result or failure reaches the caller only through reLoadCallBack.
     */
    public void loadBaseInfo(ReLoadCallBack<DiscountBaseInfoModel> reLoadCallBack) {
        // When a patch handles this call, it returns before any request is built.
        if (PatchProxy.proxy(new Object[]{reLoadCallBack}, this, changeRedirect, false, 8732, new Class[]{ReLoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        // A new DataManager per call, so no request state is shared between this and the other
        // loads.
        new DataManager().ReloadData(new LoadDataSource() {
            public static ChangeQuickRedirect changeRedirect;

            @Override // com.oblatia.ecobase.data.LoadDataSource
            public boolean isPost() {
                return false;
            }

            @Override // com.oblatia.ecobase.data.LoadDataSource
            public String getMethod() {
                // getMethod returns the full endpoint URL rather than an HTTP verb; a patch
                // result, when supported, replaces it.
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 8736, new Class[0], String.class);
                return proxy.isSupported ? (String) proxy.result : DiscountSaleDataManager.baseInfoUrl;
            }

            @Override // com.oblatia.ecobase.data.LoadDataSource
            public Map<String, Object> getParamsMap() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 8737, new Class[0], Map.class);
                // A fresh empty map on each call, so the request carries no query parameters.
                return proxy.isSupported ? (Map) proxy.result : new HashMap();
            }
        }, reLoadCallBack);
    }

    /**
     * Same shape as loadBaseInfo, but aimed at the guess-like endpoint.
     */
    public void loadGuessLike(ReLoadCallBack<DiscountGuessLikeModel> reLoadCallBack) {
        if (PatchProxy.proxy(new Object[]{reLoadCallBack}, this, changeRedirect, false, 8731, new Class[]{ReLoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        new DataManager().ReloadData(new LoadDataSource() {
            public static ChangeQuickRedirect changeRedirect;

            @Override // com.oblatia.ecobase.data.LoadDataSource
            public boolean isPost() {
                return false;
            }

            @Override // com.oblatia.ecobase.data.LoadDataSource
            public String getMethod() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 8734, new Class[0], String.class);
                return proxy.isSupported ? (String) proxy.result : DiscountSaleDataManager.guessLikeUrl;
            }

            @Override // com.oblatia.ecobase.data.LoadDataSource
            public Map<String, Object> getParamsMap() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 8735, new Class[0], Map.class);
                return proxy.isSupported ? (Map) proxy.result : new HashMap();
            }
        }, reLoadCallBack);
    }

    /**
     * map is final so the anonymous source can capture it; the caller builds its contents, such as
     * tag_id and page.
     */
    public void loadGoodsFeeds(final Map<String, Object> map, ReLoadCallBack<DiscountGoodsFeedsModel> reLoadCallBack) {
        if (PatchProxy.proxy(new Object[]{map, reLoadCallBack}, this, changeRedirect, false, 8733, new Class[]{Map.class, ReLoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        new DataManager().ReloadData(new LoadDataSource() {
            public static ChangeQuickRedirect changeRedirect;

            @Override // com.oblatia.ecobase.data.LoadDataSource
            public boolean isPost() {
                return false;
            }

            @Override // com.oblatia.ecobase.data.LoadDataSource
            public String getMethod() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 8738, new Class[0], String.class);
                return proxy.isSupported ? (String) proxy.result : DiscountSaleDataManager.telegramListUrl;
            }

            @Override // com.oblatia.ecobase.data.LoadDataSource
            public Map<String, Object> getParamsMap() {
                // Returns the caller's map object itself, uncopied and without a patch check, at
                // whatever moment DataManager asks for parameters.
                return map;
            }
        }, reLoadCallBack);
    }
}
