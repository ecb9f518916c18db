/*
 * Pages SaleHomeDo entries through a ViewPager, one fragment per entry, and caches each created
 * fragment on its entry's fragment field so it is reused until dropped. Paging out hides a
 * fragment and paging in shows it again, so off-screen pages keep their views; replaceItems,
 * updateChannelTypes, applyChannelType and detachFragment are the paths that remove fragments from
 * the FragmentManager. updateChannelTypes merges a new list into the held one by index, pushing
 * each new channel type into the existing fragment through applyChannelType or clearing the
 * fragment so getItem rebuilds it. Except getItemPosition and the plain accessors, each method
 * first asks PatchProxy whether the call is handled and, if so, returns that result instead of
 * running its body.
 */
package com.oblatia.ecomain.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.quavolix.eco.model.SaleHomeDo;
import com.oblatia.ecomain.presenter.view.OnChangeModelListener;
import com.oblatia.ecomain.presenter.view.OnShowItemChangeListener;
import com.oblatia.ecomain.ui.factory.EcoFragmentFactory;
import com.oblatia.ecomain.ui.sale.FlowChannelFragment;

import java.util.LinkedList;

public class SaleHomeBStyleAdapter extends FragmentPagerAdapter {
    /**
     * Static hook passed to every PatchProxy.proxy call below, shared by all instances of the
     * adapter.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    String tag = getClass().getSimpleName();
    /**
     * The same manager handed to the superclass, kept so hide, show and remove transactions can be
     * run on it directly.
     */
    public FragmentManager fragmentManager;
    /**
     * Live list behind the pager: getCount is its size and each element's fragment field caches
     * that page's fragment. The caller's list is stored as is, so changes made through it change
     * the pages.
     */
    private LinkedList<SaleHomeDo> saleHomes;
    private OnChangeModelListener changeModelListener;
    private OnShowItemChangeListener showItemChangeListener;
    /**
     * Picks the offset that getItemId adds to item ids.
     */
    private boolean bStyle;

    public SaleHomeBStyleAdapter(FragmentManager fm, LinkedList<SaleHomeDo> saleHomes) {
        super(fm);
        this.fragmentManager = fm;
        this.saleHomes = saleHomes;
        // The flag is set on the factory singleton, so it holds for every user of that factory,
        // not just this adapter.
        EcoFragmentFactory.getInstance().setUseFlowChannel(true);
    }

    public LinkedList<SaleHomeDo> getSaleHomes() {
        return saleHomes;
    }

    public void setBStyle(boolean bStyle) {
        this.bStyle = bStyle;
    }

    /**
     * 是否B风格
     */
    public boolean getBStyle() {
        return bStyle;
    }

    /**
     * 刷新所有列表
     */
    public void replaceItems(ViewPager pager, LinkedList<SaleHomeDo> data) {
        if (PatchProxy.proxy(new Object[]{pager, data}, this, changeQuickRedirect, false, 3470, new Class[]{ViewPager.class, LinkedList.class}, Void.TYPE).isSupported) {
            return;
        }
        // Every cached fragment is detached and removed before the list is swapped, so no fragment
        // from the old entries is left in the FragmentManager.
        int listSize = getSaleHomes().size();
        for (int i = 0; i < listSize; i++) {
            if (saleHomes.get(i).fragment != null) {
                detachFragment(pager, i, saleHomes.get(i).fragment);
            }
        }
        // clear and addAll keep the same list object, so callers holding getSaleHomes still see
        // the pager's list.
        getSaleHomes().clear();
        getSaleHomes().addAll(data);
        // Runs the queued remove transactions now, before notifyDataSetChanged lets the pager
        // instantiate pages that may use the same fragment tags as the removed ones.
        fragmentManager.executePendingTransactions();
        notifyDataSetChanged();
    }

