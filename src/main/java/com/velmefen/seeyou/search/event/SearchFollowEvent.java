/*
 * Wraps the SearchFriendModel that a follow action on the search page concerns, as an event
 * payload.
 */
package com.velmefen.seeyou.search.event;

import com.velmefen.seeyou.ui.activity.community.search.model.SearchFriendModel;

/**
 * 搜索页关注事件
 */
public class SearchFollowEvent {
    public SearchFriendModel friend;

    public SearchFollowEvent(SearchFriendModel friend) {
        this.friend = friend;
    }
}
