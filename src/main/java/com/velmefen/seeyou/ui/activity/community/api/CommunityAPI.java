package com.velmefen.seeyou.ui.activity.community.api;

import com.oblatia.period.base.net.NetResponse;
import com.oblatia.sdk.common.http.mountain.Call;
import com.oblatia.sdk.common.http.mountain.http.GET;
import com.oblatia.sdk.common.http.mountain.http.Query;
import com.velmefen.seeyou.ui.activity.community.model.HotSubjectListModel;

/**
 * The community server's calls made through Mountain (relative to the community host): the hot
 * subjects a post can carry, as listed by default and as found by a keyword.
 */
public interface CommunityAPI {

    @GET("v2/hot_subjects")
    Call<NetResponse<HotSubjectListModel>> getHotSubjects();

    @GET("v2/search_subjects")
    Call<NetResponse<HotSubjectListModel>> searchHotSubjects(@Query("keyword") String keyword);
}