    /**
     * 更新channel type
     */
    public void updateChannelTypes(ViewPager pager, LinkedList<SaleHomeDo> data) {
        if (PatchProxy.proxy(new Object[]{pager, data}, this, changeQuickRedirect, false, 3471, new Class[]{ViewPager.class, LinkedList.class}, Void.TYPE).isSupported) {
            return;
        }
        // Three cases by size: with 5 held and 3 new, entries 0 to 2 take the new types and 3 and
        // 4 are hidden, removed and dropped; with equal sizes each entry is updated in place; with
        // 3 held and 5 new, 0 to 2 are updated and new entries 3 and 4 are appended.
        if (data.size() < saleHomes.size()) {
            for (int i = 0; i < saleHomes.size(); i++) {
                if (i < data.size()) {
                    saleHomes.get(i).typeDo = data.get(i).typeDo;
                    applyChannelType(i, saleHomes.get(i).typeDo);
                } else {
                    // destroyItem here hides the fragment; it is then removed from the
                    // FragmentManager.
                    destroyItem(pager, i, saleHomes.get(i).fragment);
                    if (saleHomes.get(i).fragment != null) {
                        fragmentManager.beginTransaction().remove(saleHomes.get(i).fragment).commitAllowingStateLoss();
                    }
                    // With i-- the index stays put while size() shrinks, so the loop ends once the
                    // list is as long as data.
                    saleHomes.remove(i);
                    // the next item moved into this index
                    i--;
                }
            }
        } else if (data.size() == saleHomes.size()) {
            for (int i = 0; i < saleHomes.size(); i++) {
                saleHomes.get(i).typeDo = data.get(i).typeDo;
                applyChannelType(i, saleHomes.get(i).typeDo);
            }
        } else { // data.size() > saleHomes.size()
            for (int i = 0; i < data.size(); i++) {
                if (i < saleHomes.size()) {
                    saleHomes.get(i).typeDo = data.get(i).typeDo;
                    applyChannelType(i, saleHomes.get(i).typeDo);
                } else {
                    // Appended entries keep whatever fragment field they carry; getItem creates
                    // one when it is null.
                    saleHomes.add(data.get(i));
                }
            }
        }
        // Flushes the remove commits before the pager re-queries item positions.
        fragmentManager.executePendingTransactions();
        notifyDataSetChanged();
    }

