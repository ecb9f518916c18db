package com.oblatia.eco.tim.entity.msg;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class AnchorReplyMsgDo implements Serializable {
    public String msg_txt;
    public String nickname;
    public int countdown_seconds;
}
