package com.baichuan.nb_trade;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import com.alibaba.alibcprotocol.callback.AlibcTradeCallback;
import com.alibaba.alibcprotocol.param.AlibcBizParams;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;
import com.alibaba.alibcwebview.container.AlibcWebViewActivity;
import java.util.Map;

/** Stand-in for the Alibaba Baichuan trade SDK 5.x (nb_trade): pages open in the app's own WebView; no Taobao login happens. */
public class AlibcTrade {
    /** Code given for a page that can only be shown by the Taobao client, which is not here. */
    public static final int PAGE_NOT_AVAILABLE = 1001;

    /**
     * Opens the page that a biz code names, in the SDK's web page: item details (with the item id of
     * the biz params), the cart and the order list. Other codes need the Taobao client and fail.
     */
    public static void openByCode(Activity activity, String bizCode, AlibcBizParams bizParams, AlibcShowParams showParams,
                                  AlibcTaokeParams taokeParams, Map<String, String> exParams, AlibcTradeCallback callback) {
        String url = null;
        if (bizCode != null && bizCode.contains("detail") && bizParams != null && !TextUtils.isEmpty(bizParams.getId())) {
            url = "http://detail.m.taobao.com/detail.htm?id=" + bizParams.getId();
        } else if (bizCode != null && bizCode.contains("cart")) {
            url = "https://h5.m.taobao.com/mlapp/cart.html";
        } else if ("order".equals(bizCode)) {
            url = "https://h5.m.taobao.com/mlapp/olist.html";
        }
        if (url == null) {
            if (callback != null) {
                callback.onFailure(PAGE_NOT_AVAILABLE, "page " + bizCode + " needs the Taobao client");
            }
            return;
        }
        openByUrl(activity, url, showParams, taokeParams, exParams, callback);
    }

    /** Opens the URL in the SDK's web page. */
    public static void openByUrl(Activity activity, String url, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                 Map<String, String> exParams, AlibcTradeCallback callback) {
        if (activity == null || TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFailure(PAGE_NOT_AVAILABLE, "no page to open");
            }
            return;
        }
        Intent intent = new Intent(activity, AlibcWebViewActivity.class);
        intent.putExtra(AlibcWebViewActivity.EXTRA_URL, url);
        activity.startActivity(intent);
        if (callback != null) {
            callback.onSuccess(0, url);
        }
    }
}
