package com.oblatia.eco.player.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class LuckyBagModel implements Serializable {
    public int bag_id;
    public boolean is_active;
    public boolean has_finished;
    public int countdown;
    public String pict_url;
}
