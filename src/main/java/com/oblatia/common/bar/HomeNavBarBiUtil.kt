/*
 * Builds analytics payloads for the home navigation bar and sends them through two channels:
 * BiHelper.postBi to the /bi_homemodule path, and GaController.onEvent to /event or
 * /search-static. The exposure helpers register views with QuavolixBiAgent. When the agent reports
 * an exposure, they call back into this object's own posting methods. The shared mutable
 * biPosition gates search suggestion reporting, so its value at call time decides whether a
 * suggestion event is sent.
 */
package com.oblatia.common.bar

import android.app.Activity
import android.view.View

import com.quavolix.wukong.analytics.QuavolixBiAgent
import com.quavolix.wukong.analytics.callback.OnBiExposureListener
import com.quavolix.wukong.analytics.entity.QuavolixBiConfig
import com.quavolix.wukong.analytics.entity.QuavolixBiEntity
import com.quavolix.wukong.analytics.entity.QuavolixBiType
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.statistics.GaController
import com.oblatia.segment.Host
import com.oblatia.segment.applyHost
import com.oblatia.yunqi.base.bi.BiHelper

import java.util.HashMap

object HomeNavBarBiUtil {
    /**
     * Read only by postSearchSuggestExpose, where any nonzero value suppresses every suggestion
     * exposure event until it is 0 again.
     */
    var biPosition = 0

    /**
     * Posts action 1 with the plant id to /bi_homemodule; there is no try block here, so an
     * exception from BiHelper reaches the caller.
     */
    @JvmStatic
    fun postPlantAction(plant: Int) {
        val map = HashMap<Any, Any>()
        map["action"] = 1
        map["plant"] = plant
        sendHomeModuleBi(map)
    }

    /**
     * Sends the same payload as postPlantAction, except that action is 2.
     */
    fun postPlantExposure(plant: Int) {
        val map = HashMap<Any, Any>()
        map["action"] = 2
        map["plant"] = plant
        sendHomeModuleBi(map)
    }

    @JvmStatic
    fun postQsnEntrance(entrance: Int) {
        // Exceptions from building or sending the event are caught and printed, so the caller
        // never sees a failure.
        try {
            val map = HashMap<String, Any>()
            map["action"] = 2
            map["event"] = "qsn_rk"
            map["entrance"] = entrance
            GaController.getInstance(QuavolixFramework.getContext()).onEvent("/event", map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun postEvent(action: String?, event: String?) {
        try {
            // A null action or event is accepted and stored as a null map value.
            val map = HashMap<String, Any?>()
            map["action"] = action
            map["event"] = event
            GaController.getInstance(QuavolixFramework.getContext()).onEvent("/event", map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendHomeModuleBi(map: HashMap<Any, Any>) {
        BiHelper.postBi("/bi_homemodule",map)
    }


    /**
     * 註釋需要GA曝光的view
     * @param activity 當前的activity
     * @param biEventKey 當前view的曝光統計key
     */
    fun postGaAgent(activity: Activity, view: View, biEventKey: String?, plant: Int) {
        // The exposure key joins plant and biEventKey, e.g. plant 3 and key msg give
        // nav_post_3_msg, and a null key becomes the text null; each reported exposure then posts
        // the plant action event.
        QuavolixBiAgent.exposeView(view, QuavolixBiConfig.newBuilder()
                .setActivity(activity).setKey("nav_post_" + plant + "_" + biEventKey)
                .setExposureListener(object : OnBiExposureListener {
                    override fun onExposure(exposeOnceTime: Boolean, eventname: String, params: Map<String, Any>?) {
                        postPlantAction(plant)
                    }

                    override fun onInterceptExposure(eventname: String, entity: QuavolixBiEntity): Boolean {
                        return false
                    }
                }).build())
    }


    /**
     * @param host 当前上下文
     * @param view 当前需要bi统计的对象（view)
     * @param biEventKey 当前view的曝光统计key
     */
    fun postRollTextGaAgent(host: Host, view: View, biEventKey: String?) {

        // Registered with the repeat exposure type; each reported exposure posts biEventKey as a
        // single suggestion word, and nothing is posted when the key is null.
        QuavolixBiAgent.exposeView(view, QuavolixBiConfig.newBuilder().applyHost(host)
                        .setKey("home_roll_text_" + biEventKey).setBiType(QuavolixBiType.TYPE_EXPOSURE_REPEAT)
                        .setExposureListener(object : OnBiExposureListener {
                            override fun onExposure(exposeOnceTime: Boolean, eventname: String, params: Map<String, Any>?) {
                                if (biEventKey != null)
                                    postSearchSuggestExpose(biEventKey)
                            }

                            override fun onInterceptExposure(eventname: String, entity: QuavolixBiEntity): Boolean {
                                return false
                            }
                        }).build())

    }

    @JvmStatic
    fun postSearchSuggestExpose(vararg words: String) {
        // Logged before the filters below, so suppressed calls still appear in the log.
        HomeNavBarLog.logSearchBar("searchSuggestKeyWordExpose words=${words.joinToString()}")
        // Only a call with exactly one word equal to this fixed string is dropped; two or more
        // words are sent even if one of them matches.
        if(words.size == 1 && words.first() == "\u641c\u77e5\u8bc6\u3001\u95ee\u7b54"){
            return
        }
        if(biPosition != 0) return
        val map = HashMap<String, Any?>()
        try {
            map["func"] = 22
            map["pos_id"] = 10
            map["words_type"] = 1
            // The vararg array itself is stored, not a joined string.
            map["words"] = words
            GaController.getInstance(QuavolixFramework.getContext()).onEvent("/search-static", map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
