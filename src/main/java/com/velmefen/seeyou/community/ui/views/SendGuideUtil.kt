/*
 * Stores per-bubble guide state in SharedPreferences and decides whether an operations bubble may
 * be shown. Each bubble id gets a "just check" flag, a "shown" flag and a last-show time in
 * milliseconds. Bubbles with local_type 1 are tracked by subject in HomeBubbleHelper instead. A
 * display first sets the check flag, and saveShownState later clears it and promotes it to shown.
 * One exposure record, serialized with Gson under a fixed key, describes the bubble currently on
 * screen and is overwritten with an empty model when it goes away.
 */
package com.velmefen.seeyou.community.ui.views

import com.google.gson.Gson
import com.velmefen.seeyou.community.ui.model.PublishGuideModel
import com.velmefen.seeyou.community.ui.model.SendGuideVisibleBubbleBiModel
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.io.SharedPreferencesUtil
import com.oblatia.framework.util.DateUtils
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils

object SendGuideUtil {
    /**
     * Key for the flag that saveShownState sets once a local_type 0 bubble is confirmed as shown.
     */
    fun getShownKey(id: Long): String {
        return "key=publish_buddle_guide_is_show,id=$id"
    }

    /**
     * Key for the flag set at display time; with a "_time" suffix it also keys the last-show time.
     */
    fun getJustCheckKey(id: Long): String {
        return "key=publish_buddle_guide_is_show_just_check,id=$id"
    }

    /**
     * Returns 0 when no time was ever saved for this id, which checkShouldShow treats as "no
     * spacing limit".
     */
    fun getLastShowTime(id: Long): Long {
        return SharedPreferencesUtil.getLong("${getJustCheckKey(id)}_time", QuavolixFramework.getContext(), 0)
    }

    fun saveLastShowTime(id: Long, time: Long) {
        SharedPreferencesUtil.saveLong("${getJustCheckKey(id)}_time", QuavolixFramework.getContext(), time)
    }

