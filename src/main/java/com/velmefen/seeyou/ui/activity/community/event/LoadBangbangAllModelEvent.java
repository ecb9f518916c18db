package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.rank.RankAllModel;

/** A page of the helper rank list; loadType 3 means more was loaded. */
public class LoadBangbangAllModelEvent {
    public HttpResult<RankAllModel> result;
    public RankAllModel rankAllModel;
    public int loadType;

    public LoadBangbangAllModelEvent(HttpResult<RankAllModel> result, RankAllModel rankAllModel, int loadType) {
        this.result = result;
        this.rankAllModel = rankAllModel;
        this.loadType = loadType;
    }
}
