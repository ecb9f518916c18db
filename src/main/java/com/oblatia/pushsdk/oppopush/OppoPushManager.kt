/*
 * Wraps the single-letter `PushManager` API in one lazily created instance that registers the app,
 * sets aliases and reports results. `init` first checks device support and that it runs on the
 * main thread. It then registers with the app key and secret and a callback object whose overrides
 * log each result code. Registration outcomes and the first alias entry are forwarded to the
 * callback that `PushCallbackManager.getOppoPushCallback()` returns. If the check fails or the key
 * is null, that callback instead receives `onRegisterFailed(-1, ...)`.
 */
package com.oblatia.pushsdk.oppopush

import android.content.Context
import android.os.Looper
import com.coloros.mcssdk.PushManager
import com.coloros.mcssdk.callback.PushCallback
import com.coloros.mcssdk.mode.SubscribeResult
import com.oblatia.pushsdk.callback.PushCallbackManager
import com.oblatia.sdk.core.LogUtils
import java.util.ArrayList
import java.util.Arrays

/**
 * The constructor is private, so the only instance is the one `Holder` creates.
 */
class OppoPushManager private constructor() {

    @Deprecated("")
    fun registerAlias(alias: Long) {

        val aliasList: ArrayList<String?> = ArrayList()
        aliasList.add("" + alias.toString())
        PushManager.c().a(aliasList)

    }

    /**
     * For example, alias 42 with `isDebug` true sends "test_42", and with `isDebug` false sends
     * "42"; the list always holds exactly one entry.
     */
    fun registerTestAlias(alias: Long, isDebug: Boolean) {

        var aliasList: ArrayList<String?> = ArrayList()
        var aliasStr = alias.toString()
        if (isDebug) aliasStr = "test_" + aliasStr

        aliasList.add(aliasStr)
        PushManager.c().a(aliasList)
        LogUtils.i(tagName, "oppo 注册别名： " + aliasStr)

    }

    /**
     * 判断本机是否支持OPPO通道
     */
    fun isSupported(context: Context): Boolean {

        // Both conditions must hold, so a call from a worker thread returns false even when the
        // SDK check on the context passes.
        return PushManager.a(context) && Thread.currentThread() === Looper.getMainLooper().thread

    }

    fun isEnabled(): Boolean = false

    fun release() {

    }

