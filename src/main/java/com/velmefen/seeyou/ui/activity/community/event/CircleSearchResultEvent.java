/*
 * Holds a circle search answer: the raw HttpResult, the circles found, and flags set from whether
 * this was a refresh.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import java.util.List;

/** Circles found by a circle search. */
public class CircleSearchResultEvent {
    public HttpResult<List<BlockModel>> result;
    public List<BlockModel> blocks;
    public List<BlockModel> circleList;
    public boolean isRefresh;
    public boolean showLoading;

    public CircleSearchResultEvent(HttpResult<List<BlockModel>> result, List<BlockModel> blocks, boolean isRefresh) {
        this.result = result;
        // blocks and circleList refer to the same list, so a change through one shows in the
        // other.
        this.blocks = this.circleList = blocks;
        this.isRefresh = isRefresh;
        // showLoading simply starts equal to isRefresh.
        this.showLoading = isRefresh;
    }
}
