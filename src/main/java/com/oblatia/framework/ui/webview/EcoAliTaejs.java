/*
 * Adds item fields to a share-info JSON string by cutting off its last character, taken to be the
 * closing brace, and appending new key-value pairs before a new closing brace.
 */
package com.oblatia.framework.ui.webview;

import android.text.TextUtils;

public class EcoAliTaejs {
    public static final String TEA_SHARE_HREf = "meiyouecoshare:///";
    public static final String TAE_SHARE_PARAMS_END = "\"uriPath\":\"tae/web\",\"type\":\"item_detail\"";

    public static String addItemIdAndOther(String shareInfo, String url) {
        String itemId = "";
        if (!TextUtils.isEmpty(url)) {
            // The item ID is the text between "id=" and the next '&', e.g. "...?id=123&spm=x"
            // gives 123. A match at index 0, or no '&' after it, leaves no ID, so only the URL
            // fields are appended below.
            int rouIdIndex = url.indexOf("id=");
            int rouIdEndIndex = url.indexOf('&', rouIdIndex);
            if (rouIdIndex > 0 && rouIdEndIndex > 0) {
                itemId = url.substring(rouIdIndex + 3, rouIdEndIndex);
                if (!TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(shareInfo)) {
                    shareInfo = shareInfo.substring(0, shareInfo.length() - 1) + ",\"num_iid\":\"" + itemId + "\",\"urlString\":\"" + url + "\",\"uriPath\":\"tae/web\",\"type\":\"item_detail\"}";
                }
            }
        }
        // Strips every "undefined", including any inside the appended URL.
        while (shareInfo.contains("undefined")) {
            shareInfo = shareInfo.replace("undefined", "");
        }

        if (!shareInfo.contains("num_iid")) {
            shareInfo = shareInfo.substring(0, shareInfo.length() - 1) + ",\"urlString\":\"" + url
                    + "\",\"uriPath\":\"tae/web\",\"type\":\"item_detail\"}";
        }
        return shareInfo;
    }

}
