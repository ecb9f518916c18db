/*
 * Switches one container between a fixed list of fragments, adding each fragment once and then
 * hiding and showing it rather than replacing it. The constructor selects index 0 straight away.
 * Each later selectFragment call hides the fragment tagged with the current index, then shows the
 * fragment tagged with the new index, adding it first if it is not there yet. The tag is the list
 * position written as a string.
 */
package com.oblatia.ecobase.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class FragmentChangeManager {
    private FragmentManager fragmentManager;
    private int containerId;
    private List<Fragment> fragments;
    /**
     * Index of the fragment on screen. It is -1 until the first selection succeeds, and it stays
     * -1 when the list is null or empty.
     */
    private int currentIndex = -1;

    public FragmentChangeManager(FragmentManager fragmentManager, int containerId,
                                 List<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.fragments = fragments;
        selectDefault();
    }

    private void selectDefault() {
        selectFragment(0);
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentIndex);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getFragmentCount() {
        return fragments == null ? 0 : fragments.size();
    }

    public void selectFragment(int index) {
        if (fragments == null || getFragmentCount() == 0) return;
        // An out-of-range request falls back to the first fragment. For example, index 5 with
        // three fragments shows index 0.
        if (index < 0 || index >= fragments.size()) {
            index = 0;
        }
        if (currentIndex == index) return;
        //把当前显示的Fragment隐藏
        if (currentIndex >= 0) {
            FragmentTransaction currentTransaction = fragmentManager.beginTransaction();
            String currentTag = String.valueOf(currentIndex);
            Fragment currentFragment = fragmentManager.findFragmentByTag(currentTag);
            if (currentFragment != null) {
                currentTransaction.hide(currentFragment).commitAllowingStateLoss();
            }
        }
        //显示新选中的fragment
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tag is the list position, so a fragment that was added earlier for this index is
        // found here and reused.
        String tag = String.valueOf(index);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            //如果有就直接显示
            transaction.show(fragment).commitAllowingStateLoss();
        } else {
            //如果没有就添加
            Fragment newFragment = fragments.get(index);
            transaction.add(containerId, newFragment, tag).commitAllowingStateLoss();
        }
        currentIndex = index;
    }
}
