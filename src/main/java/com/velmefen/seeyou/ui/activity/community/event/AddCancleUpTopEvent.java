package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.BlockModel;

/** Pin (type 1) or unpin a circle at a list position. */
public class AddCancleUpTopEvent {
    public int type;
    public int position;
    public BlockModel block;

    public AddCancleUpTopEvent(int type, int position, BlockModel block) {
        this.type = type;
        this.position = position;
        this.block = block;
    }
}
