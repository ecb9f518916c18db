package com.oblatia.pregnancy.data

import android.support.annotation.Keep

/**
 * 预产期入口 首页配置文件
 */
@Keep
class WidgetEntranceHomepageToastConfig {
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
    /**展示间隔时间，单位天数*/
    var show_gap_days = 0
    /**图片地址*/
    var picture = ""

    /**主标题文案*/
    var main_title = ""
    /**小标题文案*/
    var sub_title = ""
    /**跳转URL*/
    var url = ""
    /**按钮文案（可选）*/
    var button = ""
}
