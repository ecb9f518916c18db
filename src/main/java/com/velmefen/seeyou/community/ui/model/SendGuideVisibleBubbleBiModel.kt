/*
 * Serializable bubble and subject ids with a subject name; all default to zero or empty.
 */
package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

import java.io.Serializable

import kotlin.jvm.JvmField

@Keep
class SendGuideVisibleBubbleBiModel : Serializable {
    @JvmField
    var bubble_id: Long = 0L

    @JvmField
    var subject_id: Long = 0L

    @JvmField
    var subject_name: String = ""
}
