/*
 * Pairs the circle category model with a success flag; the constructor stores the two
 * independently, so neither is checked against the other.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.TabCategoryHomeModel;

/** The circle categories. */
public class GetTabCategoryEvent {
    public boolean isSuccess;
    public TabCategoryHomeModel homeModel;

    public GetTabCategoryEvent(boolean isSuccess, TabCategoryHomeModel homeModel) {
        this.isSuccess = isSuccess;
        this.homeModel = homeModel;
    }
}
