package com.velmefen.seeyou.ui.activity.community.mytopic;

import java.io.Serializable;
import java.util.List;

/** A page of the topics I replied to. */
public class MyTopicDetailModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<MyTopicModel> topics;
}
