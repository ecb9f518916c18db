package com.velmefen.seeyou.ui.activity.community.mytopic.collect;

import java.io.Serializable;
import java.util.List;

/** A page of the read history as the server answers it. */
public class TopicRecordTotalModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<TopicRecordModel> record;

    public List<TopicRecordModel> getRecord() {
        return record;
    }
}
