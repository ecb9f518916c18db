/*
 * Click handler for the first tab: it turns on the tab strip's line, moves the pager to page 0
 * without animation and sends the "ss-wt" event through MobclickAgent.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class SearchCircleResultFragmentActivity$1 implements View.OnClickListener {
    final SearchCircleResultFragmentActivity activity;

    SearchCircleResultFragmentActivity$1(SearchCircleResultFragmentActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.tabStrip.setIsShowLine(true);
        this.activity.viewPager.setCurrentItem(0, false);
        MobclickAgent.onEvent(this.activity.getApplicationContext(), "ss-wt");
    }
}