    /**
     * 只刷新频道
     */
    private void applyChannelType(int i, SaleChannelTypeDo type) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), type}, this, changeQuickRedirect, false, 3472, new Class[]{Integer.TYPE, SaleChannelTypeDo.class}, Void.TYPE).isSupported) {
            return;
        }
        // A FlowChannelFragment is kept and only handed the new model, so its view and state
        // survive the update.
        if (saleHomes.get(i).fragment != null && saleHomes.get(i).fragment instanceof FlowChannelFragment) {
            FlowChannelFragment fragment = (FlowChannelFragment) saleHomes.get(i).fragment;
            fragment.setChannelModel(type);
            if (i == 0) {
                fragment.refreshOnShow();//首页频道，刷新数据
            } else {
                //其它频道，标记为可见时再刷新
                fragment.setPendingVisibleRefresh(true);
            }
        } else {
            //其它类型的fragment，清除缓存，下次获取时重新生成
            if (saleHomes.get(i).fragment != null) {
                fragmentManager.beginTransaction().remove(saleHomes.get(i).fragment).commitAllowingStateLoss();
            }
            // With the field null, getItemPosition returns POSITION_NONE for the old fragment and
            // getItem builds a new one for the new type.
            saleHomes.get(i).fragment = null;
        }
    }

    public void setChangeModelListener(OnChangeModelListener changeModelListener) {
        this.changeModelListener = changeModelListener;
    }

    public void setShowItemChangeListener(OnShowItemChangeListener showItemChangeListener) {
        this.showItemChangeListener = showItemChangeListener;
    }

    /**
     * 获取频道类型
     */
    public SaleChannelTypeDo getChannelType(int position) {
        SaleChannelTypeDo type = null;

        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 3473, new Class[]{Integer.TYPE}, SaleChannelTypeDo.class);
        if (result.isSupported) {
            return (SaleChannelTypeDo) result.result;
        }
        // A null list or an out-of-range position gives null instead of throwing.
        if (saleHomes != null && saleHomes.size() > position && position >= 0) {
            type = saleHomes.get(position).typeDo;
        }
        return type;
    }

    @Override
    public Fragment getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 3474, new Class[]{Integer.TYPE}, Fragment.class);
        if (result.isSupported) {
            return (Fragment) result.result;
        } else {
            // Fragments are created lazily from typeDo.redirect_url, so typeDo must be non-null;
            // the listeners are read only at creation, so they must be set before getItem first
            // runs for that page.
            SaleHomeDo saleHome = saleHomes.get(position);
            if (saleHome.fragment == null) {
                saleHome.fragment = EcoFragmentFactory.getInstance().createFragmentForUrl(saleHome.typeDo.redirect_url);
                saleHome.typeDo.position = position;
                if (saleHome.fragment instanceof FlowChannelFragment) {
                    ((FlowChannelFragment) saleHome.fragment).setOnChangeModelListener(changeModelListener);
                    ((FlowChannelFragment) saleHome.fragment).setOnShowItemChangeListener(showItemChangeListener);
                }
            }
            return saleHomes.get(position).fragment;
        }
    }

    @Override
    public long getItemId(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 3475, new Class[]{Integer.TYPE}, Long.TYPE);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        } else {
            // The base id is the position; B style raises ids below 100 by 100 and the other style
            // raises ids below 300 by 300, so position 2 becomes 102 or 302. The superclass builds
            // fragment tags from this id, so a style switch makes pages look up different tags
            // than fragments cached under the other style.
            long id = super.getItemId(position);
            if (getBStyle()) {
                if (id < 100) {
                    id += 100;
                }
            } else {
                if (id < 300) {
                    id += 300;
                }
            }
            return id;
        }
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3476, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return getSaleHomes().size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Matches cached fragments by identity: a fragment still held reports its current index,
        // while one that was removed or cleared returns POSITION_NONE, which makes the pager
        // destroy it and call instantiateItem again.
        for (int i = 0; i < saleHomes.size(); i++) {
            if (saleHomes.get(i).fragment == object) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 3477, new Class[]{Integer.TYPE}, CharSequence.class);
        if (result.isSupported) {
            return (CharSequence) result.result;
        }
        // Generate title based on item position
        if (position < 0 || position >= getSaleHomes().size()) {
            return null;
        } else {
            return getSaleHomes().get(position).typeDo.channel_name;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 3478, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
            return;
        } else {
            // Overrides paging-out to hide the fragment instead of detaching it, so its view and
            // state survive; the passed object is the fragment that is hidden.
            Fragment fragment = (Fragment) object;
            if (fragment != null) {
                // The fragment stays added, so a later instantiateItem finds it by tag and its
                // show call makes it visible again.
                fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
            }
        }
    }

    public void detachFragment(ViewGroup container, int position, Fragment fragment) {
        if (PatchProxy.proxy(new Object[]{container, new Integer(position), fragment}, this, changeQuickRedirect, false, 3479, new Class[]{ViewGroup.class, Integer.TYPE, Fragment.class}, Void.TYPE).isSupported) {
            return;
        }
        // Unlike the destroyItem override, this runs the base destroyItem, which detaches the
        // fragment, and then removes it outright so it is not found again by tag.
        super.destroyItem(container, position, fragment);
        Log.v(getClass().getSimpleName(), "Detaching item #" + getItemId(position) + ": f=" + fragment
                + " v=" + fragment.getView());
        if (fragmentManager != null && fragment != null)
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{container, new Integer(position)}, this, changeQuickRedirect, false, 3480, new Class[]{ViewGroup.class, Integer.TYPE}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        // The superclass either re-attaches the fragment it finds by tag or adds the one from
        // getItem; show undoes any earlier hide from destroyItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        return fragment;
    }
}
