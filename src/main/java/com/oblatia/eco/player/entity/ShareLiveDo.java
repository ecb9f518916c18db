package com.oblatia.eco.player.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class ShareLiveDo implements Serializable {
    public boolean is_share_h5;
    public String share_redirect_url;
}
