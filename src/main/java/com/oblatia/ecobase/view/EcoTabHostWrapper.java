/*
 * setupTabs fills three maps from the tab types and adds one placeholder spec per tab, tagged with
 * the type's index. The TabHost then calls onTabChanged, which records the previous tag, swaps
 * pages in showFragment and reports the switch. Pages are found in the fragment manager by that
 * index tag, so a fragment already added under the tag is shown again rather than made anew. The
 * animation flags are shared by showFragment, animateIn and resetAnimation. Badge and dot calls
 * map a path to an index tag, then to a widget position by typeByIndex's insertion order.
 */
package com.oblatia.ecobase.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.framework.ui.widgets.tabhost.TabClickListener;
import com.oblatia.framework.ui.widgets.tabhost.TabType;
import com.oblatia.sdk.core.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs the bottom tabs of the main screen on a TabHost: each tab's tag is its index, its fragment
 * (made from the tab's class with the tab's arguments, tagged with the index) is shown in
 * android.R.id.tabcontent while the others are hidden, and each switch is told to the tab click
 * listener as (from, to). Tabs are also known by their path ("/sale", "/mine"), which the badge,
 * mark and count calls name.
 */
public class EcoTabHostWrapper implements TabHost.OnTabChangeListener {
    private static final String TAG = "EcoTabHostWrapper";
    private static final long SWITCH_ANIMATION_MS = 200;

    private final FragmentActivity activity;
    private final TabHost tabHost;
    private final FragmentManager fragmentManager;
    private final TabListenerHolder tabListenerHolder = new TabListenerHolder();
    /** Path of a tab to its index tag, and index tag to its type and fragment class. */
    private final Map<String, String> indexByPath = new LinkedHashMap<>();
    /**
     * Insertion order matches the order the tabs were added, which indicatorOf relies on to turn
     * an index tag into a widget child position.
     */
    private final Map<String, TabType> typeByIndex = new LinkedHashMap<>();
    private final Map<String, Class> classByIndex = new LinkedHashMap<>();
    /**
     * Tag last passed to onTabChanged; it is null before the first switch and after setupTabs, so
     * that first show is not reported as a change.
     */
    private String currentTag;
    /**
     * Set through setCurrentTab or setTabAnimationEnabled and read by showFragment; it stays as
     * last set, so later switches the user taps fade in too.
     */
    private boolean tabAnimationEnabled;
    /**
     * True from the start of a fade until its end action or resetAnimation clears it.
     */
    private boolean tabAnimating;
    private View animatingView;

    /** Holds the listener each tab switch is told to. */
    public static class TabListenerHolder {
        private TabClickListener listener;

        public TabClickListener getListener() {
            return listener;
        }

        void setListener(TabClickListener listener) {
            this.listener = listener;
        }
    }

    public EcoTabHostWrapper(FragmentActivity activity, TabHost tabHost, FragmentManager fragmentManager) {
        this.activity = activity;
        this.tabHost = tabHost;
        this.fragmentManager = fragmentManager;
        // Without setup() the TabHost has no widget or content frame to add tabs to; with a null
        // host, setupTabs, tab switches and badge calls do nothing.
        if (tabHost != null) {
            tabHost.setup();
            tabHost.setOnTabChangedListener(this);
        }
    }

    public TabHost getTabHost() {
        return tabHost;
    }

    public TabListenerHolder getTabListenerHolder() {
        return tabListenerHolder;
    }

    public void setTabClickListener(TabClickListener listener) {
        tabListenerHolder.setListener(listener);
    }

    /** Replaces the tabs: one indicator and one fragment class for each type, in order. */
    public void setupTabs(TabType[] tabTypes, Class[] fragmentClasses) {
        if (tabHost == null || tabTypes == null) {
            return;
        }
        // The listener is detached while tabs are cleared and re-added, because adding tabs can
        // select one and would run onTabChanged against half-filled maps.
        tabHost.setOnTabChangedListener(null);
        tabHost.clearAllTabs();
        indexByPath.clear();
        typeByIndex.clear();
        classByIndex.clear();
        currentTag = null;
        for (int i = 0; i < tabTypes.length; i++) {
            TabType type = tabTypes[i];
            if (type == null) {
                continue;
            }
            // The tag is the type's index, not the loop position i; a duplicate index keeps only
            // the later type and class in the maps.
            String indexTag = String.valueOf(type.getTabIndex());
            indexByPath.put(type.getTag(), indexTag);
            typeByIndex.put(indexTag, type);
            // Fragment classes pair with types by array position; a type with no class at its
            // position gets a tab whose page stays empty.
            if (fragmentClasses != null && i < fragmentClasses.length) {
                classByIndex.put(indexTag, fragmentClasses[i]);
            }
            // The factory returns an empty view because the real page is a fragment placed in
            // android.R.id.tabcontent by showFragment.
            tabHost.addTab(tabHost.newTabSpec(indexTag).setIndicator(createIndicator(type)).setContent(new TabHost.TabContentFactory() {
                @Override
                public View createTabContent(String tag) {
                    View view = new View(activity);
                    view.setMinimumWidth(0);
                    view.setMinimumHeight(0);
                    return view;
                }
            }));
        }
        tabHost.setOnTabChangedListener(this);
        // Reruns the switch for the tab the host selected while the listener was off, so its
        // fragment is shown; currentTag is null, so nothing is reported.
        if (tabHost.getCurrentTabTag() != null) {
            onTabChanged(tabHost.getCurrentTabTag());
        }
    }

