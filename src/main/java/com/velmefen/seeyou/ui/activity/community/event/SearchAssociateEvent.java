/*
 * Wraps the instant-search HTTP answer with its parsed model and the stamp of the request that
 * produced them.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleInstantModel;

/** Instant (associated-word) search answer for one request. */
public class SearchAssociateEvent {
    public HttpResult<SearchCircleInstantModel> result;
    public SearchCircleInstantModel data;
    public long requestTime;
    public SearchCircleInstantModel instantModel;

    public SearchAssociateEvent(HttpResult<SearchCircleInstantModel> result, SearchCircleInstantModel data, long requestTime) {
        this.result = result;
        // data and instantModel refer to one object, so either field gives the same model.
        this.data = this.instantModel = data;
        this.requestTime = requestTime;
    }
}
