/*
 * Decides whether an operation is blocked by remote config. Every lookup goes through
 * getConfigValue in the disable_operation group. interceptOperation reads the operation key,
 * treats only the Int value 1 as disabled, and then reads the key plus _toast for the message,
 * showing it only when asked to. Any exception during the check is printed and counted as not
 * disabled.
 */
package com.velmefen.seeyou.account.utils

import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.ui.configlist.ConfigHelper
import com.oblatia.framework.ui.utils.ToastUtils
import com.oblatia.sdk.core.StringUtils

object ConfigInterceptUtils {

    private const val TOAST_SUFFIX = "_toast"

    /**
     * 生成Toast配置key
     */
    private fun toastKey(key: String?): String = if (StringUtils.isNull(key)) "" else "${key}$TOAST_SUFFIX"

    /**
     * 获取提示文案
     */
    @JvmStatic
    fun getToastMessage(key: String?): String? {
        // A null or empty key becomes an empty lookup key, and a value that is not a String comes
        // back as null instead of throwing.
        return getConfigValue(toastKey(key), "") as? String
    }

    @JvmStatic
    fun <T> getConfigValue(key: String?, defaultValue: T): Any? {
        return ConfigHelper.getConfigValue(QuavolixFramework.getContext(), "disable_operation", key ?: "", defaultValue)
    }

    /**
     * 是否禁用操作（从统一配置读取）
     * @param key 操作key
     * @return true=禁用，false=未禁用
     */
    @JvmStatic
    fun isOperationDisabled(key: String?): Boolean {
        return interceptOperation(key, toastKey(key), true)
    }


    /**
     * 是否禁用操作（从统一配置读取）
     * @param key 操作key
     * @param defaultValue 是否显示toast
     * @return true=禁用，false=未禁用
     */
    @JvmStatic
    fun isOperationDisabledWithToast(key: String?, defaultValue: Boolean?): Boolean {
        return interceptOperation(key, toastKey(key), defaultValue)
    }


    /**
     * 拦截点击，支持Toast提示
     * @param configKey 配置key
     * @param toastKey toast key
     * @param disableDefault 是否显示toast
     */
    @JvmStatic
    fun interceptOperation(configKey: String?, toastKey: String?, disableDefault: Boolean?): Boolean {
        return try {
            val context = QuavolixFramework.getContext()

            if (StringUtils.isNull(configKey) || StringUtils.isNull(toastKey)) return false

            // A missing value or one that is not an Int falls back to 0, so only an exact Int 1
            // blocks. For example, 2 or the string "1" leaves the operation allowed.
            val disable = (getConfigValue(configKey, 0) as? Int) ?: 0x0
            if (disable == 1) {
                val toast = getConfigValue(toastKey, "") as? String
                // A null disableDefault counts as false, so the operation still reports disabled
                // but no toast is shown. isOperationDisabled always passes true.
                if (disableDefault == true) {
                    ToastUtils.showToastDefault(context, toast)
                }
                true
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

}
