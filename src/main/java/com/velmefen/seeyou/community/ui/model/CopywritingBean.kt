/*
 * Holds one piece of banner copy text together with its colour string.
 */
package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

import kotlin.jvm.JvmField

@Keep
class CopywritingBean {
    /**
     * JvmField exposes this as a plain public field with no getter or setter.
     */
    @JvmField
    var copywriting_text: String = ""
    @JvmField
    var copywriting_color: String = ""
}
