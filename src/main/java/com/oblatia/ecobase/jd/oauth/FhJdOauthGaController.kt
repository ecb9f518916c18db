/*
 * Sends analytics events for the dialog and for exposure tracking through GaController, each under
 * the event key "event". Every report first adds the current page name. sendEvent then stamps an
 * action code and an event name into the same map the caller passed, so that map is changed in
 * place. trackExposure registers a view with QuavolixBiAgent, and on each exposure callback it
 * sends a show action under eventSssq with the map given at registration. All reports return
 * silently on a null map and print exceptions rather than throw.
 */
package com.oblatia.ecobase.jd.oauth

import android.app.Activity
import android.view.View
import com.quavolix.wukong.analytics.QuavolixBiAgent
import com.quavolix.wukong.analytics.callback.OnBiExposureListener
import com.quavolix.wukong.analytics.entity.QuavolixBiConfig
import com.quavolix.wukong.analytics.entity.QuavolixBiEntity
import com.oblatia.framework.base.FrameworkActivity
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher
import com.oblatia.framework.statistics.GaController
import java.util.HashMap

class FhJdOauthGaController {
    companion object {
        /**
         * A single shared instance, created on first access; the class keeps no state of its own.
         */
        val instance: FhJdOauthGaController by lazy {
            FhJdOauthGaController()
        }

        const val eventSqtc = "jd_sqtc"
        const val eventSssq = "jd_sssq"

        @JvmField
        val ACTION_SHOW = 1
        @JvmField
        val ACTION_CLICK = 2
        @JvmField
        val ACTION_EXPOSE = 3
    }


    /**
     * Overwrites any action or event keys already in the map.
     */
    private fun sendEvent(action: Int, event: String, map: HashMap<String, Any?>) {
        map["action"] = action
        map["event"] = event
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("event", map)
    }

    /**
     * Null when there is no top activity or it is not a FrameworkActivity, and that null is still
     * stored under pageName.
     */
    private fun getCurrentPageName(): String? {
        val topActivity = QuavolixWatcher.getInstance().activityWatcher?.topActivity
        val activity: FrameworkActivity? = topActivity as? FrameworkActivity
        return activity?.pageName
    }

    fun reportSqtcClick(map: HashMap<String, Any?>?) {
        map ?: return
        try {
            map["pageName"] = getCurrentPageName()

            sendEvent(ACTION_CLICK, eventSqtc, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun reportSssqClick(map: HashMap<String, Any?>?) {
        map ?: return
        try {
            map["pageName"] = getCurrentPageName()

            sendEvent(ACTION_CLICK, eventSssq, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun reportSqtcShow(map: HashMap<String, Any?>?) {
        map ?: return
        try {
            map["pageName"] = getCurrentPageName()

            sendEvent(ACTION_SHOW, eventSqtc, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Private, reached only from the exposure listener in trackExposure; it sends ACTION_SHOW with
     * eventSssq.
     */
    private fun reportExposure(map: HashMap<String, Any?>?) {
        map ?: return
        try {
            map["pageName"] = getCurrentPageName()

            sendEvent(ACTION_SHOW, eventSssq, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Needs a non-null view, activity and map; any null returns without registering.
     */
    fun trackExposure(view: View?, activity: Activity?, map: HashMap<String, Any?>?) {
        if (view == null) {
            return
        }
        if (activity == null) {
            return
        }

        if (map == null) {
            return
        }

        try {
            // The listener reuses the same map on every callback, so each report overwrites
            // pageName, action and event in it.
            val biConfig = QuavolixBiConfig.newBuilder()
                    .setActivity(activity)
                    .setEventName("exposureEventJdSssq")
                    .setExposureRatio(1.0f)
                    .setExposureListener(object : OnBiExposureListener {
                        override fun onExposure(isExposed: Boolean, eventName: String, params: Map<String, Any>?) {
                            // Runs on every callback without checking isExposed.
                            reportExposure(map)
                        }

                        override fun onInterceptExposure(eventName: String, quavolixBiEntity: QuavolixBiEntity): Boolean {
                            return false
                        }

                    }).
                    build()
            QuavolixBiAgent.exposeView(view, biConfig)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
