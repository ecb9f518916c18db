/*
 * Pager adapter that recycles CacheFragment instances instead of always creating new ones.
 * destroyItem records each destroyed fragment's position and appends it to a pool. getItem then
 * reuses the oldest pooled fragment by rebinding its data model and position, or creates a fresh
 * one through newCacheFragment. createItemFragment lets the base adapter skip the pool entirely.
 * getItemPosition forces pages to be rebuilt, which keeps the pool fed.
 */
package com.quavolix.cachefragment;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.oblatia.meetyoucostplugin.Cost;

import java.util.ArrayList;
import java.util.List;

public abstract class CacheFragmentPagerAdapterImpl<T extends CacheFragmentDataModel> extends CacheFragmentPagerAdapter {
    private static final String logTag = "CacheFragmentPagerAdapterImpl";
    /**
     * FIFO pool: fragments are appended at the end and taken from index 0; writes lock on the list
     * itself.
     */
    private final List<CacheFragment> recycledFragments = new ArrayList<>();

    public abstract T getDataModel(int i);

    public abstract CacheFragment newCacheFragment(int i);

    public CacheFragmentPagerAdapterImpl(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    private void recycleFragment(CacheFragment cacheFragment) {
        if (cacheFragment != null) {
            synchronized (this.recycledFragments) {
                this.recycledFragments.add(cacheFragment);
            }
        }
    }

    @Nullable
    private CacheFragment createFragmentAt(int i) {
        CacheFragment newCacheFragment = newCacheFragment(i);
        if (newCacheFragment != null) {
            // A null from newCacheFragment is returned as is, with no data bound.
            newCacheFragment.setIntentDataAndPosition(getDataModel(i), i);
        }
        return newCacheFragment;
    }

    private boolean hasRecycledFragments() {
        List<CacheFragment> list = this.recycledFragments;
        // Needs at least two pooled fragments, so a poll always leaves one behind. With exactly
        // one pooled, this returns false and getItem creates a new fragment; with two, the first
        // is reused and one remains.
        return (list == null || list.size() <= 1) ? false : true;
    }

    private CacheFragment pollRecycledFragment() {
        CacheFragment remove;
        synchronized (this.recycledFragments) {
            remove = this.recycledFragments.remove(0);
        }
        return remove;
    }

    @Override
    Fragment createItemFragment(int i, boolean bypassCache) {
        Fragment fragment;
        if (bypassCache) {
            fragment = createFragmentAt(i);
        } else {
            fragment = getItem(i);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        super.destroyItem(viewGroup, i, obj);
        if (obj instanceof CacheFragment) {
            CacheFragment cacheFragment = (CacheFragment) obj;
            // Position is recorded before pooling so the fragment remembers its last page while it
            // waits.
            cacheFragment.resetCachePostion();
            recycleFragment(cacheFragment);
        }
    }

    @Override
    @Cost
    public Fragment getItem(int i) {
        CacheFragment pollRecycledFragment;
        if (hasRecycledFragments()) {
            pollRecycledFragment = pollRecycledFragment();
            // The reused fragment keeps its old root view, which CacheFragment.onCreateView
            // returns; only its data and position change here.
            pollRecycledFragment.setIntentDataAndPosition(getDataModel(i), i);
            Log.e(logTag, "getItem cache position : " + i);
        } else {
            pollRecycledFragment = createFragmentAt(i);
        }
        return pollRecycledFragment;
    }

    // Always report the item as changed so every page is rebuilt on refresh
    @Override
    public int getItemPosition(Object obj) {
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * Drops every pooled fragment, so the next getItem calls build new ones until pages are
     * destroyed again.
     */
    public void clearRecycledFragments() {
        synchronized (this.recycledFragments) {
            this.recycledFragments.clear();
        }
    }
}
