/*
 * Bundles a circle model, its tag marks and the stamp of the request that loaded them; the
 * constructor stores each argument as given and copies nothing, so a null list arrives as null.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.framework.ui.views.mark.BlockMarkModel;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import java.util.List;

/** A circle with its tags, for one request. */
public class GetBlockInfoEvent {
    public BlockModel blockModel;
    public long requestTime;
    public List<BlockMarkModel> tags;

    public GetBlockInfoEvent(BlockModel blockModel, long requestTime, List<BlockMarkModel> tags) {
        this.blockModel = blockModel;
        this.requestTime = requestTime;
        this.tags = tags;
    }
}
