package com.oblatia.eco.player.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class LivePraiseConfigModel implements Serializable {
    public List<LivePraiseModel> list;
    public int interval;

    public static class LivePraiseModel implements Serializable {
        public String pict_url;
        public String text;
        public int realCount;
        public int interval;
        public int min_count;
    }
}
