package com.oblatia.eco.tim.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class AnchorPopReplayModel implements Serializable {
    public String img_url;
    public String live_play_url;
}
