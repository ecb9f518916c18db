/*
 * Supplies a ViewPager with a fixed list of prebuilt views, one page per list entry. Each page
 * object is the view itself: it is added to the container when its page is created and removed
 * when the page is destroyed.
 */
package com.oblatia.framework.ui.widgets.emoji;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

//viewpager使用的适配器
public class EmojisTabAdapter extends PagerAdapter {
    private List<View> views;

    public EmojisTabAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the same view it added to the container.
        return view == object;
    }
}
