/*
 * Keeps static, lazily filled tables that classify response codes and request URLs for an HTTP
 * interceptor. Codes fall into error, retry and auth sets seeded from fixed arrays on first use,
 * plus an ignore set, and each set can be grown or shrunk at runtime. A cache of url-and-code
 * pairs exempts matching requests from interception, and a short path list marks URLs by
 * substring. All state sits in static lists shared by every caller.
 */
package com.oblatia.framework.http;

import android.text.TextUtils;

import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InterceptorUtil {
    /**
     * Empty until getPaths fills it, so matchesPath matches nothing before the first getPaths
     * call.
     */
    private static List<String> paths = new ArrayList<>();

    private static List<InterceptorCacheModel> cacheModels = new ArrayList<>();
    private static class InterceptorCacheModel{
        private int code;
        private String url;
    }
    private static List<Integer> allCodes = new ArrayList<>();
    private static List<Integer> retryCodeList = new ArrayList<>();
    private static List<Integer> authCodeList = new ArrayList<>();

    private static Integer[] fatalCodes = new Integer[]{
            11, 13, 16, 401, 405, 17, 406, 5, 6, 7, 18
    };
    private static Integer[] retryCodes = new Integer[]{
            1, 4, 5, 6, 7, 13, 401
    };
    private static Integer[] authCodes = new Integer[]{
            21
    };
    private static List<Integer> ignoreCodeList = new ArrayList<>();
    private static Integer[] ignoreCodes = new Integer[]{
            11000110, 11001103, 13102401, 11001304, 11005010
    };

    public static List getPaths() {
        if (paths.size() == 0) {
            paths.add("diary_node_post.php");
            paths.add("/v2/pregnant_photo");
            paths.add("/identification/set_identification");
        }
        return paths;
    }

    /**
     * Fills the three code lists once, keyed on allCodes being empty; codes in both fatalCodes and
     * retryCodes, such as 5, 6, 7, 13 and 401, go into allCodes twice.
     */
    private static void initCodes() {
        if (allCodes.size() == 0) {
            for (int code : fatalCodes) {
                allCodes.add(code);
            }
            for (int code : retryCodes) {
                allCodes.add(code);
                retryCodeList.add(code);
            }
            for (int code : authCodes) {
                allCodes.add(code);
                authCodeList.add(code);
            }
        }
    }

    private static void initIgnoreCodes() {
        if (ignoreCodeList.size() == 0) {
            for (int code : ignoreCodes) {
                ignoreCodeList.add(code);
            }
        }
    }

    /**
     * Null data gives true; otherwise the result is false only when the URL and the method value,
     * compared as the code, match a registered cache pair.
     */
    public static boolean shouldIntercept(HttpInterceptor.InterceptorData data) {
        if (data==null){
            return true;
        }

        boolean shouldIntercept = true;
        String url = data.url;
        // 已登记过的url和code组合不拦截
        if (matchesCacheModel(url,data.method)){
            shouldIntercept = false;
        }

        return shouldIntercept;
    }

    /**
     * Substring test, so a path matches anywhere in the URL, query string included.
     */
    public static boolean matchesPath(String url) {
        boolean matches = false;
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            if (url.contains(path)) {
                matches = true;
                break;
            }
        }
        return matches;
    }

    private static boolean matchesCacheModel(String url,int code) {
        if (TextUtils.isEmpty(url)){
            return false;
        }
        for (InterceptorCacheModel interceptorCacheModel: cacheModels){
            if (url.contains(interceptorCacheModel.url)){
                if (code==interceptorCacheModel.code){
                    return true;
                }
            }

        }
        return false;
    }

    public static boolean isAuthCode(int code) {
        initCodes();
        return authCodeList.contains(code);
    }

    public static boolean isRetryCode(int code) {
        initCodes();
        return retryCodeList.contains(code);
    }

    public static boolean isErrorCode(int code) {
        initCodes();
        // && binds tighter than ||, so any code from 400 to 499 is an error, as is any code in
        // allCodes; e.g. 404 passes by range, 21 by the list, and 500 only after
        // addErrorCode(500).
        return code >= 400 && code <= 499 || allCodes.contains(code);
    }

    public static boolean isIgnoredCode(int code){
        initIgnoreCodes();
        return ignoreCodeList.contains(code);
    }

    public static void addRetryCode(int code) {
        initCodes();
        if (!retryCodeList.contains(code)) {
            retryCodeList.add(code);
        }
    }

    /**
     * Empty URLs are ignored, and a pair already matched by an earlier entry, including by
     * substring, is not stored again.
     */
    public static void addCacheModel(String url,int code){
        if(TextUtils.isEmpty(url)){
            return;
        }
        if (matchesCacheModel(url,code)){
            return;
        }
        InterceptorCacheModel model = new InterceptorCacheModel();
        model.code = code;
        model.url = url;
        cacheModels.add(model);
    }

    public static void addErrorCode(int code) {
        initCodes();
        if (!allCodes.contains(code)) {
            allCodes.add(code);
        }
    }

    public static void addIgnoreCode(int code) {
        initIgnoreCodes();
        if (!ignoreCodeList.contains(code)) {
            ignoreCodeList.add(code);
        }
    }

    public static void removeRetryCode(int code) {
        initCodes();
        if (retryCodeList.contains(code)) {
            retryCodeList.remove(Integer.valueOf(code));
        }
    }

    /**
     * Removes every stored pair whose url occurs in the given URL and whose code matches, so one
     * call can drop several entries; the iterator's remove keeps the loop valid while entries go.
     */
    private static void removeCacheModel(String url,int code){
        try {
            if (TextUtils.isEmpty(url)){
                return;
            }
            Iterator iter =cacheModels.iterator();
            while (iter.hasNext()){
                InterceptorCacheModel interceptorCacheModel = (InterceptorCacheModel)iter.next();
                if (url.contains(interceptorCacheModel.url)){
                    if (code == interceptorCacheModel.code){
                        iter.remove();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeIgnoreCode(int code) {
        initIgnoreCodes();
        if (ignoreCodeList.contains(code)) {
            ignoreCodeList.remove(Integer.valueOf(code));
        }
    }
    public static void removeCache(String url,int code){
        if(TextUtils.isEmpty(url)){
            return;
        }
        removeCacheModel(url,code);
    }
    public static void removeErrorCode(int code) {
        initCodes();
        while (allCodes.contains(code)) {
            // remove(Object) drops only the first occurrence, so the loop repeats until a code
            // stored twice is gone from allCodes.
            allCodes.remove(Integer.valueOf(code));
        }
    }
}
