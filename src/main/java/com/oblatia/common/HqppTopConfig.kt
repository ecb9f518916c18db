/*
 * Holds the skin settings for the top area: background, text and icon colors, icon pictures, and
 * which tabs use the skin. loadConfig fills these fields from one of two sources. When the
 * hqpp_top_fill_debug flag is on, it reads local DebugConfig keys; otherwise it reads the
 * style_template JSON from the config center. isTabVisible then combines enabled with the
 * zero-based tab set to decide whether a tab shows the skin.
 */
package com.oblatia.common

import com.oblatia.common.debug.DebugConfig
import com.oblatia.common.utils.LogUtilsEx
import com.oblatia.framework.base.FrameworkApplication
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK
import org.json.JSONObject

class HqppTopConfig : HqppBaseConfig() {
    var backgroundUrl: String? = null
    /**
     * loadConfig sets this to the inverse of top_navigation_bar_color, so a config value of true
     * gives false, and a null read stays null.
     */
    var statusTextColorWhite: Boolean? = null
    var navTextColor: Int? = null
    var msgUnreadBgColor: Int? = null
    var msgUnreadTextColor: Int? = null
    var msgIconUrl: String? = null
    var signedIconUrl: String? = null
    var unsignedIconUrl: String? = null
    var homeCameraIconUrl: String? = null
    var homeSearchIconUrl: String? = null

    var homePublishIconUrl: String? = null

    var ttqCameraPic: String? = null
    var yzjOrderPic: String? = null
    var goBackBtnPic: String? = null

    var searchIconUrl: String? = null
    var searchBgColor: Int? = null
    var searchTextColor: Int? = null
    var textNotHighlightColor: Int? = null

    /**
     * 配置第几组tab需要被改成该皮肤
     */
    private val tabs = mutableSetOf<Int>()

    /**
     * Turns the one-based top_page_switch array into zero-based positions, e.g. [1, 3] becomes {0,
     * 2}. A non-numeric entry throws inside the loop and is logged, and the positions read before
     * it stay in the set. A missing array leaves the set empty.
     */
    private fun parseTopPageSwitch(json: JSONObject) {
        try {
            tabs.clear()
            val jArray = json.optJSONArray("top_page_switch")
            if (jArray != null) {
                for (i in 0 until jArray.length()) {
                    val tabPosition = jArray.getInt(i) - 1
                    // Entries from earlier loadConfig calls are cleared above, so only the
                    // positions from this config remain.
                    tabs.add(tabPosition)
                }
            }
        } catch (e: Exception) {
            LogUtilsEx.error("HqppController", "parseTab", e)
        }
    }

    /**
     * Fills fields from DebugConfig keys instead of the config center. goBackBtnPic, ttqCameraPic,
     * yzjOrderPic and textNotHighlightColor are not read here, so they keep their earlier values.
     * Tab positions are added to whatever the set already holds.
     */
    private fun fillDebug() {
        val debugConfig = DebugConfig.getInstance()
        enabled = debugConfig.getBool("enable_hqpp_top", false)
        parseTabs(debugConfig.getString("enable_hqpp_tabs"))
        backgroundUrl = debugConfig.getString("hqpp_backgroundUrl")
        statusTextColorWhite = getDebugValue("hqpp_statusTextColorWhite") { config, key -> config.getBool(key, true) }
        navTextColor = getDebugColor("hqpp_navTextColor")
        msgUnreadBgColor = getDebugColor("hqpp_msgUnreadBgColor")
        msgUnreadTextColor = getDebugColor("hqpp_msgUnreadTextColor")
        msgIconUrl = debugConfig.getString("hqpp_msgIconUrl")
        signedIconUrl = debugConfig.getString("hqpp_signedIconUrl")
        unsignedIconUrl = debugConfig.getString("hqpp_unsignedIconUrl")
        homeCameraIconUrl = debugConfig.getString("hqpp_homeCameraIconUrl")
        homeSearchIconUrl = debugConfig.getString("hqpp_homeSearchIconUrl")

        homePublishIconUrl = debugConfig.getString("hqpp_homePublishIconUrl")

        searchIconUrl = debugConfig.getString("hqpp_searchIconUrl")
        searchBgColor = getDebugColor("hqpp_searchBgColor")
        searchTextColor = getDebugColor("hqpp_searchTextColor")
    }

    /**
     * Parses a comma-separated one-based list with each entry trimmed, e.g. "1, 3" adds positions
     * 0 and 2. A null string adds nothing. An entry that is not an integer, such as an empty one,
     * stops parsing with a logged error and keeps the positions added before it.
     */
    private fun parseTabs(tabConfig: String?) {
        try {
            tabConfig?.let { s ->
                s.split(",").forEach {
                    val tabPosition = it.trim().toInt() - 1
                    tabs.add(tabPosition)
                }
            }
        } catch (e: Exception) {
            LogUtilsEx.error("HqppController", "parseTab", e)
        }
    }

    override fun loadConfig() {
        super.loadConfig()
        val debugConfig = DebugConfig.getInstance()
        // When this debug flag is on, the config center is not read at all.
        if (debugConfig.getBool("hqpp_top_fill_debug", false)) {
            fillDebug()
            return
        }
        try {
            // If the SDK instance is missing or this returns null, configJson becomes null while
            // every other field, enabled included, keeps its previous value.
            val top = ConfigCenterSDK.getSharedInstance()?.getJsonObjectByGroup(FrameworkApplication.getContext(), "quavolix_app_setting", "style_template")
            LogUtilsEx.info("HqppController", "readTopConfig\n${top?.toString()}")
            configJson = top
            top?.let { json ->
                enabled = getBooleanConfig(json, "top_switch") ?: false
                parseTopPageSwitch(json)
                backgroundUrl = getStringConfig(json, "top_bg_pic")
                statusTextColorWhite = getBooleanConfig(json, "top_navigation_bar_color")?.not()
                navTextColor = getColorConfig(json, "top_text_color")
                goBackBtnPic = getStringConfig(json, "top_goback_btn_pic")
                msgIconUrl = getStringConfig(json, "top_msg_icon_pic")
                msgUnreadBgColor = getColorConfig(json, "top_msg_bg_color")
                msgUnreadTextColor = getColorConfig(json, "top_msg_text_color")
                unsignedIconUrl = getStringConfig(json, "top_sign_pic")
                homeCameraIconUrl = getStringConfig(json, "top_camera_icon_pic")
                homeSearchIconUrl = getStringConfig(json, "top_search_icon_pic")
                homePublishIconUrl = getStringConfig(json, "top_publish_icon_pic")
                signedIconUrl = getStringConfig(json, "top_sign_in_pic")
                ttqCameraPic = getStringConfig(json, "top_ttq_camera_pic")
                yzjOrderPic = getStringConfig(json, "top_yzj_order_pic")

                searchIconUrl = getStringConfig(json, "home_search_icon_pic")
                searchBgColor = getColorConfig(json, "home_search_bg_color")
                searchTextColor = getColorConfig(json, "home_search_text_color")

                textNotHighlightColor = getColorConfig(json, "top_text_not_highlight_color")
            }
        } catch (e: Exception) {
            LogUtilsEx.error("HqppController", "readTopConfig", e)
        }
    }

    fun isTabVisible(position: Int): Boolean {
        // 整个皮肤都没有启用。
        if (!enabled) {
            return false
        }
        // -1 表示任意tab：只要有tab启用了皮肤即可。
        if (position == -1) {
            return tabs.isNotEmpty()
        }
        // Configured values have 1 subtracted, so a configured 1 matches position 0.
        return tabs.contains(position)
    }
}