    fun init(context: Context, appKey: String?, appSecret: String?) {

        // Registration needs a supported device and a non-null `appKey`, while `appSecret` may be
        // null and is passed through as given.
        if (isSupported(context) && appKey != null) {
            PushManager.c().a(context, appKey, appSecret, object : PushCallback {
                // Code 0 sends `result` to `onRegisterSuccess`; any other code sends both code and
                // result to `onRegisterFailed`.
                override fun a(code: Int, result: String) {
                    if (code == 0) {
                        //注册成功
                        LogUtils.d(tagName, " 注册成功RegId：$result")
                        // The callback is looked up on each invocation, so one set after `init`
                        // still gets later results; when none is set, `?.` skips the call and the
                        // result is only logged.
                        val callback = PushCallbackManager.getInstance().getOppoPushCallback()
                        callback?.onRegisterSuccess(result)
                    } else {
                        // 注册错误
                        LogUtils.d(tagName, " 注册失败 code = $code,msg=$result")
                        val callback = PushCallbackManager.getInstance().getOppoPushCallback()
                        callback?.onRegisterFailed(code, result)
                    }
                }


                override fun a(code: Int) {
                    LogUtils.d(tagName, " 反注册 code：$code")
                }

                override fun a(code: Int, list: List<SubscribeResult>) {
                    if (code == 0) {
                        LogUtils.d(tagName, "获取别名成功 code=${code},msg=${Arrays.toString(list.toTypedArray())}")

                    } else {
                        LogUtils.d(tagName, "获取别名失败code:$code")
                    }
                }

                override fun b(code: Int, list: List<SubscribeResult>?) {
                    // Success needs code 0 and a non-null, non-empty list; only the first entry's
                    // content reaches `onAliasSet`, and the other entries are only logged.
                    if (code == 0 && list != null && list.size > 0) {
                        //设置成功
                        LogUtils.d(tagName, "设置别名成功code=${code},msg=${Arrays.toString(list.toTypedArray())},${list[0].content}")
                        val callback = PushCallbackManager.getInstance().getOppoPushCallback()
                        callback?.onAliasSet(list[0].content)
                    } else {
                        //设置失败
                        LogUtils.d(tagName, "设置别名失败" + code)
                    }
                }

                override fun b(code: Int, result: String) {
                    LogUtils.d(tagName, "SetPushTime", "code=$code,result:$result")
                }

                override fun b(code: Int, status: Int) {
                    // Both values must be 0 for the normal message, so code 0 with status 1 logs
                    // the error line.
                    if (code == 0 && status == 0) {
                        LogUtils.d(tagName, "通知状态正常", "code=$code,status=$status")
                    } else {
                        //返回错误
                        LogUtils.d(tagName, "通知状态错误", "code=$code,status=$status")
                    }
                }

                override fun c(code: Int, list: List<SubscribeResult>) {
                    if (code == 0) {
                        LogUtils.d(tagName, "取消别名成功code=$code,msg=${Arrays.toString(list.toTypedArray())}")
                    } else {
                        LogUtils.d(tagName, "取消别名失败" + code)
                    }
                }

                // Like the other list handlers apart from `b`, this one only logs and forwards
                // nothing to the registered callback.
                override fun g(code: Int, list: List<SubscribeResult>) {
                    if (code == 0) {
                        // code=0,表示调用成功，具体结果以返回为主
                        LogUtils.d(tagName, "设置标签成功", "code=$code,msg=${Arrays.toString(list.toTypedArray())}")

                    } else {
                        LogUtils.d(tagName, "设置标签失败", "code=$code")

                    }
                }

                // The `d`, `e` and `f` overrides ignore their results.
                override fun d(code: Int, list: List<SubscribeResult>) {

                }

                override fun e(code: Int, list: List<SubscribeResult>) {

                }

                override fun f(code: Int, list: List<SubscribeResult>) {

                }

                override fun h(code: Int, list: List<SubscribeResult>) {
                    if (code == 0) {
                        // code=0,表示调用成功，具体结果以返回为主
                        LogUtils.d(tagName, "取消标签成功", "code=$code,msg=${Arrays.toString(list.toTypedArray())}")

                    } else {
                        LogUtils.d(tagName, "取消标签失败", "code=$code")

                    }
                }

                override fun i(code: Int, list: List<SubscribeResult>) {
                    if (code == 0) {
                        // code=0,表示调用成功，具体结果以返回为主
                        LogUtils.d(tagName, "获取标签成功", "code=$code,msg=${Arrays.toString(list.toTypedArray())}")

                    } else {
                        LogUtils.d(tagName, "获取标签失败", "code=$code")

                    }
                }

                override fun a(code: Int, status: Int) {
                    //判断push状态
                    if (code == 0 && status == 0) {

                        LogUtils.d(tagName, "Push状态正常", "code=$code,status=$status")

                    } else {
                        LogUtils.d(tagName, "Push状态错误", "code=$code,status=$status")

                    }
                }
            })
            // Runs on the calling thread right after the registration call returns, logging two
            // version strings read from `PushManager`.
            LogUtils.i(tagName, "oppo sdk version：" + PushManager.c().q() + "==>push version:" + PushManager.c().s())
        } else {
            LogUtils.d(tagName, "不支持Oppo PuSH")

            // Unsupported devices, calls off the main thread and a null key all end here with code
            // -1.
            val callback = PushCallbackManager.getInstance().getOppoPushCallback()
            callback?.onRegisterFailed(-1, "本机不支持Oppo PuSH")
        }
    }

    //懒汉式
    companion object {
        private val tagName = "OppoPushManager-PushSDK"

        /**
         * `Holder` is initialized on first access, so the manager is created on the first
         * `getInstance` call, and JVM class initialization makes that happen once.
         */
        fun getInstance(): OppoPushManager {
            return Holder.manager
        }

        private object Holder {
            val manager = OppoPushManager()
        }
    }
}
