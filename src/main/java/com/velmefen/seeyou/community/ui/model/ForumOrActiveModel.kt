package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

import java.io.Serializable
import java.util.ArrayList

/**
 * @Description 论坛或者活动
 */
@Keep
class ForumOrActiveModel(
        var id: Long = 0,
        var title: String = "",
        var redirect_url: String = "",
        var cover_images: ArrayList<String>? = null
) : Serializable
