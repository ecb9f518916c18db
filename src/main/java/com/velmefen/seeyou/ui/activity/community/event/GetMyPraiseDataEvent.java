/*
 * Carries one page of my praise records, a success flag and whether the page came from a load-more
 * request, stored as passed.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.MyPraiseModel;
import java.util.List;

/** A page of my praises. */
public class GetMyPraiseDataEvent {
    public boolean isSuccess;
    public List<MyPraiseModel> list;
    public boolean isLoadMore;

    public GetMyPraiseDataEvent(boolean isSuccess, List<MyPraiseModel> list, boolean isLoadMore) {
        this.isSuccess = isSuccess;
        this.list = list;
        this.isLoadMore = isLoadMore;
    }
}
