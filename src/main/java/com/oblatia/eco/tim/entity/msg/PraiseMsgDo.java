package com.oblatia.eco.tim.entity.msg;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class PraiseMsgDo implements Serializable {
    public int praise_count;
    public int interval;
    public int pop_count;
    public int animation_count;
}
