/*
 * Shows a second-level category as a tabbed pager with a custom title bar, loads that category's
 * items for the category id passed in the intent, and hands them to the per-tab fragments kept by
 * ClassifyFragmentFactory. onCreate reads the intent, binds the views, builds the pager and tabs,
 * wires the listeners and then starts the first load. The load result lives in the shared fields
 * classifyModel, items and listStyle, which the tab, style and sort listeners read later. Tab
 * position 3 is the price-sort tab with an arrow icon. Most user actions also send analytics
 * events. Every method first checks whether patchRedirect is set and PatchProxy supports that
 * method's index; if so, the call is dispatched to the patch instead of running the body shown.
 */
package com.oblatia.ecomain.ui.classify;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.view.TabLayoutHelper;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.adpter.SecondClassifyAdapter;
import com.oblatia.ecomain.controller.ClassifyFragmentFactory;
import com.quavolix.eco.controller.SecondClassifyController;
import com.oblatia.ecomain.http.MainHttpHelp;
import com.quavolix.eco.model.SecondClassifyModle;
import com.oblatia.ecomain.ui.search.SearchActivity;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondClassifyActivity extends EcoBaseActivity {
    /**
     * Static patch hook checked at the top of every method; while it is null, each method runs its
     * own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    private TabLayout tabLayout;
    private LoadingView loadingView;

    private ViewPager viewPager;
    private SecondClassifyAdapter pagerAdapter;
    private ImageView searchButton;
    private ImageView backButton;

    private ImageView styleToggle;
    private TextView titleView;
    /**
     * Written by the background task in loadData and read back in its onFinish, so the two
     * callbacks share the fetched result through this field rather than through the result
     * argument.
     */
    private BaseModel<SecondClassifyModle> response;
    private SecondClassifyController controller;
    /**
     * Stays null until a load succeeds; the tab listeners check it before pushing data into
     * fragments.
     */
    private SecondClassifyModle classifyModel;
    private String title;
    /**
     * Taken from the "category_id" intent extra; it is sent to the server and attached to
     * analytics events, and may be null if the extra is absent.
     */
    private String categoryId;
    /**
     * Only 1 and 2 are produced by the toggle; a load can overwrite this with the saved preference
     * or the server's list_style.
     */
    private int listStyle = 1;
    /**
     * Starts as an empty list so the style toggle sees a non-null list before the first load; it
     * is replaced by the server's item_list on success, which may itself be null.
     */
    private List<SecondClassifyModle.SecondClassifyItemModel> items = new ArrayList<>();

    private ImageView sortIcon;
    /**
     * False means ascending. It is flipped on every tab reselect and reset to false when a retry
     * reload reaches the fragment at index 3.
     */
    private boolean sortDescending = false;

    /**
     * Position of the selected tab, 0 until the user picks another; it picks which cached fragment
     * receives data.
     */
    int currentTab;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_second_classify;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (patchRedirect != null
                && PatchProxy.isSupport(new Object[]{savedInstanceState}, this,
                    patchRedirect, false,
                    211)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this,
                    patchRedirect, false,
                    211);
        } else {
            // The steps below depend on their order: title must be read before setupViewPager sets
            // it on titleView, titleView must be bound by bindTopViews first, and addSortTab needs
            // the tabs that setupWithViewPager creates. loadData goes last because its callbacks
            // touch loadingView and styleToggle.
            super.onCreate(savedInstanceState);
            EcoStatisticsManager.getInstance().enterPage("024000000");
            // Created only once per instance, even if onCreate is reached again on the same
            // object.
            if (controller == null) {
                controller = new SecondClassifyController(SecondClassifyActivity.this);
            }
            initIntentData();
            getTitleBar().setCustomTitleBar(-1);
            bindTopViews();
            setupViewPager();
            addSortTab();
            bindListeners();
            // False makes loadData set the loading status itself and, on success, fill only the
            // current tab's fragment.
            loadData(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (patchRedirect != null
                && PatchProxy.isSupport(new Object[]{intent}, this, patchRedirect, false,
                    212)) {
            PatchProxy.accessDispatchVoid(new Object[]{intent}, this, patchRedirect, false,
                    212);
        } else {
            // Only records the page entry again; title and categoryId are not re-read from the new
            // intent and no reload is started.
            super.onNewIntent(intent);
            EcoStatisticsManager.getInstance().enterPage("024000000");
        }
    }

    private void initIntentData() {
        if (patchRedirect != null
                && PatchProxy.isSupport(new Object[0], this, patchRedirect, false,
                    213)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false,
                    213);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                // Both values stay null when the activity is started without an intent.
                title = EcoStringUtils.getBundleValue("title", intent.getExtras());
                categoryId = EcoStringUtils.getBundleValue("category_id",
                        intent.getExtras());
            }
        }
    }

    private void bindTopViews() {
        if (patchRedirect != null
                && PatchProxy.isSupport(new Object[0], this, patchRedirect, false,
                    214)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect,
                    false, 214);
        } else {
            styleToggle = (ImageView) findViewById(R.id.classily_change);
            backButton = (ImageView) findViewById(R.id.second_classify_back);
            searchButton = (ImageView) findViewById(R.id.second_classify_search);
            titleView = (TextView) findViewById(R.id.second_classify_title);
        }
    }

    /**
     * Must run after bindTopViews, since titleView.setText would otherwise hit a null view.
     */
    private void setupViewPager() {
        if (patchRedirect != null
                && PatchProxy.isSupport(new Object[0], this, patchRedirect, false,
                    215)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false,
                    215);
        } else {
            tabLayout = (TabLayout) findViewById(R.id.second_classify_tablayout);
            viewPager = (ViewPager) findViewById(R.id.second_classify_viewPage);
            loadingView = (LoadingView) SecondClassifyActivity.this
                    .findViewById(R.id.loadingView_second_classify);
            pagerAdapter = new SecondClassifyAdapter(
                    SecondClassifyActivity.this.getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // Keeps up to three pages on each side of the current one alive, so with pages at
            // positions 0 to 3 switching tabs does not destroy any of them.
            viewPager.setOffscreenPageLimit(3);
            // Creates one tab per adapter page, so the tab count below follows the adapter's page
            // count.
            tabLayout.setupWithViewPager(viewPager);
            titleView.setText(title);
            setupTabTitles(pagerAdapter.titles);
        }

    }

    /**
     * Gives every tab except the last a custom title view built from titles[i]. For four tabs the
     * loop runs i = 0, 1, 2, so titles needs at least three entries or the access throws.
     */
    private void setupTabTitles(String[] titles) {
        if (patchRedirect != null
                && PatchProxy.isSupport(new Object[]{titles}, this, patchRedirect,
                    false, 216)) {
            PatchProxy.accessDispatchVoid(new Object[]{titles}, this,
                    patchRedirect, false, 216);
        } else {
            TabLayoutHelper tabLayoutHelper = new TabLayoutHelper(
                    SecondClassifyActivity.this);
            // the last tab gets its own view in addSortTab()
            for (int i = 0, length = tabLayout.getTabCount() - 1; i < length; i++) {
                tabLayout.getTabAt(i).setCustomView(tabLayoutHelper.createHomeTab(titles[i]));
            }
        }
    }

    /**
     * Builds the custom view for the tab at position 3 and keeps its icon in sortIcon.
     * updateSortIcon dereferences sortIcon, so this must run before any tab or load callback can
     * call it.
     */
    public void addSortTab() {
        if (patchRedirect != null
                && PatchProxy.isSupport(new Object[0], this, patchRedirect, false,
                    217)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect,
                    false, 217);
        } else {
            View view = View.inflate(SecondClassifyActivity.this,
                    R.layout.tab_layout, null);
            sortIcon = (ImageView) view.findViewById(R.id.tab_icon);
            tabLayout.getTabAt(3).setCustomView(view);
        }
    }

    private void bindListeners() {
        if (patchRedirect != null
                && PatchProxy.isSupport(new Object[0], this, patchRedirect, false,
                    218)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect,
                    false, 218);
        } else {
            // Tapping the loading view retries the request. loadData(true) skips setting the
            // loading status before starting, so it is set here instead, and on success the reload
            // refreshes every cached fragment.
            loadingView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(View v) {
                    if (patchRedirect != null
                            && PatchProxy.isSupport(new Object[]{v}, this, patchRedirect,
                                false, 202)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this,
                                patchRedirect, false, 202);
                    } else {
                        loadData(true);
                        loadingView.setStatus(111101);
                    }
                }
            });
            backButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(View v) {
                    if (patchRedirect != null
                            && PatchProxy.isSupport(new Object[]{v}, this, patchRedirect,
                                false, 203)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this,
                                patchRedirect, false, 203);
                    } else {
                        MobclickAgent.onEvent(getApplicationContext(),
                                "ejfl-fhdb");
                        finish();
                    }
                }
            });
            // The search entry depends on a stored flag that defaults to false; when the flag is
            // off the button is hidden and never gets a listener.
            if (Pref.getBoolean(SecondClassifyActivity.this, "sub_category_search_switch", false)) {
                searchButton.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onClick(View v) {
                        if (patchRedirect != null
                                && PatchProxy.isSupport(new Object[]{v}, this, patchRedirect,
                                    false, 204)) {
                            PatchProxy.accessDispatchVoid(new Object[]{v}, this,
                                    patchRedirect, false, 204);
                        } else {
                            //授予sssprk事件的参数
                            try {
                                Map<String, String> searchMap = new HashMap<String, String>();
                                searchMap.put(EcoStringUtils.getStringRes(R.string.event_tag_from), categoryId);
                                searchMap.put(EcoStringUtils.getStringRes(R.string.event_tag_entrance), EcoStringUtils.getStringRes(R.string.event_tag_search_nav_second_classify));
                                MobclickAgent.onEvent(getApplicationContext(), "sssprk", searchMap);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            Map data = new HashMap<>();
                            // Concatenating with an empty string means a null categoryId is sent
                            // as the text "null" instead of throwing.
                            data.put("catalog_id", "" + categoryId);
                            EcoStatisticsManager.getInstance().setCurrentPage("024");
                            EcoStatisticsManager.getInstance().setAction("002000", 0, data);
                            Intent intent = new Intent(SecondClassifyActivity.this,
                                    SearchActivity.class);
                            startActivity(intent);

                        }

                    }

                });
            } else {
                searchButton.setVisibility(View.GONE);
            }

            styleToggle.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(View v) {
                    if (patchRedirect != null
                            && PatchProxy.isSupport(new Object[]{v}, this, patchRedirect,
                                false, 205)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this,
                                patchRedirect, false, 205);
                    } else {
                        // Always true before the first load because items starts as an empty list;
                        // after a load it is false only when the server sent no item_list.
                        if (items != null) {
                            // Alternates between 1 and 2: a value of 1 becomes 2, and any other
                            // value, including a server style such as 3, becomes 1.
                            if (listStyle == 1) {
                                listStyle = 2;
                                styleToggle
                                        .setImageResource(R.drawable.apk_classify_two);
                            } else {
                                listStyle = 1;
                                styleToggle
                                        .setImageResource(R.drawable.apk_classify_one);
                            }

                            try {
                                Map<String, String> map = new HashMap<>();
                                String value = listStyle == 2 ? EcoStringUtils.getStringRes(R.string.event_tag_line_two) : EcoStringUtils.getStringRes(R.string.event_tag_line_one);
                                map.put(EcoStringUtils.getStringRes(R.string.event_tag_style), value);
                                MobclickAgent.onEvent(getApplicationContext(), "ejfl-ysqh", map);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                            // Saving the choice makes applyListStyle prefer it over the server's
                            // list_style on every later load.
                            Pref.saveInt("list_style", listStyle,
                                    SecondClassifyActivity.this);
                            // Only the visible tab's fragment re-renders right away; the other
                            // fragments keep their old style until they receive data again.
                            DefaultFragment fragment = ClassifyFragmentFactory
                                    .getFragment(currentTab);
                            if (fragment != null) {
                                fragment.showPagedItems(listStyle, items,
                                        currentTab);
                            }
                        }
                    }
                }
            });

            tabLayout
                    .setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        public static ChangeQuickRedirect patchRedirect;

                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            if (patchRedirect != null
                                    && PatchProxy.isSupport(new Object[]{tab}, this,
                                        patchRedirect, false, 206)) {
                                PatchProxy.accessDispatchVoid(new Object[]{tab}, this,
                                        patchRedirect, false, 206);
                            } else {
                                // Updates currentTab before the analytics call and the fragment
                                // lookup, because both use the new position.
                                currentTab = tab.getPosition();
                                sendSortStatistics(currentTab);
                                viewPager.setCurrentItem(currentTab);
                                // Before the first successful load there is no model, so selecting
                                // a tab only moves the pager.
                                if (classifyModel != null) {
                                    DefaultFragment fragment = ClassifyFragmentFactory
                                            .getFragment(currentTab);
                                    if (fragment != null) {
                                        fragment.showItemsFromModel(classifyModel, currentTab);
                                    }

                                }
                                // Selecting the sort tab redraws its arrow from sortDescending,
                                // which a retry reload may have reset.
                                if (currentTab == 3) {
                                    updateSortIcon();
                                }
                            }
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                            if (patchRedirect != null
                                    && PatchProxy.isSupport(new Object[]{tab}, this,
                                        patchRedirect, false, 207)) {
                                PatchProxy.accessDispatchVoid(new Object[]{tab}, this,
                                        patchRedirect, false, 207);
                            } else {
                                // Uses the position of the tab being left, not currentTab, so
                                // exposure is reported for the fragment that was just visible.
                                int position = tab.getPosition();

                                if (classifyModel != null) {
                                    DefaultFragment fragment = ClassifyFragmentFactory
                                            .getFragment(position);
                                    if (fragment != null) {
                                        fragment.reportExposure();
                                    }

                                }
                            }
                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {
                            if (patchRedirect != null
                                    && PatchProxy.isSupport(new Object[]{tab}, this,
                                        patchRedirect, false, 208)) {
                                PatchProxy.accessDispatchVoid(new Object[]{tab}, this,
                                        patchRedirect, false, 208);
                            } else {
                                // The direction is toggled before the position is checked; only
                                // position 3 then resorts its fragment and redraws the arrow, and
                                // only when that fragment exists and items is not null.
                                sortDescending = !sortDescending;
                                if (tab.getPosition() == 3) {
                                    DefaultFragment fragment = ClassifyFragmentFactory
                                            .getFragment(3);
                                    if (fragment != null && items != null) {
                                        fragment.resortItems(sortDescending);
                                        updateSortIcon();
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 发送classifyMenu 页面的排序统计
     *
     * @param currentTab
     */
    private void sendSortStatistics(int currentTab) {
        // Picks the analytics event from the tab position: 1 gives "ejfl-sx", 2 gives "ejfl-rq", 3
        // gives "ejfl-jg" plus the current sort direction, and any other value, including 0, gives
        // "ejfl-mr". The category id is added for every tab. The currentTab parameter hides the
        // field of the same name.
        if (patchRedirect != null
                && PatchProxy.isSupport(new Object[]{currentTab}, this,
                    patchRedirect, false, 219)) {
            PatchProxy.accessDispatchVoid(new Object[]{currentTab}, this,
                    patchRedirect, false, 219);
        } else {
            try {
                Map<String, String> map = new HashMap<>();
                String umeng_id = "";
                if (currentTab == 1) {
                    umeng_id = "ejfl-sx";
                } else if (currentTab == 2) {
                    umeng_id = "ejfl-rq";

                } else if (currentTab == 3) {
                    umeng_id = "ejfl-jg";
                    // Reports the direction as it stands when the tab is selected; reselecting the
                    // tab changes the direction later without sending this event.
                    String value = sortDescending ? EcoStringUtils.getStringRes(R.string.event_tag_sort_des) : EcoStringUtils.getStringRes(R.string.event_tag_sort_asc);
                    map.put(EcoStringUtils.getStringRes(R.string.event_tag_sort_way), value);
                } else {
                    umeng_id = "ejfl-mr";
                }

                map.put(EcoStringUtils.getStringRes(R.string.event_tag_from), categoryId);

                MobclickAgent.onEvent(getApplicationContext(), umeng_id, map);


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Chooses the arrow drawable from sortDescending: true shows the down icon and false shows the
     * up icon.
     */
    private void updateSortIcon() {
        if (patchRedirect != null
                && PatchProxy.isSupport(new Object[0], this, patchRedirect, false,
                    220)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect,
                    false, 220);
        } else {
            if (sortDescending) {
                sortIcon.setImageResource(R.drawable.apk_price_icon_down);
            } else {
                sortIcon.setImageResource(R.drawable.apk_price_icon_up);
            }
        }
    }


    /**
     * Fetches the category through ThreadUtil.runTask and then fills the fragments. showLoading is
     * true only for a retry from the loading view; in that case the status is not set here, and a
     * successful load refreshes every cached fragment instead of only the current one.
     */
    public void loadData(final boolean showLoading) {
        if (patchRedirect != null
                && PatchProxy.isSupport(new Object[]{showLoading}, this,
                    patchRedirect, false, 221)) {
            PatchProxy.accessDispatchVoid(new Object[]{showLoading}, this,
                    patchRedirect, false, 221);
        } else {
            if (!showLoading) {
                loadingView.setStatus(111101);
            }
            ThreadUtil.runTask(this, false, null, new ThreadUtil.ITasker() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public Object onExcute() {
                    if (patchRedirect != null
                            && PatchProxy.isSupport(new Object[0], this, patchRedirect,
                                false, 209)) {
                        return PatchProxy.accessDispatch(new Object[0], this,
                                patchRedirect, false, 209);
                    } else {
                        // Stores the result in the field as well as returning it, because onFinish
                        // reads the field.
                        response = MainHttpHelp.fetchSecondClassify(SecondClassifyActivity.this, categoryId);
                        return response;
                    }
                }

                @Override
                public void onFinish(Object result) {
                    if (patchRedirect != null
                            && PatchProxy.isSupport(new Object[]{result}, this,
                                patchRedirect,
                                false, 210)) {
                        PatchProxy.accessDispatchVoid(new Object[]{result}, this,
                                patchRedirect, false, 210);
                    } else {
                        // Counts as success only when the response exists, its status flag is true
                        // and it carries data; any other outcome takes the empty and error path
                        // below.
                        if (response != null && response.status && response.data != null) {
                            classifyModel = response.data;
                            items = classifyModel.item_list;
                            // Runs only after classifyModel is set, because applyListStyle may
                            // read classifyModel.list_style.
                            applyListStyle();
                            // Enables the style toggle once a model is loaded, even if the item
                            // list turns out to be empty.
                            styleToggle.setClickable(true);
                            if (items != null && items.size() != 0) {
                                Map<Integer, DefaultFragment> fs = ClassifyFragmentFactory
                                        .getFragmentCache();
                                if (showLoading) {
                                    if (fs != null) {
                                        // Walks indices 0 to fs.size() - 1 and looks each one up
                                        // by position. For example, a cache of four fragments
                                        // visits 0, 1, 2 and 3, and reaching index 3 resets the
                                        // sort to ascending before that fragment gets the fresh
                                        // items.
                                        for (int i = 0; i < fs.size(); i++) {
                                            DefaultFragment fragment = ClassifyFragmentFactory
                                                    .getFragment(i);
                                            if (fragment != null) {
                                                if (i == 3) {
                                                    sortDescending = false;
                                                    updateSortIcon();
                                                }
                                                fragment.applyItems(items, listStyle, classifyModel.total, currentTab);
                                            }
                                        }
                                    }
                                } else {
                                    if (fs != null) {
                                        DefaultFragment fragment = ClassifyFragmentFactory
                                                .getFragment(currentTab);
                                        if (fragment != null) {
                                            // On the first load only the fragment for the current
                                            // tab gets the catalog id and the items; the other
                                            // tabs are filled when they are selected.
                                            fragment.setCatalogId(categoryId);
                                            fragment.applyItems(items, listStyle, classifyModel.total, currentTab);
                                        }

                                    }
                                }

                                // Clears the loading status only on this path; the empty and
                                // failure paths hand the view to showErrorState instead.
                                loadingView.setStatus(0);

                            } else {
                                // An empty or missing item list is treated like a failed request:
                                // the current fragment ends its refresh and the loading view shows
                                // an error status.
                                showEmptyState();
                                showErrorState();
                            }
                        } else {
                            showEmptyState();
                            showErrorState();
                        }
                    }
                }

            });
        }
    }

    /**
     * Lets the visible fragment end any refresh in progress; it does not change the loading view
     * itself.
     */
    public void showEmptyState() {
        if (patchRedirect != null
                && PatchProxy.isSupport(new Object[0], this, patchRedirect, false,
                    222)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect,
                    false, 222);
        } else {
            DefaultFragment fragment = ClassifyFragmentFactory.getFragment(currentTab);
            if (fragment != null) {
                fragment.refreshComplete();
            }
        }
    }

    public void applyListStyle() {
        if (patchRedirect != null
                && PatchProxy.isSupport(new Object[0], this, patchRedirect, false,
                    223)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect,
                    false, 223);
        } else {
            // A stored value of 0, which is also the default when nothing was saved, means the
            // user never chose a style, so the server's list_style is used. For example, after the
            // user toggles to 2, every later load shows style 2 whatever the server sends.
            int style = Pref.getInt("list_style",
                    SecondClassifyActivity.this, 0);
            if (style != 0) {
                listStyle = style;
            } else {
                // Reads classifyModel without a null check, so this method may only be called
                // after a successful response has set it.
                listStyle = classifyModel.list_style;
            }
            // Only style 1 shows the one-column icon; every other value shows the two-column icon.
            if (listStyle == 1) {
                styleToggle.setImageResource(R.drawable.apk_classify_one);
            } else {
                styleToggle.setImageResource(R.drawable.apk_classify_two);
            }
        }
    }

    public void showErrorState() {
        if (patchRedirect != null
                && PatchProxy.isSupport(new Object[0], this, patchRedirect, false,
                    224)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect,
                    false, 224);
        } else {
            // Chooses one of two error statuses depending on whether a network connection is
            // available.
            if (!NetWorkStatusUtil.isNetworkAvailable(getApplicationContext())) {
                loadingView.showStatus(SecondClassifyActivity.this,
                        30300001);
            } else {
                loadingView.showStatus(SecondClassifyActivity.this, 20200001);
            }
        }
    }
    @Override
    protected void onDestroy() {
        if (patchRedirect != null
                && PatchProxy.isSupport(new Object[0], this, patchRedirect, false,
                    225)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect,
                    false, 225);
        } else {
            super.onDestroy();
            EcoStatisticsManager.getInstance().exitPage("024");
            // The fragment cache is reached through static factory calls rather than owned by this
            // activity, so it is emptied here when the screen is destroyed.
            if (ClassifyFragmentFactory.getFragmentCache() != null) {
                ClassifyFragmentFactory.clearCache();
            }

        }
    }
}
