/*
 * Hosts a three-tab screen (任务, 明细, 兑换) whose tab positions 0, 1 and 2 equal TASK_TYPE,
 * DETAIL_TYPE and DUIHUAN_TYPE. The starting tab comes from the "tab" extra or a protocol path on
 * a fresh launch, or from the saved index after recreation. Selecting a tab makes the TabLayout
 * listener call showTab, which adds or shows one fragment in R.id.content and hides the other two
 * in a single transaction. Each tab uses a web view when SharedPreferences holds a URL under that
 * tab's key, and a native fragment otherwise. The detail and exchange tabs are only shown after
 * the isLogin2 check passes, and selectedTab is the shared state that showTab writes and
 * onSaveInstanceState saves.
 */
package com.quavolix.ecoucoin.ui.ucoin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavolix.ecoucoin.R;
import com.quavolix.ecoucoin.controller.UCoinConfigController;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.ui.EcoWebViewFragment;
import com.oblatia.ecobase.view.TabLayoutHelper;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

/**
 * MethodName：MyUCoinActivity
 * Description：我的柚币
 */
public class MyUCoinActivity extends UCoinBaseActivity {

    /**
     * Bundle key under which onSaveInstanceState stores selectedTab and onCreate reads it back.
     */
    private static final String TAB_SELECT_INDEX_KEY = "tab_select_index";

    /**
     * These type values double as tab positions, because setupTabs adds the tabs in the order
     * task, detail, exchange and the listener passes tab.getPosition() to showTab.
     */
    public static final int TASK_TYPE = 0;
    public static final int DETAIL_TYPE = 1;
    public static final int DUIHUAN_TYPE = 2;

    /**
     * Fragment tags given to transaction.add, so showTab can find an existing fragment with
     * findFragmentByTag, including one the manager restored, instead of adding a second copy.
     */
    public static final String TASK_TAG = "UCoinTaskFragment";
    public static final String DETAIL_TAG = "UCoinDetailFragment";
    public static final String DUIHUAN_TAG = "UCoinExchangeFragment";

    /**
     * Hold the last fragment showTab found or created for each tab; they start null and are used
     * only to hide fragments that are already added.
     */
    private Fragment taskFragment;
    private Fragment detailFragment;
    private Fragment exchangeFragment;
    private FragmentManager fragmentManager;

    private Context activityContext;

    private TabLayout tabLayout;
    /**
     * Current tab type; showTab writes it and onSaveInstanceState persists it.
     */
    private int selectedTab;

