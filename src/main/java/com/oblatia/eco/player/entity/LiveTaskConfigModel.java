package com.oblatia.eco.player.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class LiveTaskConfigModel implements Serializable {
    public String title;
    public String unfollow_subtitle;
    public String unfollow_title;
    public String unfollow_btn_str;
    public String unfollow_icon_url;
    public boolean is_show_icon;
    public String icon_url;
    public String redirect_url;
}
