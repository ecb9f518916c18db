/*
 * Supplies a pager with one SpecialMainDetailFragment per tab tag, writing the tag's id and name
 * and a no-tab flag into each fragment's argument bundle before a subclass adds its own keys
 * through configureArguments. Pages that leave the pager are hidden, not destroyed, and
 * instantiateItem shows them again; both steps commit with state loss allowed. A null or empty tag
 * list still yields one fallback page flagged as having no tab.
 */
package com.oblatia.ecomain.ui.specialnew.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.oblatia.ecomain.model.SpecialCommonModelV3;
import com.oblatia.ecomain.ui.specialnew.SpecialMainDetailFragment;

import java.util.List;

public abstract class SpecialDetailAdapter extends FragmentPagerAdapter {
    FragmentManager fragmentManager;
    List<SpecialCommonModelV3.TabTagModel> tabs;

    public SpecialDetailAdapter(FragmentManager fm, List<SpecialCommonModelV3.TabTagModel> tags) {
        super(fm);
        fragmentManager = fm;
        tabs = tags;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // getCount() reports one page even when there are no tabs
        if (tabs == null || position < 0 || position >= tabs.size()) {
            // With no tags, the single fallback page at position 0 lands here, so it is neither
            // hidden nor detached.
            return;
        }
        // Hides the fragment handed in by the pager instead of looking it up by tag.
        Fragment fragment = (Fragment) object;
        if (null != fragment) {
            // The base destroyItem is not called, so the fragment stays added to the
            // FragmentManager and can later be shown again by instantiateItem.
            fragmentManager
                    .beginTransaction()
                    .hide(fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public int getCount() {
        return tabs != null && tabs.size() != 0 ? tabs.size() : 1;
    }

    @Override
    public Fragment getItem(int position) {
        // Example: tags [{id 5, "A"}] at position 0 writes no_tab false, tab_id 5 and tab_name
        // "A". An out-of-range position writes no_tab true with tab_id -1. A null tag model, or
        // one with a negative id, writes none of the three keys.
        boolean valid = false;
        int tabId = -1;
        String tabName = "";
        if (tabs != null && position >= 0 && position < tabs.size()) {
            valid = true;
            SpecialCommonModelV3.TabTagModel tabTagModel = tabs.get(position);
            if (tabTagModel != null) {
                tabId = tabTagModel.id;
                tabName = tabTagModel.name;
            }
        }

        Fragment fragment = SpecialMainDetailFragment.newInstance(null);
        Bundle args = fragment.getArguments();
        // The bundle is created here when newInstance left none, so the puts below always have a
        // target.
        if (args == null) {
            args = new Bundle();
            fragment.setArguments(args);
        }
        if (!valid) {
            args.putBoolean("no_tab", true);
            args.putInt("tab_id", tabId);
            args.putString("tab_name", tabName);
        } else if (tabId >= 0) {
            args.putBoolean("no_tab", false);
            args.putInt("tab_id", tabId);
            args.putString("tab_name", tabName);
        }
        // This runs after the tab keys are written, so a subclass can overwrite any of them.
        configureArguments(args);
        return fragment;
    }

    public abstract void configureArguments(Bundle args);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base returns the fragment already held by the FragmentManager, or one built by
        // getItem. It is shown here because destroyItem may have left it hidden.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentManager
                .beginTransaction()
                .show(fragment)
                .commitAllowingStateLoss();
        return fragment;
    }
}
