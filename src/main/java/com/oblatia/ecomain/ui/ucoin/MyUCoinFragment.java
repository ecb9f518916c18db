/*
 * Builds a tab strip from a JSON config in shared preferences and shows one EcoWebViewFragment per
 * tab in a child container. The config is read from key youbi_detail_config, as an array under
 * detail_segment whose entries each hold a title and a url. Choosing a tab first checks login,
 * then shows the web fragment tagged with that tab's title, creating it on the first visit and
 * hiding the one shown before. The selected index in tab is set in onActivityCreated, from the
 * launch intent's isFromMsgType parameter and name extra or from saved state. A back button and a
 * rule link, whose text and target come from preferences, complete the header.
 */
package com.oblatia.ecomain.ui.ucoin;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.ui.EcoWebViewFragment;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.TabLayoutHelper;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.UcoinMallTabModel;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的柚币页面
 *
 */
public class MyUCoinFragment extends EcoBaseFragment implements View.OnClickListener {

    public static final int TASK_TYPE = 0;
    public static final int DEFAULT_TYPE = 0;

    /**
     * Tag the host activity uses to find an existing instance before it adds a new one.
     */
    public static final String TAG = MyUCoinFragment.class.getSimpleName();

    private String mTabName;
    /**
     * Also written to saved state and set by updateTabFragment, so it follows the last tab the
     * user chose.
     */
    private int tab;    //tab的索引

    private TabLayout mTabLayout;
    /**
     * Child fragment manager, so the web fragments belong to this fragment and are found by their
     * tab titles.
     */
    private FragmentManager fragmentManager;
    /**
     * Filled lazily by initTabData; updateTabViews adds one tab per entry in list order, so a
     * tab's position is its index here.
     */
    private List<UcoinMallTabModel> mUcoinMallTabModels;
    /**
     * Web fragment shown now; it is hidden in the same transaction that shows or adds the next
     * one.
     */
    private Fragment previousFragment;
    /**
     * Launch intent kept by getIntentData(Intent) for the parameter parsing in getIntentData().
     */
    private Intent intent;

    public static MyUCoinFragment newInstance(Bundle bundle) {
        MyUCoinFragment myUCoinFragment = new MyUCoinFragment();
        myUCoinFragment.setArguments(bundle);
        return myUCoinFragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_my_ucoin_detail;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBarCommon.setCustomTitleBar(-1);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        fragmentManager = getChildFragmentManager();
        EventsUtils.getInstance().trackEvent(getActivity(), "wdyb", -334, "");
        initBack(view);
        initTabLayout(view);
        initUcoinRule(view);
    }

    @Override
    protected void initListener() {
        super.initListener();
        initTabLayoutListener();
    }

    /**
     * 初始化返回按钮
     * @param view
     */
    private void initBack(View view) {
        view.findViewById(R.id.image_back).setOnClickListener(this);
    }

    /**
     * 初始化tabl操作指南layout
     * @param view
     */
    private void initTabLayout(View view) {
        mTabLayout = view.findViewById(R.id.ucoin_detail_tablayout);
        if (mTabLayout != null) {
            updateTabViews();
        }
    }

    /**
     * 初始化点操作指南入口监听
     * @param view
     */
    private void initUcoinRule(View view) {
        TextView view1 = (TextView) view.findViewById(R.id.tv_ucoin_rule);

        // The link text comes from preferences and the link is shown even when that text is empty.
        String name = EcoSPHepler.getShareInstance().getString3("name", "");
        view1.setText(name);
        //展示
        ViewUtil.setVisible(view1, true);
        view1.setOnClickListener(this);
    }

