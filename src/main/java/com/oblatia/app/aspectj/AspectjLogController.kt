/*
 * Records reads of sensitive data as labelled log entries, such as device identifiers, installed
 * apps, location, content providers, third-party SDK setup before consent and HTTP requests. Each
 * handle method maps a method name, class name or URI to a label string and a numeric type code,
 * then calls addLog. addLog acts only when AspectjController.isTest() is true. It then logs
 * through LogUtils.d and passes the entry, with a capped stack trace, to the AspectjSyncController
 * singleton.
 */
package com.oblatia.app.aspectj

import android.util.Log
import com.oblatia.sdk.core.LogUtils

object AspectjLogController {
    /**
     * addLog passes the same text as a literal rather than this constant, so renaming the tag
     * means changing both.
     */
    const val TAG = "AspectjLogController_SAFE_LOG"
    private var LOG_IMEI = "获取了IMEI"
    private var LOG_IMSI = "获取了IMSI"
    private var LOG_MAC = "获取了MAC地址"
    private var LOG_WIFI = "获取了WIFI信息"
    private var LOG_NETWORK = "获取了Network信息"
    private var LOG_DEVICE_INFO = "获取了其他设备信息"
    private var LOG_INSTALLAPPLIST = "获取了软件安装列表,请注意检查"
    private var LOG_CALLLOG = "获取了通话记录"
    private var LOG_LOCATION = "获取了定位"
    private var LOG_CONTACTS = "获取了联系人"
    private const val LOG_CALENDAR = "获取了日历"
    private var LOG_SMS = "获取了短信"
    private var LOG_PHONENUMBER = "获取了电话号码，请注意检查"
    private var LOG_VIDEO = "获取了多媒体资源"
    private var LOG_THIRD_SDK = "用户未点击同意前，初始化了第三方SDK"
    private var LOG_HTTP = "请求了接口"
    /**
     * Same text as LOG_HTTP; the two HTTP cases are told apart only by their type codes, 15 and
     * 16.
     */
    private var LOG_HTTP_WRONG = "请求了接口"
    /**
     * Returns true for four identifier method names or for any method on NetworkInterface or
     * WifiInfo, otherwise false. Unlike handleLogReport it does not match getLine1Number, the
     * installed-app methods or TelephonyManager.
     */
    fun isHitDeviceInfo(methodName: String, classSimpleName: String): Boolean {
        if (methodName == "getDeviceId") {
            return true
        } else if (methodName == "getImei") {
            return true
        } else if (methodName == "getSubscriberId") {
            return true
        } else if (methodName == "getMacAddress") {
            return true
        } else if (classSimpleName == "NetworkInterface") {
            return true
        } else if (classSimpleName == "WifiInfo") {
            return true
        }
        return false
    }

    /**
     * Joins the parts with colons, and Kotlin renders a null as the text null. So addLog(LOG_IMSI,
     * "getSubscriberId", null, 2) logs "获取了IMSI:getSubscriberId:null" with type 2.
     */
    fun addLog(logType: String?, methodName: String?, message: String?, type: Int) {
        if (AspectjController.isTest()) {
            var log = "$logType:$methodName:$message"
            LogUtils.d("AspectjLogController_SAFE_LOG", log)
            AspectjSyncController.getInstance().addStackInfo(type, "$log:${getStackLog()}")
        }
    }

    /**
     * Formats a fresh Throwable, so the top frames are this method and addLog before the reported
     * code. Text over 800 characters is cut to its first 800, so 1,200 characters become 800.
     */
    fun getStackLog(): String {
        val log = Log.getStackTraceString(Throwable())
        if (log.length > 800) {
            val index = 800
            return log.substring(0, index)
        }
        return log
    }

    /**
     * Checks run top to bottom and only the first match logs, so method names win over class
     * names: getDeviceId on TelephonyManager gets type 1, not 8. A call that matches nothing is
     * not logged.
     */
    fun handleLogReport(classSimpleName: String, methodName: String, message: String?) {
        if (methodName == "getDeviceId") {
            addLog(LOG_IMEI, methodName, message,1)
        } else if (methodName == "getImei") {
            addLog(LOG_IMEI, methodName, message,1)
        } else if (methodName == "getSubscriberId") {
            addLog(LOG_IMSI, methodName, message,2)
        } else if (methodName == "getMacAddress") {
            addLog(LOG_MAC, methodName, message,3)
        } else if (methodName == "getLine1Number") {
            addLog(LOG_PHONENUMBER, methodName, message,4);
        } else if (methodName == "getInstalledPackages") {
            addLog(LOG_INSTALLAPPLIST, methodName, message,5);
        } else if (methodName == "getInstalledPackagesAsUser") {
            addLog(LOG_INSTALLAPPLIST, methodName, message,5);
        } else if (methodName == "getInstalledApplications") {
            addLog(LOG_INSTALLAPPLIST, methodName, message,5)
        } else if (classSimpleName == "NetworkInterface") {
            addLog(LOG_NETWORK, methodName, message,6)
        } else if (classSimpleName == "WifiInfo") {
            addLog(LOG_WIFI, methodName, message,7)
        } else if (classSimpleName == "TelephonyManager") {
            addLog(LOG_DEVICE_INFO, methodName, message,8)
        }
    }

    fun handleLocationReport(classSimpleName: String, methodName: String, message: String?) {
        addLog(LOG_LOCATION, methodName, message,9)
    }


    fun handleContentProviderReport(uri: String, classSimpleName: String, methodName: String, message: String?) {
        if (uri.contains("call_log")) {
            addLog(LOG_CALLLOG, methodName, message,10)
        } else if (uri.contains("com.android.contacts")) {
            addLog(LOG_CONTACTS, methodName, message,11)
        } else if (uri.contains("sms")) {
            addLog(LOG_SMS, methodName, message,12)
        } else if (uri.contains("media")) {
            addLog(LOG_VIDEO, methodName, message,13)
        }
    }

    fun handleThirdSDKReport(classSimpleName: String, methodName: String, message: String?) {
        addLog(LOG_THIRD_SDK, methodName, message,14)
    }

    fun handleHttpReport(classSimpleName: String, methodName: String, message: String?) {
        addLog(LOG_HTTP, methodName, message,15)
    }

    fun handleHttpWrongReport(classSimpleName: String, methodName: String, message: String?) {
        addLog(LOG_HTTP_WRONG, methodName, message,16)
    }

}
