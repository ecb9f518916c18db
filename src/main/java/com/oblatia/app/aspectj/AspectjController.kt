/*
 * Gates and sends diagnostic reports to remote endpoints held in AspectjApi. isWhiteUrl checks
 * URLs against a list that is seeded from AspectjApi on first use and edited by addWhiteUrl and
 * removeWhiteUrl. sendToMonitor and sendToTapd both return early unless isTest() holds. They then
 * build a fastjson payload from package info, manifest meta-data, the top activity and GaTaskUtil
 * history, adding device fields only when isAcceptFirstStartApp() reports consent, and POST it
 * asynchronously through Mountain. Their exceptions are swallowed, so a reporting failure never
 * reaches the caller.
 */
package com.oblatia.app.aspectj

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.oblatia.framework.GaTaskUtil
import com.oblatia.framework.config.ConfigManager
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher
import com.oblatia.framework.summer.ProtocolInterpreter
import com.oblatia.framework.ui.utils.ToastUtils
import com.oblatia.sdk.common.http.mountain.HttpResult
import com.oblatia.sdk.common.http.mountain.IQuavolixCall
import com.oblatia.sdk.common.http.mountain.Mountain
import com.oblatia.sdk.common.http.mountain.QuavolixCallback
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 检查方法切面
 */
object AspectjController {
    const val TAG = "AspectjController"
    /**
     * Defaults to false and is only stored and read back through setReportApplicationHttp and
     * isReportApplicationHttp.
     */
    private var reportApplicationHttp = false
    private var whiteUrlLists = ArrayList<String>()
    /**
     * Defaults to true, so until setIsProductApk(false) is called, isTest() depends only on the
     * dev and test-env config flags.
     */
    private  var isProductApk:Boolean = true
    /**
     * Captures the AspectjApi addresses once, when this object is first accessed, and AspectjApi
     * values assigned later are not seen, so they must be set before any use of AspectjController.
     * Unset values are stored as empty strings.
     */
    init {
        whiteUrlLists.add(AspectjApi.serverLocal)
        whiteUrlLists.add(AspectjApi.serverLine)
        whiteUrlLists.add(AspectjApi.serverDD)
    }
    /**
     * Ignores empty input and does not add a URL already present in the list.
     */
    fun addWhiteUrl(url:String){
        if(!TextUtils.isEmpty(url)&&!whiteUrlLists.contains(url))
            whiteUrlLists.add(url)
    }

    /**
     * Removes only the first matching entry, and empty input is ignored.
     */
    fun removeWhiteUrl(url:String){
        if(!TextUtils.isEmpty(url)&&whiteUrlLists.contains(url))
            whiteUrlLists.remove(url)
    }

    /**
     * Builds a sample object holding a four-string data array and platform "android", then logs it
     * under tag TestJson without any network call.
     */
    fun test(){
        val jsonObject =  JSONArray();
        jsonObject.add("hello");
        jsonObject.add("hello2");
        jsonObject.add("hello3");
        jsonObject.add("hello4");

        val all = JSONObject();
        all["data"] = jsonObject;
        all["platform"]  = "android";
        Log.i("TestJson",all.toString());
    }

    /**
     * 上报Application的方法耗时上报
     */
    fun isReportApplicationHttp(): Boolean {
        return reportApplicationHttp
    }

    /**
     * 设置上报Application的http请求耗时情况
     */
    fun setReportApplicationHttp(flag: Boolean) {
        reportApplicationHttp = flag
    }

    /**
     * 是否为测试环境：开发/测试模式或非产品包时返回true，
     * 此时才上报apk使用时的一些异常情况
     */
    public fun isTest(): Boolean {
        // Returns false only when dev mode is off, the test env is off and isProductApk is true.
        // For example, dev=false, testEnv=false and product=false gives true. ConfigManager is
        // re-read from the framework context on each call.
        return !(!ConfigManager.from(QuavolixFramework.getContext()).isDev() && !ConfigManager.from(
            QuavolixFramework.getContext()
        ).isTestEnv() && isProductApk)
    }

