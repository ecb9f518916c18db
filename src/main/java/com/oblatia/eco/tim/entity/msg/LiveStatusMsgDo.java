package com.oblatia.eco.tim.entity.msg;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class LiveStatusMsgDo implements Serializable {
    public int live_status;
    public String bg_pict_url;
    public String right_btn_redirect_url;
    public String tips;
    public String left_btn_str;
    public String right_btn_str;
}
