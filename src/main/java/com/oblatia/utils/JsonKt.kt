/*
 * Wraps Gson parsing and serialising so that null input, or any exception, yields null instead of
 * throwing; failures are logged under the JsonUtils tag. The list, map and set variants are inline
 * with reified type parameters. This lets an anonymous TypeToken keep the full generic type for
 * Gson at each call site.
 */
@file:JvmName("JsonKt")

package com.oblatia.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oblatia.yunqi.base.utils.LogUtilYunqi

/**
 * 描述：Json工具库
 *
 */

@PublishedApi internal const val Tag = "JsonUtils"

fun <T : Any?> fromJson2(json: String?, javaClass: Class<T>): T? {
    var t: T? = null
    json?.run {
        runCatching {
            // A new Gson is built per call; a parse error leaves t null. Gson itself can also
            // return null, for example for an empty string.
            t = Gson().fromJson(json, javaClass)
        }.onFailure {
            LogUtilYunqi.e(Tag, "fromJson: $javaClass, $json", it)
        }
    }
    return t
}

inline fun <reified T> fromJsonList(json: String?): MutableList<T>? {
    var list: MutableList<T>? = null
    json?.run {
        runCatching {
            // Without the TypeToken capturing ArrayList<T>, Gson would not know the element type
            // to build.
            list = Gson().fromJson(json, object : TypeToken<ArrayList<T>>() {}.type)
        }.onFailure {
            LogUtilYunqi.e(Tag, "fromJsonArray: $json", it)
        }
    }
    return list
}

inline fun <reified KEY, reified VALUE> fromJsonMap(json: String?): MutableMap<KEY, VALUE>? {
    var map: MutableMap<KEY, VALUE>? = null
    json?.run {
        runCatching {
            // Gson reads each JSON object name as a KEY and each value as a VALUE.
            map = Gson().fromJson(json, object : TypeToken<HashMap<KEY, VALUE>>() {}.type)
        }.onFailure {
            LogUtilYunqi.e(Tag, "fromJsonMap: $json", it)
        }
    }
    return map
}

inline fun <reified T> fromJsonSet(json: String?): MutableSet<T>? {
    var set: MutableSet<T>? = null
    json?.run {
        runCatching {
            set = Gson().fromJson(json, object : TypeToken<HashSet<T>>() {}.type)
        }.onFailure {
            LogUtilYunqi.e(Tag, "fromJsonSet: $json", it)
        }
    }
    return set
}

fun toJson2(any: Any?): String? {
    var json: String? = null
    // Null input returns null without calling Gson.
    any?.run {
        runCatching {
            json = Gson().toJson(any)
        }.onFailure {
            LogUtilYunqi.e(Tag, "toJson: $any", it)
        }
    }
    return json
}
