/*
 * Classifies URLs by host substring, and for detail pages by whether the part before the first '?'
 * contains a "detail." path or host.
 */
package com.oblatia.framework.ui.utils;

import android.text.TextUtils;

public class TaobaoUtil {
    public static boolean isTaobaoDetailUrl(String url){
        if(!TextUtils.isEmpty(url)&&url.contains(".taobao.com")){
            // With no '?' the index is -1, so a URL ending in "/detail.htm" with no query is not
            // treated as a detail page.
            int a = url.indexOf('?');
            if(a > 0&&(url.substring(0,a).contains("/detail.")||url.substring(0,a).contains("http://detail."))){
                return true;
            }
        }
        return false;
    }

    public static boolean isTmallDetailUrl(String url){
        if(!TextUtils.isEmpty(url)&&url.contains(".tmall.com")){
            int a = url.indexOf('?');
            if(a > 0&&(url.substring(0,a).contains("/detail.")||url.substring(0,a).contains("http://detail."))){
                return true;
            }
        }
        return false;
    }

    /**
     * Matches either host substring anywhere in the string, including inside the query.
     */
    public static boolean isTaobaoOrTmallUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.contains(".tmall.com") || url.contains(".taobao.com"));
    }
}
