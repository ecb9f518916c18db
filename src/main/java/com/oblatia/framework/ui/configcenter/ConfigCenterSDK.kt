/*
 * Serves config values addressed by project, group and item, reading them from a lazily built
 * ConfigStore and filling that store through a lazily built ConfigFetcher. Most fetch methods
 * first answer the callback at once from the store when a usable value is there. Otherwise they
 * give ThreadUtil.addTask an ITasker whose onExcute runs fetchAndStore and whose onFinish reads
 * the store again and answers. fetchAndStore tries the group request first and falls back to a CDN
 * copy only when nothing is cached for the item. Batch fetching covers the projects registered
 * with addKey, then notifies the onRequestCallBack listeners and refreshes the CDN URL.
 */
package com.oblatia.framework.ui.configcenter

import android.content.Context
import android.text.TextUtils
import com.oblatia.sdk.common.taskold.ThreadUtil
import com.oblatia.sdk.common.taskold.ThreadUtil.ITasker
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils
import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections

class ConfigCenterSDK : IConfigCenter {
    private val tag = "ConfigCenterSDK"

    /**
     * Created on first use by getFetcher and reused after that; the same holds for store through
     * getStore.
     */
    private var fetcher: ConfigFetcher? = null
    private var store: ConfigStore? = null
    /**
     * Projects registered through addKey and addKeys, with no duplicates or empty names;
     * fetchConfigs batch-fetches exactly these.
     */
    private val keys = mutableListOf<String>()
    /**
     * Listeners for batch completion. On a read-only List var, += and -= build a new list and
     * assign it, so notifyCallbacks keeps iterating the list it started with.
     */
    @Volatile
    private var callbacks: List<onRequestCallBack> =
        Collections.synchronizedList(mutableListOf<onRequestCallBack>())

    /**
     * Does nothing for a null Context or an empty key list. onExcute fetches all keys in one batch
     * and hands the result to the store. onFinish then gives the optional callback an empty
     * ConfigCenterResultData, sends null to every listener and starts refreshAll.
     */
    private fun fetchConfigs(context: Context?, keys: List<String>?, callbeak: OnConfigCenterCallback?) {
        if (context == null || keys.isNullOrEmpty()) {
            return
        }
        ThreadUtil.addTask(context, object : ITasker {
            override fun onFinish(result: Any?) {
                callbeak?.onResult(ConfigCenterResultData())
                notifyCallbacks(null)
                refreshAll(context)
            }

            override fun onExcute(): Any? {
                val result = getFetcher(context).fetchBatch(keys)
                getStore(context).handleProjectResult(result)
                return null
            }

        })

    }

    /**
     * 拉取cdn缓存配置地址并保存
     */
    private fun refreshAll(context: Context?) {
        val context = context ?: return
        // onFinish is empty, so no caller learns when or whether the CDN URL was refreshed.
        ThreadUtil.addTask(context, object : ITasker {
            override fun onFinish(result: Any?) {
            }

            override fun onExcute(): Any? {
                val fetcher = getFetcher(context)
                val result = fetcher.fetchCdnCacheConfigUrl()
                val store = getStore(context)
                store.handleFetchCdnCacheUrlResult(result)
                return null
            }

        })

    }

    /**
     * Lazily creates the single ConfigFetcher under the instance lock; it is built with the
     * Context of the first call, and later Contexts are not passed to it.
     */
    @Synchronized
    private fun getFetcher(context: Context?): ConfigFetcher {
        if (fetcher == null) {
            fetcher = ConfigFetcher(context)
        }
        return fetcher!!
    }