    /**
     * 是否是白名单Url，这里只判断包含就算通过
     */
    fun isWhiteUrl(url:String):Boolean{
        // Matching is by substring, so an entry "abc" accepts a url like "x/abc/y". An empty url
        // is never white-listed. Empty entries, such as unset AspectjApi values, must be skipped
        // because every string contains "", which would make any url pass.
        if(TextUtils.isEmpty(url)) return false
        for (whiteUrl in whiteUrlLists){
            if(TextUtils.isEmpty(whiteUrl)) continue
            if(url.contains(whiteUrl)) return true
        }
        return false
    }

    /**
     * 是否是产品包
     * @return true 产品包
     */
    public fun isProductApk():Boolean{
        return isProductApk
    }

    public fun setIsProductApk(isProduct:Boolean){
        isProductApk = isProduct
    }

    /** 上报监控数据
     * @param array 上报的数据列表
     */
    fun sendToMonitor(array: JSONArray) {
        try {
            // Returns before any work when test conditions don't hold or the array is empty, so
            // nothing is built or sent.
            if(!isTest()) return
            if(array.size==0) return
            LogUtils.info(TAG, "sendToMonitor ");
            val packageManager: PackageManager = QuavolixFramework.getContext().packageManager
            val applicationInfo: ApplicationInfo = packageManager.getApplicationInfo(
                QuavolixFramework.getContext().packageName, PackageManager.GET_META_DATA
            )
            val metaData = applicationInfo.metaData
            // If the application has no meta-data bundle, metaData is null and the resulting
            // exception lands in the outer catch, dropping the report.
            val subVersion = metaData.getString("TEST_DD_ROBOT")
            val calendar = Calendar.getInstance().clone() as Calendar
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(calendar.time)
            val jsonObject = JSONObject();
            jsonObject["data"] = array;
            // Device identifiers are added only after privacy consent. If the consent stub is
            // missing in a non-debug build, isAcceptFirstStartApp throws, and the outer catch here
            // drops the whole report.
            if (isAcceptFirstStartApp()) {
                jsonObject["os_version"] = Build.VERSION.RELEASE
                jsonObject["phone_model"] = Build.MODEL
                jsonObject["idfa"] = DeviceUtils.getAndroidId(QuavolixFramework.getContext())
            }
            jsonObject["subversion"] = subVersion
            jsonObject["pkg"] = QuavolixFramework.getContext().packageName
            jsonObject["platform"] = "Android"
            jsonObject["version"] = QuavolixFramework.getContext().packageManager.getPackageInfo(
                QuavolixFramework.getContext().packageName, 0
            ).versionName
            val top = QuavolixWatcher.getInstance().activityWatcher.topActivity
            if (top != null) {
                jsonObject["topactivity"] = top.javaClass.name
            }
            jsonObject["maintab"] =
                QuavolixWatcher.getInstance().activityWatcher.cachedPageName
            jsonObject["history"] = GaTaskUtil.getHistory()
            val serverMonitor = AspectjApi.serverMonitor
            // Checked only after the payload is built, so an empty monitor address silently skips
            // the send.
            if (StringUtils.isNull(serverMonitor)) return;
            // Asynchronous POST to the safe_monitor path under serverMonitor. The response body is
            // parsed for a url field, parse errors are printed, and failures are ignored.
            Mountain.from(
                serverMonitor,
                null
            ).newCallBuilder().method("POST")
                .path("safe_monitor")
                .body(jsonObject.toString()).build()
                .enqueue(object : QuavolixCallback<Any?> {
                    override fun onResponse(
                        call: IQuavolixCall<Any?>?,
                        response: HttpResult<Any?>?
                    ) {
                        try {
                            val urlResponse = org.json.JSONObject(response?.body).optString("url")
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFailure(
                        call: IQuavolixCall<Any?>,
                        t: Throwable
                    ) {
                    }
                })
        } catch (e: java.lang.Exception) {
            // 不做任何处理
        }
    }

    /** 应用发生异常
     * @param stack_info 异常堆栈信息
     */
    fun sendToTapd(stack_info: String, info_type: Int) {
        try {
            // Uses the same gate as sendToMonitor, but there is no empty check, so an empty
            // stack_info is still sent.
            if(!isTest()) return
            LogUtils.info(TAG, "sendToTapd stack_info=$stack_info");
            val packageManager: PackageManager = QuavolixFramework.getContext().packageManager
            val applicationInfo: ApplicationInfo = packageManager.getApplicationInfo(
                QuavolixFramework.getContext().packageName, PackageManager.GET_META_DATA
            )
            val metaData = applicationInfo.metaData
            val subVersion = metaData.getString("TEST_DD_ROBOT")
            val calendar = Calendar.getInstance().clone() as Calendar
            // Formatted in the device's default time zone.
            val crashTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(calendar.time) //获取当前时间
            val map = JSONObject()
            map["pkg"] = QuavolixFramework.getContext().packageName
            map["platform"] = "Android"
            map["version"] = QuavolixFramework.getContext().packageManager.getPackageInfo(
                QuavolixFramework.getContext().packageName,
                0
            ).versionName
            map["subversion"] = subVersion
            map["crashtime"] = crashTime
            // Zero means no type: the infoType key is then omitted, so the server sees it only for
            // non-zero values.
            if (info_type != 0) map["infoType"] = info_type
            // 先判断是否同意了隐私协议，如果已同意才上报安卓版本信息、手机型号
            if (isAcceptFirstStartApp()) {
                map["android_version"] = Build.VERSION.RELEASE
                map["phone_model"] = Build.MODEL
                // Uses getLegacyDeviceId, while sendToMonitor uses getAndroidId for the same idfa
                // key.
                map["idfa"] = DeviceUtils.getLegacyDeviceId(QuavolixFramework.getContext())
            }
            val top = QuavolixWatcher.getInstance().activityWatcher.topActivity
            if (top != null) {
                map["topactivity"] = top.javaClass.name
            }
            map["stack_info"] = stack_info
            // Logged before maintab and history are added, so this log line never shows those two
            // fields.
            LogUtils.info(TAG, "sendToTapd hashMap=$map")
            map["maintab"] = QuavolixWatcher.getInstance().activityWatcher.cachedPageName
            map["history"] = GaTaskUtil.getHistory()
            val serverLine = AspectjApi.serverLine
            if (StringUtils.isNull(serverLine)) return;
            // POST to the crashinfo path under serverLine. Both outcomes are only logged, and a
            // successful response echoes the stack trace alongside any returned url.
            Mountain.from(
                serverLine,
                null
            ).newCallBuilder().method("POST")
                .path("crashinfo").body(map.toString()).build()
                .enqueue(object : QuavolixCallback<Any> {
                    override fun onFailure(call: IQuavolixCall<Any>, t: Throwable) {
                        LogUtils.info(TAG, "sendToTapd onFailure t=$t");
                    }

                    override fun onResponse(
                        call: IQuavolixCall<Any>?,
                        response: HttpResult<Any>?
                    ) {
                        // 日志
                        try {
                            val urlResponse = org.json.JSONObject(response?.body).optString("url")
                            LogUtils.info(TAG, "sendToTapd onResponse $stack_info url=$urlResponse");
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                })
        } catch (e: java.lang.Exception) {
            // 不做任何处理
        }
    }

    /**
     * 首次启动app是否已同意隐私协议
     * @return true 已同意| false 未同意
     */
    public fun isAcceptFirstStartApp(): Boolean {
        // Looks up the IPrivacyPolicyStub implementation through ProtocolInterpreter on every
        // call. If that fails, debug builds treat consent as not given and return false, while
        // other builds log, toast and throw a RuntimeException.
        return try {
            val privacyPolicy = ProtocolInterpreter.getDefault().create(
                IPrivacyPolicyStub::class.java
            )
            privacyPolicy.isAcceptFirstStartApp()
        } catch (e: java.lang.Exception) {
            val isDebugMode: Boolean = ConfigManager.from(QuavolixFramework.getContext()).isDebug()
            if (!isDebugMode) {
                LogUtils.error(TAG, "严重警告：必须实现IPrivacyPolicyStub接口！！！")
                ToastUtils.showToastDefault(
                    QuavolixFramework.getContext(),
                    "严重警告：必须实现IPrivacyPolicyStub接口！！！"
                )
                throw RuntimeException("致命漏洞：必须实现IPrivacyPolicyStub接口，否则用户隐私弹窗逻辑将出现重大安全问题")
            }
            false
        }
    }

}
