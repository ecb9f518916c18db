/*
 * Wraps the HTTP answer to a circle detail request together with its parsed model.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.model.BlockDetailModel;

/** Answer of a circle detail request. */
public class GetBlockDetailEvent {
    public HttpResult<BlockDetailModel> result;
    public BlockDetailModel model;
    public BlockDetailModel detail;

    public GetBlockDetailEvent(HttpResult<BlockDetailModel> result, BlockDetailModel model) {
        this.result = result;
        // model and detail are set to the same object, so a reader gets the same model from either
        // field.
        this.model = this.detail = model;
    }
}
