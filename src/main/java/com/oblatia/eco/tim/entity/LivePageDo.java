package com.oblatia.eco.tim.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class LivePageDo implements Serializable, com.chad.library.adapter.base.entity.MultiItemEntity {
    public String live_id;
    public int live_status;
    public String play_url;
    public int itemType = 1;
    public String bi_data;
    public String group_id;
    public String background;
    public String liveAnchor;
    public String play_status;
    public String residue;
    public String follow;
    public String commodity;
    @Override
    public int getItemType() {
        return itemType;
    }
    public LivePageDo() {
    }

    public LivePageDo(String live_id, int live_status, String bi_data) {
        this.live_id = live_id;
        this.live_status = live_status;
        this.bi_data = bi_data;
    }
    /** The room figures the live detail brings: how many watch, follow and buy. */
    public void update(String residue, String follow, String commodity) {
        this.residue = residue;
        this.follow = follow;
        this.commodity = commodity;
    }
    
}
