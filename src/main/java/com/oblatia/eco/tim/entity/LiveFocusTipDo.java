package com.oblatia.eco.tim.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class LiveFocusTipDo implements Serializable {
    public int count;
    public String host_name;
    public String host_avatar;
    public int start_to_show_seconds;
    public String redirect_url;
    public String background_url;
    public String subtitle;
    public String follow_str;
    public int disappear_seconds;
}
