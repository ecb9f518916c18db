package com.oblatia.period.base.presenter.vote;

import com.oblatia.period.base.net.NetResponse;
import com.oblatia.sdk.common.http.mountain.Call;
import com.oblatia.sdk.common.http.mountain.http.Body;
import com.oblatia.sdk.common.http.mountain.http.POST;

import java.util.HashMap;

/** The community server's vote interface (the one the topic detail's VoteController posts to). */
public interface VoteApiService {
    @POST("v2/vote")
    Call<NetResponse<Object>> vote(@Body HashMap<String, Object> body);
}
