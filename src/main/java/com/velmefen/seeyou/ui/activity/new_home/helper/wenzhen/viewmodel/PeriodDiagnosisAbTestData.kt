/*
 * Gates the diagnosis entry and loads its card from the A/B experiment named by abTestKey, using
 * the interface's default loader. A user is eligible only when the experiment is at status 2, its
 * enable flag is on, and a period protocol reports an identity value of 0. Every lookup catches
 * exceptions.
 */
package com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel

import com.oblatia.app.common.abtest.ABTestHelper
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.summer.ProtocolInterpreter
import com.oblatia.period.base.protocol.CalendarToPeriodBaseProtocol

/**
 * 周期模块版：通过 AB 测试判断用户是否有资格使用问诊功能。
 * - 资格判断：AB 测试 + 身份。
 * - AB 测试数据读取（loadCardFromAbTest）由父接口默认实现，本类只提供 key。
 */
open class PeriodDiagnosisAbTestData : DiagnosisAbTestData {

    /**
     * Both the eligibility check and getDefaultCard read this same experiment.
     */
    private val abTestKey: String = "jq_diagnoes"

    /**
     * 读取 AB 测试 key 并判断命中。
     */
    private fun isAbTestEnabled(): Boolean {
        return try {
            val alias = ABTestHelper.getAlias(QuavolixFramework.getContext(), abTestKey)
            // The same status-2 and enable-flag test that the default loader uses to fill a card.
            if (alias != null && alias.abTestExpStatus == 2) {
                alias.getBoolean("diagnoes_enable", false)
            } else {
                false
            }
        } catch (e: Exception) { e.printStackTrace(); false }
    }

    /** 问诊资格：AB 命中 + 身份值为 0 */
    private fun isIdentifyEligible(): Boolean {
        return try {
            // Because && short-circuits, the protocol is queried only after the A/B check passes;
            // an exception from either check answers false.
            isAbTestEnabled() && ProtocolInterpreter.getDefault().create(CalendarToPeriodBaseProtocol::class.java)
                .getIdentifyModelValue() == 0
        } catch (e: Exception) { e.printStackTrace(); false }
    }

    // ---- DiagnosisAbTestData 接口实现 ----

    override fun getDefaultCard(): DiagnosisHomeCardModel? = getCardForKey(abTestKey)

    override fun isDiagnosisEligible(): Boolean = isIdentifyEligible()

    override fun getCardForKey(key: String?): DiagnosisHomeCardModel? = loadCardFromAbTest(key)

    /** 通过 PeriodBaseCallMainProtocal 查询首页卡片样式 AB，异常时默认 true */
    override fun isCardStyleAb(): Boolean = try {
        // Unlike the eligibility checks, a failure here falls back to true.
        ProtocolInterpreter.getDefault().create(PeriodBaseCallMainProtocal::class.java).isCardStyleAb
    } catch (e: Exception) { e.printStackTrace(); true }
}
