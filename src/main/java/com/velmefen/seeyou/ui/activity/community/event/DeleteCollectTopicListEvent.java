/*
 * Holds the answer to removing collected topics, together with the topics that were asked to be
 * removed.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.framework.http.LingganDataListWrapper;
import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicModel;
import java.util.List;

/** Collected topics removed. */
public class DeleteCollectTopicListEvent {
    public HttpResult<LingganDataListWrapper<Object>> result;
    /**
     * Carried alongside result, so a receiver knows which rows the answer refers to.
     */
    public List<MyTopicModel> deletedTopics;

    public DeleteCollectTopicListEvent(HttpResult<LingganDataListWrapper<Object>> result, List<MyTopicModel> deletedTopics) {
        this.result = result;
        this.deletedTopics = deletedTopics;
    }
}
