/*
 * Declares a GET request to v2/search_suggest that sends from as a query parameter and returns a
 * call for a NetResponse wrapping a SearchSuggestModel.
 */
package com.oblatia.common.bar;

import com.oblatia.common.bar.data.SearchSuggestModel;
import com.oblatia.period.base.net.NetResponse;
import com.oblatia.sdk.common.http.mountain.Call;
import com.oblatia.sdk.common.http.mountain.http.GET;
import com.oblatia.sdk.common.http.mountain.http.Query;

public interface HomeNavApi {
    @GET("v2/search_suggest")
    Call<NetResponse<SearchSuggestModel>> getSearchSuggest(@Query("from") int from);
}
