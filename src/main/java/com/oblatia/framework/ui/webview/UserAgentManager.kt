/*
 * Picks the WebView user agent and keeps it in shared preferences under a key that includes the
 * app's version code, so each installed version gets its own cached value. init reads that key;
 * when it is empty it asks DeviceUtils.getWebViewUserAgent for a value, stores it and applies it
 * with DeviceUtils.setUserAgent, otherwise it applies the cached value. reset overwrites the
 * stored value and applies the given one, but only on its first call. Both methods share one
 * lazily created preferences wrapper and swallow any exception after printing it.
 */
package com.oblatia.framework.ui.webview

import android.content.Context
import com.oblatia.framework.io.SharedPreferencesUtilEx
import com.oblatia.framework.util.PackageUtil
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils

object UserAgentManager {
    const val TAG = "UserAgentManager"
    const val FILE = "webview_ua_file_ex"
    const val KEY = "storeWebViewUa_175"

    private var mSp: SharedPreferencesUtilEx? = null

    private var isReseted = false

    /**
     * The version code is appended to KEY, so version code 42 reads and writes
     * "storeWebViewUa_175_42", and a value cached by an older version is not picked up.
     */
    private fun getKey(context: Context): String {
        return KEY + "_" + PackageUtil.getVersionCode(context)
    }

    /**
     * Creates the wrapper on first use and returns the same instance afterwards, even after close
     * has been called on it.
     */
    private fun getSp(context: Context): SharedPreferencesUtilEx? {
        if (mSp == null) {
            mSp = SharedPreferencesUtilEx(context, FILE)
        }
        return mSp
    }

    fun init(context: Context) {
        try {
            LogUtils.log(TAG, " ==>init")
            val key = getKey(context)
            val sp = getSp(context)
            val userAgent: String?
            if (sp == null) {
                userAgent = null
            } else {
                userAgent = sp.getString(key, "")
            }
            // An empty or null cached value means nothing has been stored for this version, so a
            // fresh value is fetched.
            if (StringUtils.isNull(userAgent)) {// 无缓存
                val ua = DeviceUtils.getWebViewUserAgent(context)
                // Nothing is stored or applied when the fetched value is empty, so the next init
                // tries again.
                if (!StringUtils.isNull(ua)) {
                    val sp1 = getSp(context)
                    sp1?.putString(key, ua)
                    LogUtils.log(TAG, "init 无缓存 设置UA:$ua")
                    DeviceUtils.setUserAgent(ua)
                    getSp(context)?.close()
                } else {
                    getSp(context)?.close()
                }

            } else {// 有缓存
                LogUtils.log(TAG, "有缓存，设置UA:$userAgent")
                DeviceUtils.setUserAgent(userAgent)
                getSp(context)?.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun reset(context: Context, userAgent: String?) {
        try {
            // Only the first call does anything: the flag is set before the null check, so a first
            // call with null still uses up that call.
            if (isReseted) {
                return
            }
            isReseted = true
            if (userAgent != null) {
                LogUtils.log(TAG, " ==>init userAgent:$userAgent")
                val key = getKey(context)
                val sp = getSp(context)
                sp?.putString(key, userAgent)
                DeviceUtils.setUserAgent(userAgent)
                sp?.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
