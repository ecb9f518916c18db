/*
 * Serves a two-page pager of HotTopicContentFragment instances, one per entry in titles. Both
 * pages get the same style, id, title and entry flag from the model and differ only in the value
 * passed to newInstance: 1 for position 0, 0 otherwise. instantiateItem and destroyItem keep the
 * fragments map in step with the pages the support adapter currently holds.
 * getCurrentPrimaryFragment reads that adapter's private primary item by reflection. Because
 * getItemPosition returns POSITION_NONE, a data-set change makes the pager recreate every page
 * instead of keeping the old fragments.
 */
package com.velmefen.seeyou.ui.activity.community.hottopic.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.ui.activity.community.hottopic.fragment.HotTopicContentFragment;
import com.velmefen.seeyou.ui.activity.community.hottopic.model.HotTopicModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 热门话题
 */
public class HotTopicAdapter extends FragmentStatePagerAdapter {

    /**
     * Keyed by page position; an entry exists only between instantiateItem and destroyItem for
     * that position.
     */
    private Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
    /**
     * Filled with exactly two titles in the constructor, so getCount is always 2.
     */
    private List<String> titles = new ArrayList<String>();

    protected int enterFromFirstPage;

    private HotTopicModel model;
    private int pageLimit;

    public HotTopicAdapter(FragmentManager fm, HotTopicModel model, int enterFromFirstPage) {
        super(fm);
        titles.clear();
        titles.add("最热");
        titles.add("最新");
        this.enterFromFirstPage =enterFromFirstPage;
        this.model = model;
    }

    public Fragment getFragment(int position) {
        // Returns null both when no page is attached and when the given position is not attached.
        if (fragments.size() != 0) {
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        Bundle args=new Bundle();
        if (position == 0) {
            fragment = HotTopicContentFragment.newInstance(1);
            // model and model.subject must be non-null here; a missing post falls back to style 0.
            args.putInt("style", model.subject.post == null ? 0 : model.subject.post.style);
            args.putInt("id",model.subject.id);
            args.putString("title", model.subject.title);
            args.putInt("enterFromFirstPage",enterFromFirstPage);
            fragment.setArguments(args);
        } else {
            fragment = HotTopicContentFragment.newInstance(0);
            args.putInt("style", model.subject.post == null ? 0 : model.subject.post.style);
            args.putInt("id",model.subject.id);
            args.putString("title", model.subject.title);
            args.putInt("enterFromFirstPage",enterFromFirstPage);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either hands back a fragment it already holds or builds one through
        // getItem; both cases are recorded under the position.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the entry before the superclass tears the fragment down keeps getFragment from
        // returning a detached page.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public HotTopicScrollAbleFragment getCurrentFragment() {
        HotTopicScrollAbleFragment fragment = getCurrentPrimaryFragment();
        if (fragment != null) {
            return fragment;
        } else {
            return null;
        }
    }

    public HotTopicScrollAbleFragment getCurrentPrimaryFragment() {
        HotTopicScrollAbleFragment fragment = null;
        try {
            // the current primary item is only held in a private field of the support adapter
            Field field = FragmentStatePagerAdapter.class.getDeclaredField("mCurrentPrimaryItem");
            field.setAccessible(true);
            // Returns null before any primary item is set. A missing field or a primary item of
            // another type throws, which the catch turns into null.
            fragment = (HotTopicScrollAbleFragment) field.get(this);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            fragment = null;
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

}
