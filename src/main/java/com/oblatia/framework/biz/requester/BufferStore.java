/*
 * A process-wide entry point that owns one Store, built from the given Context, and an in-memory
 * map of BufferStoreBuilder objects keyed by url, method and parameter string. init must run
 * before getInstance returns anything but null. createBufferCall reuses the builder stored for a
 * matching key, so calls with the same url, method and params share one builder. The remove and
 * clear methods act on both the persistent store and the builder map, so a later createBufferCall
 * builds a fresh builder.
 */
package com.oblatia.framework.biz.requester;

import android.content.Context;

import com.oblatia.framework.biz.requester.bufferstore.BufferStoreBuilder;
import com.oblatia.framework.biz.requester.bufferstore.Store;
import com.oblatia.framework.requester.http.BufferCall;
import com.oblatia.framework.requester.http.HttpCall;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.http.RequestParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 可以存储网络缓存数据入口,并且能够在内存中缓存Builder
 * <p>
 * PS:BufferStore缓存的是BufferStoreBuilder
 */
public final class BufferStore {

    /**
     * Null until init runs. Each init call replaces it.
     */
    private static BufferStore instance;

    private Context context;

    private Store store;

    /**
     * Keys are StringToolUtils.buildString(url, method, paramString), where paramString is "" when
     * params are null.
     */
    private Map<String, BufferStoreBuilder> builderCache = new HashMap<>();


    private BufferStore(Context context) {
        this.context = context;
        this.store = new Store.Builder().setContext(this.context).build();
    }

    /**
     * 初始化SDK工作，建议在app初始化的时候调用
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        // Each call builds a new Store and an empty builder map, so builders created through an
        // earlier instance are no longer reachable here.
        instance = new BufferStore(context);
    }

    /**
     * 获取BufferStore单例
     *
     * @return BufferStore单例
     */
    public static BufferStore getInstance() {
        // Returns null if init has never been called.
        return instance;
    }

    /**
     * 通过HttpCall设置对应的BufferStore（兼容旧的方式，不推荐）
     *
     * @param httpCall 网络请求器
     * @return 对应的BufferStore
     */
    @Deprecated
    public BufferStoreBuilder getBuilder(HttpCall httpCall) {
        return getOrCreateBuilder(httpCall);
    }


    /**
     * 将网络请求器转换为BufferCall
     *
     * @param httpCall 网络请求器
     * @param <R>      最终返回时需要解析成的类类型
     * @return BufferCall：可从缓存中获取数据
     */
    public <R> BufferCall<R> createBufferCall(HttpCall<R> httpCall) {
        return getOrCreateBuilder(httpCall).getBufferCaller();
    }

    /**
     * 以HttpCall为基础获取/创建BufferStore
     *
     * @param httpCall 网络请求器
     * @return BufferStore
     */
    private BufferStoreBuilder getOrCreateBuilder(HttpCall httpCall) {
        String url = null;
        int method = 0;
        RequestParams params = null;
        url = httpCall.getUrl();
        method = httpCall.getRequestMethod();
        // A getParams failure is only printed. params then stays null and the key uses "", so such
        // a call shares the key of a call made with no params.
        try {
            params = httpCall.getParams();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String paramString = params == null ? "" : params.toParamString();
        String key = StringToolUtils.buildString(url, method, paramString);
        BufferStoreBuilder builder;
        if (builderCache.containsKey(key)) {
            builder = builderCache.get(key);
        } else {
            // The builder is bound to the first HttpCall seen for this key. Later HttpCall objects
            // with an equal key receive this same builder.
            builder = new BufferStoreBuilder.Builder().setHttpCall(httpCall).setStore(store).build();
            builderCache.put(key, builder);
        }
        return builder;
    }

    /**
     * 清除所有缓存内容
     */
    public void clear() {
        // 清空持久磁盘中的缓存
        store.clear();

        // 清空对应的BufferStoreBuilder中的内存缓存
        builderCache.clear();
    }

    /**
     * 删除指定URL的缓存（不同的method请求的Key不同，所以想删除缓存也需要使用对应的method）
     *
     * @param url    请求地址（被删除的缓存中会携带该参数）
     * @param method 方法类型
     */
    public void remove(String url, int method) {
        // 清除持久磁盘中的缓存
        store.removeByKey(url, method);

        // 清除对应的BufferStoreBuilder的内存缓存
        removeMatchingBuilders(url, method);
    }


    /**
     * 删除指定URL和Params的缓存（不同的method请求的Key不同，所以想删除缓存也需要使用对应的method）
     *
     * @param url    请求地址（被删除的缓存中会携带该参数）
     * @param method 方法类型
     * @param params 携带参数（被删除的缓存中会携带该参数）
     */
    public void removeWithParams(String url, int method, RequestParams params) {
        // 清除持久磁盘中的缓存
        store.removeByParams(url, method, params);

        // 清除对应的BufferStoreBuilder的内存块缓存
        removeBuilder(url, method, params);
    }

    /**
     * 将存在于内存中的指定缓存删除（相等于清空原来内存块的Builder,下次create会从磁盘中重新加载）
     *
     * @param url
     * @param method
     */
    private void removeMatchingBuilders(String url, int method) {
        // This is a substring match: every key whose text contains the url-and-method string is
        // dropped, whatever its params.
        String keyPart = StringToolUtils.buildString(url, method);
        // 循环中删除需通过迭代器进行，防止出现并发修改异常
        Iterator<Map.Entry<String, BufferStoreBuilder>> iterator = builderCache.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getKey().contains(keyPart)) {
                iterator.remove();
            }
        }
    }


    /**
     * 将匹配上缓存在内存中的指定缓存清空
     *
     * @param url
     * @param method
     * @param params
     */
    private void removeBuilder(String url, int method, RequestParams params) {
        // Exact-key removal: the key is built the same way as in getOrCreateBuilder, with null
        // params treated as "".
        String paramString = params == null ? "" : params.toParamString();
        String key = StringToolUtils.buildString(url, method, paramString);
        builderCache.remove(key);
    }


    /**
     * 获取对应上次访问的时间戳
     *
     * @param url
     * @param method
     * @return
     */
    public long getLastTime(String url, int method) {
        // Delegates to the store by url and method only. Params do not affect the lookup.
        return store.lastModified(url, method);
    }

    /**
     * 获取对应上次访问的时间戳，带上请求参数
     *
     * @param url
     * @param method
     * @param params
     * @return
     */
    public long getLastTimeWithParams(String url, int method, RequestParams params) {
        return store.lastModifiedByParams(url, method, params);
    }


    /**
     * 判断是否存在对应的缓存,且是否可用
     *
     * @return true:存在
     */
    public boolean hasValidCache(String url, int method, RequestParams params) {
        // Whether an entry counts as valid is decided by store.hasParams; this method adds no
        // check of its own.
        return store.hasParams(url, method, params);
    }


    /**
     * 是不是存在对应的缓存
     *
     * @return true:存在
     */
    public boolean containsBuilder(String url, int method, RequestParams params) {
        // Checks only the in-memory builder map, not the persistent store, so it can be false
        // while stored data still exists.
        String paramString = params == null ? "" : params.toParamString();
        String key = StringToolUtils.buildString(url, method, paramString);
        return builderCache.containsKey(key);
    }


}
