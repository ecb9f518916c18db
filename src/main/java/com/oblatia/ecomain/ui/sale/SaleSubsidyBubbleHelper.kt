/*
 * Controls the subsidy float button on the sale home screen. From a FloatBotton model it shows or
 * hides the button, a tip bubble and an expiring sign, and it logs exposure and click events.
 * bindFloatBottom is the entry point: it builds subsidyTypeText from the parts it shows, schedules
 * the bubble to hide after BUBBLE_DURATION_MS and posts a measurement of its width. slideBubble
 * uses that width to animate the bubble. hideBubble writes to SpPreUtils that the bubble was
 * hidden and, on a click, when the sign was hidden, and later binds read these back.
 */
package com.oblatia.ecomain.ui.sale

import android.animation.ObjectAnimator
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.oblatia.dilutions.QuavolixDilutions
import com.oblatia.ecobase.statistics.ga.GaPageManager
import com.oblatia.ecobase.statistics.ga.HomeGaUtils
import com.oblatia.ecobase.utils.goldenbean.EcoAutoReleaseLifecycleObserver
import com.oblatia.ecomain.model.SaleHomeMarketModel
import com.oblatia.ecomain.utils.SpPreUtils
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.util.DateUtils
import com.oblatia.sdk.core.DeviceUtils
import java.util.Calendar
import java.util.HashMap

