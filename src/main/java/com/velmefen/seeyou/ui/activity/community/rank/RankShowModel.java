package com.velmefen.seeyou.ui.activity.community.rank;

import java.io.Serializable;
import java.util.Calendar;

/** When the rank entry of a circle was last shown, so it shows once a day. */
public class RankShowModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String strBlockId = "";
    public boolean bShowed;
    public Calendar calendarToday;
    public Calendar calendarTomorrow;
}
