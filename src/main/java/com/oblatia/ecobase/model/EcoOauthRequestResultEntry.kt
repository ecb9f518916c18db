/*
 * Serializable response wrapper whose data field carries the redirect result model.
 */
package com.oblatia.ecobase.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class EcoOauthRequestResultEntry : Serializable {

    var data: EcoJdOauthRequestResultModel? = null
}
