/*
 * Wires a bi config builder's exposure callbacks to two functional hooks, then asks
 * QuavolixBiAgent to expose the view with the built config. Intercept calls pass the event name
 * and entity to function as a Pair, and its Boolean is returned to the agent. Exposure reports
 * reach consumer as a Triple of exposed flag, event name and params. The receiver overload reuses
 * this path with a consumer that runs a block only on exposed reports.
 */
package com.melnerix.exposures

import android.view.View
import com.quavolix.wukong.analytics.QuavolixBiAgent
import com.quavolix.wukong.analytics.callback.OnBiExposureListener
import com.quavolix.wukong.analytics.entity.QuavolixBiConfig
import com.quavolix.wukong.analytics.entity.QuavolixBiEntity
import com.oblatia.sdk.core.LogUtils
import com.melnerix.ifunctions.IConsumer
import com.melnerix.ifunctions.IFunction

/**
 * By default function answers false for every intercept call, and consumer only logs the view.
 */
fun bindExposureListener(view: View?, builder: QuavolixBiConfig.Builder,
                         function: IFunction<Pair<String, QuavolixBiEntity>, Boolean> = IFunction { false },
                                 consumer: IConsumer<Triple<Boolean, String, Map<String, Any>?>>
                                     = IConsumer {
                LogUtils.i("ExposuresKt", "onExposureView = $view ")
                                 }) {
    builder.setExposureListener(object : OnBiExposureListener {
        override fun onInterceptExposure(eventname: String, entity: QuavolixBiEntity): Boolean {
            return function.apply(Pair(eventname, entity))
        }

        override fun onExposure(exposed: Boolean, eventName: String, params: Map<String, Any>?) {
            consumer.accept(Triple(exposed, eventName, params))
        }
    })
    // The listener is set before build(), so the built config carries it.
    QuavolixBiAgent.exposeView(view, builder.build())
}

/**
 * The receiver form: exposes this view with builder, and runs block on the view each time the
 * agent reports it exposed.
 */
fun <T : View, R> T.bindExposureListener(builder: QuavolixBiConfig.Builder, block: T.() -> R) {
    val view: T = this
    // Only consumer is overridden, so function keeps its always-false default; the block's return
    // value is discarded.
    bindExposureListener(view = view, builder = builder, consumer = IConsumer { result ->
        if (result.first) {
            view.block()
        }
    })
}
