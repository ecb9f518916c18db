/*
 * Pager adapter for the sale home tabs, where each SaleHomeDo carries a channel type and caches
 * the fragment built for it. getItem builds a fragment through the tab factory only when none is
 * cached, and wires it with the listeners and flags held at that moment, so setters must run
 * before pages are created. Pages are never removed from the fragment manager: destroyItem hides
 * them and instantiateItem shows them again. getItemPosition forces every page to be
 * re-instantiated on each notifyDataSetChanged. updateItems merges a new tab list into the
 * existing one in place, keeps or drops the cached fragment at each position, then notifies the
 * pager.
 */
package com.oblatia.ecomain.ui.adapter;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.oblatia.ecobase.manager.tabfragment.ITabFragment;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.widget.OnScrollListener;
import com.oblatia.ecobase.widget.OnScrollStateListener;
import com.oblatia.ecomain.manager.tagfragment.ITabFragmentFactory;
import com.oblatia.ecomain.manager.tagfragment.TabFragmentFactoryImpl;
import com.oblatia.ecomain.model.SaleHomeDo;
import com.oblatia.ecomain.presenter.view.OnChangeModelListener;
import com.oblatia.ecomain.presenter.view.OnSaleChannelRefreshListener;
import com.oblatia.ecomain.ui.sale.SaleChannelFragment;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.LinkedList;

