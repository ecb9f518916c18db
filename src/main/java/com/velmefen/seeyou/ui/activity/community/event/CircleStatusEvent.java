package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.ForumSummaryModel;

/** A circle's joined status changed (type 1 join, 2 quit). */
public class CircleStatusEvent {
    public ForumSummaryModel data;
    public int type;

    public CircleStatusEvent(ForumSummaryModel data, int type) {
        this.data = data;
        this.type = type;
    }
}
