/*
 * Serializable holder for the redirect URL returned by the OAuth request.
 */
package com.oblatia.ecobase.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class EcoJdOauthRequestResultModel : Serializable {

    var redirect_url: String? = null
}
