/*
 * Fetches and parses the widget entrance JSON from the config center once, on the first lookup,
 * then finds second-page entrances by their position.
 */
package com.oblatia.pregnancy.config

import com.google.gson.Gson
import com.oblatia.pregnancy.data.WidgetEntranceConfigEntity
import com.oblatia.pregnancy.data.WidgetEntranceSecondPageEntranceConfig
import com.melnerix.utils.CompatUtil

object WidgetEntranceConfig {

    private val configLazy = lazy {
        val configJson = "${CompatUtil.getConfigCenterJson("womens_health", "widget_entrance")}"
        return@lazy Gson().fromJson(configJson, WidgetEntranceConfigEntity::class.java)
    }

    private fun getConfigEntity(): WidgetEntranceConfigEntity {
        return configLazy.value
    }

    /**
     * Scans in list order and returns the first match, so duplicate positions resolve to the
     * earlier entry; no match returns null.
     */
    fun findSecondPageEntrance(position: Int): WidgetEntranceSecondPageEntranceConfig? {
        getConfigEntity().second_page_entrance.forEach {
            if (it.position == position) {
                return it
            }
        }
        return null
    }

}
