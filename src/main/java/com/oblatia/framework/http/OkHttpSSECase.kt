/*
 * Opens server-sent event streams over one OkHttp client and one event-source factory, both
 * created lazily on first use and then shared. postEventSource builds a POST request with the
 * common headers that V2RequestInterceptor produces and stores the resulting EventSource.
 * cancelEventSource cancels whichever stream was stored last.
 */
package com.oblatia.framework.http

import com.oblatia.framework.ui.http.V2RequestInterceptor
import com.oblatia.sdk.common.http.mountain.RequestBuilder

import kotlin.jvm.JvmStatic

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources

object OkHttpSSECase {

    private val okHttpClientLazy = lazy {
        OkHttpClient()
    }

    private val okHttpClient: OkHttpClient
        get() = okHttpClientLazy.value

    private val factoryLazy = lazy {
        EventSources.createFactory(okHttpClient)
    }

    private val factory: EventSource.Factory get() = factoryLazy.value

    /**
     * Only the most recent stream is kept, so cancelEventSource reaches just that one.
     */
    private var eventSource: EventSource? = null

    @JvmStatic
    private fun jsonMediaType() = "application/json; charset=utf-8".toMediaTypeOrNull()

    @JvmStatic
    fun cancelEventSource() {
        eventSource?.cancel()
    }

    @JvmStatic
    fun postEventSource(url: String, body: RequestBody, listener: EventSourceListener) {
        val builder = Request.Builder()
            .get()
            .url(url)
        RequestBuilder.PROTOCOL_TYPE
        // This RequestBuilder serves only as a header container. addCommonHeaders fills it for
        // this url, and its headers then replace the request builder's whole header set.
        val v2RequestBuilder =
            RequestBuilder(url.toHttpUrlOrNull(), RequestBuilder.PROTOCOL_CONTENT_TYPE.toMediaTypeOrNull(), null)
        val v2RequestInterceptor = V2RequestInterceptor()
        v2RequestInterceptor.addCommonHeaders(v2RequestBuilder, url, false)
        // post() replaces the get() set above, so the request goes out as a POST.
        builder.post(body)
        builder.headers(v2RequestBuilder.getHeadersBuilder().build())
        eventSource = factory.newEventSource(
            builder.build(),
            listener
        )
    }
}
