/*
 * Shows search results for a keyword taken from the launching intent, split across ViewPager tabs
 * whose second tab is a price-sort tab with an up/down icon. Selecting a tab pushes the activity's
 * shared state (sort type, column style, keyword and the filter value in sourceFrom) into the
 * fragment returned by SearchFragmentFactory for that position, then refreshes it. Reselecting the
 * price tab flips sortOrder, the filter popup sets sourceFrom through onConfirm, and the layout
 * button flips lineStyle. onNewIntent resets this state to tab 0 for a new keyword, and most user
 * actions also send MobclickAgent analytics events.
 */
package com.quavolix.eco.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.adapter.SearchResultAdapter;
import com.quavolix.eco.controller.SearchFragmentFactory;
import com.quavolix.eco.ecotae.AliTaeActivityLiftcycleListener;
import com.quavolix.eco.ecotae.AliTaeUtil;
import com.quavolix.eco.ecotae.EcoTaeOrderLogMapUtil;
import com.quavolix.eco.event.PaymentFinishEvent;
import com.quavolix.eco.proxy.OnPriceSortChangeListener;
import com.quavolix.eco.statistics.EcoStatisticsUtil;
import com.quavolix.eco.ui.EcoBaseActivity;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.widget.NoScrollViewPager;
import com.quavolix.eco.view.PopView;
import com.quavolix.eco.view.TabLayoutHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SearchResultActivity extends EcoBaseActivity implements OnPriceSortChangeListener, PopView.OnFilterListener {

    /**
     * Column style for the result list, 1 or 2; flipped by changeButton, pushed to fragments
     * through setColumnCount, and reset to 1 by onNewIntent.
     */
    int lineStyle = 1;//列表样式,1或2

    String keyword = "";
    /**
     * Flipped between 1 and 2 each time the price tab is reselected; getSortTypeForTab hands it to
     * tab 1, and updateSortIcon shows it.
     */
    int sortOrder = 1;//1升序,2降序
    /**
     * Filter value chosen in the popup; passed to fragments as their extra keyword and sent as the
     * "from" tag of analytics events; cleared by onNewIntent.
     */
    String sourceFrom = "";

    private TabLayout tabLayout;
    NoScrollViewPager viewPager;
    private ImageView changeButton;
    private RelativeLayout filterLayout;
    private ImageView backButton;
    private ImageView priceIcon;
    private View navigationView;
    private View grayLine;
    private SearchResultAdapter adapter;

    TextView keywordView;
    /**
     * Position of the last selected tab, used to look up the matching fragment in
     * SearchFragmentFactory.
     */
    int tabIndex;

    PopView popView;
    /**
     * Wanted popup state rather than the popup's real state; the filter click flips it before
     * toggleFilterPop, and outside taps, keyword clicks and new intents set it false.
     */
    boolean popShowing;

    /**
     * Holds the last value computed by getSortTypeForTab; for an index outside 0 to 2 the previous
     * value is returned unchanged.
     */
    private int sortType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EcoStatisticsUtil.onPageEnter("026");
        EcoStatisticsUtil.onPageStart("026");

        getTitleBar().setCustomTitleBar(-1);

        // The keyword must be read first because initViews shows it and passes it to the adapter,
        // and initSortTab needs the tabs that initViews creates.
        readIntentKeyword();
        initViews();
        initSortTab();
        bindListeners();
    }

    private void readIntentKeyword() {
        Intent intent = getIntent();
        if (intent != null) {
            // keyword stays null if the extra is missing, which the tab select handler accepts.
            keyword = intent.getStringExtra("keyword");
        }
    }

    private void initViews() {

        tabLayout = (TabLayout) findViewById(R.id.search_result_tablayout);
        viewPager = (NoScrollViewPager) findViewById(R.id.search_result_viewPage);
        changeButton = (ImageView) findViewById(R.id.search_result_change);
        keywordView = (TextView) findViewById(R.id.search_result_keyword);
        grayLine = findViewById(R.id.search_result_gray_line);
        filterLayout = (RelativeLayout) findViewById(R.id.ll_search_result_filter);
        backButton = (ImageView) findViewById(R.id.search_result_back);
        navigationView = findViewById(R.id.search_result_navigation);
        keywordView.setText(keyword);

        adapter = new SearchResultAdapter(getSupportFragmentManager(), keyword);
        viewPager.setAdapter(adapter);
        // Keeps pages within two positions of the current one alive, so switching tabs does not
        // destroy their fragments.
        viewPager.setOffscreenPageLimit(2);
        // Creates one tab per adapter page; this must run before setupTabTitles and initSortTab,
        // which read tabs through getTabAt.
        tabLayout.setupWithViewPager(viewPager);
        setupTabTitles(adapter.titles);
    }

    private void setupTabTitles(String[] titles) {
        TabLayoutHelper helper = new TabLayoutHelper(this);
        int count = tabLayout.getTabCount();
        // The loop stops on reaching index 1, so here only tab 0 gets a helper-built view; tab 1
        // gets the price view in initSortTab, and later tabs get no custom view here.
        for (int i = 0; i < count; i++) {
            if (i != 1)
                tabLayout.getTabAt(i).setCustomView(helper.createTabView(titles[i]));
            else break;
        }
    }

    //添加价格排序tab
    public void initSortTab() {
        View tabView = View.inflate(this, R.layout.tab_layout, null);
        priceIcon = (ImageView) tabView.findViewById(R.id.tab_icon);
        // Needs at least two tabs; the priceIcon kept from this view is the image updateSortIcon
        // later changes.
        tabLayout.getTabAt(1).setCustomView(tabView);
    }


    /**
     * Maps a tab to the sort value sent to its fragment: 0 gives 0, 2 gives 3, and 1 gives
     * sortOrder, so after one reselect of the price tab (sortOrder 2) tab 1 yields 2.
     */
    public int getSortTypeForTab(int index) {
        if (index == 0) {
            sortType = 0;
        } else if (index == 1) {
            sortType = sortOrder;
        } else if (index == 2) {
            sortType = 3;
        }
        return sortType;
    }


    /**
     * The visibility checks skip the set call when the view is already in the wanted state; both
     * methods do nothing if the view was not found.
     */
    public void hideNavigation() {
        if (navigationView != null && navigationView.getVisibility() != View.GONE) {
            navigationView.setVisibility(View.GONE);
        }
    }

    public void showNavigation() {
        if (navigationView != null && navigationView.getVisibility() != View.VISIBLE) {
            navigationView.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        keywordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(EcoStringUtils.getStringRes(R.string.event_tag_entrance), EcoStringUtils.getStringRes(R.string.event_tag_search_nav_result));
                    map.put(EcoStringUtils.getStringRes(R.string.event_tag_from), sourceFrom);
                    MobclickAgent.onEvent(getApplicationContext(), "sssprk", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reopens the search screen prefilled with the shown keyword, and closes any open
                // filter popup so it is not left showing.
                Intent searchIntent = new Intent(SearchResultActivity.this, SearchActivity.class);
                searchIntent.putExtra("react_keywords", keywordView.getText().toString());
                startActivity(searchIntent);
                if (popView != null && popView.isShowing()) {
                    popView.dismissWithAnimation();
                    popShowing = false;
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
                // The flag is flipped before toggleFilterPop reads it, so a click while it is
                // false opens the popup and the next click closes it.
                popShowing = !popShowing;
                toggleFilterPop();
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabIndex = tab.getPosition();
                // Called before any fragment change; for tab 1 it logs the current sortOrder as
                // the sort direction.
                reportSortClick(tabIndex);

                viewPager.setCurrentItem(tabIndex);
                SearchDefaultFragment fr = SearchFragmentFactory.getFragment(tabIndex);
                if (fr != null) {
                    // Sort, column count, keyword and filter are all pushed before refresh, so the
                    // reload uses the activity's current state; the column count and keyword are
                    // only set when they differ.
                    fr.setPriceSort(getSortTypeForTab(tabIndex));
                    if (lineStyle != fr.getColumnCount()) {
                        fr.setColumnCount(lineStyle);
                    }
                    // keyword can be null if the intent had no keyword extra.
                    if (!TextUtils.equals(keyword, fr.getKeyword())) {
                        fr.setKeyword(keyword);
                    }
                    fr.setVisibleToUser(true);
                    fr.setExtraKeyword(sourceFrom);
                    fr.refresh();

                    if (tabIndex == 1) {//防止切换时图标不对应
                        // Resyncs the price icon with sortOrder, which may have changed while
                        // another tab was shown.
                        updateSortIcon(sortOrder);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Only the price tab reacts: sortOrder flips 1 to 2 or 2 to 1, and the activity
                // registers as the fragment's listener, so its onSortChange callback can update
                // the icon.
                if (tab.getPosition() == 1) {//重复选择price tab, 切换排序
                    if (sortOrder == 1) {
                        sortOrder = 2;
                    } else {
                        sortOrder = 1;
                    }
                    SearchDefaultFragment fr = SearchFragmentFactory.getFragment(tabIndex);
                    if (fr != null) {
                        fr.setPriceSort(sortOrder);
                        fr.setPriceSortListener(SearchResultActivity.this);

                        fr.refresh();
                    }
                }
            }
        });



        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // switchLineStyle is called even when the list is empty, so the icon and lineStyle
                // always change; an empty fragment picks the new count up on its next tab
                // selection, where getColumnCount is compared with lineStyle.
                if (lineStyle == 1) {
                    switchLineStyle(2);
                } else {
                    switchLineStyle(1);
                }

                SearchDefaultFragment fr = SearchFragmentFactory.getFragment(tabIndex);
                if (fr != null && fr.getItemCount() != 0) {//列表为空时不切换
                    fr.setColumnCount(lineStyle);
                }
            }
        });
    }

    /**
     * Maps tab 1 to the price event with a sort-direction tag, 2 and 3 to their own events and
     * anything else to the default event; every event carries sourceFrom, and exceptions are
     * caught so logging cannot stop a tab switch.
     */
    void reportSortClick(int index) {
        //友盟统计
        try {
            Map<String, String> map = new HashMap<String, String>();
            String event;
            if (index == 1) {
                event = "ssspjg-jgpx";
                String sortWay = sortOrder == 1 ? EcoStringUtils.getStringRes(R.string.event_tag_sort_asc) : EcoStringUtils.getStringRes(R.string.event_tag_sort_des);
                map.put(EcoStringUtils.getStringRes(R.string.event_tag_sort_way), sortWay);
            } else if (index == 2) {
                event = "ssspjg-xlpx";
            } else if (index == 3) {
                event = "ssspjg-xs";
            } else {
                event = "ssspjg-mrpx";
            }
            map.put(EcoStringUtils.getStringRes(R.string.event_tag_from), sourceFrom);
            MobclickAgent.onEvent(getApplicationContext(), event, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSortChange(int order) {
        updateSortIcon(order);
    }

    /**
     * Any order other than 1 shows the down icon.
     */
    void updateSortIcon(int order) {
        if (order == 1) {
            priceIcon.setImageResource(R.drawable.apk_price_icon_up);
        } else {
            priceIcon.setImageResource(R.drawable.apk_price_icon_down);
        }
    }

    /**
     * Besides setting the icon, this always sends a style-switch event, including when onNewIntent
     * resets the style to 1.
     */
    void switchLineStyle(int num) {//列表样式,1或2
        lineStyle = num;
        if (lineStyle == 1) {
            changeButton.setImageResource(R.drawable.apk_classify_one);
        } else {
            changeButton.setImageResource(R.drawable.apk_classify_two);
        }

        try {
            Map<String, String> map = new HashMap<String, String>();
            String number = lineStyle == 2 ? EcoStringUtils.getStringRes(R.string.event_tag_line_two) : EcoStringUtils.getStringRes(R.string.event_tag_line_one);
            map.put(EcoStringUtils.getStringRes(R.string.event_tag_style), number);
            MobclickAgent.onEvent(getApplicationContext(), "ssspjg-ysqh", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toggleFilterPop() {
        // The popup is created lazily and its categories reloaded on every toggle, using the tab 0
        // fragment whatever tab is shown; it is anchored under grayLine.
        SearchDefaultFragment fr = SearchFragmentFactory.getFragment(0);
        if (fr != null) {
            if (popView == null) {
                popView = new PopView(this);
                popView.setOnFilterListener(this);
            }
            popView.setCategories(fr.getCategories());
        }
        if (popShowing) {
            popView.showAsDropDown(grayLine);
            popView.showWithAnimation();
        } else {
            popView.dismissWithAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the popup so it does not outlive the activity, and clears the fragments held by
        // SearchFragmentFactory when it has any.
        if (popView != null) {
            popView.dismiss();
        }

        EcoStatisticsUtil.onPageExit("026");
        if (SearchFragmentFactory.getFragments() != null)
            SearchFragmentFactory.clear();
    }


    @Override
    public void onConfirm(String extraKeyword) {
        // Storing the value lets later tab selections pass the same filter; the current fragment
        // reloads right away through loadItems.
        sourceFrom = extraKeyword;

        SearchDefaultFragment fr = SearchFragmentFactory.getFragment(tabIndex);
        if (fr != null) {
            fr.setExtraKeyword(sourceFrom);
            fr.loadItems(false, 1);
        }
    }

    @Override
    public void onOutsideClick() {
        // Keeps popShowing in step when the popup closes from an outside tap, so the next filter
        // click opens it again.
        popShowing = false;
    }

    public void onEventMainThread(PaymentFinishEvent event) {
        // Handles only events with an empty activityName or one naming this class; result code 0
        // logs and shows success, the listed codes log and show failure, and 651 hands the pending
        // trade page and callback from the lifecycle listener to its trade handler.
        if (TextUtils.isEmpty(event.activityName)
                || event.activityName
                .equals(SearchResultActivity.this.getClass().getName())) {
            int result = event.resultCode;
            if (result == 0) {
                // 支付成功
                MobclickAgent.onEvent(this, "fkcg");
                AliTaeUtil.showPaymentResult(this, "\u652f\u4ed8\u6210\u529f");
            } else if (result == 805
                    || result == 808
                    || result == 806
                    || result == 807
                    || result == 10010) {
                MobclickAgent.onEvent(this, "zfsb");
                // 支付失败
                AliTaeUtil.showPaymentFailed(this);
            } else if (result == 651) {
                AliTaeActivityLiftcycleListener.getInstance().getTradeHandler()
                        .a(this, AliTaeActivityLiftcycleListener.getInstance().getPendingTradePage(), AliTaeActivityLiftcycleListener.getInstance().getPendingTradeCallback());
            }

            // The order log is saved whenever tradeResult is present, whatever the result code.
            if (event.tradeResult != null) {
                EcoTaeOrderLogMapUtil.saveOrderLog(this.getBaseContext(), AliTaeActivityLiftcycleListener.getInstance().getOrderLogMap(), event);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new keyword.
        setIntent(intent);
        sourceFrom = "";
        // The popup is dropped, not just hidden, so the next toggle builds a new one with fresh
        // categories.
        if (popView != null) {
            popView.dismiss();
            popView = null;
        }
        popShowing = false;
        lineStyle = 1;
        keyword = intent.getStringExtra("keyword");
        keywordView.setText(keyword);

        // A new search always starts on the first tab in single-column style.
        tabIndex = 0;
        if (viewPager != null) {
            viewPager.setCurrentItem(tabIndex);//跳到第一个tab
        }
        switchLineStyle(lineStyle);

        // The fragment is reset and flagged with setNeedReload rather than refreshed here, with
        // the new keyword, style and empty filter set first.
        SearchDefaultFragment fr = SearchFragmentFactory.getFragment(tabIndex);
        if (fr != null) {
            fr.setKeyword(keyword);
            fr.reset();
            fr.setVisibleToUser(true);
            fr.setColumnCount(lineStyle);
            fr.setExtraKeyword(sourceFrom);
            fr.setNeedReload(true);
        }
    }
}
