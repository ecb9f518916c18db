package com.oblatia.framework.ui.launcher

import android.os.SystemClock
import com.oblatia.common.new_apm.db.ApmBean
import com.oblatia.common.new_apm.manager.ApmLogManager
import com.oblatia.framework.entry.FrameworkDocker
import com.oblatia.sdk.common.task.TaskManager
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * 启动耗时统计专用管理类
 */
class QuavolixLauncherCostManager {

    private val logTag = "QuavolixLauncherCostManager"
    //阙值，大于该时间不上报
    private val timeoutThreshold = 4000

    //log key
    private val adStartLogKey = "MAINACTIVITY_ADSTART_LOG"
    /**
     * Each key names a separate ApmLogManager log: the matching log*Step method appends to it and
     * the phase method passes the same key to buildApmBean.
     */
    private val focusLogKey = "MAINACTIVITY_FOCUS_LOG"
    private val adBackLogKey = "MAINACTIVITY_ADBACK_LOG"
    private val firstPageLogKey = "MAINACTIVITY_LOAD_FIRST_PAGE"
    private val otherLogicStartLogKey = "MAINACTIVITY_LOAD_OTHERLOGIC_START"
    private val otherLogicEndLogKey = "MAINACTIVITY_LOAD_OTHERLOGIC_END"

    //应用启动时间
    private var appStartTime: Long = 0
    //应用结束开始时间
    private var appEndTime: Long = 0
    //广告开始时间
    private var adStartTime: Long = 0
    //获取焦点时间
    private var focusTime: Long = 0

    //广告返回时间
    private var adBackTime: Long = 0
    //开始加载首页时间
    private var firstPageStartTime: Long = 0
    //结束加载首页时间
    private var firstPageEndTime: Long = 0

    //开始加载其它逻辑时间
    private var otherLogicStartTime: Long = 0
    //快照时间
    private var lastStepTime: Long = 0

    //冷启动耗时apmbean(startstep1)
    private var coldStartBean : ApmBean? = null
    //广告耗时Bean(startstep2)
    private var adStartBean : ApmBean? = null
    //广告焦点耗时Bean(startStep3)
    private var focusBean : ApmBean? = null

    /**
     * Stays null until getUploadManager creates it, so it is read only through that method.
     */
    private var uploadManager:QuavolixLauncherCostUploadManager? = null

    //统一组装bean
    @Throws(JSONException::class)
    private fun buildApmBean(
        stepName: String,
        costTime: Long,
        keyLog: String?
    ) : ApmBean? {

        // Every property is put as a string except user_id, and data holds the serialized JSON.
        // For example, a cost of 2500 becomes "prepare":"2500". JSONObject.put may throw
        // JSONException, which is declared to callers.
        val resultBean = ApmBean()

        resultBean.name = stepName
        val properties = JSONObject()

        //数据参数
        // 本地准备耗时
        properties.put("prepare", "${costTime}")

        // 手机型号
        properties.put("phone", "${DeviceUtils.getModel()}")

        // 手机操作系统版本
        properties.put("os", "${DeviceUtils.getOsVersion()}")

        //加入当前用户id
        val currentUserId = FrameworkDocker.getInstance().getUserId()
        // Put as returned by getUserId, not turned into a string.
        properties.put("user_id", currentUserId)

        //线程数
        val threadCount = TaskManager.getActiveCount2() + com.oblatia.sdk.common.taskold.TaskManager.getActiveCount3()
        // Sum of the active counts of the two TaskManager classes, the current one and the taskold
        // one.
        val threadCountMsg = "$threadCount"
        properties.put("tcount", threadCountMsg)
        LogUtils.debug(logTag, "threadCount:${threadCountMsg}")

        // For a null keyLog, as with the total bean, no step log is read and symbols is left out.
        if (keyLog != null) {
            //过程记录
            val process = JSONObject()
            // Reads what the log*Step calls appended under this key. symbols is added, as a nested
            // JSON string like {"extra":"..."}, only when that text is non-empty.
            val logStr = ApmLogManager.getInstance().drainLog(keyLog)
            if (!StringUtils.isEmpty(logStr)) {
                process.put("extra", "$logStr")
                properties.put("symbols", process.toString())
            }
        }
        resultBean.data = properties.toString()
        return resultBean
    }

    /**
     * Creates the upload manager on the first call and returns the same instance afterwards.
     */
    private fun getUploadManager(): QuavolixLauncherCostUploadManager? {
        if(uploadManager == null){
            uploadManager = QuavolixLauncherCostUploadManager()
        }
        return uploadManager
    }


    //记录启动时间starttime
    fun recordStartTimes() {
        // Each stamp is set only while it is still 0, so repeated calls keep the earliest value.
        // lastStepTime may already be non-zero if a log*Step ran first.
        if (appStartTime == 0L) {
            appStartTime = SystemClock.elapsedRealtime()
        }
        if (lastStepTime == 0L) {
            lastStepTime = SystemClock.elapsedRealtime()
        }
    }

