// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): pages the input bar's actions, eight a page
// (two rows of four) in a grid on ActionsGridviewAdapter; a tap runs the action.
package com.qiyukf.nim.uikit.session.module.input;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.qiyukf.unicorn.api.customization.action.BaseAction;

import java.util.List;

public class ActionsPagerAdapter extends PagerAdapter {
    private static final int ITEM_COUNT_PER_PAGE = 8;
    private static final int COLUMNS = 4;

    private final ViewPager viewPager;
    private final List<BaseAction> actions;

    public ActionsPagerAdapter(ViewPager viewPager, List<BaseAction> actions) {
        this.viewPager = viewPager;
        this.actions = actions;
    }

    @Override
    public int getCount() {
        return (actions.size() + ITEM_COUNT_PER_PAGE - 1) / ITEM_COUNT_PER_PAGE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int start = position * ITEM_COUNT_PER_PAGE;
        final List<BaseAction> pageActions = actions.subList(start, Math.min(actions.size(), start + ITEM_COUNT_PER_PAGE));
        GridView gridView = new GridView(viewPager.getContext());
        gridView.setNumColumns(COLUMNS);
        gridView.setAdapter(new ActionsGridviewAdapter(viewPager.getContext(), pageActions));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                pageActions.get(pos).onClick();
            }
        });
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
