/*
 * Click handler for the third tab: it turns on the tab strip's line, moves the pager to page 2
 * without animation and sends the "ss-zs" event through MobclickAgent.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class SearchCircleResultFragmentActivity$3 implements View.OnClickListener {
    final SearchCircleResultFragmentActivity activity;

    SearchCircleResultFragmentActivity$3(SearchCircleResultFragmentActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.tabStrip.setIsShowLine(true);
        this.activity.viewPager.setCurrentItem(2, false);
        MobclickAgent.onEvent(this.activity.getApplicationContext(), "ss-zs");
    }
}
