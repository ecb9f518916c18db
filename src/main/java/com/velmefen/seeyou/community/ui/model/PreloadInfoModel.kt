/*
 * Holds a redirect URL and an HTTP URL used for preloading.
 */
package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

import kotlin.jvm.JvmField

@Keep
class PreloadInfoModel {
    /**
     * Both fields start as empty strings, not null.
     */
    @JvmField
    var preload_redirect_url = ""

    @JvmField
    var preload_http_url = ""
}
