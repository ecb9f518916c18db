/*
 * Carries the community home model and its ad flag, and works out success once, at construction.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.model.CommunityHomeModel;

/** The community home (from the cache when result is null). */
public class GetCommunityHomeEvent {
    public HttpResult<CommunityHomeModel> result;
    public CommunityHomeModel homeModel;
    public boolean loadAd;
    public boolean success;

    public GetCommunityHomeEvent(HttpResult<CommunityHomeModel> result, CommunityHomeModel homeModel, boolean loadAd) {
        this.result = result;
        this.homeModel = homeModel;
        this.loadAd = loadAd;
        // A model is always required, but a null result (the cache case) counts as success, so a
        // cached model gives true and a failed network result gives false.
        this.success = homeModel != null && (result == null || result.isSuccess());
    }
}
