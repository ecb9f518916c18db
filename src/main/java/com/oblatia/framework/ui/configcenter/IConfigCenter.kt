/*
 * Declares the config-center API. Fetch methods take an OnConfigCenterCallback and return nothing,
 * so their results arrive only through the callback. The get methods and the cache checks answer
 * directly. Every argument, the Context included, is nullable, so implementations must cope with a
 * missing project, group or key.
 */
package com.oblatia.framework.ui.configcenter

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

interface IConfigCenter {
    /**
     * Takes a project and group but no key, so its result covers a whole group.
     */
    fun fetchGroup(context: Context?, project: String?, group: String?, callback: OnConfigCenterCallback?)

    /**
     * 只在缓存中查找
     */
    fun fetchItem(context: Context?, project: String?, group: String?, key: String?, callback: OnConfigCenterCallback?)

    /**
     * 自动判断缓存中是否存在，不存在再去网络获取
     */
    fun fetchConfig(context: Context?, project: String?, group: String?, key: String?, callback: OnConfigCenterCallback?)

    /**
     * 异步自动判断缓存中是否存在，不存在再去网络获取
     *
     * @param context
     * @param project
     * @param groupKey
     * @param callback
     */
    fun fetchProjectAsync(context: Context?, project: String?, groupKey: String?, callback: OnConfigCenterCallback?)

    /**
     * The second parameter is named channelKey here, where the sibling methods name it group.
     */
    fun fetchItemsAsync(context: Context?, project: String?, channelKey: String?, key: String?, callback: OnConfigCenterCallback?)

    fun fetchItemAsync(context: Context?, project: String?, group: String?, key: String?, callback: OnConfigCenterCallback?)

    /**
     * 从缓存中查找
     */
    fun getString(context: Context?, project: String?, group: String?, key: String?): String?

    /**
     * 从缓存中查找 [getString(Context, String, String, String)]
     */
    fun getInt(context: Context?, project: String?, group: String?, key: String?): Int

    /**
     * 从缓存中查找 [getString(Context, String, String, String)]
     */
    fun getFloat(context: Context?, project: String?, group: String?, key: String?): Float

    /**
     * 从缓存中查找 [getString(Context, String, String, String)]
     */
    fun getDouble(context: Context?, project: String?, group: String?, key: String?): Double

    /**
     * 从缓存中查找 [getString(Context, String, String, String)]
     */
    fun getBoolean(context: Context?, project: String?, group: String?, key: String?): Boolean

    /**
     * 判断缓存中是否已存在
     *
     * @param context
     * @param project
     * @param groupKey
     *
     * @return  true： 是, false：否
     */
    fun hasItem(context: Context?, project: String?, groupKey: String?, key: String?): Boolean

    /**
     * Unlike the number and boolean getters, whose non-nullable returns need some value for a
     * missing item, this can return null.
     */
    fun getJsonObject(context: Context?, project: String?, group: String?, key: String?): JSONObject?

    fun isProjectCached(context: Context?, project: String?): Boolean

    /**
     * Checks a single group, while isProjectCached checks a whole project.
     */
    fun isGroupCached(context: Context?, project: String?, group: String?): Boolean

    /**
     * 从缓存中查找 [getString(Context, String, String, String)]
     */
    fun getItemArray(context: Context?, project: String?, group: String?, key: String?): JSONArray?

    fun fetchObjectAsync(context: Context?, project: String?, group: String?,
                         key: String?, callback: OnConfigCenterCallback?)

    /**
     * Typed async variant; like the other fetch methods it returns nothing and reports through the
     * callback.
     */
    fun fetchIntAsync(context: Context?, project: String?, group: String?,
                         key: String?, callback: OnConfigCenterCallback?)

    fun fetchArrayAsync(context: Context?, project: String?, group: String?,
                         key: String?, callback: OnConfigCenterCallback?)

    fun fetchDoubleAsync(context: Context?, project: String?, group: String?,
                         key: String?, callback: OnConfigCenterCallback?)
}
