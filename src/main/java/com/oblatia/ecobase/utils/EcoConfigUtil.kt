/*
 * Reads home-page settings that are stored in EcoSPHepler's shared preferences as JSON strings or
 * booleans. The getters parse with org.json first and then bind the result with fastjson. Any
 * exception gives a default-constructed model whose fields are empty. The is...Configured checks
 * only look for a non-empty stored string.
 */
package com.oblatia.ecobase.utils

import com.alibaba.fastjson.JSON
import com.oblatia.ecobase.model.configs.TaeConfigHomePageMoreSwitchModel
import com.oblatia.ecobase.model.configs.TaeConfigHomePageOrderSwitchModel
import com.oblatia.sdk.core.StringUtils
import org.json.JSONObject

/**
 * TAE后台配置
 */
object EcoConfigUtil {

    /**
     * 首页-更多-云团控 - 订单配置
     */
    @JvmStatic
    fun getOrderSwitchModel(): TaeConfigHomePageOrderSwitchModel = try {
        val jsonStr = EcoSPHepler.getShareInstance().getString4("home_page_order_switch")
        // Going through org.json's JSONObject makes a missing, empty or non-object string throw,
        // so the catch returns the default model.
        JSON.parseObject(JSONObject(jsonStr).toString(), TaeConfigHomePageOrderSwitchModel::class.java)
    } catch (e: Exception) {
        e.printStackTrace()
        TaeConfigHomePageOrderSwitchModel()
    }

    /**
     * 首页-更多-云团控 - 更多配置
     */
    @JvmStatic
    fun getMoreSwitchModel(): TaeConfigHomePageMoreSwitchModel = try {
        val jsonStr = EcoSPHepler.getShareInstance().getString4("home_page_more_switch")
        JSON.parseObject(JSONObject(jsonStr).toString(), TaeConfigHomePageMoreSwitchModel::class.java)
    } catch (e: Exception) {
        e.printStackTrace()
        TaeConfigHomePageMoreSwitchModel()
    }

    /**
     * 首页-更多-云团控 - 更多配置是否有配置
     */
    @JvmStatic
    fun isMoreSwitchConfigured(): Boolean {
        val jsonStr = EcoSPHepler.getShareInstance().getString4("home_page_more_switch")
        // This is true for any non-empty stored string, even one that getMoreSwitchModel fails to
        // parse and replaces with the default.
        return StringUtils.isNotEmpty(jsonStr)
    }

    /**
     * 首页-更多-云团控 - 订单配置是否有配置
     */
    @JvmStatic
    fun isOrderSwitchConfigured(): Boolean {
        val jsonStr = EcoSPHepler.getShareInstance().getString4("home_page_order_switch")
        return StringUtils.isNotEmpty(jsonStr)
    }

    /**
     * 首页-频道列表开关
     */
    @JvmStatic
    fun isHomePageChannelListSwitchOn(): Boolean {
        // This returns false when the key has never been stored.
        return EcoSPHepler.getShareInstance().getBoolean("home_page_channel_list_switch", false)
    }
}
