/*
 * Contract for views that take a config of type T to update their display.
 */
package com.oblatia.common

/**
 * 根据配置，配置不同界面的UI。
 *
 */
interface HqppUi<T : HqppBaseConfig> {
    fun updateHqppUi(config : T)

    fun resumeUi()
}
