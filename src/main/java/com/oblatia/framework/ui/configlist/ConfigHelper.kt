/*
 * Reads typed values out of the cached config-list JSON that ConfigController keeps. Every lookup
 * goes through getValidConfig, which parses the whole cached string on each call, picks the entry
 * for a type under data.confList, and drops it when a validity window is set and the current time
 * falls outside it. The other helpers read from that entry's "list" object and turn any exception
 * into a default, false or null.
 */
package com.oblatia.framework.ui.configlist

import android.content.Context
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.sdk.core.LogUtils
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar

class ConfigHelper {
    companion object {
        private val TAG = "ConfigHelper"

        /**
         * Parses with the device's default time zone and locale; null input or a parse failure
         * gives null, which getValidConfig treats as no bound.
         */
        private fun parseTime(time: String?): Calendar? {
            if (time == null) return null
            return try {
                val sdf =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val date = sdf.parse(time)
                val calendar =
                    Calendar.getInstance().clone() as Calendar
                calendar.time = date
                calendar
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Returns true only when getValidConfig finds an entry inside its validity window; it
         * never returns null despite the nullable type.
         */
        fun hasConfig(context: Context, type: String?): Boolean? {
            return try {
                val ob = getValidConfig(context, type)
                if (ob == null) {
                    false
                } else {
                    true
                }
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        fun <T> getConfigValue(
            context: Context,
            type: String,
            name: String,
            defaultValue: T
        ): Any? {
            // Reads list.name and converts it to the type of defaultValue; a missing value or a
            // failed cast returns defaultValue. Int uses a plain cast, so a stored 3.0 with an Int
            // default throws and yields the default. The Float, Double, Long and Short branches
            // convert any Number, so a stored 3 with default 0.5f gives 3.0f.
            return try {
                val obj = getValidConfig(context, type)
                var value: Any? = null
                val list = obj?.optJSONObject("list")
                if (list != null) {
                    value = list.opt(name)
                }
                if (value == null) {
                    defaultValue
                } else {
                    if (defaultValue is Int) {
                        value as Int
                    } else if (defaultValue is Float) {
                        (value as Number).toFloat()
                    } else if (defaultValue is Double) {
                        (value as Number).toDouble()
                    } else if (defaultValue is Long) {
                        (value as Number).toLong()
                    } else if (defaultValue is Short) {
                        (value as Number).toShort()
                    } else if (defaultValue is Boolean) {
                        value as Boolean
                    } else if (defaultValue is String) {
                        value as String
                    } else {
                        // Any other default type returns the default and ignores the stored value.
                        defaultValue
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                defaultValue
            }
        }

        fun getConfigString(
            context: Context,
            type: String,
            name: String
        ): String? {
            try {
                val obj = getValidConfig(context, type)
                var configValue: String? = null
                val list = obj?.optJSONObject("list")
                if (list != null) {
                    // optString turns a present non-string value into its text and a missing name
                    // into an empty string, so null comes back only when there is no valid config
                    // or no list object.
                    configValue = list.optString(name)
                }
                return if (configValue == null) {
                    null
                } else configValue
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * A switch of the config list is on while a config of its type is valid; the callers use
         * these names for it.
         */
        fun isEnabled(context: Context, type: String?): Boolean = hasConfig(context, type) == true

        fun isOpen(context: Context, type: String?): Boolean = isEnabled(context, type)

        fun isSwitchOn(context: Context, type: String?): Boolean = isEnabled(context, type)

        fun getStatus(context: Context, type: String?): Boolean = isEnabled(context, type)

        fun getBoolean(context: Context, type: String?): Boolean = isEnabled(context, type)

        fun getBooleanConfig(context: Context, type: String?): Boolean = isEnabled(context, type)

        /**
         * The valid config of this type (its "list" holds the values), or null.
         */
        fun getConfig(context: Context, type: String?): JSONObject? = getValidConfig(context, type)

        fun getValue(context: Context, type: String?): JSONObject? = getValidConfig(context, type)

        fun <T> getValue(context: Context, type: String, name: String, defaultValue: T): Any? =
            getConfigValue(context, type, name, defaultValue)

        /**
         * 返回配置内容
         */
        fun getValidConfig(context: Context, type: String?): JSONObject? {
            return try {
                // Goes through ConfigController, so the in-memory data comes first and the stored
                // copy second; no data at all gives null.
                val confList = ConfigController.getConfigData() ?: return null
                val jsonObject = JSONObject(confList)
                // If the root has no data object, assigning null to this non-null type throws, and
                // the catch returns null.
                val data: JSONObject = jsonObject.optJSONObject("data")
                val allConfigJson = data.optJSONObject("confList")
                // A null type and an absent entry both give null here.
                val currentConfigJson = allConfigJson?.optJSONObject(type) ?: return null
                val validity = currentConfigJson.optJSONObject("validity")
                val startTime = parseTime(validity?.optString("start_time"))
                val endTime = parseTime(validity?.optString("end_time"))
                // The window applies only when both bounds parse; a missing or malformed bound
                // leaves the entry valid at any time. Both ends are inclusive, so a now equal to
                // the end millisecond still passes.
                if (startTime != null && endTime != null) {
                    val now = System.currentTimeMillis()
                    val outTimeScope =
                        now < startTime.timeInMillis || now > endTime.timeInMillis
                    if (outTimeScope) {
                        LogUtils.log(
                            TAG,
                            "超出时间范围，返回空,type为：$type"
                        )
                        return null
                    }
                }
                currentConfigJson
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * 获取当前配置中的数组内容
         * 支持的类型string 和 map
         */
        fun getConfigList(type: String): List<String>? {
            // This list is returned on every path, empty when nothing is found, so callers never
            // get null even though the type allows it; the context comes from the framework, not
            // from a parameter.
            var list: MutableList<String> =
                ArrayList()
            try {
                val context: Context = QuavolixFramework.getContext()
                val obj = getValidConfig(context, type)
                // Values sit in a "list" array nested inside the entry's "list" object, that is
                // entry.list.list.
                val config = obj?.optJSONObject("list") ?: return list
                val array = config.optJSONArray("list")
                if (array != null) {
                    var i = 0
                    val total = array.length()
                    // Each object element adds every one of its values as a string, in the order
                    // keys() gives, and a string element adds itself; numbers, booleans and nested
                    // arrays are skipped. For ["a", {"x":1}] the result is ["a", "1"].
                    while (total > 0 && i < total) {
                        val value = array[i]
                        if (value is JSONObject) {
                            for (key in value.keys()) {
                                val strValue = (value as JSONObject).optString(key)
                                list.add(strValue)
                            }
                        } else if (value is String) {
                            list.add(value as String)
                        }
                        i++
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return list
        }
    }
}
