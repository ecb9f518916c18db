package com.oblatia.pregnancy.data

import android.support.annotation.Keep

/**
 * 预产期入口 二级页入口文件
 */
@Keep
class WidgetEntranceSecondPageEntranceConfig {
    /**是否显示*/
    var show = false
    /**显示位置
     * 0: 出现在随意位置
     * 1: 第一个入口位置
     * 2: 第二个入口位置
     * 3: 第三个入口位置
     * 4: 第四个入口位置
     * 5: 入口之前*/
    var position = 0
    /**入口文案*/
    var text = ""
    /**跳转URL*/
    var url = ""
}
