package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * Setup of the feed video page: guide text, "watch more" button and the task link.
 */
public class FeedsVideoConfigModel implements Serializable {
    public boolean is_show;
    public String browse_guide_str;
    public String watch_more_str;
    public String watch_more_redirect_url;
    public String watch_task_redirect_url;
}
