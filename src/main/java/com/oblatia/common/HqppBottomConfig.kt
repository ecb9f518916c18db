/*
 * Holds the bottom tab bar theme read from the config center: a background picture, four colours,
 * and a selected and an unselected icon for each tab. If the hqpp_bottom_fill_debug flag is set,
 * loadConfig takes the debug path and returns. Otherwise it fetches the JSON object, logs it and
 * copies each key into the matching field. Fields stay null until loadConfig has run, and they
 * keep their earlier values when no JSON comes back.
 */
package com.oblatia.common

import com.oblatia.common.debug.DebugConfig
import com.oblatia.common.utils.LogUtilsEx
import com.oblatia.framework.base.FrameworkApplication
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK

class HqppBottomConfig : HqppBaseConfig() {

    /** 背景图片 */
    var bgColorPic: String? = null
    var msgBgColor: Int? = null                                // 圆点背景颜色
    var msgTextColor: Int? = null                              // 圆点文本颜色
    var textHighlightColor: Int? = null                        // 选中颜色
    var textColor: Int? = null                                 // 未选中颜色
    /** 首页主 tab 选中图标 */
    var homeHighlightIconPic: String? = null
    /** 首页主 tab 未选中图标 */
    var homeIconPic: String? = null
    /** 首页吸顶图标 */
    var homeCeilingIconPic: String? = null
    /** 首页刷新图标 */
    var homeRefreshIconPic: String? = null
    /** 首页吸顶背景图 */
    var homeCeilingBgPic: String? = null
    /** record tab 选中图标 */
    var recordHighlightIconPic: String? = null
    /** record tab 未选中图标 */
    var recordIconPic: String? = null
    /** ttq tab 选中图标 */
    var ttqHighlightIconPic: String? = null
    /** ttq tab 未选中图标 */
    var ttqIconPic: String? = null
    /** yzj tab 选中图标 */
    var yzjHighlightIconPic: String? = null
    /** yzj tab 未选中图标 */
    var yzjIconPic: String? = null
    /** 我 tab 选中图标 */
    var meHighlightIconPic: String? = null
    /** 我 tab 未选中图标 */
    var meIconPic: String? = null

    /**
     * Reads the bottom bar theme from config center group "quavolix_app_setting", key
     * "style_template".
     */
    override fun loadConfig() {
        super.loadConfig()
        // With the debug flag on, the config center is not read, and configJson and enabled are
        // left as they were.
        if (DebugConfig.getInstance().getBool("hqpp_bottom_fill_debug", false)) {
            applyDebugFill()
            return
        }

        try {
            // getSharedInstance() may return null; configJson is then set to null and the copy
            // block below is skipped.
            configJson = ConfigCenterSDK.getSharedInstance()?.getJsonObjectByGroup(FrameworkApplication.getContext(), "quavolix_app_setting", "style_template")
            // A null config is logged as the text null after the label.
            LogUtilsEx.info("HqppController", "readBottomConfig\n" + configJson?.toString())

            configJson?.let { json ->
                enabled = getBooleanConfig(json, "bottom_switch")?:false
                bgColorPic = getStringConfig(json, "bottom_bg_color_pic")
                textHighlightColor = getColorConfig(json, "bottom_text_highlight_color")
                textColor = getColorConfig(json, "bottom_text_color")
                msgBgColor = getColorConfig(json, "bottom_msg_bg_color")
                msgTextColor = getColorConfig(json, "bottom_msg_text_color")

                homeHighlightIconPic = getStringConfig(json, "bottom_home_highlight_icon_pic")
                homeIconPic = getStringConfig(json, "bottom_home_icon_pic")
                homeCeilingIconPic = getStringConfig(json, "bottom_home_ceiling_icon_pic")
                homeCeilingBgPic = getStringConfig(json, "bottom_home_ceiling_bg_pic")
                homeRefreshIconPic = getStringConfig(json, "bottom_home_refresh_icon_pic")

                recordHighlightIconPic = getStringConfig(json, "bottom_record_highlight_icon_pic")
                recordIconPic = getStringConfig(json, "bottom_record_icon_pic")

                ttqHighlightIconPic = getStringConfig(json, "bottom_ttq_highlight_icon_pic")
                ttqIconPic = getStringConfig(json, "bottom_ttq_icon_pic")

                yzjHighlightIconPic = getStringConfig(json, "bottom_yzj_highlight_icon_pic")
                yzjIconPic = getStringConfig(json, "bottom_yzj_icon_pic")

                meHighlightIconPic = getStringConfig(json, "bottom_me_highlight_icon_pic")
                meIconPic = getStringConfig(json, "bottom_me_icon_pic")

            }

        } catch (e: Exception) {
            // An exception stops the copy midway, so fields assigned before it hold new values and
            // later ones keep their old ones.
            LogUtilsEx.error("HqppController", "readBottomConfig", e)
        }
    }

    /**
     * Called only from the debug branch of loadConfig.
     */
    private fun applyDebugFill() {
    }

}