    fun getExposureBubbleBiModel(): SendGuideVisibleBubbleBiModel? {
        // Any exception while reading or parsing is printed and turned into a null result instead
        // of propagating.
        return try {
            Gson().fromJson(SharedPreferencesUtil.getString("publish_buddle_exposure_bubble_bi_json", QuavolixFramework.getContext()), SendGuideVisibleBubbleBiModel::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun isShowed(model: PublishGuideModel?): Boolean {
        // A null model also takes this branch and reads the flag stored under id 0; local_type 1
        // bubbles are answered by HomeBubbleHelper using the model id.
        return if (model?.local_type != 1) {
            SharedPreferencesUtil.getBoolean(QuavolixFramework.getContext(), getJustCheckKey(model?.id ?: 0), false)
        } else {
            HomeBubbleHelper.isCheckedSubject(model.id)
        }
    }

    fun saveShownState(model: PublishGuideModel?) {
        // Only local_type 0 bubbles move from the check flag to the shown flag by id; every call,
        // even with a null model, marks the subject id (0 when missing) as shown and drops it from
        // the checked set.
        if (model?.local_type == 0) {
            SharedPreferencesUtil.saveBoolean(QuavolixFramework.getContext(), getJustCheckKey(model.id), false)
            LogUtils.log("log_community_qipao", "删除运营弹窗的check的值====")
            SharedPreferencesUtil.saveBoolean(QuavolixFramework.getContext(), getShownKey(model.id), true)
            LogUtils.log("log_community_qipao", "保存运营气泡弹窗显示过了====")
        }
        HomeBubbleHelper.addShownSubjectId(model?.subject_id ?: 0)
        LogUtils.log("log_community_qipao", "保存当前subjectId显示过了====" + (model?.subject_id ?: 0))
        HomeBubbleHelper.removeCheckedSubjectId(model?.subject_id ?: 0)
        LogUtils.log("log_community_qipao", "删除check里存的subjectId====" + (model?.subject_id ?: 0))
    }

    fun saveExposureBubbleBi(biModel: SendGuideVisibleBubbleBiModel) {
        SharedPreferencesUtil.saveString("publish_buddle_exposure_bubble_bi_json", Gson().toJson(biModel), QuavolixFramework.getContext())
    }

    /**
     * Returns true only when all of these hold: no bubble shown today, current time inside the
     * start/end window, non-empty title, and enough days since the last show; a null model returns
     * false.
     */
    fun checkShouldShow(guideModel: PublishGuideModel?, mainLog: String): Boolean {
        guideModel?.let { model ->
            val logBuilder = StringBuilder()
            // start_timestamp and end_timestamp are compared in seconds, while the saved last-show
            // time is in milliseconds.
            val currentSeconds = System.currentTimeMillis() / 1000
            // 是否可以在该时间段内
            val isInTime = currentSeconds in model.start_timestamp..model.end_timestamp
            logBuilder.append("guideModel.id=" + model.id)
            logBuilder.append(",")
            logBuilder.append("guideModel.frequency_c=" + model.frequency_c)
            logBuilder.append(",")
            logBuilder.append("guideModel.frequency_d=" + model.frequency_d)
            logBuilder.append(",")
            // 每天是否仅显示一次
            val todayNotShow = !HomeBubbleHelper.isBubbleShownToday()
            logBuilder.append("todayNotShow=$todayNotShow").append(",")
            logBuilder.append("isInTime=$isInTime").append(",")
            // 气泡内容是否为空
            val isTitleNotEmpty = StringUtils.isNotEmpty(model.title)
            logBuilder.append("isTitleNotEmpty=$isTitleNotEmpty").append(",")
            var isSpaceDay = true
            // frequency_d of 1 skips the spacing test and leaves the once-a-day rule to
            // todayNotShow. Example: frequency_d 3, last show 2 days ago by DateUtils, so
            // betweenDay is 2 and isSpaceDay becomes false.
            if (model.frequency_d != 1) {
                val lastShowBubbleTime = getLastShowTime(model.id)
                logBuilder.append("lastShowBubbleTime=$lastShowBubbleTime").append(",")
                // A stored time of 0 means never shown, so isSpaceDay stays true.
                if (lastShowBubbleTime != 0L) {
                    val currentTime = System.currentTimeMillis()
                    val betweenDay = DateUtils.getDayDiffMillis(lastShowBubbleTime, currentTime)
                    logBuilder.append("betweenDay=$betweenDay").append(",")
                    logBuilder.append("lastShowBubbleTimeYmd=" + DateUtils.formatDayMillis(lastShowBubbleTime) + ",currentTimeYmd=" + DateUtils.formatDayMillis(currentTime)).append(",")
                    isSpaceDay = betweenDay >= model.frequency_d
                }
            }
            logBuilder.append("isSpaceDay=$isSpaceDay").append(",")
            val finalEnableShow = todayNotShow && isInTime && isTitleNotEmpty && isSpaceDay
            LogUtils.log("log_community_qipao", "isYunYingConfigIsNeedShow1,mainLog=$mainLog,logBuilder=" + logBuilder.append("finalEnableShow=$finalEnableShow").append(","))
            return finalEnableShow
        }
        return false
    }

    fun resetExposureBubbleBi() {
        // An empty model is written rather than the key removed, so later reads parse a model with
        // default fields.
        saveExposureBubbleBi(SendGuideVisibleBubbleBiModel())
    }

    fun isWithinShowPeriod(data: PublishGuideModel): Boolean {
        val now = System.currentTimeMillis() / 1000
        // By operator precedence the time window applies only to local_type 0; local_type 1 always
        // passes and any other type fails. Example: local_type 1 with an expired end_timestamp
        // still returns true.
        return now in data.start_timestamp..data.end_timestamp && data.local_type == 0 || data.local_type == 1
    }
}
