/*
 * Holds the redirect URL from the request result, null when absent.
 */
package com.oblatia.ecobase.jd.oauth

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class FhJdOauthRequestResultModel: Serializable {
    /**
     * redirect_url	待URL编码的重定向URL
     */

    var redirect_url: String? = null
}
