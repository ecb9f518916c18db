package com.oblatia.eco.tim.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class LiveAdvanceModel implements Serializable {
    public List<LiveAdvanceItemModel> item_list;
    public int total;
    public String buy_packet_text;
    public boolean has_more;
    public String next_update_msg;
    public int display_type;
    public int pop_display_type;
    public LiveBaseAdvanceModel baseInfo;
}
