/*
 * Declares the POST endpoint for dislike labels. The body is the map from DislikeUtil.buildParams,
 * and the result is a Call that DislikeApiManager enqueues.
 */
package com.oblatia.period.base.dislike

import com.oblatia.period.base.net.NetResponse
import com.oblatia.sdk.common.http.mountain.Call
import com.oblatia.sdk.common.http.mountain.http.Body
import com.oblatia.sdk.common.http.mountain.http.POST

interface DislikeApiService {
    /**
     * 提交不喜欢标签
     */
    @POST("v2/negative_feedback")
    fun postNegativeFeedback(@Body params: HashMap<String, Any?>): Call<NetResponse<Any?>>
}
