/*
 * Holds a baby id, a nullable JSON data object and a route path, assigned once in the constructor
 * to read-only fields and exposed only through three getters.
 */
package com.quavolix.calendar.event

import com.alibaba.fastjson.JSONObject

/**
 *  弹出 对应周的推送
 */
class PushToWeekChangeEvent {
    /** 孩子id */
    private val babyId: Long

    /** 对应的数据源 */
    private val data: JSONObject?

    /** 对应的路由路径 */
    private val path: String

    constructor(babyId: Long, data: JSONObject?, path: String) {
        this.babyId = babyId
        this.data = data
        this.path = path
    }

    fun getBabyId(): Long {
        return babyId
    }

    fun getData(): JSONObject? {
        return data
    }

    fun getPath(): String {
        return path
    }
}
