/*
 * Mutable holder for the user, state, URL and module type passed back in the OAuth event.
 */
package com.oblatia.ecobase.model

import androidx.annotation.Keep

@Keep
class EcoJdOauthModel {
    var userId: String? = null
    var state: String? = null
    var url: String? = null
    var moduleType: String? = null // 模块类型
}
