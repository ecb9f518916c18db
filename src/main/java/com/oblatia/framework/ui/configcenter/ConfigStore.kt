/*
 * Keeps config-center JSON on disk in one SharedPreferences file per project, named
 * center_config_data_<project>. Each file holds a single string with the shape {project: {group:
 * {key: value}}}. Two synchronized maps keyed by that file name cache the preference helpers and
 * the parsed documents. After the first load, reads and writes therefore share one in-memory
 * JSONObject, which each write persists whole. The handle methods parse HTTP bodies and feed
 * putProject, which replaces a project, or putGroup, which merges one group. A separate file holds
 * the CDN URL template that buildCdnUrl fills in per project.
 */
package com.oblatia.framework.ui.configcenter

import android.content.Context
import android.text.TextUtils
import com.oblatia.framework.io.SharedPreferencesUtilEx
import com.oblatia.sdk.common.http.mountain.HttpResult
import com.oblatia.sdk.core.LogUtils
import java.util.Collections
import org.json.JSONObject

class ConfigStore(private val mContext: Context) : IConfigStore {
    /**
     * Created on first use by getCdnPrefs and reused afterwards.
     */
    private var cdnPrefs: SharedPreferencesUtilEx? = null

    private val tag: String = "ConfigStore"

    /**
     * {
     * "project_key": {
     * "group_key": {
     * "key": "value"
     * }
     * }
     * }
     */
    /**
     * 存储 CdnUrl
     */
    private fun getCdnPrefs(): SharedPreferencesUtilEx {
        if (cdnPrefs == null) {
            cdnPrefs = SharedPreferencesUtilEx(mContext, CDN_FILE_NAME)
        }
        return cdnPrefs!!
    }

