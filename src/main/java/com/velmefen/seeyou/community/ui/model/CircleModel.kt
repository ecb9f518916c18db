package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

import com.velmefen.seeyou.ui.activity.community.model.TopicUserModel

import java.io.Serializable
import java.util.ArrayList

/**
 * @Description 圈子聚合
 */
@Keep
class CircleModel(

    /**
     * 累计粉丝(参与人数)
     */
    var members_count: Long? = 0L,

    /**
     * 参与左侧显示头像列表
     */
    var members: ArrayList<TopicUserModel>? = null,

    /**
     * 是否显示 接口返回的开关
     */
    var show: Boolean = false

) : Serializable
