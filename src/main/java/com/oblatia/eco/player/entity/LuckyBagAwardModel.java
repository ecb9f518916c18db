package com.oblatia.eco.player.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class LuckyBagAwardModel implements Serializable {
    public boolean has_won;
    public String title;
    public String award_str;
    public String button_str;
    public int award_type;
    public String award_pict_url;
    public String amount;
    public String redirect_url;
}
