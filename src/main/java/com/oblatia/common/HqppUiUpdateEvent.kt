package com.oblatia.common

/**
 * 通知[HqppUi]更新展示。
 *
 */
class HqppUiUpdateEvent(
        val topConfig: HqppTopConfig,
        val bottomConfig: HqppBottomConfig) {

}