    /**
     * 应用启动结束时间记录
     */
    fun onApplicationEnd() {
        try {
            // appEndTime is stamped before the threshold check, so onMainActivityAdStart measures
            // from it even when step 1 is dropped. If onApplicationStart never ran, appStartTime
            // is 0 and the gap is the raw clock reading. For example, start 1000 and end 3500
            // gives 2500 and a bean, while end 5200 gives 4200 and no bean.
            appEndTime = SystemClock.elapsedRealtime()
            //应用启动到启动结束所耗时间
            val resultTime = appEndTime - appStartTime
            if (resultTime >= timeoutThreshold) {
                LogUtils.info(logTag, "onApplicationEnd时间异常，不进行统计：${resultTime}")
                return
            }
            LogUtils.debug(logTag, "onApplicationEnd 冷启动时间：${resultTime}")
            // Held rather than uploaded; onMainActivityFocus sends it.
            coldStartBean = buildApmBean("apm_appstart_step1",resultTime,"COLD_START")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logColdStartStep(stepName: String?) {
        try {
            // All log*Step methods share lastStepTime, so each entry is the time since the
            // previous log call under any key. For example, lastStepTime 2000 and a clock of 2150
            // append "init:150" for stepName init, or "null:150" for a null stepName.
            ApmLogManager.getInstance().appendLog(
                "COLD_START",
                ("$stepName:" + (SystemClock.elapsedRealtime() - lastStepTime)).trimIndent()
            )
            // Reset after appending so the next step measures from here.
            lastStepTime = SystemClock.elapsedRealtime()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 记录应用启动时间
     */
    fun onApplicationStart() {
        try {
            recordStartTimes()
            LogUtils.debug(logTag, "onApplicationStart")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(JSONException::class)
    fun reportFirstPageLoad() {
        // Stamped before the threshold check, so onLoadOtherLogicStart always measures from this
        // call. There is no try/catch, so a JSONException from buildApmBean reaches the caller.
        firstPageEndTime = SystemClock.elapsedRealtime()
        val resultTime = firstPageEndTime - firstPageStartTime
        if (resultTime >= timeoutThreshold) {
            LogUtils.info(logTag, "loadFirstPageStartTime-loadFirstPageEndTime时间异常，不进行统计：${resultTime}")
            return
        }
        LogUtils.debug(logTag, "loadFirstPageStartTime-loadFirstPageEndTime时间：${resultTime}")
        // Step 4 measures from onLoadFirstPageStart and is uploaded at once.
        val step4Bean = buildApmBean("apm_appstart_step4",resultTime,firstPageLogKey)
        getUploadManager()?.upload(step4Bean)
    }

    fun logFirstPageStep(stepName: String?) {
        try {
            ApmLogManager.getInstance().appendLog(
                firstPageLogKey,
                ("$stepName:" + (SystemClock.elapsedRealtime() - lastStepTime)).trimIndent()
            )
            lastStepTime = SystemClock.elapsedRealtime()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 开始加载首页时间记录
     */
    fun onLoadFirstPageStart() {
        // Only logs the gap since onMainActivityAdBack without building a bean. This stamp is the
        // start of step 4.
        firstPageStartTime = SystemClock.elapsedRealtime()
        val resultTime = firstPageStartTime - adBackTime
        LogUtils.debug(logTag, "mainActivityAdBackTime-loadFirstPageStartTime：${resultTime}")
    }

    @Throws(JSONException::class)
    fun reportOtherLogicCost() {
        // Step 6 measures from the stamp set in onLoadOtherLogicStart. Its log comes from
        // otherLogicEndLogKey, which logOtherLogicEndStep fills.
        val resultTime = SystemClock.elapsedRealtime() - otherLogicStartTime
        if (resultTime >= timeoutThreshold) {
            LogUtils.info(logTag, "loadOtherLogicStart-onLoadOtherLogicEnd时间异常，不进行统计：${resultTime}")
            return
        }
        LogUtils.debug(logTag, "loadOtherLogicStart-onLoadOtherLogicEnd时间：${resultTime}")
        val step6Bean = buildApmBean("apm_appstart_step6",resultTime,otherLogicEndLogKey)
        getUploadManager()?.upload(step6Bean)
    }

    fun logOtherLogicEndStep(stepName: String?) {
        try {
            ApmLogManager.getInstance().appendLog(
                otherLogicEndLogKey,
                ("$stepName:" + (SystemClock.elapsedRealtime() - lastStepTime)).trimIndent()
            )
            lastStepTime = SystemClock.elapsedRealtime()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(JSONException::class)
    fun onLoadOtherLogicStart() {
        // Step 5 is the gap between reportFirstPageLoad and this call, and its log is read from
        // otherLogicStartLogKey. The stamp is set first, so step 6 still has a start even if step
        // 5 is dropped.
        otherLogicStartTime = SystemClock.elapsedRealtime()
        val resultTime = otherLogicStartTime - firstPageEndTime
        if (resultTime >= timeoutThreshold) {
            LogUtils.info(logTag, "loadFirstPageEndTime-loadOtherLogicStart时间异常，不进行统计：${resultTime}")
            return
        }
        LogUtils.debug(logTag, "loadFirstPageEndTime-loadOtherLogicStart时间：${resultTime}")
        val step5Bean = buildApmBean("apm_appstart_step5",resultTime,otherLogicStartLogKey)
        getUploadManager()?.upload(step5Bean)
    }

    fun logOtherLogicStartStep(stepName: String?) {
        try {
            ApmLogManager.getInstance().appendLog(
                otherLogicStartLogKey,
                ("$stepName:" + (SystemClock.elapsedRealtime() - lastStepTime)).trimIndent()
            )
            lastStepTime = SystemClock.elapsedRealtime()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onMainActivityAdBack(onAdBackRunnable: Runnable?) {
        try {
            // Step 7 measures from adStartTime, and adBackTime is stamped even when the step is
            // dropped, so onLoadFirstPageStart can still log its gap.
            adBackTime = SystemClock.elapsedRealtime()
            val resultTime = adBackTime - adStartTime
            if (resultTime >= timeoutThreshold) {
                LogUtils.info(logTag, "mainActivityAdStartTime-mainActivityAdBackTime，不进行统计：${resultTime}")
                return
            }
            LogUtils.debug(logTag, "mainActivityAdStartTime-mainActivityAdBackTime：${resultTime}")
            val step7Bean = buildApmBean("apm_appstart_step7",resultTime,adBackLogKey)
            getUploadManager()?.upload(step7Bean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logAdBackStep(stepName: String?) {
        try {
            ApmLogManager.getInstance().appendLog(
                adBackLogKey,
                ("$stepName:" + (SystemClock.elapsedRealtime() - lastStepTime)).trimIndent()
            )
            lastStepTime = SystemClock.elapsedRealtime()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onMainActivityAdStart(onAdStartRunnable: Runnable?) {
        try {
            // Step 2 measures from appEndTime and is held in adStartBean. adStartTime is also the
            // base for steps 3 and 7.
            adStartTime = SystemClock.elapsedRealtime()
            val resultTime = adStartTime - appEndTime
            if (resultTime >= timeoutThreshold) {
                LogUtils.info(logTag, "onApplicationEnd-onMainActivityAdStart时间异常，不进行统计：${resultTime}")
                return
            }
            LogUtils.debug(logTag, "onApplicationEnd-onMainActivityAdStart时间：${resultTime}")
            adStartBean = buildApmBean("apm_appstart_step2",resultTime,adStartLogKey)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logAdStartStep(stepName: String?) {
        try {
            ApmLogManager.getInstance().appendLog(
                adStartLogKey,
                ("$stepName:" + (SystemClock.elapsedRealtime() - lastStepTime)).trimIndent()
            )
            lastStepTime = SystemClock.elapsedRealtime()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onMainActivityFocus(isColdStart: Boolean, firstNonnullStartTime: Long, onFocusRunnable: Runnable?) {
        try {
            focusTime = SystemClock.elapsedRealtime()
            // If step 3 reaches the threshold, the method returns before anything is uploaded,
            // including the held step 1 and 2 beans and the total.
            val resultTime = focusTime - adStartTime
            if (resultTime >= timeoutThreshold) {
                LogUtils.info(logTag, "mainActivityAdStartTime-mainActivityFocusTime时间异常，不进行统计：${resultTime}")
                return
            }
            LogUtils.debug(logTag, "mainActivityAdStartTime-mainActivityFocusTime时间：${resultTime}")
            focusBean = buildApmBean("apm_appstart_step3",resultTime,focusLogKey)

            //满足条件时用传入的起始时间修正整体耗时
            var startTime = focusTime - appStartTime
            // For example, focusTime 9000 and appStartTime 6000 give 3000, and with isColdStart
            // and firstNonnullStartTime 5500 the total becomes 3500. A firstNonnullStartTime of 0
            // or less keeps appStartTime as the base.
            if (isColdStart && firstNonnullStartTime > 0) {
                startTime = focusTime - firstNonnullStartTime
                LogUtils.info(logTag, "修正后整体时间为：$startTime")
            }
            // This check uses <=, so a total of exactly 4000 is still uploaded, while the step
            // checks use >= and drop it.
            if (startTime <= timeoutThreshold) {
                LogUtils.info(logTag, "launcherStart-mainActivityFocusTime冷启动总时间：${startTime}")
                val resultBean = buildApmBean("apm_appstart_total",startTime,null)
                getUploadManager()?.upload(resultBean)
            }
            // A held bean whose step was dropped or never reached is passed on as null, unless an
            // earlier call had already set it.
            getUploadManager()?.upload(coldStartBean)
            getUploadManager()?.upload(adStartBean)
            getUploadManager()?.upload(focusBean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logFocusStep(stepName: String?) {
        try {
            ApmLogManager.getInstance().appendLog(
                focusLogKey,
                ("$stepName:" + (SystemClock.elapsedRealtime() - lastStepTime)).trimIndent()
            )
            lastStepTime = SystemClock.elapsedRealtime()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
