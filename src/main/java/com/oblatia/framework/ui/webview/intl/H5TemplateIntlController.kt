/*
 * Reads the config center's "web_template" JSON object, turns each entry into a
 * StaticResourceModel, and passes the entries marked for prefetch to WebModuleUtils to download or
 * parse. Every entry ends up in either the success list or the fail list. Entries with prefetch
 * off go straight to the fail list. After each entry lands, checkSave compares the combined count
 * with the total. When they match, it writes the success list as JSON to shared preferences. Only
 * the first init call does any work, and the params it stores are what isInnerTemplateFinished
 * later searches.
 */
package com.oblatia.framework.ui.webview.intl

import android.content.Context
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.oblatia.framework.io.SharedPreferencesUtil
import com.oblatia.framework.ui.cache.model.StaticResourceModel
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK
import com.oblatia.framework.ui.webview.module.WebModuleUtils
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils
import java.io.File
import org.json.JSONObject

object H5TemplateIntlController {
    const val TAG = "H5TemplateController"

    /**
     * Set by the first init call. It stays null before init, or if init was given null.
     */
    private var params: InitTemplateParams? = null
    /**
     * Set before any loading starts, so later init calls return early.
     */
    private var isInited: Boolean = false
    val initTemplateParams
        get() = params
    /**
     * The init loop and the asynchronous callbacks both add to these lists, and checkSave reads
     * both sizes. Nothing here clears them.
     */
    internal val downloadSuccessTemplateList = mutableListOf<StaticResourceModel>()
    internal val downloadFailTemplateList = mutableListOf<StaticResourceModel>()

    /**
     * Saves only once every entry has been settled. For example, with allSize 3, one failure plus
     * two successes triggers the save, while one plus one does not. Only the success list is
     * persisted.
     */
    internal fun checkSave(context: Context, allSize: Int) {
        LogUtils.logInfo(TAG, "==>checkSave downloadFailSize:${downloadFailTemplateList.size} downloadSuccessSize:${downloadSuccessTemplateList.size} allSize:${allSize}")
        if (downloadFailTemplateList.size + downloadSuccessTemplateList.size == allSize) {
            LogUtils.logDebug(TAG, "遍历完成，保存H5SourceModule :${downloadSuccessTemplateList}")
            SharedPreferencesUtil.saveString("H5SourceModule_CenterConfig", JSON.toJSONString(downloadSuccessTemplateList), context)
        }
    }

    /**
     * Each key of web_template must map to a JSON object; optJSONObject skips values of other
     * types. If an exception is thrown, its stack trace is printed and the entries collected so
     * far are returned, so the list can be partial.
     */
    private fun handleConfigTemplateList(context: Context): List<StaticResourceModel> {
        val templateList  = mutableListOf<StaticResourceModel>()
        try {
            val jsonproject = ConfigCenterSDK.getInstance()?.getJsonObject(context, "web_template")
            jsonproject?.let {
                it.keys()?.let { keySet ->
                    val iterator = keySet.iterator()
                    while (iterator.hasNext()) {
                        val keyStr = iterator.next()
                        it.optJSONObject(keyStr)?.let { valueJson ->
                            val templateName = valueJson?.optString("mywtb_name")
                            // optBoolean defaults to false, so an entry without "prefetch" is
                            // recorded but never downloaded.
                            val enabledToDownload = valueJson?.optBoolean("prefetch") ?: false
                            val downloadUrl = valueJson?.optString("zip_url")
                            val templateModel = StaticResourceModel()
                            templateModel.src = downloadUrl
                            // Every entry gets the same fixed version text "template".
                            templateModel.version = "template"
                            // reg holds the name in the form "mywtb_name=<name>" and is the key
                            // handed to WebModuleUtils.
                            templateModel.reg = "mywtb_name=${templateName}"
                            templateModel.prefetch = enabledToDownload

                            // 所有模板都收录，是否预加载由 prefetch 决定
                            templateList.add(templateModel)
                            LogUtils.logInfo(TAG, "==>检查合法，mywtb_name:$templateName,current size:${templateList?.size}")

                        }
                    }
                    LogUtils.logInfo(TAG, "==>合法templateList大小为:${templateList?.size},开始进行遍历下载和解压")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return templateList
    }

    private fun isInList(item: String?, list: MutableList<StaticResourceModel>?): Boolean {
        if (StringUtils.isEmpty(item) || list.isNullOrEmpty())return false
        return list?.filter {
            (it as StaticResourceModel)?.reg != null && (it as StaticResourceModel).reg == item
        }?.size!! > 0
    }

    fun init(context: Context, params: InitTemplateParams?) {
        LogUtils.logInfo(TAG, "==>init")
        if (isInited) {
            LogUtils.logDebug(TAG, "==>already inited!!")
            return
        }

        // The flag is set before the slow work, so a second call made during loading also returns
        // early.
        this.params = params
        isInited = true

        // This only logs a warning; the loading still runs on the calling thread.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            LogUtils.logDebug(TAG, "==>当前是主线程，建议在子线程初始化，否则将会影响冷启动时间")
        }

        val list = handleConfigTemplateList(context)
        // Fixed before the loop, because the callbacks that arrive later compare against this
        // total.
        val allSize = list.size
        for (item: StaticResourceModel in list) {
            LogUtils.logDebug(TAG, "==>download or parse ${item.reg}")
            // Non-prefetch entries count as failures so that the total can still reach allSize and
            // trigger the save.
            if (!item.prefetch) {
                downloadFailTemplateList.add(item)
                LogUtils.logDebug(TAG, "==> ${item.reg} 不进行预加载")
                checkSave(context, allSize)
                continue
            }
            // The callback may run later. Each call adds exactly one item to one of the two lists.
            WebModuleUtils.getInstance().handleWebModuleDoorData(item.reg, item.src, context, object : WebModuleUtils.LoadConfigCallback {
                override fun onCallback(data: String?) {
                    // A null data value means the download or parse did not succeed.
                    if (data == null) {
                        downloadFailTemplateList.add(item)
                        LogUtils.logDebug(TAG, "==>download or parse ${item.reg} failed ！！！current size:${list.size}")
                        //判断是否遍历完毕。是的话，保存成功列表
                        checkSave(context, allSize)
                    } else {
                        downloadSuccessTemplateList.add(item)
                        LogUtils.logInfo(TAG, "==>download or parse ${item.reg} success,current size:${list.size}")
                        checkSave(context, allSize)
                    }
                }
            })
        }
    }

    /**
     * Returns the first params item whose inner_mywtb_name equals currentTemplateName, but only if
     * config.json exists in that template's module directory. It returns null otherwise, including
     * before init.
     */
    @Throws(Exception::class)
    fun isInnerTemplateFinished(context: Context,currentTemplateName: String): InitTemplateParamsItem? {
        var templateItem :InitTemplateParamsItem?= null
        this.params?.list?.filter {
            (it as InitTemplateParamsItem)?.inner_mywtb_name != null && (it as InitTemplateParamsItem).inner_mywtb_name == currentTemplateName
        }?.firstOrNull()?.let {
            val templateDir = WebModuleUtils.getInstance().getWebModuleDir(context, currentTemplateName)
            val configFilePath = StringUtils.concat(templateDir, File.separator, "config.json")
            val file = File(configFilePath)
            if (file.exists()) {
                templateItem = it
            }
        }
        return templateItem
    }
}
