/*
 * Pages channel tabs, one MotherBabyChannelFragment per SaleHomeMotherDo, with each item caching
 * its fragment and channel model (typeDo). getItem creates the fragment lazily and hands it the
 * model and this adapter as its style-change listener. Pages leaving the pager are hidden rather
 * than removed, and instantiateItem shows them again. refreshItems reconciles the list with new
 * channel data in place, reusing existing fragments. notifyStyleChange forwards a style change to
 * every MotherBabyChannelFragment held by the items.
 */
package com.oblatia.ecomain.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.oblatia.ecobase.model.SaleChannelTypeMotherDo;
import com.oblatia.ecomain.model.SaleHomeMotherDo;
import com.oblatia.ecomain.presenter.view.IMotherChangeListStylelistener;
import com.oblatia.ecomain.ui.motherbaby.MotherBabyChannelFragment;

import java.util.LinkedList;

/**
 * Homepage of mother Baby PagerAdapter
 *
 */
public class MotherBabyPagerAdapter extends FragmentPagerAdapter implements IMotherChangeListStylelistener {
    private LinkedList<SaleHomeMotherDo> items;
    /**
     * Kept so this adapter can hide and show fragments in its own transactions.
     */
    public FragmentManager fragmentManager;

    public MotherBabyPagerAdapter(FragmentManager fm,
                                  LinkedList<SaleHomeMotherDo> items) {
        super(fm);
        fragmentManager = fm;
        this.items = items;
    }

    private void updateFragment(int position, SaleChannelTypeMotherDo model) {
        // An item without a fragment of the expected type has its fragment cleared, so getItem
        // will create a new one if it is asked for this item.
        if (items.get(position).fragment == null || !(items.get(position).fragment instanceof MotherBabyChannelFragment)) {
            items.get(position).fragment = null;
            return;
        }
        MotherBabyChannelFragment fragment = ((MotherBabyChannelFragment) items.get(position).fragment);
        fragment.setModel(model);
        // The first tab refreshes at once; the other tabs are only flagged to refresh later.
        if (position == 0) {
            fragment.refreshFragment();
        } else {
            fragment.setShouidRefresh(true);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The fragment is only hidden and the base destroyItem is not called, so it stays in the
        // manager while off screen; it is looked up from items by position, not from the object
        // argument.
        Fragment fragment = getItems().get(position).fragment;
        if (fragment != null) {
            fragmentManager.beginTransaction().hide(fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public int getCount() {
        return getItems() == null ? 0 : getItems().size();
    }

    @Override
    public Fragment getItem(int position) {
        SaleHomeMotherDo motherDo = items.get(position);
        if (motherDo.fragment == null) {
            // Created once per item and reused; the cached reference lets refreshItems and
            // notifyStyleChange reach it later.
            motherDo.fragment = new MotherBabyChannelFragment();
        }
        SaleChannelTypeMotherDo channelItem = motherDo.typeDo;
        if (channelItem != null) {
            // The model receives its own page index before it is passed to the fragment.
            channelItem.position = position;
            ((MotherBabyChannelFragment) motherDo.fragment).setModel(channelItem);
            ((MotherBabyChannelFragment) motherDo.fragment).setOnListStyleChangeListener(this);
        }
        return items.get(position).fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Out-of-range positions get a null title instead of throwing.
        if (position < 0 || position >= getItems().size())
            return null;
        return getItems().get(position).typeDo.channel_name;
    }

    @Override
    public void notifyStyleChange() {
        for (int i = 0; i < items.size(); i++) {
            Fragment f = items.get(i).fragment;
            if (f instanceof MotherBabyChannelFragment) {
                ((MotherBabyChannelFragment) f).onStyleChange();
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment curFragment = (Fragment) super.instantiateItem(container,
                position);
        // Counterpart to destroyItem: a fragment hidden earlier is shown again when its page is
        // instantiated.
        fragmentManager.beginTransaction().show(curFragment)
                .commitAllowingStateLoss();
        return curFragment;
    }

    public LinkedList<SaleHomeMotherDo> getItems() {
        return items;
    }

    /**
     * 更新频道数据
     */
    public void refreshItems(ViewPager pager, LinkedList<SaleHomeMotherDo> newItems) {
        // Three cases by size: fewer new channels update the shared prefix and drop the extra
        // tail, equal counts update every item, and more new channels update the prefix and then
        // append the remaining new items as they are.
        if (newItems.size() < items.size()) {
            for (int i = 0; i < items.size(); i++) {
                if (i < newItems.size()) {
                    items.get(i).typeDo = newItems.get(i).typeDo;
                    updateFragment(i, newItems.get(i).typeDo);
                } else {
                    // destroyItem reads the fragment from items by index, so it must run before
                    // the remove.
                    destroyItem(pager, i, items.get(i).fragment);
                    // Because i steps back after each removal, removal keeps hitting index
                    // newItems.size() until the sizes match; with 5 old and 3 new items, index 3
                    // is removed twice.
                    items.remove(i);
                    // 删除后下一项移到当前位置
                    i--;
                }
            }
        } else if (newItems.size() == items.size()) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).typeDo = newItems.get(i).typeDo;
                updateFragment(i, newItems.get(i).typeDo);
            }
        } else  {
            for (int i = 0; i < newItems.size(); i++) {
                if (i < items.size()) {
                    items.get(i).typeDo = newItems.get(i).typeDo;
                    updateFragment(i, newItems.get(i).typeDo);
                } else {
                    // Appended items keep their own fragment field, and getItem fills it in if it
                    // is empty.
                    items.add(newItems.get(i));
                }
            }
        }
        // A single notify after all changes, so the pager recounts its pages once.
        notifyDataSetChanged();
    }

    /**
     * Copies into the existing list instead of replacing it, so holders of the getItems()
     * reference see the new content; no notify is sent here.
     */
    public void setItems(LinkedList<SaleHomeMotherDo> items) {
        getItems().clear();
        getItems().addAll(items);
    }

}
