package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;

/** Answer to joining a circle: the request, the circle and its id. */
public class BlockAddEvent {
    public HttpResult result;
    public BlockModel blockModel;
    public String blockId;
    public String forumId;

    public BlockAddEvent(HttpResult result, BlockModel blockModel, String blockId) {
        this.result = result;
        this.blockModel = blockModel;
        this.blockId = blockId;
        this.forumId = blockId;
    }
}
