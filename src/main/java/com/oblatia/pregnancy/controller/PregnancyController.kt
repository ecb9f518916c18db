/*
 * Sends baby-record requests to the baby host through one shared controller and reports the
 * results to caller callbacks. addBaby turns the model into JSON, queues the call, and races it
 * against a five-second coroutine timer. An AtomicBoolean decides whether the timer cancels the
 * call and reports a failure. A companion-level requesting flag is set while an add is in flight
 * and cleared by whichever path finishes. getBaby stores the returned baby, common baby and
 * gestation ids per user in preferences before passing the result on.
 */
package com.oblatia.pregnancy.controller

import com.google.gson.Gson
import com.oblatia.framework.summer.ProtocolInterpreter
import com.oblatia.framework.ui.http.AppHost
import com.oblatia.pregnancy.api.PregnancyApi
import com.oblatia.pregnancy.data.BabyAddResult
import com.oblatia.pregnancy.data.LastBabyInfoResult
import com.oblatia.pregnancy.data.PregnancyBabyAddModel
import com.oblatia.pregnancy.utils.PregnancyBabyPreference
import com.oblatia.protocol.PeriodBase2SeeyouProtocol
import com.oblatia.sdk.common.http.mountain.Mountain
import com.oblatia.sdk.wrapper.control.BaseController
import com.melnerix.callbacks.NetResultCallBack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.atomic.AtomicBoolean

class PregnancyController private constructor() : BaseController() {

    /**
     * Built once per instance from the Mountain client bound to the baby host, so every request
     * here goes to that host.
     */
    private val api: PregnancyApi =
        Mountain.getInstance(AppHost.getBabyHost()).create(PregnancyApi::class.java)

    companion object {
        const val TIMEOUT_MILLIS = 5000L

        // Created on first access; `lazy` synchronizes that first creation by default.
        private val sInstance by lazy { PregnancyController() }

        @Synchronized
        fun getInstance(): PregnancyController {
            // Each call clears the requesting flag before returning the shared instance.
            setRequesting(false)
            return sInstance
        }

        // Shared by all callers; addBaby sets it, and its callbacks, its timeout or any
        // getInstance call clear it.
        private var requesting = false

        fun isRequesting(): Boolean = requesting
        fun setRequesting(requesting: Boolean) {
            this.requesting = requesting
        }
    }

    /**
     * Gson serializes the model's fields and the body is sent with the application/json media
     * type.
     */
    private fun toJsonBody(model: PregnancyBabyAddModel): RequestBody {
        val jsonStr = Gson().toJson(model)
        return jsonStr.toRequestBody("application/json".toMediaTypeOrNull())
    }

    fun addBaby(record: PregnancyBabyAddModel, back: NetResultCallBack<BabyAddResult>?) {
        val call = api.addBaby(toJsonBody(record))
        // Starts true and is cleared by either callback; the timer acts only if it can flip it
        // from true to false itself, so it never fires after a callback has already cleared it.
        val pending = AtomicBoolean(true)
        
        // Mark as requesting
        setRequesting(true)
        
        call.enqueue(object : NetResultCallBack<BabyAddResult>() {
            override fun onFailure(code: Int, msg: String?) {
                back?.onFailure(code, msg)
                setRequesting(false)
                pending.set(false)
            }

            override fun onSuccess(data: BabyAddResult) {
                back?.onSuccess(data)
                setRequesting(false)
                pending.set(false)
            }
        })

        // Cancel the request if it is still pending after the timeout
        CoroutineScope(Dispatchers.Default).launch {
            // With TIMEOUT_MILLIS at 5000, a reply at 3 s clears pending and the timer does
            // nothing; with no reply by 5 s the call is cancelled and failure code -1 is reported.
            delay(TIMEOUT_MILLIS)
            // Runs the timeout's cancel and failure callback on the main dispatcher.
            withContext(Dispatchers.Main) {
                if (pending.compareAndSet(true, false)) {
                    call.cancel()
                    back?.onFailure(-1, "超过5秒结束请求")
                    setRequesting(false)
                }
            }
        }
    }

    /**
     * Unlike addBaby, this has no timeout and leaves the requesting flag untouched.
     */
    fun getBaby(back: NetResultCallBack<LastBabyInfoResult>?) {
        val call = api.getLastBabyInfo()
        call.enqueue(object : NetResultCallBack<LastBabyInfoResult>() {
            override fun onFailure(code: Int, msg: String?) {
                back?.onFailure(code, msg)
            }

            // A missing baby_info or id falls back to 0, so all three preferences are still
            // written, and the caller hears of success only after they are stored.
            override fun onSuccess(data: LastBabyInfoResult) {
                // 将返回宝宝信息中的baby id / common baby id 记录在本地
                PregnancyBabyPreference.getInstance().setBabyId(
                    ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol::class.java).getUserId(), 
                    data.baby_info?.baby_id?.toInt() ?: 0
                )
                PregnancyBabyPreference.getInstance().setCommonBabyId(
                    ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol::class.java).getUserId(), 
                    data.baby_info?.common_baby_id ?: 0L
                )
                PregnancyBabyPreference.getInstance().setGestationId(
                    ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol::class.java).getUserId(), 
                    data.baby_info?.gestation_id ?: 0L
                )
                back?.onSuccess(data)
            }
        })
    }
}