    /**
     * 初始化点tab切换监听
     */
    private void initTabLayoutListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabColor(tab, R.color.black_at);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The fragment switch comes before the recolouring; reselecting the current tab
                // does nothing.
                updateTabFragment(tab.getPosition());
                updateTabColor(tab, R.color.red_b);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh start takes the tab from the intent; after recreation the saved index is reused,
        // which is 0 when the key is absent.
        if (savedInstanceState == null) {
            getIntentData();
        } else {
            tab = savedInstanceState.getInt(TAB_SELECT_INDEX);
            setCurrentTabFragment();
        }
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // The name extra is matched against the tab titles by initTabValue to pick the
            // starting tab.
            mTabName = bundle.getString("name");
            initTabValue(bundle);
        }
        this.intent = intent;
    }

    /**
     * 初始化tab
     * @param bundle
     */
    private void initTabValue(Bundle bundle) {
        if (bundle == null) {
            tab = 0;
            return;
        }
        if (mUcoinMallTabModels == null) {
            initTabData();//tab填充
        }
        // With no tab data the strip is hidden and tab is left unchanged.
        if (mUcoinMallTabModels == null || mUcoinMallTabModels.size() == 0) {
            ViewUtil.setVisible(mTabLayout, false);
            return;
        }
        // There is no break, so when several titles equal the name the last one wins: titles A, B,
        // A with name A give 2. With no match, tab keeps its earlier value.
        for (int i = 0; i < mUcoinMallTabModels.size(); i++) {
            UcoinMallTabModel ucoinMallTabModel = mUcoinMallTabModels.get(i);
            if (ucoinMallTabModel == null) continue;
            if (StringUtil.equalsSafe(mTabName, ucoinMallTabModel.title)) {
                tab = i;
            }
        }
    }

    private void getIntentData() {
        // Starting again from 0, a tab chosen by getIntentData(Intent) is applied again only when
        // the intent carries a URI call parameter, because initTabValue runs only in that branch.
        tab = 0;
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            if (ProtocolUtil.hasUriCallParam(intent)) {
                String value = ProtocolUtil.getParam("isFromMsgType", bundle);
                // Only an all-digit isFromMsgType is used as an index. initTabValue then replaces
                // it whenever the name extra matches a title, so "2" with a matching name at index
                // 1 ends as 1.
                if (!StringUtils.isNull(value) && StringUtil.isDigitsOnly(value)) {
                    tab = StringUtils.parseInt(value);
                }
                initTabValue(bundle);
            }
        }
        setCurrentTabFragment();
    }

    /**
     * tab条目设置主tab选中
     */
    private void setCurrentTabFragment() {
        try {
            if (mTabLayout != null) {
                // getTabAt returns null for an index outside the tabs, such as 5 with three tabs.
                // The resulting exception is caught and logged, and the selection stays as it was.
                mTabLayout.getTabAt(tab).select();
                // Tab 0 is selected automatically when the first tab is added, so select() only
                // reports a reselection, which the listener ignores; its page must therefore be
                // shown directly.
                if (tab == 0) {
                    updateTabFragment(tab);
                }
            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.image_back) {
            // The click acts only when isThrottledLong returns false, and each button uses its own
            // id as the key.
            if (!ViewUtil.isThrottledLong(view, R.id.ucoin_back)) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        } else if (view.getId() == R.id.tv_ucoin_rule) {
            if (!ViewUtil.isThrottledLong(view, R.id.ucoin_rule_jump)) {
                intoUcoinRule();
            }
        }
    }

    private void updateTabFragment(int position) {
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The index is recorded before showFragment, so it is saved even if the login check
            // stops the switch.
            tab = position;
            showFragment(position, fragmentTransaction);
            // commitAllowingStateLoss lets the switch run after state has been saved, at the cost
            // of losing it on restore.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
    }

    /**
     * 检测登录
     * @return
     */
    private boolean checkUserLogin() {
        // When not logged in, this shows a toast, reports an analytics event and opens the login
        // page, and the caller skips the switch.
        boolean loginFlag = EcoUserManager.getInstance().isLogin2();
        if (!loginFlag) {
            ToastUtils.showToastDefault(getApplicationContext(), getResources().getString(R.string.no_login_tips));
            MobclickAgent.onEvent(getApplicationContext(), "tc-dlcz");
            EcoUserManager.getInstance().openLoginPage();
        }
        return loginFlag;
    }

    /**
     * h5容器
     * @param index
     * @param fragmentTransaction
     */
    private void showFragment(int index, FragmentTransaction fragmentTransaction) {
        if (!checkUserLogin()) {
            return;
        }
        if (mUcoinMallTabModels == null || mUcoinMallTabModels.size() == 0) {
            return;
        }
        UcoinMallTabModel ucoinMallTabModel = mUcoinMallTabModels.get(index);
        EcoWebViewFragment fragment = null;
        // Tab titles serve as fragment tags, so two tabs with the same title resolve to one web
        // fragment.
        Fragment f = fragmentManager.findFragmentByTag(ucoinMallTabModel.title);
        if (f instanceof EcoWebViewFragment) {
            fragment = (EcoWebViewFragment) f;
            if (previousFragment != null) {
                fragmentTransaction.hide(previousFragment);
            }
            fragmentTransaction.show(fragment);
        } else {
            String url = ucoinMallTabModel.url;
            // A tab without a url adds nothing and leaves previousFragment unchanged.
            if (url == null || TextUtils.isEmpty(url)) {
                return;
            }
            fragment = new EcoWebViewFragment();
            setFragmentArgs(fragment, url, false);
            if (previousFragment != null) {
                fragmentTransaction.hide(previousFragment);
            }
            // The title tag lets later visits find this fragment and show it again rather than
            // create another.
            fragmentTransaction.add(R.id.content, fragment, ucoinMallTabModel.title);
        }
        previousFragment = fragment;
    }

    private static final String TAB_SELECT_INDEX = "tab_select_index";

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (outState != null) {
            // Read back in onActivityCreated through the same key.
            outState.putInt(TAB_SELECT_INDEX, tab);
        }
    }

    private void setFragmentArgs(Fragment fragment, String url, boolean isFresh) {
        // Replaces the host activity's intent with an empty one each time a new web fragment is
        // configured.
        getActivity().setIntent(new Intent());
        Bundle bundle = new Bundle();
        bundle.putString("uri-call-param", "");
        bundle.putString("url", url);
        bundle.putBoolean("title_use_web", false);
        bundle.putBoolean("isIgnoreNight", true);
        // isFresh is false from the only call in this class.
        bundle.putBoolean("isfresh", isFresh);
        bundle.putBoolean("is_show_title_bar", false);
        fragment.setArguments(bundle);
    }

    /**
     * 上体栏 tab
     * @param tab
     * @param color
     */
    private void updateTabColor(TabLayout.Tab tab, int color) {
        if (tab != null) {
            View view = tab.getCustomView();
            if (view != null) {
                TextView tvTitle = (TextView) view.findViewById(R.id.tab_item_tv);
                if (tvTitle != null) {
                    SkinManager.getInstance().setTextColor(tvTitle, color);
                }
            }
        }
    }

    /**
     * 初始化tab数据
     */
    private void initTabData() {
        EcoSPHepler spHelper = EcoSPHepler.getShareInstance();
        // The stored value is expected to be a JSON string whose detail_segment value is an array
        // of objects, each with a title and a url.
        String tabSerializable = spHelper.getString4("youbi_detail_config");
        String tabs = EcoStringUtils.getTrimmedStringFromJson(tabSerializable, "detail_segment");

        if (!TextUtils.isEmpty(tabs)) {
            try {
                ViewUtil.setVisible(mTabLayout, true);
                UcoinMallTabModel tabModel;
                JSONArray jsonArray = new JSONArray(tabs);
                int length = jsonArray.length();
                // An empty array leaves the list as it was, which is null on first use, so the
                // callers then hide the strip.
                if (length > 0) {//tab筛选
                    if (mUcoinMallTabModels == null) {
                        mUcoinMallTabModels = new ArrayList<UcoinMallTabModel>();
                    } else {
                        mUcoinMallTabModels.clear();
                    }
                    for (int i = 0; i < length; i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        tabModel = new UcoinMallTabModel();
                        // getString throws when the title or url is missing, and entries parsed
                        // before the bad one stay in the list.
                        tabModel.title = object.getString("title");
                        tabModel.url = object.getString("url");
                        mUcoinMallTabModels.add(tabModel);
                    }
                }
            } catch (JSONException e) {
                LogUtils.printException("Exception",e);
            }
        } else {
            // An empty config hides the strip and leaves the list as it was.
            ViewUtil.setVisible(mTabLayout, false);
        }
    }

    /**
     * 刷新tab
     */
    private void updateTabViews() {
        if (mUcoinMallTabModels == null) {
            initTabData();//tab填充
        }
        if (mUcoinMallTabModels == null || mUcoinMallTabModels.size() == 0) {
            ViewUtil.setVisible(mTabLayout, false);
            return;
        }
        TabLayoutHelper helper = new TabLayoutHelper(getActivity());

        // One tab per model in list order, so a tab's position equals the model index that
        // showFragment uses.
        for (int i = 0; i < mUcoinMallTabModels.size(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            View view = helper.createHomeTab(mUcoinMallTabModels.get(i).title);
            TextView tabItem = (TextView) view.findViewById(R.id.tab_item_tv);
            tabItem.setTextSize(18);
            tab.setCustomView(view);
            mTabLayout.addTab(tab);
            // Tab 0 becomes selected when it is added and keeps the colour set by createHomeTab;
            // the other tabs start in the unselected colour.
            if (i != 0) {
                updateTabColor(tab, R.color.black_at);
            }
        }
        helper.resetTabMargins(mTabLayout, 10);
    }

    /**
     * 点操作手册入口，跳转操作跳转
     */
    private void intoUcoinRule() {
        String url = EcoSPHepler.getShareInstance().getString3("redirect_url", "");
        // Nothing happens when no redirect_url is stored.
        if (!TextUtils.isEmpty(url)) {
            EcoUriHelper.openUri(getActivity(), url);
        }
    }
}
