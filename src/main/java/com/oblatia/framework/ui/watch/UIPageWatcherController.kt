/*
 * Tracks the current page context for analytics. It turns the watched activity stack into a path
 * string that starts at the app's main page, and rewrites that path into a main-tab string. It
 * also keeps an ignore list of class names, passes analytics params through an optional listener,
 * and classifies an activity's page type. The ignore list and the listener live in this singleton
 * and are mutated without synchronization.
 */
package com.oblatia.framework.ui.watch

import android.app.Activity
import android.text.TextUtils
import com.oblatia.framework.base.FrameworkActivity
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher
import com.oblatia.framework.util.ChannelUtil

/**
 * UI页面 页面名、或者功能名 上下文追踪控制
 */
object UIPageWatcherController {
    //页面路径最多记录的页面数
    private const val LIMIT_PATH_LENGTH = 20
    /**
     * Holds ignored class names; addIgnorePage keeps out duplicates, so each name appears at most
     * once.
     */
    private val list = mutableListOf<String>()
    private var listener: OnBuildGaParamsListener? = null

    /**
     * 页面路径
     */
    private fun getActivityStackPath(): String? {
        // Any failure while walking the stack falls back to the "Launch" result.
        try {
            val activities = QuavolixWatcher.getInstance().activityWatcher.activities
            if (activities.isNotEmpty()) {
                val stringBuffer = StringBuffer()
                //最长获取的长度 LIMIT_PATH_LENGTH
                var limitLength =
                    if (activities.size > LIMIT_PATH_LENGTH) LIMIT_PATH_LENGTH else activities.size
                var apppageCount = 0
                for (i in 0 until limitLength) {
                    // Cleared weak references are skipped and do not count toward the path.
                    if (activities[i] != null && activities[i].get() != null) {
                        val activity: Activity? = activities[i].get()
                        var activityName: String?=null
                        if(activity is FrameworkActivity){
                            activityName=activity.pageName
                        }else{
                            activityName=activity?.javaClass?.simpleName
                        }
                        val isAppPage =
                            activity != null && TextUtils.equals(activity.javaClass.simpleName, ChannelUtil.getPageName())
                        // Entries before the first activity whose simple name equals
                        // ChannelUtil.getPageName() are skipped; [Splash, Main, Detail] with main
                        // page "Main" yields "Main->Detail".
                        if (apppageCount ==0 && !isAppPage) {
                            //一直遍历到第一个主页面，才开始记录
                            continue
                        }
                        if(apppageCount==0){
                            stringBuffer.append("$activityName")
                        }else{
                            stringBuffer.append("->$activityName")
                        }
                        apppageCount++
                    }
                }
                // If no main page was found in the inspected entries, the result is "Launch".
                return if(apppageCount==0) "Launch" else stringBuffer.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "Launch"
    }

    /**
     * 根据当前的页面路径（PageName+businessId）生成新的主Tab
     * 先把路径中主tab括号内的内容替换掉，然后再生成主tab
     */
    fun getMainTab(): String? {
        val path = getActivityStackPath()
        val mainPage = ChannelUtil.getPageName()
        val firstActivityFragmentName = ChannelUtil.getSourceTag()
        if (!TextUtils.isEmpty(mainPage) && !TextUtils.isEmpty(path) && !TextUtils.isEmpty(firstActivityFragmentName)) {
            // The bracketed text is taken between the first "(" and ")" in the path, and every
            // occurrence of it is replaced; "Main(home)->Detail" with source tag "feed" becomes
            // "Main(feed)->Detail".
            return if (path!!.contains(mainPage + "(")) {
                val start = path.indexOf("(")
                val end = path.indexOf(")")
                val nameId = path.substring(start + 1, end)
                path.replace("($nameId)", "($firstActivityFragmentName)")
            } else {
                // Every occurrence of the main page name is replaced, so "Main->Detail" with tag
                // "Home" becomes "Home->Detail".
                path.replace(mainPage!!, firstActivityFragmentName!!)
            }
        }
        // If the main page, the path or the source tag is empty, the path is returned unchanged.
        return path
    }

    fun isInIgnorePage(className: String?): Boolean {
        return if (className == null) false else list.contains(className)
    }

    fun addIgnorePage(className: String?) {
        if (className != null && !list.contains(className)) {
            list.add(className)
        }
    }

    fun removeIgnorePage(className: String?) {
        if (className != null && list.contains(className)) {
            list.remove(className)
        }
    }

    fun setBuildGaParamsListener(listener: OnBuildGaParamsListener?) {
        this.listener = listener
    }

    fun invokeBuildGaParamsListener(activity: Activity?, params: HashMap<String, Any>?): HashMap<String, Any>? {
        // With no listener set, the params pass through untouched; the base class default also
        // returns them as they are.
        if (listener == null) return params
        return listener?.buildGaParams(activity, params)
    }

    abstract class OnBuildGaParamsListener {
        open fun buildGaParams(activity: Activity?, params: HashMap<String, Any>?): HashMap<String, Any>? {
            return params
        }
    }

    /**
     * Returns 1 by default, 2 for WebView and 3 for React, matched as a substring of the simple
     * name; WebView is checked first, so a name containing both returns 2.
     */
    fun getPageType(activity: Activity): Int {
        try {
            // WebView 页面返回 2，React 页面返回 3
            if (activity.javaClass!!.simpleName.contains("WebViewActivity")) {
                return 2
            }
            if (activity.javaClass!!.simpleName.contains("ReactActivity")) {
                return 3
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 1
    }
}
