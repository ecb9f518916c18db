package com.oblatia.eco.player.widget.liveroom;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The two pages a live room swipes between: page 0 is the operate layer (header, messages, goods
 * and buttons over the player), page 1 is empty and leaves the picture clear.
 */
public class LiveOperateAdapter extends PagerAdapter {

    private final View operateView;
    private final View clearView;

    public LiveOperateAdapter(Context context, int operateLayout) {
        operateView = LayoutInflater.from(context).inflate(operateLayout, new FrameLayout(context), false);
        clearView = new View(context);
    }

    /** The operate layer, page 0. */
    public View getOperateView() {
        return operateView;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = position == 0 ? operateView : clearView;
        if (page.getParent() != container) {
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
