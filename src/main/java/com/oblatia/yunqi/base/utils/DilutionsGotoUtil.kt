package com.oblatia.yunqi.base.utils

import com.oblatia.dilutions.QuavolixDilutions

/**
 * Opens an in-app URI through the router.
 */
object DilutionsGotoUtil {

    /** The URI with no extras of the caller's (an empty map); an empty URI does nothing. */
    @JvmStatic
    fun openSimpleHashMap(uri: String?) {
        if (uri.isNullOrEmpty()) {
            return
        }
        QuavolixDilutions.getInstance().handleUri(uri, HashMap<String, Any>())
    }
}
