package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import java.util.List;

/** Answer to saving the order of the joined circles. */
public class SortCircleEvent {
    public HttpResult result;
    public List<BlockModel> forums;

    public SortCircleEvent(HttpResult result, List<BlockModel> forums) {
        this.result = result;
        this.forums = forums;
    }
}
