package com.oblatia.eco.player.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class LiveListRecDo implements Serializable {
    public boolean has_more;
    public String live_channel_title;
    public List<com.oblatia.eco.player.entity.LiveDataDetailDo> live_data_detail_list;
}
