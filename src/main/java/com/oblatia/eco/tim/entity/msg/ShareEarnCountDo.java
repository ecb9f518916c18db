package com.oblatia.eco.tim.entity.msg;

import java.io.Serializable;

/** The live room's share count badge: how many shared, the words and the icon it shows. */
public class ShareEarnCountDo implements Serializable {
    public int share_num;
    public String icon_str;
    public String pict_url;
}
