package com.oblatia.eco.tim.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class LiveRankModel implements Serializable {
    public String background_color;
    public String name_color;
    public String content_color;
    public String suffix;
    public String current_count_color;
    public String icon_url;
    public String start_color;
    public String end_color;
    public int rank;
    /** The level tag of this rank, in its colours (white when unset), showing the given level name. */
    public LiveLevelTagModel changeLiveLevelTag(String levelName) {
        LiveLevelTagModel tag = new LiveLevelTagModel();
        tag.iconUrl = icon_url;
        tag.text = levelName;
        tag.startColor = com.oblatia.ecobase.utils.ColorUtils.parseColor(start_color, android.graphics.Color.WHITE);
        tag.endColor = com.oblatia.ecobase.utils.ColorUtils.parseColor(end_color, tag.startColor);
        return tag;
    }
}
