/*
 * Converts data to and from JSON. The convert methods round-trip a value through fastjson text to
 * re-type it as clazz, while the parse methods read a JSON string with Gson and swallow failures.
 */
package com.melnerix.utils

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object JsonUtil {

    @JvmStatic
    fun <T> convertToList(obj: List<T?>?, clazz: Class<T>): List<T?> {
        // A null list serializes as an empty array, so the result is an empty list.
        val jsonStr: String = JSON.toJSONString(obj ?: ArrayList<T>())
        return JSON.parseArray<T>(jsonStr, clazz)
    }

    @JvmStatic
    fun <T> convertToObject(any: Any?, clazz: Class<T>): T {
        val jsonStr = JSON.toJSONString(any ?: "")
        return JSON.parseObject<T>(jsonStr, clazz)
    }

    @JvmStatic
    fun <T> parseJsonList(json: String?, clazz: Class<T>): List<T?> {
        return try {
            val gson = Gson()
            gson.fromJson<List<T>>(json, TypeToken.getParameterized(List::class.java, clazz).type)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any Gson failure is printed and replaced by an empty list.
            ArrayList()
        }
    }

    @JvmStatic
    fun <T> parseJsonObject(json: String?, clazz: Class<T>): T? {
        return try {
            val gson = Gson()
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
            // Malformed JSON yields null rather than an exception.
            null
        }
    }
}
