/*
 * Serializable, open topic record holding an integer id, a name and a local-only flag that
 * defaults to true.
 */
package com.velmefen.seeyou.ui.activity.community.publish

import android.support.annotation.Keep
import java.io.Serializable
import kotlin.jvm.JvmField

/**
 * 记录话题基本信息
 */
@Keep
open class SubjectInfo : Serializable {
    @JvmField
    var id: Int = 0
    @JvmField
    var name: String = ""

    // 本地属性：编辑发帖，插入话题到内容中，是否在后面补充空格字符
    @JvmField
    var local_addSuffixSpacesWhenInser2Content: Boolean = true

    /**
     * Only id and name are shown; the local flag is left out.
     */
    override fun toString(): String {
        return "SubjectInfo(id=$id, name='$name')"
    }

}