    /**
     * 拉取分组配置并保存
     */
    private fun fetchAndStore(context: Context?, project: String?, group: String?, item: String?) {
        // project!! requires a non-null project; every public caller checks that project is
        // non-empty before it gets here.
        val result = getFetcher(context).fetchGroups(project!!, group)
        if (result != null && result.isSuccess()) {
            getStore(context).handleGroupResult(result)
        } else if (!getStore(context).hasItem(project, group, item)) {
            //如果拉取失败，且本地无缓存，则访问cdn
            val cdnUrl = getStore(context).buildCdnUrl(project)
            // A null or empty CDN address means there is no fallback, so the miss is only logged
            // and the store is left as it was.
            if (!TextUtils.isEmpty(cdnUrl)) {
                LogUtils.log(tag, "失败，且本地无缓存，从cdn拿，地址：" + cdnUrl)
                val result2 = getFetcher(context).fetchCdnConfig(cdnUrl!!)
                // result2!! expects fetchCdnConfig to return a result for any non-empty URL.
                getStore(context).handleFetchCdnCacheHttpResult(result2!!, project, group)
            } else {
                LogUtils.log(tag, "失败，且本地无缓存，从cdn拿,但地址为空")
            }
        }
    }

    /**
     * Same lazy pattern as getFetcher, but context!! means the first call must pass a Context or
     * it throws; isProjectCached, isGroupCached and hasItem reach this without a null check.
     */
    @Synchronized
    private fun getStore(context: Context?): ConfigStore {
        if (store == null) {
            store = ConfigStore(context!!)
        }
        return store!!
    }

    /**
     * An empty group selects the whole project object, otherwise only that group's object. A null
     * Context or empty project yields null, which each typed getter turns into its default.
     */
    private fun getJson(context: Context?, project: String?, group: String?): JSONObject? {
        if (context == null || TextUtils.isEmpty(project)) {
            return null
        }
        return if (StringUtils.isEmpty(group)) {
            getStore(context).get(project)
        } else getStore(context).get(project, group)
    }

