/*
 * Carries the circle search home model and whether it came from a refresh, stored as passed
 * without checks.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.SearchCircleHomeModel;

/** The circle search home (hot words, categories). */
public class SearchCircleHomeEvent {
    public SearchCircleHomeModel homeModel;
    public boolean isRefresh;

    public SearchCircleHomeEvent(SearchCircleHomeModel homeModel, boolean isRefresh) {
        this.homeModel = homeModel;
        this.isRefresh = isRefresh;
    }
}
