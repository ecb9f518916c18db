/*
 * Keeps the mall tab list, the selected mall value and the selected position in step with an
 * EcoTabLayout. setTabData only stores the list; refresh rebuilds the tab views from it and
 * selects currentTab's tab, so the data must be set first. A tab picked in the layout goes through
 * onTabPicked, which calls the listener only when the picked tab's value differs from currentTab.
 * With the no-argument constructor tabLayout stays null, and refresh and setCurrentTab then leave
 * the view alone.
 */
package com.quavolix.eco.search.helper;

import android.app.Activity;
import android.view.View;

import com.quavolix.eco.search.R;
import com.quavolix.eco.search.bean.MallTabResponse;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.tablayout.EcoTabLayout;
import com.oblatia.ecobase.widget.tablayout.EcoTabViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The mall tabs (Taobao, Jingdong, Pinduoduo...) of a search page: shows the tabs it is given,
 * marks the one searched in, and tells the page when a user picks another mall.
 */
public class NewSearchTabLayoutHelper {

    public interface TabValueChangeListener {
        void onTabValueChanged(int newTabValue);
    }

    private EcoTabLayout tabLayout;
    private TabValueChangeListener listener;
    private List<MallTabResponse.MallTabBean> tabData = new ArrayList<>();
    /** The mall value of the selected tab. */
    private int currentTab;
    /**
     * A position in tabData and the layout, unlike currentTab, which is a mall value; the two can
     * disagree when currentTab has no tab.
     */
    private int selectedIndex;

    public NewSearchTabLayoutHelper() {
    }

    public NewSearchTabLayoutHelper(Activity activity, View rootView, int currentTab, TabValueChangeListener listener) {
        this.currentTab = currentTab;
        this.listener = listener;
        this.tabLayout = (EcoTabLayout) rootView.findViewById(R.id.mall_tab_view);
        // Without a mall_tab_view under rootView, no listener is added, but the helper still
        // tracks values.
        if (tabLayout != null) {
            tabLayout.addOnTabSelelectListener(new EcoTabLayout.OnTabSelelectListener() {
                @Override
                public void onTabClick(EcoTabViewItem result) {
                }

                @Override
                public void onTabReselected(EcoTabViewItem result) {
                }

                @Override
                public void onTabSelected(EcoTabViewItem result) {
                    onTabPicked(result.getIndex());
                }
            });
        }
    }

    private void onTabPicked(int index) {
        // The index is recorded before the range check, so even an out-of-range index becomes
        // selectedIndex.
        updateSelectedTab(index);
        if (index < 0 || index >= tabData.size() || tabData.get(index) == null) {
            return;
        }
        int value = tabData.get(index).value;
        // Example: tab values 1, 2, 3 with currentTab 2; picking index 0 gives 1 ≠ 2, so
        // currentTab becomes 1 and the listener gets 1. Picking index 1 again calls nothing.
        if (value != currentTab) {
            currentTab = value;
            if (listener != null) {
                listener.onTabValueChanged(value);
            }
        }
    }

    public void setTabData(List<MallTabResponse.MallTabBean> data) {
        // A null list becomes empty so indexOf and refresh loop over nothing; a non-null list is
        // held as given, not copied.
        tabData = data == null ? new ArrayList<MallTabResponse.MallTabBean>() : data;
    }

    public void setCurrentTab(int tabValue) {
        // currentTab changes even when no tab has this value; index is then -1 and selectedIndex
        // keeps its old position.
        currentTab = tabValue;
        int index = indexOf(tabValue);
        // The selectedIndex < size check keeps the old position valid for the layout after a
        // shorter list was set. Example: selectedIndex 4 with three tabs skips tabSelect, but
        // selectedIndex still becomes the new index.
        if (tabLayout != null && index >= 0 && index != selectedIndex && selectedIndex < tabData.size()) {
            tabLayout.tabSelect(selectedIndex, index);
        }
        if (index >= 0) {
            selectedIndex = index;
        }
    }

    public void setTabVisible(boolean visible) {
        ViewUtil.setVisible(tabLayout, visible);
    }

    /** Shows the tabs of the data set last, the current mall's selected. */
    public void refresh() {
        if (tabLayout == null) {
            return;
        }
        tabLayout.removeItemList();
        List<EcoTabViewItem> items = new ArrayList<>();
        for (MallTabResponse.MallTabBean bean : tabData) {
            items.add(new EcoTabViewItem.Builder(EcoTabViewItem.TYPE_DEFAULT).setText(bean == null ? "" : bean.name).build());
        }
        tabLayout.addItemList(items);
        int index = indexOf(currentTab);
        // The rebuilt layout starts at the first tab; when currentTab's index is 0 or -1, no
        // tabSelect call is made and position 0 stays selected.
        selectedIndex = 0;
        if (index > 0) {
            tabLayout.tabSelect(0, index);
            selectedIndex = index;
        }
    }

    public void updateSelectedTab(int index) {
        selectedIndex = index;
    }

    /**
     * Returns the first tab with the value, or -1; null entries never match.
     */
    private int indexOf(int tabValue) {
        for (int i = 0; i < tabData.size(); i++) {
            if (tabData.get(i) != null && tabData.get(i).value == tabValue) {
                return i;
            }
        }
        return -1;
    }
}