class SaleSubsidyBubbleHelper(var context: SaleSubsidyBubbleContext) :
    EcoAutoReleaseLifecycleObserver(
        context.lifecycleOwner
    ) {

    companion object {
        const val UNUSED_SUBSIDY_TAG = "有未使用补贴"
        const val EXPIRING_SUBSIDY_TAG = "即将过期"
        const val BUBBLE_DURATION_MS = 5_000L
    }

    /**
     * Comma-joined labels of the parts shown by the last bind, sent with the exposure event; with
     * bubble and sign both visible it is UNUSED_SUBSIDY_TAG,EXPIRING_SUBSIDY_TAG.
     */
    private var subsidyTypeText: String = ""
    /**
     * True from a bind that shows the bubble until hideBubble runs; slideBubble does nothing while
     * it is false.
     */
    private var bubbleShowing = false
    /**
     * Distance in pixels the bubble slides; it stays 0 until the posted measurement runs, and
     * slideBubble returns early while it is 0.
     */
    private var bubbleWidth = 0f

    private fun trackBubbleClick(botton: SaleHomeMarketModel.FloatBotton) {
        // Labels come from the current view visibility, so this must run before hideBubble sets
        // the bubble to GONE.
        var typeParam = if (context.llSubsidyBubble?.visibility == View.VISIBLE) {
            UNUSED_SUBSIDY_TAG
        } else {
            ""
        }
        if (context.tvSubsidySign?.visibility == View.VISIBLE) {
            typeParam = if (TextUtils.isEmpty(typeParam)) {
                EXPIRING_SUBSIDY_TAG
            } else {
                "$typeParam,$EXPIRING_SUBSIDY_TAG"
            }
        }
        val extMap: MutableMap<String, Any?> = HashMap()
        extMap["type"] = typeParam
        GaPageManager.getInstance()
            .setHomepageModule(24)
        HomeGaUtils.trackExposureInternal(
            null, 24, 2,
            "homepage_module", extMap, botton.discounts_redirect_url
        )
    }

    private fun trackExposure(botton: SaleHomeMarketModel.FloatBotton) {
        // The flag lives on the model object, so rebinding the same FloatBotton logs exposure
        // once, while a fresh model logs again.
        if (!botton.discounts_exposureed) {
            botton.discounts_exposureed = true
            val extMap: MutableMap<String, Any?> = HashMap()
            extMap["type"] = subsidyTypeText
            HomeGaUtils.trackExposureWithParams(
                null, 24,
                1, "homepage_module", extMap
            )
        }
    }

    private fun onBubbleButtonClick(
        botton: SaleHomeMarketModel.FloatBotton,
        helper: SaleSubsidyBubbleHelper,
        view: View
    ) {
        if (!TextUtils.isEmpty(botton.discounts_redirect_url)) {
            QuavolixDilutions.getInstance().handleUrl(botton.discounts_redirect_url)
            helper.trackBubbleClick(botton)
            // Passing true also hides a visible expiring sign and stores the hide time, which
            // keeps the sign hidden for the rest of that day.
            helper.hideBubble(true)
        }
    }

    fun bindFloatBottom(botton: SaleHomeMarketModel.FloatBotton?) {
        if (botton?.is_show_discounts_float == true) {
            context.tvSubsidyButton?.visibility = View.VISIBLE
            subsidyTypeText = ""
            // Read from SpPreUtils, which hideBubble updates through setSubsidyBubbleShown
            // whenever the bubble is hidden.
            val isBubbleShown = SpPreUtils.getInstance().isSubsidyBubbleShown()
            if (!TextUtils.isEmpty(botton.discounts_popup_tips_str) && !isBubbleShown) {
                bubbleShowing = true
                context.tvSubsidyBubble?.text = botton.discounts_popup_tips_str
                context.llSubsidyBubble?.visibility = View.VISIBLE
                // Hides the bubble after five seconds with hideSub false, so the expiring sign
                // stays in place.
                context.llSubsidyBubble?.postDelayed({ hideBubbleAfterDelay(this) }, BUBBLE_DURATION_MS)
                // Posted so the width is read after the bubble has been laid out with its new
                // text; before that, measuredWidth may still be 0.
                context.llSubsidyBubble?.let { bubble -> bubble.post { measureBubbleWidth(this, bubble) } }
                subsidyTypeText = UNUSED_SUBSIDY_TAG
            } else {
                context.llSubsidyBubble?.visibility = View.GONE
            }
            // 即将过期角标
            val lastShowTime = SpPreUtils.getInstance().getSubsidySignHideTime()
                // The sign comes back once the stored hide time is not today; a sign hidden
                // yesterday shows again.
                if (!TextUtils.isEmpty(botton.discounts_expire_tips_str) && !isSameDay(lastShowTime)) {
                    context.tvSubsidySign?.text = botton.discounts_expire_tips_str
                    context.tvSubsidySign?.visibility = View.VISIBLE
                    subsidyTypeText =
                        if (TextUtils.isEmpty(subsidyTypeText)) {
                            EXPIRING_SUBSIDY_TAG
                        } else {
                            "$subsidyTypeText,$EXPIRING_SUBSIDY_TAG"
                        }
                } else {
                    context.tvSubsidySign?.visibility = View.GONE
                }
            context.tvSubsidyButton?.setOnClickListener {
                onBubbleButtonClick(
                    botton,
                    this@SaleSubsidyBubbleHelper,
                    it
                )
            }
            trackExposure(botton)
        } else {
            context.tvSubsidySign?.visibility = View.GONE
            context.tvSubsidyButton?.visibility = View.GONE
            context.llSubsidyBubble?.visibility = View.GONE
        }
    }

    private fun isSameDay(time: Long): Boolean {
        try {
            val millisecondCalendar = Calendar.getInstance()
            millisecondCalendar.timeInMillis = time
            // Compares the stored time with the current moment by calendar date; any exception
            // counts as a different day, so the sign is shown.
            return DateUtils.isSameDate(millisecondCalendar, Calendar.getInstance())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun slideBubble(scrolledUp: Boolean) {
        if (!bubbleShowing || bubbleWidth == 0f) {
            return
        }
        // The bubble follows the float column: true (the list at rest) slides it back from
        // bubbleWidth to 0; false (dragging) slides it right by bubbleWidth.
        val objAnimator: ObjectAnimator = ObjectAnimator.ofFloat(
            context.llSubsidyBubble,
            "TranslationX",
            if (scrolledUp) bubbleWidth else 0f,
            if (scrolledUp.not()) bubbleWidth else 0f
        )
        objAnimator.setDuration(500)
        objAnimator.start()
    }

    private fun hideBubbleAfterDelay(helper: SaleSubsidyBubbleHelper) {
        helper.hideBubble(false)
    }

    private fun measureBubbleWidth(helper: SaleSubsidyBubbleHelper, bubble: LinearLayout) {
        // Adds 12 dp to the laid-out width; a bubble 200 px wide, at a density where 12 dp is 36
        // px, gives 236.
        helper.bubbleWidth =
            bubble.measuredWidth.toFloat() + DeviceUtils.dpToPx(QuavolixFramework.getContext(), 12f)
    }

    private fun hideBubble(hideSub: Boolean) {
        bubbleShowing = false
        context.llSubsidyBubble?.visibility = View.GONE
        // Recorded on every hide, the timed one included, so the flag read in bindFloatBottom is
        // set even without a click.
        SpPreUtils.getInstance().setSubsidyBubbleShown()
        if (hideSub && context.tvSubsidySign?.visibility == View.VISIBLE) {
            context.tvSubsidySign?.visibility = View.GONE
            SpPreUtils.getInstance().setSubsidySignHideTime(System.currentTimeMillis())
        }
    }

}
