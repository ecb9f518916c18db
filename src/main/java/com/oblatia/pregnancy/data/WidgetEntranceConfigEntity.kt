package com.oblatia.pregnancy.data

import android.support.annotation.Keep

/**
 * 预产期入口实体
 */
@Keep
class WidgetEntranceConfigEntity {
    /**出现在首页弹窗的配置信息*/
    var homepage_toast: MutableList<WidgetEntranceHomepageToastConfig> = mutableListOf()
    /**出现在二级页入口处的配置*/
    var second_page_entrance :MutableList<WidgetEntranceSecondPageEntranceConfig> = mutableListOf()
}
