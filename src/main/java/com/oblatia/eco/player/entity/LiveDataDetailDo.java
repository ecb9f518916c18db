package com.oblatia.eco.player.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class LiveDataDetailDo implements Serializable, com.chad.library.adapter.base.entity.MultiItemEntity {
    public String host_name;
    public String tip_icon_pict_url;
    public String img_url;
    public String redirect_url;
    public long id;
    public boolean sendExposure;
    public String live_status;
    public int live_market_type;
    public int itemType = 1;

    public LiveDataDetailDo() {
    }

    /** A placeholder row that shows only a name, as DrawerLiveView's empty list does. */
    public LiveDataDetailDo(String host_name) {
        this.host_name = host_name;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
    
}
