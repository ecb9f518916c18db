/*
 * Declares the endpoints for loading the latest baby information and adding a baby; each returns a
 * Call that wraps a NetResponse.
 */
package com.oblatia.pregnancy.api

import com.oblatia.period.base.net.NetResponse
import com.oblatia.pregnancy.data.BabyAddResult
import com.oblatia.pregnancy.data.LastBabyInfoResult
import com.oblatia.sdk.common.http.mountain.Call
import com.oblatia.sdk.common.http.mountain.http.Body
import com.oblatia.sdk.common.http.mountain.http.GET
import com.oblatia.sdk.common.http.mountain.http.POST
import okhttp3.RequestBody

/**
 * addBaby sends whatever RequestBody the caller builds, so the caller picks its content and
 * encoding.
 */
interface PregnancyApi {

    // GET请求
    @GET("v3/baby/pregnancy")
    fun getLastBabyInfo(): Call<NetResponse<LastBabyInfoResult>>

    // POST请求
    @POST("baby/add")
    fun addBaby(@Body requestBody: RequestBody): Call<NetResponse<BabyAddResult>>
}