public class SaleHomeAdapter extends FragmentPagerAdapter {
    public OnScrollStateListener scrollStateListener;
    public FragmentManager fragmentManager;
    private LinkedList<SaleHomeDo> items;
    private OnChangeModelListener changeModelListener;
    private ITabFragmentFactory fragmentFactory;
    /**
     * hasTopData, needRefresh and loading are read only in getItem. A change therefore reaches the
     * factory params and fragments created afterwards, not fragments that already exist.
     */
    private boolean hasTopData;
    private boolean needRefresh;
    private boolean loading;
    private OnSaleChannelRefreshListener refreshListener;
    public SaleHomeAdapter(FragmentManager fm, LinkedList<SaleHomeDo> items) {
        super(fm);
        this.fragmentManager = fm;
        this.items = items;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page's own object is hidden: after updateItems the pager passes positions of the
        // old list, which may now hold another item or none.
        ITabFragment tabFragment = (ITabFragment) object;
        if (tabFragment != null) {
            fragmentManager.beginTransaction().hide(tabFragment.get())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Returning POSITION_NONE for every object makes the pager drop and re-instantiate all pages
     * after notifyDataSetChanged, which is how the changes from updateItems reach the screen.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return getItems().size();
    }

    /**
     * The superclass calls this only when no fragment with the page's tag exists. The factory is
     * created once and receives the position and loading flag on every call. When the item has no
     * cached fragment but has a type, a new fragment is created with !hasTopData passed to the
     * factory. A SaleChannelFragment then gets its model and all listeners; any other fragment has
     * its title hidden, its float layout shown and its refresh flag and scroll listeners set.
     */
    @Override
    public Fragment getItem(int position) {
        SaleHomeDo aDo = items.get(position);
        if (aDo == null) {
            aDo = new SaleHomeDo();
        }
        if (fragmentFactory == null) {
            fragmentFactory = new TabFragmentFactoryImpl();
        }
        fragmentFactory.setTabParams(position, loading);
        if (aDo.fragment == null) {
            SaleChannelTypeDo typeDo = aDo.typeDo;
            if (typeDo != null) {
                typeDo.position = position;
                aDo.fragment = fragmentFactory.createFragment(typeDo.redirect_url, !hasTopData);
                LogUtils.logInfo(SaleHomeAdapter.class.getSimpleName(),
                        "getItem: position = " + position + ",hasTopData = " + hasTopData);
            }
            if (aDo.fragment instanceof SaleChannelFragment) {
                SaleChannelFragment channelFragment = (SaleChannelFragment) (aDo.fragment);
                channelFragment.setModel(aDo.typeDo);
                channelFragment.setOnChangeModelListener(changeModelListener);
                channelFragment.setOnScrollStateListener(scrollStateListener);
                channelFragment.setOnScrollListener(getScrollListener());
                channelFragment.setOnSaleChannelRefreshListener(refreshListener);
                channelFragment.resetRightFlowButtonBottom(needRefresh);
            } else {
                if (aDo.fragment != null) {
                    aDo.fragment.hideTitleLayout();
                    aDo.fragment.showFloatUtilsLayout();
                    aDo.fragment.hideAdFullDialog();
                    aDo.fragment.setRefresh(!hasTopData);
                    aDo.fragment.setOnScrollStateListener(scrollStateListener);
                    aDo.fragment.setOnScrollListener(getScrollListener());
                }
            }
        }
        return items.get(position).fragment.get();
    }

    public OnScrollListener getScrollListener() {
        return scrollListener;
    }

    public boolean getHasTopData() {
        return hasTopData;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void setHasTopData(boolean hasTopData) {
        this.hasTopData = hasTopData;
    }

    /**
     * The superclass builds the fragment tag from this id and uses it to find an existing
     * fragment. A tab therefore keeps its fragment across list changes while its type id stays the
     * same, whatever its position.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).typeDo.id;
    }

    public void setChangeModelListener(OnChangeModelListener changeModelListener) {
        this.changeModelListener = changeModelListener;
    }

    public void setRefreshListener(OnSaleChannelRefreshListener mRefreshListener) {
        this.refreshListener = mRefreshListener;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Out-of-range positions, including any position on an empty list, give null instead of
        // throwing.
        if (position < 0 || position >= getItems().size()) {
            return null;
        }
        return getItems().get(position).typeDo.name;
    }

    /**
     * Handed to fragments created afterwards through getScrollListener.
     */
    private OnScrollListener scrollListener;

    public void setScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setScrollStateListener(OnScrollStateListener listener) {
        this.scrollStateListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super either finds the fragment by its tag or calls getItem; the item keeps the one
        // shown. The explicit show undoes the hide done in destroyItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        items.get(position).fragment = (ITabFragment) fragment;
        fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        return fragment;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * 跳转地址为空或为频道页路径时返回 true
     */
    private boolean isChannelUrl(SaleChannelTypeDo typeDo) {
        String url = null;
        if (typeDo != null && StringUtils.isNotEmpty(typeDo.redirect_url)) {
            url = typeDo.redirect_url;
        } else {
            return true;
        }
        // Only the path is compared, so scheme, host and query are ignored: any URL whose path is
        // exactly /sale/channel counts.
        String path = Uri.parse(url).getPath();
        return "/sale/channel".equals(path);
    }

    /**
     * The existing fragment is kept only if it is a SaleChannelFragment of the same channel, whose
     * id its page tag carries, and the new target is still a channel page. Otherwise the cached
     * fragment is cleared so that the channel's own page, or a new one from getItem, is used.
     */
    private void updateFragment(int position, SaleChannelTypeDo typeDo) {
        if (items.get(position).fragment != null &&
                items.get(position).fragment instanceof SaleChannelFragment && isChannelUrl(typeDo)
                && ((SaleChannelFragment) items.get(position).fragment).getModel().id == typeDo.id) {
            // 更新fragment,第一个的时候，要手动刷新
            SaleChannelFragment fragment = ((SaleChannelFragment) (items.get(position).fragment));
            fragment.setModel(typeDo);
            // Position 0 is refreshed immediately; other positions are only flagged, which leaves
            // the reload to the fragment.
            if (position == 0) {
                fragment.refreshFragment();
            } else {
                fragment.setShouidRefresh(true);
            }
        } else {
            items.get(position).fragment = null;
        }
    }

    /**
     * Each existing item at a shared index takes the new type and goes through updateFragment.
     * Extra old items are hidden and removed, and extra new items are appended with whatever
     * fragment they carry. For example, with 5 old tabs and 3 new ones, indices 0 to 2 are updated
     * and indices 4 and then 3 are dropped.
     */
    public void updateItems(ViewPager viewPager, LinkedList<SaleHomeDo> newItems) {
        if (newItems.size() < items.size()) {
            // Walking from the end lets items.remove(i) run without shifting the indices still to
            // be visited.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (i < newItems.size()) {
                    items.get(i).typeDo = newItems.get(i).typeDo;
                    updateFragment(i, newItems.get(i).typeDo);
                } else {
                    // The item's fragment is hidden before the item is removed from the list.
                    destroyItem(viewPager, i, items.get(i).fragment);
                    items.remove(i);
                }
            }
        } else if (newItems.size() == items.size()) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).typeDo = newItems.get(i).typeDo;
                updateFragment(i, newItems.get(i).typeDo);
            }
        } else {
            for (int i = 0; i < newItems.size(); i++) {
                if (i < items.size()) {
                    items.get(i).typeDo = newItems.get(i).typeDo;
                    updateFragment(i, newItems.get(i).typeDo);
                } else {
                    items.add(newItems.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    public LinkedList<SaleHomeDo> getItems() {
        return items;
    }

    /**
     * Copies the new items into the same list object the adapter holds. It neither touches cached
     * fragments nor notifies the pager, so notifyDataSetChanged has to follow.
     */
    public void replaceItems(LinkedList<SaleHomeDo> newItems) {
        getItems().clear();
        getItems().addAll(newItems);
    }
}
