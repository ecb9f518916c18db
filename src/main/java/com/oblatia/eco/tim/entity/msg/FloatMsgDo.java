package com.oblatia.eco.tim.entity.msg;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class FloatMsgDo implements Serializable {
    public boolean is_show;
    public long id;
    public String redirect_url;
    public String length;
    public String height;
    public String up;
    public String down;
    public String left;
    public String right;
    public String pict_url;
    public int position;
}
