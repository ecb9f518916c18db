package com.oblatia.eco.tim.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class LiveAvatarPopModel implements Serializable {
    public String host_avatar_redirect_url;
    public String host_id;
    public List<AnchorPopReplayModel> list;
    public String home_page_url;
    public String home_page_text;
    public boolean is_follow;
    public String host_avatar;
    public String host_name;
}
