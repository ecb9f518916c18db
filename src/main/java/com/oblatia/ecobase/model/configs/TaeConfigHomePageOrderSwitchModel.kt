package com.oblatia.ecobase.model.configs

import android.support.annotation.Keep

/**
 * TAE后台配置 - 首页-更多-云团控 - 订单配置
 */
@Keep
class TaeConfigHomePageOrderSwitchModel {
    // "order_config": {} 入口配置
    var order_config: OrderSwitchOrderConfig = OrderSwitchOrderConfig()
}
