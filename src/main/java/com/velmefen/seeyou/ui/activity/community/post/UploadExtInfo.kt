/*
 * Serializable holder of extra upload data: an optional subject tag and two string fields that
 * default to empty, exposed as plain JVM fields.
 */
package com.velmefen.seeyou.ui.activity.community.post

import android.support.annotation.Keep
import com.velmefen.seeyou.community.ui.model.SubjectTagInfo
import java.io.Serializable
import kotlin.jvm.JvmField

@Keep
class UploadExtInfo : Serializable {
    @JvmField
    var subject_tag_info: SubjectTagInfo? = null

    @JvmField
    var bubble_id: String = ""

    @JvmField
    var bi_index: String = ""
}