    private View createIndicator(TabType type) {
        View view = LayoutInflater.from(activity).inflate(R.layout.eco_tab_widget_item, tabHost.getTabWidget(), false);
        TextView text = view.findViewById(R.id.tab_widget_text);
        ImageView icon = view.findViewById(R.id.tab_widget_icon);
        if (type.getTitleRes() != 0) {
            text.setText(type.getTitleRes());
        }
        if (type.getTextColorRes() != 0) {
            text.setTextColor(activity.getResources().getColorStateList(type.getTextColorRes()));
        }
        if (type.getIconRes() != 0) {
            icon.setImageResource(type.getIconRes());
        }
        return view;
    }

    @Override
    public void onTabChanged(String tabId) {
        String from = currentTag;
        currentTag = tabId;
        showFragment(tabId);
        // Reselecting the same tab, or the first show after setup, redraws the page but sends
        // nothing to the listener.
        if (from != null && !from.equals(tabId) && tabListenerHolder.getListener() != null) {
            tabListenerHolder.getListener().onTabChanged(from, tabId);
        }
    }

    private void showFragment(String indexTag) {
        if (fragmentManager == null || indexTag == null) {
            return;
        }
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Every known page except the target is hidden in the same transaction as the show or
            // add, so only one page is visible once it commits.
            for (String tag : typeByIndex.keySet()) {
                Fragment other = fragmentManager.findFragmentByTag(tag);
                if (other != null && !tag.equals(indexTag)) {
                    transaction.hide(other);
                }
            }
            Fragment fragment = fragmentManager.findFragmentByTag(indexTag);
            // The first visit creates the page with its no-argument constructor; if that throws,
            // the catch logs it and the uncommitted transaction changes nothing.
            if (fragment == null) {
                Class clazz = classByIndex.get(indexTag);
                if (clazz != null) {
                    fragment = (Fragment) clazz.newInstance();
                    TabType type = typeByIndex.get(indexTag);
                    if (type != null && type.getArguments() != null) {
                        fragment.setArguments(type.getArguments());
                    }
                    transaction.add(android.R.id.tabcontent, fragment, indexTag);
                }
            } else {
                transaction.show(fragment);
            }
            // A state-loss commit lets a switch go through even after the activity has saved its
            // state; executing pending transactions at once gives the fragment a view for the fade
            // below.
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
            if (tabAnimationEnabled && fragment != null && fragment.getView() != null) {
                animateIn(fragment.getView());
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "showFragment " + indexTag, e);
        }
    }

    private void animateIn(final View view) {
        // A fade still running on the previous page is ended first so that page is not left half
        // transparent.
        resetAnimation();
        tabAnimating = true;
        animatingView = view;
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(SWITCH_ANIMATION_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                tabAnimating = false;
                animatingView = null;
            }
        }).start();
    }

    public boolean isTabAnimating() {
        return tabAnimating;
    }

    /** Ends a running switch animation, with the page shown whole. */
    public void resetAnimation() {
        if (animatingView != null) {
            animatingView.animate().cancel();
            animatingView.setAlpha(1f);
            animatingView = null;
        }
        tabAnimating = false;
    }

    public void setTabAnimationEnabled(boolean enabled) {
        this.tabAnimationEnabled = enabled;
    }

    public void setCurrentTab(String indexTag, boolean animated) {
        setTabAnimationEnabled(animated);
        setCurrentTabByTag(indexTag);
    }

    public void setCurrentTabByTag(String indexTag) {
        // Empty or unknown tags are ignored rather than passed to the TabHost.
        if (tabHost != null && hasTab(indexTag)) {
            tabHost.setCurrentTabByTag(indexTag);
        }
    }

    /** Switches to a tab named by its index tag or its path. */
    public void switchTab(String tabKey) {
        // A path is tried first, so if "/mine" maps to "3", both "/mine" and "3" select the same
        // tab.
        String indexTag = indexByPath.containsKey(tabKey) ? indexByPath.get(tabKey) : tabKey;
        setCurrentTabByTag(indexTag);
    }

    public String getCurrentTabTag() {
        return tabHost != null ? tabHost.getCurrentTabTag() : null;
    }

    public boolean hasTab(String indexTag) {
        return !TextUtils.isEmpty(indexTag) && typeByIndex.containsKey(indexTag);
    }

    /** A number on the tab of that path; 0 hides it. */
    public void setTabBadge(String path, int count) {
        View indicator = indicatorOf(path);
        if (indicator == null) {
            return;
        }
        TextView badge = indicator.findViewById(R.id.tab_widget_badge);
        // A count of 150 reads "99+"; a count of 0 or less hides the badge, though its text is
        // still set.
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public void setMsgCount(String path, int count) {
        setTabBadge(path, count);
    }

    /** A dot on the tab of that path while the mark is above 0. */
    public void setTabMark(String path, int mark) {
        View indicator = indicatorOf(path);
        if (indicator != null) {
            indicator.findViewById(R.id.tab_widget_dot).setVisibility(mark > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void setDotCount(String path, int count) {
        setTabMark(path, count);
    }

    private View indicatorOf(String path) {
        if (tabHost == null || tabHost.getTabWidget() == null) {
            return null;
        }
        String indexTag = indexByPath.get(path);
        if (indexTag == null) {
            return null;
        }
        // The position is the tag's place in typeByIndex, which matches the widget's child order
        // because tabs were added in that order; a null type skipped in setupTabs takes no
        // position.
        int position = 0;
        for (String tag : typeByIndex.keySet()) {
            if (tag.equals(indexTag)) {
                return tabHost.getTabWidget().getChildTabViewAt(position);
            }
            position++;
        }
        return null;
    }
}
