/*
 * Carries one page of the read history: the raw HTTP answer, whose payload is a totals wrapper,
 * and the record rows passed with it, plus whether the page came from a load-more request. Nothing
 * is derived here, and the rows are stored as passed.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.framework.http.LingganDataWrapper;
import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.mytopic.collect.ReadHistoyModel;
import com.velmefen.seeyou.ui.activity.community.mytopic.collect.TopicRecordTotalModel;
import java.util.List;

/** A page of the read history. */
public class GetUserViewRecordListEvent {
    public HttpResult<LingganDataWrapper<TopicRecordTotalModel>> result;
    public List<ReadHistoyModel> records;
    public boolean isLoadMore;

    public GetUserViewRecordListEvent(HttpResult<LingganDataWrapper<TopicRecordTotalModel>> result, List<ReadHistoyModel> records, boolean isLoadMore) {
        this.result = result;
        this.records = records;
        this.isLoadMore = isLoadMore;
    }
}
