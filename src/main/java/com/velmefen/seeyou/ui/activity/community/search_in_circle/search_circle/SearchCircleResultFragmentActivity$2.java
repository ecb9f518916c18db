/*
 * Click handler for the second tab: it turns on the tab strip's line, moves the pager to page 1
 * without animation and sends the "ss-jy" event through MobclickAgent.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class SearchCircleResultFragmentActivity$2 implements View.OnClickListener {
    final SearchCircleResultFragmentActivity activity;

    SearchCircleResultFragmentActivity$2(SearchCircleResultFragmentActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.tabStrip.setIsShowLine(true);
        this.activity.viewPager.setCurrentItem(1, false);
        MobclickAgent.onEvent(this.activity.getApplicationContext(), "ss-jy");
    }
}
