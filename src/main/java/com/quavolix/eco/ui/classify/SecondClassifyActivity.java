/*
 * Shows the products of one second-level category in a tabbed pager, where the tab at index 3 is a
 * price tab whose up or down arrow follows a sort flag. onCreate reads the title and category id
 * from the intent, binds views, wires the pager to the tabs, installs listeners and then starts
 * loading on a ThreadUtil task. A successful load stores the model and item list in fields and
 * pushes them into fragments looked up by tab index in ClassifyFragmentFactory's cache. listStyle,
 * tabPosition and sortDescending are shared between the listeners and the load callback. The
 * fragment cache is cleared in onDestroy, and payment result events are turned into analytics
 * calls and messages.
 */
package com.quavolix.eco.ui.classify;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.adapter.SecondClassifyAdapter;
import com.quavolix.eco.controller.ClassifyFragmentFactory;
import com.quavolix.eco.controller.SecondClassifyController;
import com.quavolix.eco.ecotae.AliTaeActivityLiftcycleListener;
import com.quavolix.eco.ecotae.AliTaeUtil;
import com.quavolix.eco.ecotae.EcoTaeOrderLogMapUtil;
import com.quavolix.eco.event.PaymentFinishEvent;
import com.oblatia.ecobase.model.BaseModel;
import com.quavolix.eco.model.SecondClassifyModle;
import com.quavolix.eco.search.SearchActivity;
import com.quavolix.eco.statistics.EcoStatisticsUtil;
import com.quavolix.eco.ui.EcoBaseActivity;
import com.quavolix.eco.ui.TodaySaleController;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.quavolix.eco.view.TabLayoutHelper;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondClassifyActivity extends EcoBaseActivity{

    private SecondClassifyController controller;
    private TabLayout tabLayout;
    private TextView titleView;
    private ImageView backButton;
    private ImageView searchButton;
    private ImageView tabIcon;
    ViewPager viewPager;
    LoadingView loadingView;
    ImageView changeStyleButton;
    String categoryId;
    private SecondClassifyAdapter adapter;
    private String title;
    BaseModel<SecondClassifyModle> response;
    SecondClassifyModle classifyModel;
    /**
     * Only 1 and 2 are used: the toggle button flips between them, and updateListStyle overwrites
     * the value after each successful load.
     */
    int listStyle = 1;//列表样式
    /**
     * Reassigned from the response on every successful load, so it becomes null if the server
     * sends no item_list.
     */
    List<SecondClassifyModle.SecondClassifyItemModel> itemList = new ArrayList<>();
    /**
     * Starts at 0 and is set by the tab listener before any fragment lookup, so lookups always use
     * the newly selected index.
     */
    int tabPosition;//当前tab index
    /**
     * False means ascending; a retry load resets it to false.
     */
    boolean sortDescending = false;//升降序

    @Override
    protected int b() {
        return R.layout.activity_second_classify;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page id "024" opens the statistics session here, and onDestroy closes it with e("024").
        EcoStatisticsUtil.a("024");
        EcoStatisticsUtil.b("024");
        if (controller == null) {
            controller = new SecondClassifyController(this);
        }
        // The order matters: initViewPager sets titleView's text from title, so the extras and
        // header views must come first. addSortTab needs the tabs that setupWithViewPager creates,
        // and the listeners need every view bound.
        readIntentExtras();
        j().setCustomTitleBar(-1);
        bindHeaderViews();
        initViewPager();
        addSortTab();
        setListeners();
        loadData(false);
        afterSetup();
    }

    /************************************
     ****  *****  INITAL VIEWS   *********
     ************************************/
    private void readIntentExtras() {
        Intent i = getIntent();
        if (i != null) {
            this.title = i.getStringExtra("title");
            this.categoryId = i.getStringExtra("category_id");
        }
    }

    //绑定标题栏相关UI
    private void bindHeaderViews() {
        changeStyleButton = (ImageView) findViewById(R.id.classily_change);
        backButton = (ImageView) findViewById(R.id.second_classify_back);
        searchButton = (ImageView) findViewById(R.id.second_classify_search);
        titleView = (TextView) findViewById(R.id.second_classify_title);
    }

    private void initViewPager() {
        tabLayout = (TabLayout) findViewById(R.id.second_classify_tablayout);
        viewPager = (ViewPager) findViewById(R.id.second_classify_viewPage);
        loadingView = (LoadingView) findViewById(R.id.loadingView_second_classify);
        adapter = new SecondClassifyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        //缓存3个fragment避免切换fragment
        viewPager.setOffscreenPageLimit(3);
        // Creates one tab per adapter page, so the tab count follows the adapter.
        tabLayout.setupWithViewPager(viewPager);
        titleView.setText(title);
        setTabTitles(adapter.titles);
    }

    // 设置tab标题
    private void setTabTitles(String[] titles) {
        // The last tab is skipped because addSortTab gives it its own layout; with four tabs,
        // indices 0 to 2 get text views here. titles must have at least tabCount entries.
        int tabCount = tabLayout.getTabCount() - 1;//最后一个价格tab单独设置布局
        TabLayoutHelper helper = new TabLayoutHelper(this);
        for (int i = 0; i < tabCount; i++) {
            tabLayout.getTabAt(i).setCustomView(helper.a(titles[i]));
        }
    }

    //加载价格tab布局
    public void addSortTab() {
        // Inflated without a parent. The icon is kept in a field so updateSortIcon can swap the
        // arrow later, which means this must run before any updateSortIcon call.
        View view = View.inflate(this, R.layout.tab_layout, null);
        tabIcon = (ImageView) view.findViewById(R.id.tab_icon);
        tabLayout.getTabAt(3).setCustomView(view);

    }

    private void setListeners() {
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With showTip true, loadData does not set the loading status itself, so the retry
                // click sets it here.
                loadData(true);
                loadingView.setStatus(111101);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getApplicationContext(), "ejfl-fhdb");
                finish();
            }
        });
        //搜索开关 默认false
        if(Pref.getBoolean(SecondClassifyActivity.this,"sub_category_search_switch",false)){
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 搜索友盟事件统计
                    try {
                        // The analytics call sits in a try block so a failure there cannot stop
                        // the search screen from opening.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put(EcoStringUtils.a(R.string.event_tag_from), categoryId);
                        params.put(EcoStringUtils.a(R.string.event_tag_entrance), EcoStringUtils.a(R.string.event_tag_search_nav_second_classify));
                        MobclickAgent.onEvent(getApplicationContext(), "sssprk", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(SecondClassifyActivity.this, SearchActivity.class);
                    startActivity(intent);
                }
            });
        }else{
            searchButton.setVisibility(View.GONE);
        }

        //修改列表大小样式
        changeStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemList starts non-null and is only null after a load that returned no item
                // list, so the style cannot change in that case.
                if (itemList != null) {
                    // Style 1 becomes 2, and any other value becomes 1.
                    if (listStyle == 1) {
                        listStyle = 2;
                        changeStyleButton.setImageResource(R.drawable.apk_classify_two);
                    } else {
                        listStyle = 1;
                        changeStyleButton.setImageResource(R.drawable.apk_classify_one);
                    }
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        String style = "";
                        if (listStyle == 2) {
                            style = EcoStringUtils.a(R.string.event_tag_line_two);
                        } else {
                            style = EcoStringUtils.a(R.string.event_tag_line_one);
                        }
                        params.put(EcoStringUtils.a(R.string.event_tag_style), style);
                        MobclickAgent.onEvent(getApplicationContext(), "ejfl-ysqh", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The saved style takes priority over the server's value in updateListStyle on
                    // later loads.
                    Pref.a("list_style", listStyle, SecondClassifyActivity.this);
                    // Only the fragment for the current tab is redrawn with the new style.
                    DefaultFragment fragment = ClassifyFragmentFactory.getCachedFragment(tabPosition);
                    if (fragment != null) {
                        fragment.showListWithSelection(listStyle, itemList, tabPosition);
                    }
                }

            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabPosition = tab.getPosition();
                trackTabEvent(tabPosition);
                viewPager.setCurrentItem(tabPosition);
                // classifyModel stays null until the first successful load, so selecting a tab
                // before then only moves the pager.
                if (classifyModel != null) {
                    DefaultFragment fragment = ClassifyFragmentFactory.getCachedFragment(tabPosition);
                    if (fragment != null) {
                        fragment.setData(classifyModel, tabPosition);
                    }
                }

                // Selecting the price tab redraws its arrow to match the current sortDescending
                // value.
                if (tabPosition == 3) {
                    updateSortIcon();
                }

            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the price tab flips the order and passes it to that tab's fragment.
                // For example, ascending becomes descending and the arrow turns down.
                sortDescending = !sortDescending;
                if (tab.getPosition() == 3) {
                    DefaultFragment f = ClassifyFragmentFactory.getCachedFragment(3);
                    if (f != null && itemList != null) {
                        f.setSortOrder(sortDescending);
                        updateSortIcon();
                    }
                }
            }
        });

    }

    /**
     * 不同tab友盟统计
     *
     * @param position
     */
    private void trackTabEvent(int position) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            String event_id = "";
            // Position 1, 2 and 3 each have their own event id, and every other position falls to
            // the default id. The price tab also records the current direction, which is read
            // before any reselect changes it.
            if (position == 1) {
                event_id = "ejfl-sx";
            } else if (position == 2) {
                event_id = "ejfl-rq";
            } else if (position == 3) {
                event_id = "ejfl-jg";
                String sortTag = "";
                if (sortDescending) {
                    sortTag = EcoStringUtils.a(R.string.event_tag_sort_des);
                } else {
                    sortTag = EcoStringUtils.a(R.string.event_tag_sort_asc);
                }
                params.put(EcoStringUtils.a(R.string.event_tag_sort_way), sortTag);
            } else {
                event_id = "ejfl-mr";
            }
            // categoryId is null if the intent had no category_id extra.
            params.put(EcoStringUtils.a(R.string.event_tag_from), categoryId);
            MobclickAgent.onEvent(getApplicationContext(), event_id, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void afterSetup() {

    }

    /***********************************
     * 加载SecondClassify数据
     ***********************************/
    public void loadData(final boolean showTip) {
        // The first load shows the loading state; the retry click sets it after calling this
        // method.
        if (!showTip) {
            loadingView.setStatus(111101);
        }
        ThreadUtil.addTaskIoMsg(this, false, null, new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                // The result is stored in the response field, and onFinish reads that field rather
                // than its data argument.
                response = new TodaySaleController().a(SecondClassifyActivity.this, categoryId);
                return response;
            }

            @Override
            public void onFinish(Object data) {
                // A null response, a false status or missing data counts as failure: the current
                // fragment finishes its refresh and the error state is shown.
                if (response == null || !response.status || response.data == null) {
                    refreshCurrentFragment();
                    showLoadError();
                } else {
                    classifyModel = response.data;
                    itemList = classifyModel.item_list;
                    // Resolves listStyle before any fragment receives the list, so each fragment
                    // gets the resolved style.
                    updateListStyle();
                    changeStyleButton.setClickable(true);
                    // An empty item list is handled the same way as a failed request.
                    if (itemList == null || itemList.size() == 0) {
                        refreshCurrentFragment();
                        showLoadError();
                    } else {
                        Map<Integer, DefaultFragment> fragmentMaps = ClassifyFragmentFactory.getFragmentCache();
                        // A retry walks indices 0 to size-1 of the cache and redraws each fragment
                        // it finds, resetting the price tab to ascending. The first load only
                        // redraws the current tab's fragment.
                        if (showTip) {
                            if (fragmentMaps != null) {
                                for (int i = 0; i < fragmentMaps.size(); i++) {
                                    DefaultFragment item = ClassifyFragmentFactory.getCachedFragment(i);
                                    if (item != null) {
                                        if (i == 3) {
                                            sortDescending = false;
                                            updateSortIcon();
                                        }
                                        item.showSortedList(itemList, listStyle, classifyModel.total, tabPosition);
                                    }
                                }
                            }
                        } else {
                            if (fragmentMaps != null) {
                                DefaultFragment fragment = ClassifyFragmentFactory.getCachedFragment(tabPosition);
                                if (fragment != null) {
                                    fragment.showSortedList(itemList, listStyle, classifyModel.total, tabPosition);
                                }

                            }

                        }
                        // The loading view gets status 0 only on this success path.
                        loadingView.setStatus(0);
                    }
                }
            }

        });

    }

    public void refreshCurrentFragment() {
        // Called when a load fails, so the current tab's fragment can end its refresh state.
        DefaultFragment fragment = ClassifyFragmentFactory.getCachedFragment(tabPosition);
        if (fragment != null) {
            fragment.finishRefresh();
        }

    }

    public void updateListStyle() {
        //进入列表页前如果有缓存的列表样式则使用缓存中样式,否则用线上返回的
        int cachedStlye = Pref.getInt("list_style", this, 0);
        if (cachedStlye != 0) {
            listStyle = cachedStlye;
        } else {
            listStyle = classifyModel.list_style;
        }

        // Style 1 shows the one-column icon, and any other value shows the two-column icon.
        if (listStyle == 1) {
            changeStyleButton.setImageResource(R.drawable.apk_classify_one);
        } else {
            changeStyleButton.setImageResource(R.drawable.apk_classify_two);
        }
    }

    public void showLoadError() {
        // The error code passed to the loading view depends only on whether the network is
        // available.
        if (!NetWorkStatusUtil.isNetworkAvailable(getApplicationContext())) {
            loadingView.a(this, 30300001);
        } else {
            loadingView.a(this, 20200001);
        }
    }

    //更新价格tab的升降序图标
    final void updateSortIcon() {
        // Descending shows the down arrow, and ascending shows the up arrow.
        if (sortDescending) {
            tabIcon.setImageResource(R.drawable.apk_price_icon_down);
        } else {
            tabIcon.setImageResource(R.drawable.apk_price_icon_up);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EcoStatisticsUtil.e("024");
        // The cache is reached through static calls, so clearing it stops a later instance of this
        // screen from finding this one's fragments.
        if (ClassifyFragmentFactory.getFragmentCache() != null) {
            ClassifyFragmentFactory.clearCache();
        }
    }

    /**
     * 支付完成回调
     *
     * @param event
     */
    public void onEventMainThread(PaymentFinishEvent event) {
        // 只处理未指定页面或指定本页面的事件
        if (!TextUtils.isEmpty(event.c) && !event.c.equals(this.getClass().getName())) {
            return;
        }
        // Code 0 counts as success and the five listed codes count as failure. Code 651 hands the
        // data from the lifecycle listener's m() and n() to the object returned by its b().
        switch (event.b) {
            case 0:
                MobclickAgent.onEvent(this, "fkcg");
                AliTaeUtil.a(this, "支付成功");
                break;
            case 808:
            case 10010:
            case 805:
            case 806:
            case 807:
                MobclickAgent.onEvent(this, "zfsb");
                AliTaeUtil.d(this);
                break;
            case 651:
                AliTaeActivityLiftcycleListener.getInstance().b().a(this, AliTaeActivityLiftcycleListener.getInstance().m(), AliTaeActivityLiftcycleListener.getInstance().n());
                break;
            default:
                break;
        }
        // The order log is written whenever event.a is set, whatever the result code was.
        if (event.a != null) {
            EcoTaeOrderLogMapUtil.a(getBaseContext(), AliTaeActivityLiftcycleListener.getInstance().k(), event);
        }
    }
}
