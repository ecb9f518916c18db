package com.oblatia.eco.tim.entity.msg;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class RedPacketMsgDo implements Serializable {
    public boolean userFoucs;
    public String amount;
    public String id;
    public int countdown_seconds;
    public String picture;
    public String focus_picture;
    public String unfocus_picture;
    public String countdown_str;
}
