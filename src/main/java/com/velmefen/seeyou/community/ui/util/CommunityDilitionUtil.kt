package com.velmefen.seeyou.community.ui.util

import com.oblatia.dilutions.QuavolixDilutions

/**
 * Opens the redirect links of community content (a subject's page, a banner) through the app's
 * URI router; an empty link does nothing.
 */
object CommunityDilitionUtil {

    @JvmStatic
    fun handleRedirectUrl(url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        QuavolixDilutions.getInstance().openUri(url)
    }
}
