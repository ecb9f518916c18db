package com.oblatia.eco.player.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class LiveGoodsItemModel implements Serializable {
    public int pop_display_type;
    public MsgContentModel msg_content;
    public List<com.oblatia.eco.tim.entity.LiveAdvanceItemModel> item_list;
    public boolean has_more;
    public String buy_packet_text;
    public int display_type;
    public int total;

    public static class MsgContentModel implements Serializable {
        public com.oblatia.eco.tim.entity.msg.BabyFloatMsgDo data;
    }
}
