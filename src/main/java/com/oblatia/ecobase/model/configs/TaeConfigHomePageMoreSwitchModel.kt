package com.oblatia.ecobase.model.configs

import android.support.annotation.Keep

/**
 * TAE后台配置 - 首页-更多-云团控 - 更多配置
 */
@Keep
class TaeConfigHomePageMoreSwitchModel {
    // "more_config": {}
    var more_config: MoreSwitchMoreConfig = MoreSwitchMoreConfig()

    // "more_list": [], //list
    var more_list: MutableList<MoreSwitchMoreMenuItem> = mutableListOf()
}
