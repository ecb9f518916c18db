/*
 * Holds the answer to a read-history deletion, together with what was deleted and whether
 * everything was cleared.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.framework.http.LingganDataListWrapper;
import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.mytopic.collect.ReadHistoyModel;
import java.util.List;

/** Answer to deleting read-history entries (or all of them). */
public class DeleteReadHistoryListEvent {
    public HttpResult<LingganDataListWrapper<Object>> result;
    /**
     * The entries that were asked to be deleted; when isDeleteAll is true, the receiver can act on
     * the flag instead.
     */
    public List<ReadHistoyModel> deletedList;
    public boolean isDeleteAll;

    public DeleteReadHistoryListEvent(HttpResult<LingganDataListWrapper<Object>> result, List<ReadHistoyModel> deletedList, boolean isDeleteAll) {
        this.result = result;
        this.deletedList = deletedList;
        this.isDeleteAll = isDeleteAll;
    }
}
