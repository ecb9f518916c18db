package com.oblatia.eco.player.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class LiveHostRecDo implements Serializable {
    public List<String> list;
    public String content_str;
    public String redirect_url;
}
