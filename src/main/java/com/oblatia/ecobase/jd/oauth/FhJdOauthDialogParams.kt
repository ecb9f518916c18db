/*
 * Holds the display and redirect values for the dialog. Every field is nullable, and the dialog
 * keeps the layout default or hides a view when a value is null or empty.
 */
package com.oblatia.ecobase.jd.oauth

import androidx.annotation.Keep

@Keep
class FhJdOauthDialogParams {
    var redirectUri: String? = null
    var appIcon: String? = null
    var jdIcon: String? = null
    var title: String? = null
    var mainContent: String? = null
    var searchWordTitle: String? = null
    var searchWordDisplay: String? = null
    var buttonTxt: String? = null
    var bottomTxt: String? = null
    var bottomIcon: String? = null

    var ga_info: String? = null
}
