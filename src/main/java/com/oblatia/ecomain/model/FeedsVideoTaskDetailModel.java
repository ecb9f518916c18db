package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * The watch-video cash task: seconds to watch, the prize and the texts of each state.
 */
public class FeedsVideoTaskDetailModel implements Serializable {
    public boolean is_finish;
    public int watch_seconds;
    public String prize;
    public String processing_title;
    public String finish_title;
    public String finish_subtitle;
    public String msg;
}
