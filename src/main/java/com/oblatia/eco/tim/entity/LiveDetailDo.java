package com.oblatia.eco.tim.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class LiveDetailDo implements Serializable {
    public String live_play_url;
    public String background_img_url;
    public int live_status;
    public String host_id;
    public String host_name;
    public int live_market_type;
    public String group_id;
    public List<IMMsgDo> im_msgs;
    public float live_width;
    public float live_height;
    public String host_avatar;
    public String host_avatar_redirect_url;
    public String focus_sub_title;
    public boolean is_focus;
    public String buy_packet_text;
    public int display_record_show;
    public String record_text;
    public ShareIconDetailDo share_icon_detail;
    public LivePageDo prev_live;
    public LivePageDo next_live;
    public boolean show_new_user_red_packet;
}