    /**
     * Puts fromTabType in the "tab" extra that selectTabFromIntent reads; FLAG_ACTIVITY_NEW_TASK
     * lets a non-activity context start it.
     */
    public static void enterActivity(Context context,int fromTabType) {
        Intent intent = new Intent();
        intent.setClass(context,MyUCoinActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tab",fromTabType);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as enterActivity without starting it, for callers that launch it
     * later.
     */
    public static Intent getNotifyIntent(Context context,int fromTabType){
        Intent intent = new Intent(context,MyUCoinActivity.class);
        intent.putExtra("tab",fromTabType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_my_ucoin_detail;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarCommon.setCustomTitleBar(-1);
        activityContext = MyUCoinActivity.this;
        EventsUtils.getInstance().trackEvent(this, "wdyb", -334, "");
        fragmentManager = getSupportFragmentManager();
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.ucoin_detail_tablayout);
        if (tabLayout!=null) {
            // The tabs must exist before any selection; TabLayout selects the first added tab by
            // itself, and because the listener is attached afterwards, that automatic selection
            // does not call showTab.
            setupTabs(Arrays.asList("任务", "明细", "兑换"));
        }
        // Attached after setupTabs, so every later selection swaps fragments and recolours the tab
        // text.
        setTabSelectListener();
        if (savedInstanceState == null) {
            selectTabFromIntent();
        } else {
            // 从恢复状态中获取上次停留的Tab
            selectedTab = savedInstanceState.getInt(TAB_SELECT_INDEX_KEY);
            // getTabAt returns null for an index outside 0 to 2, and the exception that follows is
            // caught and printed.
            try {
                if (tabLayout != null) {
                    // select() fires the listener, which runs showTab; a tab that is already
                    // selected is shown directly instead, so showTab runs only once here.
                    TabLayout.Tab tab = tabLayout.getTabAt(selectedTab);
                    if (tab.isSelected()) {
                        showTab(selectedTab);
                    } else {
                        tab.select();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates one custom tab view per name with text size 18; every tab but the first starts in
     * black_at, and the first keeps the colour createHomeTab gave it until the listener sets red_b
     * or black_at.
     */
    private void setupTabs(List<String> tabNames) {
        TabLayoutHelper helper = new TabLayoutHelper(this);
        for (int i=0;i<tabNames.size();i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View customTabView = helper.createHomeTab(tabNames.get(i));
            TextView tabItemTv = customTabView.findViewById(R.id.tab_item_tv);
            tabItemTv.setTextSize(18);
            tab.setCustomView(customTabView);
            tabLayout.addTab(tab);
            if (i != 0) {
                setTabTextColor(tab, R.color.black_at);
            }
        }
        helper.setTabMargins(tabLayout, 10);
    }

    /**
     * Chooses the starting tab on a fresh launch; with no intent or no extras it stays TASK_TYPE.
     */
    private void selectTabFromIntent() {
        selectedTab = TASK_TYPE;
        if (getIntent() == null || getIntent().getExtras() == null) return;
        Bundle bundle = getIntent().getExtras();
        selectedTab = bundle.getInt("tab",TASK_TYPE);

        // For protocol launches the "uri-call-path" value picks the tab, defaulting to
        // "/youbi/task"; for example "/youbi/exchange" gives DUIHUAN_TYPE (2), and any unlisted
        // path gives TASK_TYPE (0).
        if (ProtocolUtil.isFromProtocol(getIntent())) {
            String type = ProtocolUtil.getParamValue("isFromMsgType", bundle);
            if (!StringUtils.isEmpty(type) && StringUtil.isNumeric(type)){
                selectedTab = StringUtils.toInt(type);
            }
            String path = bundle.getString("uri-call-path","/youbi/task");
            switch (path){
                case "/youbi/task":
                    selectedTab = TASK_TYPE;
                    break;
                case "/youbi/record":
                    selectedTab = DETAIL_TYPE;
                    break;
                case "/youbi/exchange":
                    selectedTab = DUIHUAN_TYPE;
                    break;
                default:
                    selectedTab = TASK_TYPE;
                    break;
            }
        }
        try {
            if (tabLayout != null) {
                TabLayout.Tab tab = tabLayout.getTabAt(selectedTab);
                // With tab 0 the first tab is already selected by addTab, so select() would not
                // reach onTabSelected and showTab is called directly; tab 1 or 2 is not selected
                // yet, so select() lets the listener show it and recolour both tabs.
                if (tab.isSelected()) {
                    showTab(selectedTab);
                } else {
                    tab.select();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selection both swaps the fragment and recolours text; reselecting the current tab shows its
     * fragment again.
     */
    private void setTabSelectListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
                setTabTextColor(tab, R.color.red_b);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabTextColor(tab, R.color.black_at);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }
        });
    }

    /**
     * The null checks let it skip tabs that lack a custom view or a tab_item_tv text view; the
     * colour is applied through SkinManager.
     */
    private void setTabTextColor(TabLayout.Tab tab, int color) {
        if (tab!=null) {
            View customTabView = tab.getCustomView();
            if (customTabView != null) {
                TextView tabItemTv = customTabView.findViewById(R.id.tab_item_tv);
                if (tabItemTv != null) {
                    SkinManager.getInstance().setTextColor(tabItemTv, color);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves selectedTab so onCreate can select the same tab after recreation.
        if (outState != null) {
            outState.putInt(TAB_SELECT_INDEX_KEY, selectedTab);
        }
    }

    /**
     * Packs the URL and display flags into the fragment's arguments; isPop becomes the "isfresh"
     * flag, which is true only for the task tab.
     */
    private void setH5FragmentArguments(Fragment fragment, String url, boolean isPop) {
        // Replaces the activity's intent with an empty one, so afterwards getIntent().getExtras()
        // returns null and the original "tab" extra is gone.
        setIntent(new Intent());
        Bundle bundle = new Bundle();
        bundle.putString("uri-call-param", "");
        bundle.putString("url", url);
        bundle.putBoolean("title_use_web", false);
        bundle.putBoolean("isIgnoreNight", true);
        bundle.putBoolean("isfresh", isPop);
        bundle.putBoolean("is_show_title_bar",false);
        fragment.setArguments(bundle);
    }


    /**
     * Builds one transaction that shows or adds the fragment for type and hides the other two,
     * then commits it; a type outside 0 to 2 commits an empty transaction.
     */
    private void showTab(int type) {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Set before the login checks, so when a logged-out user asks for detail or exchange,
            // selectedTab still holds that type and onSaveInstanceState stores it.
            selectedTab = type;
            switch (type) {
                case TASK_TYPE: {
                    MobclickAgent.onEvent(getApplicationContext(), "wdyb-ybrw");
                    Fragment tempFragment = fragmentManager.findFragmentByTag(TASK_TAG);
                    // A fragment found by tag is reused only if it is the native task fragment or
                    // a web view; otherwise a new one is added under the same tag.
                    if(tempFragment != null && (tempFragment instanceof UCoinTaskFragment || tempFragment instanceof EcoWebViewFragment)){
                        taskFragment = tempFragment;
                        transaction.show(taskFragment);
                    }else{
                        // A non-empty URL under coin_task_h5_url turns this tab into a web view;
                        // the choice is made only when the fragment is first added, so a URL
                        // stored later does not change an existing fragment.
                        String taskUrl = SharedPreferencesUtil.getString("coin_task_h5_url", getApplicationContext());
                        if(taskUrl != null && !TextUtils.isEmpty(taskUrl)){
                            taskFragment = new EcoWebViewFragment();
                            setH5FragmentArguments(taskFragment, taskUrl, true);
                        }else{
                            taskFragment = new UCoinTaskFragment();
                        }
                        transaction.add(R.id.content,taskFragment,TASK_TAG);
                    }

                    // Only fragments already added to the manager are hidden; a tab that was never
                    // visited has nothing to hide.
                    if (detailFragment != null && detailFragment.isAdded()) {
                        transaction.hide(detailFragment);
                    }
                    if (exchangeFragment != null && exchangeFragment.isAdded()) {
                        transaction.hide(exchangeFragment);
                    }
                    break;
                }
                case DETAIL_TYPE: {
                    MobclickAgent.onEvent(getApplicationContext(), "wdyb-ybmx");
                    // When isLogin2 is false, the toast and login screen are shown and the method
                    // returns before commit, so the transaction is dropped and the fragment shown
                    // before stays visible.
                    if(!UCoinConfigController.getInstance().isLogin2()){
                        ToastUtils.showToast(this,getResources().getString(R.string.no_login_tips));
                        MobclickAgent.onEvent(getApplicationContext(), "tc-dlcz");
                        // 去登录
                        UCoinConfigController.getInstance().openLogin(activityContext);
                        return;
                    }
                    Fragment tempFragment = fragmentManager.findFragmentByTag(DETAIL_TAG);
                    if(tempFragment != null && (tempFragment instanceof UCoinDetailFragment || tempFragment instanceof EcoWebViewFragment)){
                        detailFragment = tempFragment;
                        transaction.show(detailFragment);
                    }else{
                        String taskUrl = SharedPreferencesUtil.getString("coin_detail_h5_url", getApplicationContext());
                        if(taskUrl != null && !TextUtils.isEmpty(taskUrl)){
                            detailFragment = new EcoWebViewFragment();
                            setH5FragmentArguments(detailFragment, taskUrl, false);
                        }else{
                            detailFragment = new UCoinDetailFragment();
                        }
                        transaction.add(R.id.content,detailFragment,DETAIL_TAG);
                    }

                    if (taskFragment != null && taskFragment.isAdded()) {
                        transaction.hide(taskFragment);
                    }
                    if(exchangeFragment != null && exchangeFragment.isAdded()){
                        transaction.hide(exchangeFragment);
                    }
                    break;
                }
                case DUIHUAN_TYPE: {
                    MobclickAgent.onEvent(getApplicationContext(), "wdyb-ybdh");
                    // Same login gate as the detail tab, with the same early return before commit.
                    if(!UCoinConfigController.getInstance().isLogin2()){
                        ToastUtils.showToast(this,getResources().getString(R.string.no_login_tips));
                        MobclickAgent.onEvent(getApplicationContext(), "tc-dlcz");
                        // 去登录
                        UCoinConfigController.getInstance().openLogin(activityContext);
                        return;
                    }
                    Fragment tempFragment = fragmentManager.findFragmentByTag(DUIHUAN_TAG);
                    if(tempFragment != null && (tempFragment instanceof UCoinExchangeFragment || tempFragment instanceof EcoWebViewFragment)){
                        exchangeFragment = tempFragment;
                        transaction.show(exchangeFragment);
                    }else{
                        String taskUrl = SharedPreferencesUtil.getString("coin_exchange_h5_url", getApplicationContext());
                        if(taskUrl != null && !TextUtils.isEmpty(taskUrl)){
                            exchangeFragment = new EcoWebViewFragment();
                            setH5FragmentArguments(exchangeFragment, taskUrl, false);
                        }else{
                            exchangeFragment = new UCoinExchangeFragment();
                        }
                        transaction.add(R.id.content,exchangeFragment,DUIHUAN_TAG);
                    }

                    if (taskFragment != null && taskFragment.isAdded()) {
                        transaction.hide(taskFragment);
                    }
                    if (detailFragment != null && detailFragment.isAdded()) {
                        transaction.hide(detailFragment);
                    }
                    break;
                }
            }
            // commitAllowingStateLoss lets this run even after state has been saved, but a change
            // made then may not survive recreation.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
