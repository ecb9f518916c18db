/*
 * Carries a JD authorization result: a success flag and an optional model.
 */
package com.oblatia.ecobase.event

import androidx.annotation.Keep
import com.oblatia.ecobase.model.EcoJdOauthModel

/**
 * 京东授权通知
 */
@Keep
class EcoJdOauthEvent{
    /**
     * 是否授权成功
     */
    var isSuccess:Boolean = false
    var oauthModel: EcoJdOauthModel? = null
}
