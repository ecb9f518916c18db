package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.rank.RankAllModel;

/** A page of the expert rank list; loadType 3 means more was loaded. */
public class LoadRankAllModelEvent {
    public HttpResult<RankAllModel> result;
    public RankAllModel rankAllModel;
    public int loadType;

    public LoadRankAllModelEvent(HttpResult<RankAllModel> result, RankAllModel rankAllModel, int loadType) {
        this.result = result;
        this.rankAllModel = rankAllModel;
        this.loadType = loadType;
    }
}
