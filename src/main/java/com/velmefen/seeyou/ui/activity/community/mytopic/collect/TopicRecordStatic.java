package com.velmefen.seeyou.ui.activity.community.mytopic.collect;

import java.io.Serializable;

/**
 * The statistics of one day of the read history, as the server sends them with the day's entries:
 * the day and how many topics were read on it.
 */
public class TopicRecordStatic implements Serializable {

    private String date;
    private int count;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
