/*
 * Supplies the tab list for the large-image expression panel from a process-wide singleton cache.
 * The first getTabs call fills the shared list with sample tabs and images. Later calls return
 * that same list object, so changes made through it persist. createEmptyTabs returns a new,
 * unshared list instead.
 */
package com.oblatia.framework.ui.widgets.expression.controller

import com.oblatia.framework.ui.widgets.expression.model.ExpressionImage
import com.oblatia.framework.ui.widgets.expression.model.ExpressionTab

/**
 * 大图表情的设置
 */
object LargeExpressionController {

    /**
     * Shared by every caller; it is filled once and never cleared here.
     */
    private var tabs = mutableListOf<ExpressionTab>()

    /**
     * 获取数据，为空时生成10个tab，每个tab 30张图片
     */
    fun getTabs() : List<ExpressionTab> {
        if(tabs.isEmpty()) {
            for(i in 0..9) {
                tabs.add(ExpressionTab.buildTab(0).apply {
                    group_id = i
                    group_url = "https://cdn.nlark.com/yuque/0/2023/jpeg/34813220/1693840530088-432ed007-8fdc-4fc8-978e-d22f82428709.jpeg"
                    group_name = "Tab$i"
                })
            }
            // Runs after all ten tabs exist and gives each tab images with ids 0 to 29, which
            // makes 300 images in all.
            tabs.forEach { tab ->
                for (i in 0..29) {
                    tab.list.add(ExpressionImage().apply {
                        id = i
                        type = "type$i"
                        name = "大图表情$i"
                        url = "https://gips3.baidu.com/it/u=1821127123,1149655687&fm=3028&app=3028&f=JPEG&fmt=auto?w=720&h=1280"
                    })
                }
            }
        }
        return tabs
    }
    /**
     * 创建空的内容
     */
    fun createEmptyTabs(): MutableList<ExpressionTab> {
        val tabs = mutableListOf<ExpressionTab>()
        return tabs
    }

}