    /**
     * Each listener runs in its own try, so one throwing listener does not stop the rest; the
     * outer try covers failures of the iteration itself.
     */
    private fun notifyCallbacks(data: Any?) {
        try {
            callbacks.forEach {
                try {
                    it.onResult(data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun isProjectCached(context: Context?, project: String?): Boolean {
        return getStore(context).contains(project)
    }

    override fun isGroupCached(context: Context?, project: String?, group: String?): Boolean {
        return getStore(context).hasKey(project, group)
    }

    override fun hasItem(context: Context?, project: String?, group: String?, item: String?): Boolean {
        return getStore(context).hasItem(project, group, item)
    }

    /**
     * Answers with the whole group object. A cached group is returned at once. Otherwise the group
     * is fetched and onFinish rereads the store, so objectValue may be null if both the fetch and
     * the CDN fallback produced nothing.
     */
    override fun fetchProjectAsync(context: Context?, project: String?, group: String?, callback: OnConfigCenterCallback?) {
        if (callback == null || context == null || TextUtils.isEmpty(project) || TextUtils.isEmpty(group)) {
            return
        }
        val json = getJsonObjectByGroup(context, project, group)
        if (json != null) {
            callback.onResult(ConfigCenterResultData(json))
            return
        }

        ThreadUtil.addTask(context, object : ITasker {
            override fun onFinish(result: Any?) {
                val json = getJsonObjectByGroup(context, project, group)
                callback.onResult(ConfigCenterResultData(json))
            }

            override fun onExcute(): Any? {
                fetchAndStore(context, project, group, null)
                return null
            }

        });
    }

    /**
     * Unlike the other fetchers, this skips the cache check and needs neither a callback nor a
     * group. The callback only learns that the fetch finished, through an empty
     * ConfigCenterResultData, and must read the value itself; a CDN URL refresh follows.
     */
    override fun fetchGroup(context: Context?, project: String?, group: String?, callback: OnConfigCenterCallback?) {
        if (TextUtils.isEmpty(project)) {
            return
        }
        ThreadUtil.addTask(context, object : ITasker {
            override fun onFinish(result: Any?) {
                callback?.onResult(ConfigCenterResultData());
                refreshAll(context);
            }

            override fun onExcute(): Any? {
                val result = getFetcher(context).fetchGroups(project!!, group);
                getStore(context).handleGroupResult(result);
                return null;
            }

        });
    }

    /**
     * 只在缓存中查找: answers the cached item, or an empty result when it is not cached.
     */
    override fun fetchItem(context: Context?, project: String?, group: String?, key: String?, callback: OnConfigCenterCallback?) {
        if (callback == null || context == null || TextUtils.isEmpty(project) || TextUtils.isEmpty(group) || TextUtils.isEmpty(key)) {
            return
        }
        val value = getString(context, project, group, key)
        // optString returns "" for a missing key, so null here means only that the group itself is
        // not cached. A cached group without the key answers with stringValue "".
        callback.onResult(if (value == null) ConfigCenterResultData() else ConfigCenterResultData(value))
    }

    /**
     * 自动判断缓存中是否存在，不存在再去网络获取
     */
    override fun fetchConfig(context: Context?, project: String?, group: String?, key: String?, callback: OnConfigCenterCallback?) {
        if (callback == null || context == null || TextUtils.isEmpty(project) || TextUtils.isEmpty(group) || TextUtils.isEmpty(key)) {
            return
        }
        // hasItem decides between cache and network. After a fetch, fetchItem reads the cache
        // again, which may still miss.
        if (hasItem(context, project, group, key)) {
            fetchItem(context, project, group, key, callback)
            return
        }
        ThreadUtil.addTask(context, object : ITasker {
            override fun onFinish(result: Any?) {
                fetchItem(context, project, group, key, callback)
            }

            override fun onExcute(): Any? {
                fetchAndStore(context, project, group, key)
                return null
            }

        });
    }

    /**
     * Answers with the item's nested JSON object. An item that is present but not an object counts
     * as missing and triggers a fetch.
     */
    override fun fetchObjectAsync(context: Context?, project: String?, group: String?, item: String?, callback: OnConfigCenterCallback?) {
        if (callback == null || context == null || TextUtils.isEmpty(project) || TextUtils.isEmpty(group) || TextUtils.isEmpty(item)) {
            return
        }
        val value = getJsonObject(context, project, group, item)
        if (value != null) {// 已经有直接返回
            callback.onResult(ConfigCenterResultData(value))
            return
        }

        ThreadUtil.addTask(context, object : ITasker {
            override fun onFinish(result: Any?) {
                val value = getJsonObject(context, project, group, item)
                callback.onResult(ConfigCenterResultData(value))
            }

            override fun onExcute(): Any? {
                fetchAndStore(context, project, group, item)
                return null
            }

        })
    }

    /**
     * Same flow as fetchObjectAsync for an array item; optJSONArray gives null for a missing or
     * non-array value, which triggers the fetch.
     */
    override fun fetchArrayAsync(context: Context?, project: String?, group: String?, item: String?, callback: OnConfigCenterCallback?) {
        if (callback == null || context == null || TextUtils.isEmpty(project) || TextUtils.isEmpty(group) || TextUtils.isEmpty(item)) {
            return
        }
        val value = getItemArray(context, project, group, item)
        if (value != null) {
            callback.onResult(ConfigCenterResultData(value))
            return
        }

        ThreadUtil.addTask(context, object : ITasker {
            override fun onFinish(result: Any?) {
                val value = getItemArray(context, project, group, item)
                callback.onResult(ConfigCenterResultData(value))
            }

            override fun onExcute(): Any? {
                fetchAndStore(context, project, group, item)
                return null
            }

        })
    }

    /**
     * The answer therefore arrives in stringValue, not intValue.
     */
    override fun fetchIntAsync(context: Context?, project: String?, group: String?, item: String?, callback: OnConfigCenterCallback?) {
        // 与不强制刷新的fetchString一样
        fetchString(context, project, group, item, false, callback)
    }

    override fun fetchDoubleAsync(context: Context?, project: String?, group: String?, item: String?, callback: OnConfigCenterCallback?) {
        if (callback == null || context == null || TextUtils.isEmpty(project) || TextUtils.isEmpty(group) || TextUtils.isEmpty(item)) {
            return
        }
        val value = getDouble(context, project, group, item)
        // Only a positive cached value counts as present. Zero, negatives and NaN, which optDouble
        // gives for a missing item, all go to the network; for example, a cached -1.5 is fetched
        // again and then re-read.
        if (value > 0) {
            callback.onResult(ConfigCenterResultData(value))
            return
        }

        ThreadUtil.addTask(context, object : ITasker {
            override fun onFinish(result: Any?) {
                val value = getDouble(context, project, group, item)
                callback.onResult(ConfigCenterResultData(value))
            }

            override fun onExcute(): Any? {
                fetchAndStore(context, project, group, item)
                return null
            }

        })
    }

    /**
     * Reads the item through getFloat and answers in floatValue; as in fetchDoubleAsync, a cached
     * value of 0 or below is treated as missing.
     */
    override fun fetchItemAsync(context: Context?, project: String?, group: String?, item: String?, callback: OnConfigCenterCallback?) {
        if (callback == null || context == null || TextUtils.isEmpty(project) || TextUtils.isEmpty(group) || TextUtils.isEmpty(item)) {
            return
        }
        val value = getFloat(context, project, group, item)
        if (value > 0) {
            callback.onResult(ConfigCenterResultData(value))
            return
        }

        ThreadUtil.addTask(context, object : ITasker {
            override fun onFinish(result: Any?) {
                val value = getFloat(context, project, group, item)
                callback.onResult(ConfigCenterResultData(value))
            }

            override fun onExcute(): Any? {
                fetchAndStore(context, project, group, item)
                return null
            }

        })
    }

    /**
     * With forceRefresh true, the cache is skipped and the item is always fetched. Otherwise an
     * empty string, which getString also returns for a missing key, counts as not cached.
     */
    fun fetchString(context: Context?, project: String?, group: String?, item: String?, forceRefresh: Boolean, callback: OnConfigCenterCallback?) {
        if (callback == null || context == null || TextUtils.isEmpty(project) || TextUtils.isEmpty(group) || TextUtils.isEmpty(item)) {
            return
        }
        // 非强制刷新且本地有值 → 立即回调并直接返回
        if (!forceRefresh) {
            val value = getString(context, project, group, item)
            if (!TextUtils.isEmpty(value)) {
                callback.onResult(ConfigCenterResultData(value))
                return
            }
        }

        ThreadUtil.addTask(context, object : ITasker {
            override fun onFinish(result: Any?) {
                val value = getString(context, project, group, item)
                callback.onResult(ConfigCenterResultData(value))
            }

            override fun onExcute(): Any? {
                fetchAndStore(context, project, group, item)
                return null
            }

        })
    }

    /**
     * Reads the item through getInt and answers in intValue; a cached value of 0 or below is
     * treated as missing and fetched again.
     */
    override fun fetchItemsAsync(context: Context?, project: String?, group: String?, item: String?, callback: OnConfigCenterCallback?) {
        if (callback == null || context == null || TextUtils.isEmpty(project) || TextUtils.isEmpty(group) || TextUtils.isEmpty(item)) {
            return
        }
        val value = getInt(context, project, group, item)
        if (value > 0) {
            callback.onResult(ConfigCenterResultData(value))
            return
        }

        ThreadUtil.addTask(context, object : ITasker {
            override fun onFinish(result: Any?) {
                val value = getInt(context, project, group, item)
                callback.onResult(ConfigCenterResultData(value))
            }

            override fun onExcute(): Any? {
                fetchAndStore(context, project, group, item)
                return null
            }

        })
    }

    override fun getInt(context: Context?, project: String?, group: String?, item: String?): Int {
        val value = getJson(context, project, group)
        // optInt yields 0 for a missing or non-numeric item, so 0 cannot be told apart from an
        // absent value.
        return if (value == null) 0 else value.optInt(item)
    }

    override fun getFloat(context: Context?, project: String?, group: String?, item: String?): Float {
        val value = getJson(context, project, group)
        if (value != null) {
            try {
                // get throws for a missing key and toFloat throws for non-numeric text; both give
                // 0f below. A stored 2 or "2.5" becomes 2.0f or 2.5f through its string form.
                return value.get(item).toString().toFloat()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return 0f
    }

    override fun getDouble(context: Context?, project: String?, group: String?, item: String?): Double {
        val value = getJson(context, project, group)
        // optDouble yields NaN, not 0.0, for a missing or non-numeric item, so callers comparing
        // with 0 see false either way.
        return if (value == null) 0.0 else value.optDouble(item)
    }

    override fun getString(context: Context?, project: String?, group: String?, item: String?): String? {
        val value = getJson(context, project, group)
        // null only when the group object is missing; a missing key gives "" from optString.
        return if (value == null) null else value.optString(item)
    }

    override fun getBoolean(context: Context?, project: String?, group: String?, item: String?): Boolean {
        val value = getJson(context, project, group)
        // optBoolean also accepts the strings "true" and "false" in any case; anything else, or a
        // missing key, gives false.
        return if (value == null) false else value.optBoolean(item)
    }

    override fun getJsonObject(context: Context?, project: String?, group: String?, item: String?): JSONObject? {
        val value = getJson(context, project, group)
        // A null item is answered with null before lookup, and a value that is not a JSON object
        // also gives null.
        return if (item == null || value == null) null else value.optJSONObject(item)
    }

    fun getJsonObjectByGroup(context: Context?, project: String?, group: String?): JSONObject? {
        return getJson(context, project, group)
    }

    override fun getItemArray(context: Context?, project: String?, group: String?, item: String?): JSONArray? {
        val value = getJson(context, project, group)
        return if (value == null) null else value.optJSONArray(item)
    }

    /**
     * A callback already registered, by equals, is not added again, so it is notified once per
     * batch.
     */
    @Synchronized
    fun addCallback(callback: onRequestCallBack) {
        try {
            if (!callbacks.contains(callback)) {
                callbacks += callback
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Requires at least one key from addKey or addKeys; with none, fetchConfigs returns without
     * fetching.
     */
    fun fetchAll(context: Context?) {
        fetchConfigs(context, keys, null)
    }

    /**
     * The callback is not invoked at all when the Context is null or no keys were added.
     */
    fun fetchAllWithCallback(context: Context?, callback: OnConfigCenterCallback?) {
        fetchConfigs(context, keys, callback)
    }

    fun getJsonObject(context: Context?, project: String?): JSONObject? {
        return getJson(context, project, null)
    }

    /**
     * Null and empty entries are skipped by addKey.
     */
    fun addKeys(list: List<String?>?) {
        if (list == null) return
        for (key in list) {
            addKey(key)
        }
    }

    /**
     * Keeps insertion order and skips duplicates, so each project appears once in a batch.
     */
    fun addKey(project: String?) {
        if (TextUtils.isEmpty(project)) {
            return
        }
        if (!keys.contains(project)) {
            keys.add(project!!)
        }
    }

    /**
     * 只测试用，外部禁止使用
     */
    @Deprecated("仅供单元测试使用")
    fun getConfigStore(context: Context?): ConfigStore {
        return getStore(context)
    }

    /**
     * This and the next two helpers read the fixed project "apptech" and group "AndroidDev" from
     * the cache only and never fetch.
     */
    fun getAndroidDevBoolean(context: Context?, item: String?): Boolean {
        return getBoolean(context, "apptech", "AndroidDev", item)
    }

    fun getAndroidDevInt(context: Context?, item: String?): Int {
        return getInt(context, "apptech", "AndroidDev", item)
    }

    fun getAndroidDevString(context: Context?, item: String?): String? {
        return getString(context, "apptech", "AndroidDev", item)
    }

    /**
     * Removing a callback that is not registered changes nothing.
     */
    @Synchronized
    fun removeCallback(callback: onRequestCallBack) {
        try {
            if (callbacks.contains(callback)) {
                callbacks -= callback
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @Volatile
        private var instance: ConfigCenterSDK? = null

        @JvmStatic
        fun getInstance(): ConfigCenterSDK? {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second check under the class lock stops two threads from each creating one.
            // The nullable return is non-null after this method.
            if (instance == null) {
                synchronized(ConfigCenterSDK::class.java) {
                    if (instance == null) {
                        instance = ConfigCenterSDK()
                    }
                }
            }
            return instance
        }

        /**
         * Alias of getInstance; both return the same object.
         */
        @JvmStatic
        fun getSharedInstance(): ConfigCenterSDK? = getInstance()
    }


    /**
     * 批量拉取完成时的回调
     */
    interface onRequestCallBack {
        /**
         * fetchConfigs calls this with null after each batch, whatever the batch result was.
         */
        fun onResult(v: Any?)
    }
}
