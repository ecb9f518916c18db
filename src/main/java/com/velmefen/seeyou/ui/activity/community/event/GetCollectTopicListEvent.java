/*
 * Carries one page of collected topics: the raw HTTP result, the topic list passed with it and
 * whether the page came from a load-more request, all stored as passed with no checks.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.framework.http.LingganDataListWrapper;
import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicModel;
import java.util.List;

/** A page of the collected topics. */
public class GetCollectTopicListEvent {
    public HttpResult<LingganDataListWrapper<MyTopicModel>> result;
    public List<MyTopicModel> topicList;
    public boolean isLoadMore;

    public GetCollectTopicListEvent(HttpResult<LingganDataListWrapper<MyTopicModel>> result, List<MyTopicModel> topicList, boolean isLoadMore) {
        this.result = result;
        this.topicList = topicList;
        this.isLoadMore = isLoadMore;
    }
}
