package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.framework.http.LingganDataWrapper;
import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicDetailModel;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicModel;
import java.util.List;

/** A page of the topics I replied to. */
public class LoadMyReplyTopicListEvent {
    public HttpResult<LingganDataWrapper<MyTopicDetailModel>> httpResult;
    public List<MyTopicModel> topics;
    public String userId;
    public String lastDate;

    public LoadMyReplyTopicListEvent(HttpResult<LingganDataWrapper<MyTopicDetailModel>> httpResult, List<MyTopicModel> topics, String userId) {
        this.httpResult = httpResult;
        this.topics = topics;
        this.userId = userId;
        // A null or empty list leaves lastDate null; a list of 3 topics takes the published_date
        // of index 2.
        if (topics != null && !topics.isEmpty()) {
            this.lastDate = topics.get(topics.size() - 1).published_date;
        }
    }
}
