/*
 * Shows search results for the "keyword" extra in a ViewPager of tabs, each backed by a
 * SearchDefaultFragment that this class fetches from the static SearchFragmentFactory cache.
 * Selecting a tab pushes the shared state (sort or category type, column layout, keyword and
 * filter tag) into that tab's fragment and refreshes it. Reselecting tab 1 flips the price sort
 * order between 1 and 2. A PopView built from tab 0's categories sets the filter tag through
 * onFilter, and tapping the keyword reopens SearchActivity. onNewIntent resets the state for a new
 * keyword, and most user actions also send analytics events.
 */
package com.oblatia.ecomain.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.view.TabLayoutHelper;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.adpter.SearchResultAdapter;
import com.oblatia.ecobase.constants.EnumStickyState;
import com.oblatia.ecomain.controller.SearchFragmentFactory;
import com.quavolix.eco.proxy.OnPriceSortChangeListener;
import com.oblatia.ecomain.view.DragTopLayout;
import com.oblatia.ecomain.view.NoScrollViewPager;
import com.oblatia.ecomain.view.PopView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SearchResultActivity extends EcoBaseActivity implements OnPriceSortChangeListener, DragTopLayout.ChildrenPresenter, PopView.OnFilterListener {
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private ImageView layoutSwitchIcon;
    private TextView keywordView;
    private View grayLine;
    private RelativeLayout filterLayout;
    private ImageView backButton;
    private ImageView sortIcon;
    private DragTopLayout dragLayout;

    private SearchResultAdapter adapter;
    private PopView filterPop;
    private boolean filterShowing;
    /**
     * Last value returned by mapTabToFragmentType; an index it does not handle leaves the previous
     * value in place.
     */
    private int fragmentType;
    private static final int LAYOUT_ONE_COLUMN = 1;
    private static final int LAYOUT_TWO_COLUMN = 2;

    /**
     * Column layout chosen by the user, LAYOUT_ONE_COLUMN or LAYOUT_TWO_COLUMN. It is pushed to
     * fragments when they are switched to, not when they are created.
     */
    private int layoutMode = LAYOUT_ONE_COLUMN;
    private int tabIndex;
    private String keyword = "";
    /**
     * Price sort order for tab 1: 1 is ascending (up icon, ascending analytics tag) and any other
     * value is descending.
     */
    private int sortOrder = 1;
    /**
     * Filter tag from the popup. It is sent as the fragment query and attached to analytics
     * events, and onNewIntent clears it.
     */
    private String fromTag = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EcoStatisticsManager.getInstance().setPageId("026000000");
        getTitleBar().setCustomTitleBar(-1);
        // This must run before initViews, because it is what copies the intent's keyword into the
        // field that the adapter and keyword view use.
        reportKeywordLength();
        initViews();
        setupSortTab();
        bindListeners();
    }

    private void reportKeywordLength() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra makes keyword null. TextUtils.isEmpty accepts null, so the reported
            // length is then 0; a keyword such as "shoes" is reported as "5".
            keyword = intent.getStringExtra("keyword");
        }
        try {
            Map<String, String> map = new HashMap<>();
            int length = 0;
            if (!TextUtils.isEmpty(keyword)) {
                length = keyword.length();
            }
            map.put(EcoStringUtils.getStringRes(R.string.event_tag_search_text_size), String.valueOf(length));
            MobclickAgent.onEvent(getApplicationContext(), "sssp", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.search_result_tablayout);
        viewPager = (NoScrollViewPager) findViewById(R.id.search_result_viewPage);
        layoutSwitchIcon = (ImageView) findViewById(R.id.search_result_change);
        keywordView = (TextView) findViewById(R.id.search_result_keyword);
        grayLine = findViewById(R.id.search_result_gray_line);
        filterLayout = (RelativeLayout) findViewById(R.id.ll_search_result_filter);
        backButton = (ImageView) findViewById(R.id.search_result_back);
        dragLayout = (DragTopLayout) findViewById(R.id.drag_layout);
        keywordView.setText(keyword);
        // Each adapter page gets the keyword as it stands now. Later changes reach the fragments
        // only through setKeyword.
        adapter = new SearchResultAdapter(getSupportFragmentManager(), keyword);
        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive, so switching tabs can reuse
        // fragments that are already built.
        viewPager.setOffscreenPageLimit(2);
        // setupWithViewPager creates the tabs from the adapter. setupTabs, and setupSortTab after
        // it in onCreate, must come later, or their custom views would be applied to tabs that no
        // longer exist.
        tabLayout.setupWithViewPager(viewPager);
        setupTabs(adapter.titles);
        dragLayout.setChildrenPresenter(this);
    }


    public void openDragLayout() {
        if (dragLayout != null) {
            dragLayout.openTop(true);
        }
    }

    public void setDragHeight(int dragLayoutHeight) {
        if (dragLayout != null) {
            dragLayout.setDragHeight(dragLayoutHeight);
        }
    }


    /**
     * labels is indexed by tab position, so it needs at least as many entries as there are tabs.
     * Tab 1 is left for setupSortTab, which gives it the sort icon.
     */
    private void setupTabs(String[] labels) {
        TabLayoutHelper helper = new TabLayoutHelper(this);
        int count = tabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            if (i != 1) {  //skip sortTab
                tabLayout.getTabAt(i).setCustomView(helper.createHomeTab(labels[i]));
            }
        }
    }


    @Override
    public int getStickyState() {
        SearchDefaultFragment fragment = SearchFragmentFactory.getCachedFragment(tabIndex);
        return fragment != null ? fragment.getStickyState() : EnumStickyState.GONE.getCode();
    }

    public void setupSortTab() {
        View view = View.inflate(this, R.layout.tab_layout, null);
        sortIcon = (ImageView) view.findViewById(R.id.tab_icon);
        tabLayout.getTabAt(1).setCustomView(view);
    }

    /**
     * Tab 0 maps to 0, tab 1 to the current sortOrder (for example 2 after one reselect), and tab
     * 2 to 3.
     */
    public int mapTabToFragmentType(int tabIndex) {
        if (tabIndex == 0) {
            fragmentType = 0;
        } else if (tabIndex == 1) {
            fragmentType = sortOrder;
        } else if (tabIndex == 2) {
            fragmentType = 3;
        }
        return fragmentType;
    }

    private void bindListeners() {
        keywordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put(EcoStringUtils.getStringRes(R.string.event_tag_entrance), EcoStringUtils.getStringRes(R.string.event_tag_search_nav_result));
                    map.put(EcoStringUtils.getStringRes(R.string.event_tag_from), fromTag);
                    MobclickAgent.onEvent(getApplicationContext(), "sssprk", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Map<String, String> extra = new HashMap<>();
                EcoStatisticsManager.getInstance().setCurrentPage("026");
                EcoStatisticsManager.getInstance().setAction("003000", 0, extra);
                Intent intent = new Intent(SearchResultActivity.this, SearchActivity.class);
                // SearchActivity reads this extra in onPreInit to prefill its search box.
                intent.putExtra("react_keywords", keywordView.getText().toString());
                startActivity(intent);
                // The popup is closed and the flag cleared so that the next tap on the filter area
                // opens it again.
                if (filterPop != null && filterPop.isShowing()) {
                    filterPop.dismissWithAnimation();
                    filterShowing = false;
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "ssspjg-fhdb");
                finish();
            }
        });
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before toggleFilterPop, which shows or hides the popup based
                // on the new value.
                filterShowing = !filterShowing;
                toggleFilterPop();
            }
        });
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabIndex = tab.getPosition();
                // Logged before the fragment is changed, so tab 1 reports the sort order already
                // in effect.
                reportSortClick(tabIndex);
                viewPager.setCurrentItem(tabIndex);
                SearchDefaultFragment fragment = SearchFragmentFactory.getCachedFragment(tabIndex);
                if (fragment != null) {
                    fragment.setCategoryId(mapTabToFragmentType(tabIndex));
                    // Column changes made while a fragment was empty or off screen are applied
                    // here, when its tab is selected.
                    if (layoutMode != fragment.getColumnCount()) {
                        fragment.setColumnCount(layoutMode);
                    }
                    // keyword can be null after onCreate or onNewIntent if the intent lacks
                    // "keyword", so the comparison must accept null.
                    if (!TextUtils.equals(keyword, fragment.getKeyword())) {
                        fragment.setKeyword(keyword);
                    }
                    fragment.setVisibleToUser(true);
                    fragment.setQuery(fromTag);
                    fragment.refresh();
                    if (tabIndex == 1) {
                        // On tab 1 the icon is updated directly, because onSortChange only fires
                        // after a reselect has installed the listener.
                        updateSortIcon(sortOrder);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Only the price tab toggles: 1 becomes 2 and 2 becomes 1. tabIndex is already 1
                // here, since the tab was selected before it was reselected.
                if (tab.getPosition() == 1) {
                    if (sortOrder == 1) {
                        sortOrder = 2;
                    } else {
                        sortOrder = 1;
                    }
                    SearchDefaultFragment fragment = SearchFragmentFactory.getCachedFragment(tabIndex);
                    if (fragment != null) {
                        fragment.setCategoryId(sortOrder);
                        // Lets the fragment call back onSortChange, which updates the arrow icon.
                        fragment.setPriceSortListener(SearchResultActivity.this);
                        fragment.refresh();
                    }
                }
            }
        });
        layoutSwitchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutMode == LAYOUT_ONE_COLUMN) {
                    setLayoutMode(LAYOUT_TWO_COLUMN);
                } else {
                    setLayoutMode(LAYOUT_ONE_COLUMN);
                }
                SearchDefaultFragment fragment = SearchFragmentFactory.getCachedFragment(tabIndex);
                // Only a fragment that already has items is switched now. Others pick up the mode
                // on their next tab selection, or in onNewIntent.
                if (fragment != null && fragment.getAdapterCount() != 0) {
                    fragment.setColumnCount(layoutMode);
                }
            }
        });
    }

    private void reportSortClick(int tabIndex) {
        try {
            Map<String, String> map = new HashMap<>();
            String uMengId = "ssspjg-mrpx";
            // The event id is chosen per tab, and only tab 1 also records the sort direction,
            // taken from the current sortOrder.
            if (tabIndex == 1) {
                uMengId = "ssspjg-jgpx";
                String sortWay = sortOrder == 1 ? EcoStringUtils.getStringRes(R.string.event_tag_sort_asc) : EcoStringUtils.getStringRes(R.string.event_tag_sort_des);
                map.put(EcoStringUtils.getStringRes(R.string.event_tag_sort_way), sortWay);
            } else if (tabIndex == 2) {
                uMengId = "ssspjg-xlpx";
            } else if (tabIndex == 3) {
                uMengId = "ssspjg-xs";
            } else {
                uMengId = "ssspjg-mrpx";
            }
            map.put(EcoStringUtils.getStringRes(R.string.event_tag_from), fromTag);
            MobclickAgent.onEvent(getApplicationContext(), uMengId, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the field and the switch icon and logs the new style. Callers push the mode to
     * fragments themselves.
     */
    private void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        if (this.layoutMode == LAYOUT_ONE_COLUMN) {
            layoutSwitchIcon.setImageResource(R.drawable.apk_classify_one);
        } else {
            layoutSwitchIcon.setImageResource(R.drawable.apk_classify_two);
        }
        try {
            Map<String, String> map = new HashMap<>();
            String style = layoutMode == LAYOUT_TWO_COLUMN ? EcoStringUtils.getStringRes(R.string.event_tag_line_two) : EcoStringUtils.getStringRes(R.string.event_tag_line_one);
            map.put(EcoStringUtils.getStringRes(R.string.event_tag_style), style);
            MobclickAgent.onEvent(getApplicationContext(), "ssspjg-ysqh", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toggleFilterPop() {
        // The popup is created lazily on first use, and its items are reloaded from tab 0's
        // categories every time it is toggled.
        SearchDefaultFragment fragment = SearchFragmentFactory.getCachedFragment(0);//Filter pop always attached tab 0
        if (fragment != null) {
            if (filterPop == null) {
                filterPop = new PopView(this);
                filterPop.setOnFilterListener(this);
            }
            filterPop.setItems(fragment.getCategories());
        }
        if (filterShowing) {
            // Anchored below the gray line so the popup drops down under the header.
            filterPop.showAsDropDown(grayLine);
            filterPop.showWithAnimation();
        } else {
            filterPop.dismissWithAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (filterPop != null) {
            // The popup's window is dismissed before the activity's window goes away.
            filterPop.dismiss();
        }
        EcoStatisticsManager.getInstance().exitPage("026");
        if (SearchFragmentFactory.getFragmentCache() != null) {
            // The fragment cache is static and outlives this activity, so it is cleared here so
            // that a later instance does not get these fragments.
            SearchFragmentFactory.clearCache();
        }
    }

    @Override
    public void onFilter(String tag) {
        this.fromTag = tag;
        SearchDefaultFragment fragment = SearchFragmentFactory.getCachedFragment(tabIndex);
        if (fragment != null) {
            fragment.setQuery(fromTag);
            // Reloads the current tab from page 1 with the new tag.
            fragment.loadPage(false, 1);
        }
    }

    @Override
    public void onReset() {
        // Clears the flag so that the next tap on the filter area reopens the popup.
        filterShowing = false;
    }

    @Override
    public void onSortChange(int order) {
        updateSortIcon(order);
    }

    private void updateSortIcon(int order) {
        if (order == 1) {
            sortIcon.setImageResource(R.drawable.apk_price_icon_up);
        } else {
            sortIcon.setImageResource(R.drawable.apk_price_icon_down);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        EcoStatisticsManager.getInstance().setPageId("026000000");
        // Replaces the stored intent so that later getIntent calls see the new keyword.
        setIntent(intent);
        fromTag = "";
        if (filterPop != null) {
            filterPop.dismiss();
            // The popup is dropped rather than reused, so it is rebuilt with the new categories on
            // the next toggle.
            filterPop = null;
        }
        filterShowing = false;
        layoutMode = LAYOUT_ONE_COLUMN;
        // As in onCreate, this can be null when the extra is missing. sortOrder is not reset here.
        keyword = intent.getStringExtra("keyword");
        keywordView.setText(keyword);
        tabIndex = 0;
        if (viewPager != null) {
            viewPager.setCurrentItem(tabIndex);
        }
        setLayoutMode(layoutMode);
        SearchDefaultFragment fragment = SearchFragmentFactory.getCachedFragment(tabIndex);
        if (fragment != null) {
            fragment.setKeyword(keyword);
            fragment.reset();
            fragment.setVisibleToUser(true);
            fragment.setColumnCount(layoutMode);
            fragment.setQuery(fromTag);
            // Tab 0 is only marked for refresh rather than refreshed now, and the other cached
            // tabs pick up the new keyword on their next selection.
            fragment.setRefreshNeeded(true);
        }
    }

}
