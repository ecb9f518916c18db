/*
 * Both entry points write one info line under tag HomeNavBarLog, prefixed with searchBarLog= and
 * using the value's toString.
 */
package com.oblatia.common.bar

import com.oblatia.sdk.core.LogUtils

object HomeNavBarLog {
    @JvmStatic
    fun log(any: Any) {
        logSearchBar(any)
    }

    @JvmStatic
    fun logSearchBar(any: Any) {
        LogUtils.i("HomeNavBarLog", "searchBarLog=$any")
    }

}
