package com.velmefen.seeyou.ui.activity.community.event;

import java.util.Arrays;
import java.util.List;

/**
 * Posted after one or more topics were deleted; ids is their comma-joined id list, topicIds the
 * same ids one by one.
 */
public class DeleteTopicsEvent {

    public String ids;

    public List<String> topicIds;

    public DeleteTopicsEvent(String ids) {
        this.ids = ids == null ? "" : ids;
        this.topicIds = Arrays.asList(this.ids.split(","));
    }
}
