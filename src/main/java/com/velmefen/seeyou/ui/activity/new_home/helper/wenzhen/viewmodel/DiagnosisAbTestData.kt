/*
 * Defines how a home screen gets a diagnosis card and decides whether to show the diagnosis entry,
 * and gives a shared default that builds the card from an A/B experiment alias. Implementations
 * supply the key and the eligibility logic. loadCardFromAbTest reads the alias for a key and
 * creates a card only when the experiment status is 2. It fills the card only when the alias's
 * enable flag is true.
 */
package com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel

import com.oblatia.app.common.abtest.ABTestHelper
import com.oblatia.framework.entry.QuavolixFramework

/**
 * 问诊 AB 测试 + 资格判断接口
 */
interface DiagnosisAbTestData {
    /** 获取默认 AB 测试卡片数据 */
    fun getDefaultCard(): DiagnosisHomeCardModel?

    /** 判断用户是否有资格展示问诊入口 */
    fun isDiagnosisEligible(): Boolean

    /** 按指定 AB 测试 key 获取卡片数据 */
    fun getCardForKey(key: String?): DiagnosisHomeCardModel?

    /** 首页卡片样式 AB */
    fun isCardStyleAb(): Boolean

    /**
     * 根据 AB 测试标识加载问诊卡片。
     * 实验状态为 2 时返回卡片，开关开启时才填充卡片内容。
     */
    fun loadCardFromAbTest(key: String?): DiagnosisHomeCardModel? {
        // A null key returns no card and never queries the A/B helper.
        key ?: return null
        var card: DiagnosisHomeCardModel? = null
        try {
            val alias = ABTestHelper.getAlias(QuavolixFramework.getContext(), key)
            // A missing alias or any other status leaves card null, so callers get null rather
            // than an empty card.
            if (alias != null && alias.abTestExpStatus == 2) {
                card = DiagnosisHomeCardModel()
                // When this flag is false or absent, the card is still returned, but none of the
                // fields below are set on it.
                val enable = alias.getBoolean("diagnoes_enable", false)
                if (enable) {
                    val icon = alias.getString("diagnoes_icon")
                    val name = alias.getString("diagnoes_name")
                    val more = alias.getString("diagnoes_more")
                    val uri = alias.getString("diagnoes_uri")
                    val fn1Name = alias.getString("function_1_name")
                    val fn1Icon = alias.getString("function_1_icon")
                    val fn1Uri = alias.getString("function_1_uri")
                    val fn1More = alias.getString("function_1_more")
                    val fn2Name = alias.getString("function_2_name")
                    val fn2Icon = alias.getString("function_2_icon")
                    val fn2Uri = alias.getString("function_2_uri")
                    val fn2More = alias.getString("function_2_more")
                    card.icon = icon
                    card.name = name
                    card.more_uri = uri
                    card.more_text = more
                    val functions = ArrayList<DiagnosisItemModel>()
                    // Each function item is added only when its name is non-blank, so the list
                    // holds zero, one or two items in fixed order; a null icon, uri or more text
                    // becomes an empty string.
                    if (!fn1Name.isNullOrBlank()) {
                        functions.add(DiagnosisItemModel().apply {
                            this.name = fn1Name
                            this.icon = fn1Icon ?: ""
                            more_text = fn1More ?: ""
                            this.uri = fn1Uri ?: ""
                        })
                    }
                    if (!fn2Name.isNullOrBlank()) {
                        functions.add(DiagnosisItemModel().apply {
                            this.name = fn2Name
                            this.icon = fn2Icon ?: ""
                            more_text = fn2More ?: ""
                            this.uri = fn2Uri ?: ""
                        })
                    }
                    // This is assigned even when no item qualified, so with the flag on, list is
                    // an empty list rather than null.
                    card.list = functions
                }
            }
        } catch (e: Exception) {
            // Any exception is printed, and the card built so far is still returned, which may be
            // null or only partly filled.
            e.printStackTrace()
        }
        return card
    }
}
