/*
 * Feeds Fragments to a ViewPager. Each Fragment is tagged from the container id, getItemTag and
 * getItemId, so an existing Fragment is found and reattached instead of being created again.
 * instantiateItem collects adds and attaches in one lazily opened transaction, which finishUpdate
 * commits. destroyItem detaches and removes the Fragment and commits at once. setPrimaryItem keeps
 * menu visibility and the user-visible hint on the current page only. No adapter state is saved.
 */
package com.oblatia.ecomain.ui.sign.view;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * {@link ViewPager} 的适配器类（与 {@link ViewPager} 进行交互）
 * <p>
 */
public abstract class EcoFeedsFragmentPagerAdapter extends PagerAdapter {
    private static final String TAG = "FragmentPagerAdapter";
    private static final boolean DEBUG = false;

    private final FragmentManager fragmentManager;
    private FragmentTransaction currentTransaction = null;
    private Fragment currentPrimaryItem = null;

    
    public EcoFeedsFragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    
    /**
     * Part of the Fragment tag. Subclasses can return distinct values so two adapters on the same
     * container do not find each other's Fragments.
     */
    public String getItemTag(int position){
    	return "";
    }
    
    /**
     * 返回与指定的 item 相关联的 Fragment
     * 该 Fragment 将显示在 container view（即：{@link ViewPager}）中。
     *
     * @param position
     * @return
     */
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
        // The tag includes the container id, so a container without an id could not find its
        // Fragments again.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        final long itemId = getItemId(position);
        String tag = getItemTag(position);

        // Do we already have this fragment?
        String name = makeFragmentName(container.getId(), itemId,tag);
        // A Fragment with this tag that is still in the manager is reattached rather than
        // recreated through getItem.
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            currentTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            currentTransaction.add(container.getId(), fragment,
                    makeFragmentName(container.getId(), itemId,tag));
        }
        // Pages other than the current primary one start hidden from menus and marked not visible
        // to the user; setPrimaryItem turns these on for the current page.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    private static String makeFragmentName(int viewId, long id,String tag) {
        // For example, viewId 7, tag "feed" and id 2 give "android:switcher:7:feed:2".
        return "android:switcher:" + viewId + ":" + tag + ":" + id;
    }

    /**
     * Defaults to the position; subclasses can return a stable id so a page keeps its Fragment tag
     * when items move.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // Uses the same pending transaction that instantiateItem may have opened, so any adds
        // queued there are committed here too. The Fragment is removed, not just detached, so
        // coming back to that page creates it through getItem again.
        currentTransaction.detach((Fragment) object).remove((Fragment) object).commitNowAllowingStateLoss();
        currentTransaction = null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            currentTransaction.commitNowAllowingStateLoss();
            currentTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

}
