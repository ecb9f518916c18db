/*
 * Holds the order entry's icon URL and redirect link, both defaulting to empty strings.
 */
package com.oblatia.ecobase.model.configs

import android.support.annotation.Keep

@Keep
class OrderSwitchOrderConfig {
    // 入口icon
    var icon_url: String = ""

    // 跳转链接
    var redirect_url: String = ""
}