    /**
     * 加载 project 对应的存储 JSONObject
     */
    private fun loadProjectJson(project: String?): JSONObject? { //内部会建立 project 对应的 file
        try {
            val sharedPrefs = getProjectPrefs(project)
            val projectName = buildProjectFileName(project)
            var result: JSONObject? = null
            // A cached document wins over disk. A missing or empty stored string returns null and
            // caches nothing, so the next call reads the preferences again. For a null or empty
            // project, getProjectPrefs returns null and the !! below throws, which the catch turns
            // into null.
            if (mapProjectJsonCache.containsKey(projectName)) {
                result = mapProjectJsonCache.get(projectName)
            } else {
                val spJson = sharedPrefs!!.getString(CONFIG_DATA_KEY, null)
                if (!TextUtils.isEmpty(spJson)) {
                    result = JSONObject(spJson)
                    mapProjectJsonCache.put(projectName, result)
                }
            }


            return result
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Parsed documents keyed by file name; putProject and putGroup edit the instance returned by
     * loadProjectJson in place, so this cache holds the edit even before it is persisted.
     */
    private val mapProjectJsonCache: MutableMap<String, JSONObject?> = Collections.synchronizedMap(
        HashMap<String, JSONObject?>()
    )

    /**
     * for each project , 1:1 project sp file
     */
    private val mapProjectSP: MutableMap<String, SharedPreferencesUtilEx?> =
        Collections.synchronizedMap<String, SharedPreferencesUtilEx?>(
            HashMap<String, SharedPreferencesUtilEx?>()
        )

    /**
     * 获取项目对应的 sharedPrefs
     */
    private fun getProjectPrefs(project: String?): SharedPreferencesUtilEx? {
        try {
            if (TextUtils.isEmpty(project)) {
                return null
            }
            var sp: SharedPreferencesUtilEx? = null
            val fileName = buildProjectFileName(project)
            // One helper per file name is created lazily and reused. The finally block logs the
            // map size on every call, including the early return for an empty project.
            if (mapProjectSP.containsKey(fileName)) {
                return mapProjectSP.get(fileName)
            } else {
                sp = SharedPreferencesUtilEx(mContext, fileName, false)
                mapProjectSP.put(fileName, sp)
            }
            return sp
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            LogUtils.info("mapProjectSP size:" + mapProjectSP.size)
        }
        return null
    }

    /**
     * 构建 project 对应的 file
     */
    private fun buildProjectFileName(project: String?): String {
        // Project home gives center_config_data_home; a null project gives
        // center_config_data_null, since string concatenation renders null as text.
        return CONFIG_DATA_NAME + "_" + project
    }

    /**
     * 存储 project 对应的 实体
     */
    private fun saveProjectJson(project: String?, json: JSONObject?) { //内部会建立 project 对应的 file
        try {
            if (json == null) {
                return
            } else if (TextUtils.isEmpty(project)) {
                return
            }

            val sharedPrefs = getProjectPrefs(project)
            val projectName = buildProjectFileName(project)
            // The cache entry is added only when absent. The callers pass either the instance they
            // loaded, which is already cached, or a new object when nothing was stored, which is
            // added here. The whole document is then rewritten as one string.
            if (!mapProjectJsonCache.containsKey(projectName)) {
                mapProjectJsonCache.put(projectName, json)
            }
            //save
            sharedPrefs!!.putString(CONFIG_DATA_KEY, json.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checks for key one level below the project, among the group names: with {"p":{"g":{"k":1}}}
     * stored, hasKey("p","g") is true and hasKey("p","k") is false.
     */
    override fun hasKey(project: String?, key: String?): Boolean {
        val projectJson = loadProjectJson(project)
        if (projectJson != null) {
            val groupJson = projectJson.optJSONObject(project)
            if (groupJson != null) {
                return groupJson.has(key)
            }
        }
        return false
    }


    /**
     * 存储某个project
     */
    override fun putProject(project: String?, json: JSONObject?) {
        try {
            var projectJsonObject = loadProjectJson(project)
            if (projectJsonObject == null) {
                projectJsonObject = JSONObject()
            }

            //save
            if (json != null && !TextUtils.isEmpty(project)) {
                // Replaces the project's entry whole, so groups absent from json are dropped. With
                // a null json or an empty project nothing is written.
                if (projectJsonObject.has(project)) {
                    projectJsonObject.remove(project)
                }
                projectJsonObject.put(project, json)
                saveProjectJson(project, projectJsonObject)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Null when nothing is stored or when the project's value is not a JSON object.
     */
    override operator fun get(project: String?): JSONObject? {
        val projectJson = loadProjectJson(project)
        if (projectJson == null) {
            return null
        }

        return projectJson.optJSONObject(project)
    }

    override fun get(project: String?, group: String?): JSONObject? {
        val projectJson = loadProjectJson(project)
        if (projectJson != null) {
            val groupJson = projectJson.optJSONObject(project)
            if (groupJson != null) {
                return groupJson.optJSONObject(group)
            }
        }
        return null
    }

    override fun putGroup(project: String?, group: String?, json: JSONObject?) {
        try {
            var projectJson = loadProjectJson(project)
            if (projectJson == null) {
                projectJson = JSONObject()
            }

            if (json != null && !TextUtils.isEmpty(project) && !TextUtils.isEmpty(group)) {
                // Merges one group: with {"p":{"a":{},"b":{}}} stored, putGroup("p","b",{"x":1})
                // yields {"p":{"a":{},"b":{"x":1}}}. If the project value is not an object,
                // getJSONObject throws and the catch skips the save.
                if (projectJson.has(project)) {
                    val groupJson = projectJson.getJSONObject(project)
                    if (groupJson.has(group)) {
                        groupJson.remove(group)
                    }
                    groupJson.put(group, json)
                    // Removing and re-adding the project puts back the same groupJson instance.
                    projectJson.remove(project)
                    projectJson.put(project, groupJson)
                } else {
                    val groupJson = JSONObject()
                    groupJson.put(group, json) // JSONObject will clean before set value, so no need call groupJson.remove(group)
                    projectJson.put(project, groupJson)
                }

                saveProjectJson(project, projectJson)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * True whenever a parseable document is stored or cached for the project, even if it lacks the
     * project's own entry.
     */
    override fun contains(project: String?): Boolean {
        val projectJson = loadProjectJson(project)
        if (projectJson == null) {
            return false
        }
        return true
    }


    override fun hasItem(project: String?, group: String?, key: String?): Boolean {
        // A null project skips loading, and each deeper level also needs a non-null name;
        // {"p":{"g":{"k":1}}} gives true for ("p","g","k").
        val projectJson = if (project == null) null else loadProjectJson(project)
        if (projectJson != null) {
            val groupJson = projectJson.optJSONObject(project)
            if (groupJson != null && group != null) {
                val itemJson = groupJson.optJSONObject(group)
                if (itemJson != null && key != null) {
                    if (itemJson.has(key)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Cdn 地址缓存在 {@link ConfigFetcher#fetchCdnCacheConfigUrl} 请求中。
     *
     * @param project -
     */
    fun buildCdnUrl(project: String?): String? {
        try {
            if (TextUtils.isEmpty(project)) return null
            // Uses the saved template, or a built-in fallback when none is saved, and replaces
            // {project_key} ignoring case: a template ending /{project_key}.json with project home
            // ends /home.json. A template without the placeholder yields null.
            var url = getCdnPrefs().getString(CDN_FILE_KEY, null)
            if (TextUtils.isEmpty(url)) {
                url = "https://config-cdn.example/biz_cs/default-config/{project_key}.json"
                LogUtils.error(
                    tag,
                    "采用降级地址：https://config-cdn.example/biz_cs/default-config/{project_key}.json"
                )
            }
            if (url!!.contains("{project_key}")) {
                return url.replace("{project_key}", project!!, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * 处理 CDN 降级请求结果
     *
     * @param httpResult 请求结果
     * @param project    -
     * @param group      -
     */
    fun handleFetchCdnCacheHttpResult(httpResult: HttpResult<*>, project: String?, group: String?) {
        try {
            LogUtils.debug(tag, "handleFetchCdnCacheHttpResult")
            // The body is read at the top level as {project: {group: {...}}}, without the data
            // wrapper the other handlers use. Only the requested group is stored, through
            // putGroup; a missing project or group stores nothing.
            val json = JSONObject(httpResult.getBody())
            val projectJson = json.optJSONObject(project)
            if (projectJson == null) {
                return
            }

            val groupJson = projectJson.optJSONObject(group)
            if (groupJson == null) {
                return
            }
            putGroup(project, group, groupJson)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 处理 CDN 地址
     *
     * @param result
     */
    fun handleFetchCdnCacheUrlResult(result: HttpResult<*>?) {
        try {
            LogUtils.debug(tag, "handleFetchCdnCacheUrlResult")
            if (result == null || !result!!.isSuccess()) {
                LogUtils.error(tag, "请求失败")
                return
            }

            // Expects {"data":{"cdn_url_template":"..."}}. An empty template keeps the previously
            // saved one, and a missing data object makes optString throw, which the catch absorbs.
            val json = JSONObject(result.getBody())
            val data = json.optJSONObject("data")
            val cdnUrl = data.optString("cdn_url_template")
            if (!TextUtils.isEmpty(cdnUrl)) {
                getCdnPrefs().putString(CDN_FILE_KEY, cdnUrl)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 批量处理 project 接口结果，存储到 sp 中
     */
    fun handleProjectResult(result: HttpResult<*>?) {
        try {
            LogUtils.debug(tag, "1handleHttpResult")
            if (result == null || !result.isSuccess()) {
                LogUtils.error(tag, "请求失败")
                return
            }
            // Expects {"data":{project:{group:{...}}}}; each object-valued project replaces its
            // stored entry through putProject, and non-object values are skipped.
            val json = JSONObject(result.getBody())
            val data = json.optJSONObject("data")
            val keys = data.keys()
            while (keys.hasNext()) {
                val projectKey = keys.next()
                val groupJson = data.optJSONObject(projectKey)
                if (groupJson == null) {
                    continue
                }
                putProject(projectKey, groupJson)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 处理 project-group 接口结果，存储到 sp 中
     *
     * @param result
     */
    fun handleGroupResult(
        result: HttpResult<*>?
    ) {
        try {
            LogUtils.debug(tag, "handleHttpResult")
            if (result == null || !result.isSuccess()) {
                LogUtils.error(tag, "请求失败")
                return
            }
            // Same body shape as handleProjectResult, but groups are merged one by one through
            // putGroup, so stored groups missing from the response survive. Each putGroup persists
            // the full project document, so a project with three groups is written three times.
            val json = JSONObject(result.getBody())
            val data = json.optJSONObject("data")

            val keys = data.keys()
            while (keys.hasNext()) {
                val projectKey = keys.next()
                val projectJson = data.optJSONObject(projectKey)
                if (projectJson == null) {
                    continue
                }

                val groupKeys = projectJson.keys()
                while (groupKeys.hasNext()) {
                    val groupKey = groupKeys.next()
                    val groupJson = projectJson.optJSONObject(groupKey)
                    if (groupJson == null) {
                        continue
                    }
                    putGroup(projectKey, groupKey, groupJson)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * These names decide where data lives on disk; renaming them leaves previously saved files and
     * keys unread.
     */
    companion object {
        /**
         * 存储 data file
         */
        private const val CONFIG_DATA_NAME = "center_config_data"

        /**
         * 存储 key
         */
        private const val CONFIG_DATA_KEY = "center_config_data_key"

        /**
         * 存储 每个 cdn 地址
         */
        private const val CDN_FILE_NAME = "center_config_cdn_file"

        /**
         * 存储 key
         */
        private const val CDN_FILE_KEY = "center_config_cdn_file_key"
    }

}
