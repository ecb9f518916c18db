package com.oblatia.eco.player.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class RedPacketDrawModel implements Serializable {
    public String amount_str;
    public String suffix_str;
    public String subtitle;
    public String subtitle_focus;
    public String foot_title;
    public String prefix_str;
    public String btn_str;
    public String btn_redirect_url;
    public String my_red_packet_amount_str;
}
