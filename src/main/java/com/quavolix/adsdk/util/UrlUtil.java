/*
 * Appends image-processing query parameters to image URLs so that the image host returns a resized
 * webp. getWebpImageUrl returns the URL unchanged when it is empty, already carries an imageView2
 * or imageMogr2 query, lacks "http", has a zero size or quality, or is not on IMAGE_BASE_URL.
 * Otherwise it appends width, height and webp format, plus a quality taken from BeanManager when
 * quality tuning is on and the device is not on Wi-Fi.
 */
package com.quavolix.adsdk.util;

import android.content.Context;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;

public class UrlUtil {
    public static final String IMAGE_BASE_URL = "http://img.example/";

    /**
     * 获取webp格式的图片地址
     */
    public static String getWebpImageUrl(Context context, String img_url, int view_w, int view_h, int quality) {
        try {
            if (StringUtils.isEmpty(img_url)) {
                return img_url;
            }
            if (img_url.contains("?imageView2") || img_url.contains("?imageMogr2")) {
                return img_url;
            }
            if (!img_url.contains("http"))
                return img_url;
            // The quality argument only acts as an on/off switch here; the q value written into
            // the URL comes from BeanManager.
            if (quality == 0 || view_w == 0 || view_h == 0)
                return img_url;

            if(img_url.contains(IMAGE_BASE_URL)) {
                if (BeanManager.getInstance().isImageQualityEnabled(context) && !NetWorkStatusUtil
                        .isWifi(context)) {//webp在wifi下切换
                    // Example: view 200x100 and a BeanManager quality of 75 give
                    // "...?imageView2/1/q/75/w/200/h/100/format/webp".
                    img_url += "?imageView2/1/q/" + BeanManager.getInstance().getImageQuality(context) + "/w/" + view_w + "/h/"
                            + view_h + "/format/webp";
                } else {
                    img_url += "?imageView2/1/w/" + view_w + "/h/" + view_h
                            + "/format/webp";
                }
            }
        } catch (Exception e) {
            // On an exception the URL is returned as it stood at that moment.
            e.printStackTrace();
        }
        return img_url;

    }
}
