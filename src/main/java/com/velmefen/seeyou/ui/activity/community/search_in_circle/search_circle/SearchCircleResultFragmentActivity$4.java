/*
 * Page-change listener that keeps the tab label colours in step with the selected page. On
 * selection it stores the index in the activity's currentPage. It then recolours every child of
 * tabContainer through SkinEngine, using the static appContext: red_b for the selected child and
 * black_a for all others. The scroll callbacks do nothing.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.app.common.skin.SkinEngine;

class SearchCircleResultFragmentActivity$4 implements ViewPager.OnPageChangeListener {
    final SearchCircleResultFragmentActivity activity;

    SearchCircleResultFragmentActivity$4(SearchCircleResultFragmentActivity activity) {
        this.activity = activity;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        this.activity.currentPage = position;

        // Each child is cast to TextView, so the tab container must hold only TextViews.
        for(int i = 0; i < this.activity.tabContainer.getChildCount(); ++i) {
            if(i == position) {
                SkinEngine.getInstance().setTextColor(SearchCircleResultFragmentActivity.appContext, (TextView)this.activity.tabContainer.getChildAt(i), R.color.red_b);
            } else {
                SkinEngine.getInstance().setTextColor(SearchCircleResultFragmentActivity.appContext, (TextView)this.activity.tabContainer.getChildAt(i), R.color.black_a);
            }
        }

    }

    public void onPageScrollStateChanged(int state) {
    }
}
