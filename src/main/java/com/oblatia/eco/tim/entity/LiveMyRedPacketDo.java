package com.oblatia.eco.tim.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class LiveMyRedPacketDo implements Serializable {
    public String redirect_url;
    public String text;
    public String left_icon_url;
    public String right_icon_url;
}
