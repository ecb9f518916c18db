/*
 * Carries one page of my published topics with the user id and page number, and records the
 * publish date of the page's last topic.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.framework.http.LingganDataListWrapper;
import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicModel;
import java.util.List;

/** A page of my published topics. */
public class LoadMyPublishTopicListEvent {
    public HttpResult<LingganDataListWrapper<MyTopicModel>> httpResult;
    public List<MyTopicModel> topicList;
    public String userId;
    public int page;
    public String lastPublishedDate;

    public LoadMyPublishTopicListEvent(HttpResult<LingganDataListWrapper<MyTopicModel>> httpResult, List<MyTopicModel> topicList, String userId, int page) {
        this.httpResult = httpResult;
        this.topicList = topicList;
        this.userId = userId;
        this.page = page;
        // A null or empty page leaves lastPublishedDate null; otherwise, for a page of 20 topics,
        // the date is read from index 19.
        if (topicList != null && !topicList.isEmpty()) {
            this.lastPublishedDate = topicList.get(topicList.size() - 1).published_date;
        }
    }
}
