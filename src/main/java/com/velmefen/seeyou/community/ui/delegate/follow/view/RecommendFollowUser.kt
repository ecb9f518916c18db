/*
 * Holds one recommended user's profile and follow state as a serializable value whose fields are
 * all mutable and default to zero, an empty string or null. checkEquals compares every field
 * except source, so two users that differ only in source count as equal.
 */
package com.velmefen.seeyou.community.ui.delegate.follow.view

import android.support.annotation.Keep

import java.io.Serializable

/**
 * The annotation keeps this class and its members from being removed or renamed when the build
 * shrinks code, so the field names stay as written.
 */
@Keep
class RecommendFollowUser(
    /**
     * 用户 id
     */
    var id: Int = 0,
    /**
     * 用户是否是 vip
     */
    var is_vip: Int = 0,
    /**
     * 用户头像地址
     */
    var avatar: String = "",
    /**
     * 用户昵称
     */
    var screen_name: String = "",
    /**
     * 用户描述
     */
    var desc: String = "",
    /**
     * 用户简介
     */
    var intro: String = "",
    /**
     * 用户关注者数量
     */
    var fans_count: Int = 0,
    /**
     * 是否已关注
     */
    var is_followed: Int = 0,
    /**
     * 错误码
     */
    var error: Int = 0,
    /**
     * 重定向地址
     */
    var redirect_url: String? = null,

    var source: String = ""
) : Serializable {


    //逐字段检测两个用户是否相等（不比较 source）
    fun checkEquals(user2: RecommendFollowUser): Boolean = id ==user2.id
            && screen_name == user2.screen_name
            && is_vip == user2.is_vip
            && avatar == user2.avatar
            && desc == user2.desc
            && intro == user2.intro
            && fans_count == user2.fans_count
            && is_followed == user2.is_followed
            && error == user2.error
            && redirect_url == user2.redirect_url

}
