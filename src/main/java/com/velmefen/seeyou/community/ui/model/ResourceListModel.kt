/*
 * Open, serializable resource group carrying type, code, id, name and a nullable material list;
 * fields start at zero or null.
 */
package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

import java.io.Serializable
import java.util.ArrayList

import kotlin.jvm.JvmField

@Keep
open class ResourceListModel : Serializable {
    /** 素材类型 */
    @JvmField var type: Int = 0

    /** 素材code [ResourceCode] */
    @JvmField var code: String? = null

    @JvmField var id: Int = 0

    @JvmField var name: String? = null

    @JvmField var material_list: ArrayList<MaterialListModel>? = null
}
