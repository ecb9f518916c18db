/*
 * Carries a page of users found by a friend search and whether it came from a load-more request,
 * stored as passed.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.search.model.SearchFriendModel;
import java.util.List;

/** Users found by a friend search. */
public class SearchFriendResultEvent {
    public List<SearchFriendModel> models;
    public boolean loadMore;

    public SearchFriendResultEvent(List<SearchFriendModel> models, boolean loadMore) {
        this.models = models;
        this.loadMore = loadMore;
    }
}
