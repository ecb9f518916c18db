/*
 * Holds the named HttpInterceptor registry and runs it around each HttpHelper.execute call.
 * beforeExecute builds the interceptor data, through the optional listener or a default, then lets
 * each interceptor in ascending priority replace it; afterExecute passes that data and the result
 * to each interceptor in the same order. Both passes are synchronized on the single instance, so
 * concurrent requests run their interceptor passes one at a time.
 */
package com.oblatia.sdk.common.http;

import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpHelperInterceptorManager {

    private static final String TAG = "HttpHelperInterceptorManager";
    private static HttpHelperInterceptorManager instance;
    /**
     * Static though set through the instance, so the last listener set applies to every request.
     */
    private static HttpHelper.CreateInterceptorDataListener listener;
    /**
     * Keyed by getKey(); registering another interceptor with the same key replaces the earlier
     * one.
     */
    private static Map<String, HttpInterceptor> interceptors = new ConcurrentHashMap();

    private synchronized HttpInterceptor.InterceptorData createInterceptorData(String url, int httpMethod, HttpBizProtocol bprotocol,
            RequestParams requestParams) {
        if (null != listener) {
            return listener.createInterceptorData(url, httpMethod, bprotocol, requestParams);
        }
        return null;
    }

    public static HttpInterceptor getInterceptor(String name) {
        return interceptors.get(name);
    }

    public static HttpHelperInterceptorManager getInstance() {
        if (null == instance) {
            synchronized (HttpHelperInterceptorManager.class) {
                if (null == instance) {
                    instance = new HttpHelperInterceptorManager();
                }
            }
        }
        return instance;
    }

    public static void registerInterceptor(HttpInterceptor interceptor) {
        // Null is ignored silently, while a null or empty key throws.
        if (null != interceptor) {
            if (StringUtils.isNotEmpty(interceptor.getKey())) {
                interceptors.put(interceptor.getKey(), interceptor);
            } else {
                throw new RuntimeException("httpInterceptor name is empty!");
            }
        }
    }

    public static void unregisterInterceptor(String name) {
        interceptors.remove(name);
    }

    //使用Comparator进行排序
    private ArrayList<HttpInterceptor> getSortedInterceptors() {
        // Copies the current values so the sort and loop work on a snapshot; lower priority values
        // come first, e.g. priority 1 runs before 5.
        ArrayList<HttpInterceptor> interceptorsList = new ArrayList<HttpInterceptor>();
        interceptorsList.addAll(interceptors.values());
        Collections.sort(interceptorsList,
                new Comparator<HttpInterceptor>() {
                    @Override
                    public int compare(HttpInterceptor interceptor, HttpInterceptor t1) {
                        return interceptor.getPriority() - t1.getPriority();
                    }
                });
        return interceptorsList;
    }

    public synchronized <T> HttpResult<T> afterExecute(HttpInterceptor.InterceptorData data, HttpResult<T> result) {
        try {
            long threadIdStart = Thread.currentThread().getId();
            if (null != interceptors) {
                for (HttpInterceptor interceptor : getSortedInterceptors()) {
                    try {
                        // Each interceptor's exception is printed and skipped, so one failing
                        // interceptor does not stop the others or the request.
                        interceptor.interceptResult(data, result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            long threadIdEnd = Thread.currentThread().getId();
            // The thread ids are compared only to log a warning; nothing is undone.
            if (threadIdEnd != threadIdStart) {
                LogUtils.warn(TAG, "afterExecute线程ID不一致，threadIdStart：" + threadIdStart + " threadIdEnd:" + threadIdEnd + " 需要排查代码逻辑！！");
            }

        } catch (Exception e) {
            LogUtils.warn(TAG, e.getLocalizedMessage());
        }

        return result;
    }

    @Cost
    public synchronized HttpInterceptor.InterceptorData beforeExecute(String url,
            int httpMethod, HttpBizProtocol bprotocol,
            RequestParams requestParams) {
        HttpInterceptor.InterceptorData data = createInterceptorData(url, httpMethod, bprotocol,
                requestParams);
        // Without a listener, or when it returns null, the data starts from the caller's
        // arguments, so the returned value is never null.
        if(null == data){
            data = new HttpInterceptor.InterceptorData(url, httpMethod, bprotocol,
                    requestParams);
        }
        try {
            long threadIdStart = Thread.currentThread().getId();
            if (null != interceptors) {
                for (HttpInterceptor interceptor : getSortedInterceptors()) {
                    long start = System.currentTimeMillis();
                    try {
                        HttpInterceptor.InterceptorData output = interceptor.interceptRequest(data);
                        // A null return keeps the current data, so an interceptor may either leave
                        // it as is or hand back a new object.
                        if (null != output) {
                            data = output;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Timing covers the call even when it threw.
                    long takeTime = System.currentTimeMillis() - start;
                    LogUtils.i(TAG, "执行拦截器beforeExecute：" + interceptor.getKey()
                            + "==>level:" + interceptor.getPriority() + "耗时：" + takeTime);
                }
            }
            long threadIdEnd = Thread.currentThread().getId();
            if (threadIdEnd != threadIdStart) {
                LogUtils.warn(TAG, "beforeExecute 线程ID不一致，" +
                        "threadIdStart：" + threadIdStart + " threadIdEnd:" + threadIdEnd + " 需要排查代码逻辑！！");
            }

        }catch (Exception e){

        }
        return data;

    }

    public void setCreateInterceptorDataListener(HttpHelper.CreateInterceptorDataListener listener) {
        this.listener = listener;
    }

}
