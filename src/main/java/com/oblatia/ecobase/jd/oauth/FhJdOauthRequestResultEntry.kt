/*
 * Wraps a request response whose data field holds the redirect result model.
 */
package com.oblatia.ecobase.jd.oauth

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class FhJdOauthRequestResultEntry: Serializable {
    /**
     *data	FhJdOauthRequestResultModel	返回参数
     */

    var data: FhJdOauthRequestResultModel? = null
}
