/*
 * Shows a tabbed sale home screen: a ViewPager of channel pages under a TabLayout, a custom title
 * bar, a loading view and a top notify ad area. SaleHomePresenter does the loading and calls back
 * through the ISaleHomeView methods such as showChannelTypes, setLoading, showError, setRefreshing
 * and showNotifies. Each channel type is wrapped in a SaleHomeDo held by SaleHomeAdapter, and that
 * list also supplies the ids for tab click tracking. initView must run before onActivityCreated,
 * which builds the title bar, wires the listeners and starts loading from the network or the
 * cache. The isPaused flag, kept by onPause, onResume and onHiddenChanged, gates the notify ad
 * controller.
 */
package com.quavolix.eco.ui.sale;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.model.SaleHomeDo;
import com.quavolix.eco.presenter.SaleHomePresenter;
import com.quavolix.eco.ui.adapter.SaleHomeAdapter;
import com.quavolix.eco.ui.view.ISaleHomeView;
import com.quavolix.eco.ui.view.IViewInit;
import com.quavolix.eco.ui.view.OnChangeModelListener;
import com.quavolix.eco.util.TestUtils;
import com.quavolix.eco.util.TodaySaleNotifyAdController;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.model.TodaySaleNotifyModel;
import com.oblatia.ecobase.presenter.SaleChannelDataManager;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.TabLayoutHelper;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SaleHomeFragment extends EcoBaseFragment implements View.OnClickListener, ISaleHomeView,IViewInit,OnChangeModelListener {
    public static final String COME_FROM_KEY = "come_from";
    /**
     * Mode values. updateTitleVisibility only has branches for MODE_HOME, MODE_CHANNEL and
     * MODE_MIXED, so with MODE_BRAND the title controls keep their layout defaults, apart from the
     * eco tab layout.
     */
    public static final int MODE_HOME = 0;
    public static final int MODE_CHANNEL = 1;
    public static final int MODE_MIXED = 2;
    public static final int MODE_BRAND = 3;

    private LayoutInflater inflater;
    private Context appContext;
    private AnimationDrawable signAnimation;

    private SaleHomePresenter presenter;
    private SaleChannelDataManager channelDataManager;

    /**
     * Also set by onHiddenChanged. showNotifies and stopNotifyAds both read it.
     */
    private boolean isPaused;//记录Activity或者Fragment的onPause，onResume
    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout contentContainer;//viewpager 的容器
    private RelativeLayout topNotifyLayout;//头部通知栏
    private LoadingView loadingView; //加载的页面
    private SaleHomeAdapter channelAdapter;

    //Title
    private TextView titleTextView;//namebar
    private RelativeLayout titleFlLayout;//分类
    private RelativeLayout titleSignLayout;//签到
    private ImageView titleSignImage;//签到背景
    /**
     * Reassigned by every bindEcoTabLayout call, so after initView2 it holds the view found under
     * rootView.
     */
    private LinearLayout ecoTabLayout;
    public String tag = getClass().getSimpleName();

    /**
     * Read in initView and initView2, so setMode only takes effect on the title bar and the ad
     * anchor if it is called before those run.
     */
    public int mode = MODE_HOME;

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Created in initView. The null checks in the lifecycle methods guard against calls that
     * arrive before that.
     */
    private TodaySaleNotifyAdController notifyAdController = null;

    @Override
    protected int getLayout() {
        return R.layout.fragment_sale_home;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        rootView = view;
        presenter = new SaleHomePresenter(this);
        channelDataManager = new SaleChannelDataManager(getActivity());
        notifyAdController = new TodaySaleNotifyAdController(this.getActivity());
        notifyAdController.setAnchorPosition(mode);
        inflater = LayoutInflater.from(getActivity());
        appContext = getContext().getApplicationContext();
        tabLayout = (TabLayout) view.findViewById(R.id.sale_home_tablayout);
        viewPager = (ViewPager) view.findViewById(R.id.sale_home_viewpager);
        contentContainer = (LinearLayout) view.findViewById(R.id.sale_home_container);
        topNotifyLayout = (RelativeLayout) view.findViewById(R.id.sale_home_top_notify);
        loadingView = (LoadingView) view.findViewById(R.id.sale_home_loading_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The page code is set only when the host is SaleHomeActivity. Other hosts leave the
        // statistics page untouched.
        if (this.getActivity() instanceof SaleHomeActivity) {
            EcoStatisticsManager.getInstance().setPageCode("002000000");
        }
        initView2();
        initListener();
        // The loading view is shown and its status set to 111101 before any request starts.
        // retryLoad ignores taps while the status is 111101, and setLoading(false) later resets it
        // to 0.
        setLoading(true,true);
        loadingView.setStatus(111101);
        // Online, channel types are requested with false. Offline, the cache is read instead. The
        // common data request is sent in both cases.
        if (NetWorkStatusUtil.isNetworkAvailable(getContext())) {
            presenter.loadChannelTypes(false);
        } else {
            presenter.loadFromCache(true);
        }
        presenter.loadCommonDataFromServer();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView2() {
        getTitleBarHolder().setCustomTitleBar(R.layout.titlebar_sale_home);
        View mTitleBar = getTitleBarHolder().getTitleBar();
        RelativeLayout backRlLayout = (RelativeLayout) mTitleBar.findViewById(R.id.title_sale_rl_back);
        ViewUtil.setVisible(backRlLayout, mode != MODE_HOME);//设置返回按钮是否显示
        titleFlLayout = (RelativeLayout) mTitleBar.findViewById(R.id.title_sale_rl_fl);
        titleTextView = (TextView) mTitleBar.findViewById(R.id.title_sale_tv_title);
        setTitleText(getResources().getText(R.string.app_name).toString());
        titleSignLayout = (RelativeLayout) mTitleBar.findViewById(R.id.title_sale_rl_sign);
        titleSignImage = (ImageView) mTitleBar.findViewById(R.id.title_sale_iv_sign);
        backRlLayout.setOnClickListener(this);
        titleFlLayout.setOnClickListener(this);
        titleSignLayout.setOnClickListener(this);

        // Both calls run the full bind and visibility pass, and the second leaves ecoTabLayout
        // pointing at the view under rootView.
        bindEcoTabLayout(topNotifyLayout);
        bindEcoTabLayout(rootView);
    }

    public void setTitleText(String _title) {
        // A null or empty title falls back to the app name.
        titleTextView.setText(TextUtils.isEmpty(_title) ? getResources().getString(R.string.app_name) : _title);
    }

    @Override
    public void initListener() {
        // Only a new selection is tracked. Reselecting the current tab sends no event.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                trackChannelClick(index);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
    }

    /**
     * Skips the reload while the status is 111101, so repeated taps do not stack requests.
     * Otherwise it forces a reload with true, refetches the common data and sets the marker again.
     */
    public void retryLoad() {
        if (loadingView.getStatus() != 111101) {
            presenter.loadChannelTypes(true);
            presenter.loadCommonDataFromServer();
            loadingView.setStatus(111101);
        }
    }

    /**
     * Clears the statistics recorder unless page "002" or "001" is already recorded, then logs the
     * channel id for the tapped tab. The tab index is used directly on the adapter list, so tabs
     * and list must stay in the same order.
     */
    private void trackChannelClick(int index) {
        if (!EcoStatisticsManager.getInstance().containsPage("002") && !EcoStatisticsManager.getInstance().containsPage("001")) {
            EcoStatisticsManager.getRecorder().clear();
        }
        EcoStatisticsManager.getInstance().setCurrentPage("002");
        // channelAdapter is assigned in showChannelTypes before setupWithViewPager creates the
        // tabs, so it is set by the time a tab can be selected.
        long channelId = channelAdapter.getSaleHomeList().get(index).typeDo.id;
        Map<String, Object> map = EcoStatisticsManager.getInstance().getCommonParams();
        // channelId 用 String.valueOf 转换，避免精度丢失
        map.put("channelid", String.valueOf(channelId));
        EcoStatisticsManager.getInstance().trackEvent("002","020000",index,map);
    }

    /**
     *  刷新所有子channel的数据
     */
    @Override
    public void refreshData() {
        super.refreshData();
        // Entries whose fragment is null, or is not a SaleChannelFragment, are skipped.
        if (channelAdapter != null && viewPager != null && channelAdapter.getSaleHomeList() != null) {
            LinkedList<SaleHomeDo> list = channelAdapter.getSaleHomeList();
            for (int i = 0, size = list.size(); i < size; i++) {
                Fragment fragment = list.get(i).fragment;
                if (fragment != null && fragment instanceof SaleChannelFragment) {
                    ((SaleChannelFragment) fragment).refreshData();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id of the three title areas wired in initView2. Any other id does
        // nothing.
        int id = view.getId();
        if (id == R.id.title_sale_rl_back) {
            getActivity().onBackPressed();
        } else if (id == R.id.title_sale_rl_fl) {
            presenter.openClassifyPage(this.getActivity()); // 查看分类
        } else if (id == R.id.title_sale_rl_sign) {
            presenter.openYoubiPage(this.getActivity()); //点击签到
        }
    }

    private void bindEcoTabLayout(View parent) {
        // Looks the layout up under the given parent and hides it before it is set up.
        // updateTitleVisibility then sets the final state.
        ecoTabLayout = (LinearLayout) parent.findViewById(R.id.sale_home_ecoTabLayout);
        ViewUtil.setVisible(ecoTabLayout, false);
        initEcoTabView(ecoTabLayout);
        setupEcoTabView(mode, ecoTabLayout, null, null);
        updateTitleVisibility();
    }

    private void updateTitleVisibility() {
        // The switch defaults to false, so on the home mode the category entry stays hidden unless
        // the preference has been stored as true.
        boolean categorySwitch = Pref.getBoolean(this.getActivity(), "index_category_switch", false);
        switch (this.mode) {
            case MODE_HOME:
                ViewUtil.setVisible(titleFlLayout, categorySwitch);
                ViewUtil.setVisible(ecoTabLayout, false);
                ViewUtil.setVisible(titleSignLayout, true);
                ViewUtil.setVisible(titleFlLayout, categorySwitch);
                break;
            case MODE_CHANNEL:
                ViewUtil.setVisible(titleFlLayout, true);
                break;
            case MODE_MIXED:
                ViewUtil.setVisible(titleFlLayout, true);
                ViewUtil.setVisible(ecoTabLayout, true);
                ViewUtil.setVisible(titleSignLayout, false);
                updateEcoTabView("1,2");
                break;
        }
        // Runs after the switch, so ecoTabLayout ends hidden in every mode, including MODE_MIXED
        // where the branch showed it.
        ViewUtil.setVisible(ecoTabLayout, false);
    }

    @Override
    public void setLoading(boolean isLoading, boolean scrollToSaleSession) {
        // The loading view and the content container are always shown one at a time.
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        contentContainer.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        if (isLoading) {
            // The status passed to showStatus depends on network availability at the moment of the
            // call.
            if (NetWorkStatusUtil.isNetworkAvailable(this.getActivity())) {
                loadingView.showStatus(this.getActivity(), 20200001);
            } else {
                loadingView.showStatus(this.getActivity(), 30300001);
            }
        } else {
            // Status 0 clears the 111101 marker, so a later retryLoad can run again.
            loadingView.setStatus(0);
        }
    }

    @Override
    public void showError(int resultCode, String message) {
        // Offline with tabs already shown: loading is stopped and the current content stays.
        // Otherwise the loading view returns, and result code -2 retries at once, still subject to
        // retryLoad's own status check.
        if (!NetWorkStatusUtil.isNetworkAvailable(getContext()) && tabLayout.getTabCount() != 0) {
            presenter.stopLoading();
        } else {
            setLoading(true, false);
            if (resultCode == -2) {
                retryLoad();
            }
        }
    }

    @Override
    public void showToast(String message) {
        // The message goes into the title text rather than a toast. A null or empty message shows
        // the app name.
        setTitleText(message);
    }

    @Override
    public SaleChannelTypeDo getCurrentChannelType() {
        // Returns a fresh empty SaleChannelTypeDo instead of null when the adapter or pager is
        // missing.
        return channelAdapter != null && viewPager != null ? channelAdapter.getSaleHomeList().get(viewPager.getCurrentItem()).typeDo : new SaleChannelTypeDo();
    }

    @Override
    public void showChannelTypes(List<SaleChannelTypeDo> channelDos) {
        // Cases: null with no adapter yet, or an empty list, keeps the loading view. Null with an
        // adapter already set hides loading and keeps the current tabs. A non-empty list rebuilds
        // the tabs.
        if ((channelDos == null && viewPager.getAdapter() == null) || (channelDos != null && channelDos.size() == 0)) {
            setLoading(true, false);
        } else {
            setLoading(false, false);
            if (channelDos == null) {
                return;
            }
            //类型列表
            LinkedList<SaleHomeDo> channelList = new LinkedList<>();
            for (SaleChannelTypeDo sctd : channelDos) {
                channelList.add(new SaleHomeDo(sctd));
            }
            // On a repeat load the existing adapter takes the new list and the tabs are rebuilt
            // from the pager. The first load creates the adapter and registers this fragment as
            // its mode listener.
            if (channelAdapter != null) {
                channelAdapter.setSaleHomeList(channelList);
                tabLayout.removeAllTabs();
                tabLayout.setupWithViewPager(viewPager);
            } else {
                channelAdapter = new SaleHomeAdapter(this.getChildFragmentManager(), channelList);
                channelAdapter.setModelListener(this);
                viewPager.setAdapter(channelAdapter);
                tabLayout.setupWithViewPager(viewPager);
            }
            // Custom tab views go in after setupWithViewPager, because that call creates the tabs
            // being customised.
            setupTabs(channelList);

            //tab个数为1隐藏顶部导航
            ViewUtil.setVisible(tabLayout, channelList.size() != 1);
        }
    }

    /**
     * Tab i gets the name and picture of entry i. This assumes the tab count equals dataList's
     * size, which holds when the tabs come from an adapter built on the same list.
     */
    private void setupTabs(LinkedList<SaleHomeDo> dataList) {
        TabLayoutHelper helper = new TabLayoutHelper(getContext());
        helper.setTabSpacing(tabLayout, 10);

        for (int i = 0, c = tabLayout.getTabCount(); i < c; i++) {
            SaleHomeDo shd = dataList.get(i);
            tabLayout.getTabAt(i).setCustomView(helper.createTabView(shd.typeDo.channel_name, shd.typeDo.picture));
        }
    }

    /**
     * Wraps each server channel type, then appends five fixed entries built with createChannelDo.
     * Two of them share id 8, and the last sets channel_type to 3.
     */
    private LinkedList<SaleHomeDo> buildChannelList(List<SaleChannelTypeDo> dataList) {
        LinkedList<SaleHomeDo> list = new LinkedList<>();
        for (SaleChannelTypeDo sctd : dataList) {
            list.add(new SaleHomeDo(sctd));
        }


        //test
        list.add(new SaleHomeDo(createChannelDo(9L, "专场Test", "oblatia:///sale/session?params=eyJpc191c2VfcHJvdG9jb2wiOnRydWUsImJyYW5kX2FyZWFfaWQiOjE1MTg5NywidGl0bGUiOiJcdTY3MWZcdTRlMmRcdTY1ODdcdTUxNzdcdTViNTBcdTRlMTNcdTk4OTgifQ", TestUtils.TEST_INFOS[0])));
        list.add(new SaleHomeDo(createChannelDo(10L, "活动Test", "oblatia:///sale/activity?params=eyJpc191c2VfcHJvdG9jb2wiOnRydWUsImlteV9zaGFyZSI6MSwiYWN0aXZpdHlfaWQiOiIxIn0", TestUtils.TEST_INFOS[1])));//-->活动
        list.add(new SaleHomeDo(createChannelDo(5L, "专题T", "oblatia:///ebweb?params=eyJ1cmwiOiJodHRwOlwvXC90ZXN0LW0teXpqaGQueW91emlidXkuY29tXC90b3BpY19pbmZvP3BsYXRmb3JtPWFuZHJvaWQmdj0yLjIuMCZhcHBfaWQ9NyZkZXZpY2VfaWQ9MzU4MjM5MDU2NzU1MzkyJmltZWk9MzU4MjM5MDU2NzU1MzkyJm15dWlkPTE0MzU3NjIxNyZ0YnVpZD1BQUVEY1hHZ0FDTHZqUmRNQTEyNFYyTVEmdG9waWNfaWQ9MTcmaXNfdG9waWM9MSJ9", TestUtils.TEST_INFOS[2])));//-->专题
        list.add(new SaleHomeDo(createChannelDo(8L, "内嵌网页", "oblatia:///ebweb?params=eyJ1cmwiOiJodHRwczpcL1wvcy5jbGljay50YW9iYW8uY29tXC90P2U9bSUzRDIlMjZzJTNEM3NaSkdWWVZJZGdjUWlwS3dRemVQQ3BlclZkWmVKdmlFVmlRMFAxVmYya2d1TU44WGpDbEFyTHVsVmdMMktCU0R2cUhWbkRIWk91JTJCZjZGJTJCR1R6OHV3b041c2NwS1hUMUdXNHJwQ2tTRTRQbDAxRTZiSm9FTEtiNmglMkJhdVZnZHlDRUROR0Jwd3g1aU0lMkJodEg3MWFYNmpid2s4UTd6UElvZUVWJTJCTSUyQldFNm1kbXNLZ2tHalkwUGpSJTJGYUZNM3BSOUQ3ZjB4RDNlNFVNYjNMTU1hMTNQaEwxdFZmVmRDajloRW4yVXhYVklKSEdXaVolMkJRTWxHejZGUSUzRCUzRCJ9", TestUtils.TEST_INFOS[3])));//-->内嵌网页
        list.add(new SaleHomeDo(createChannelDo(8L, "品牌", "oblatia:///sale/channel", TestUtils.TEST_INFOS[3]).setChannel_type(3L)));//-->品牌

        return list;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        try {
            if (!refreshing) {
                titleSignImage.setBackgroundResource(R.drawable.anim_sign_coin);
                signAnimation = (AnimationDrawable) titleSignImage.getBackground();
                // start() does nothing on a running AnimationDrawable, so it is stopped first to
                // make the animation play again from the start.
                if (signAnimation.isRunning()) {
                    signAnimation.stop();
                }
                signAnimation.start();
            } else {
                showContent();
                titleSignImage.setBackgroundResource(R.drawable.apk_checkin_coin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showContent() {
        try {
            if (signAnimation != null) {
                signAnimation.stop();
                signAnimation = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showNotifies(List<TodaySaleNotifyModel> notifies) {
        // Notifies are passed on only when the fragment is neither paused nor hidden. Otherwise
        // this call drops them.
        if (!isPaused) {
            LogUtils.debug(tag, "onFinish:  isPause = " + isPaused + "   visable = " + isVisible());
            if (isVisible()) {
                notifyAdController.showNotifies(notifies);
            }
        }
    }

    /**
     * 改变模式的回调
     */
    @Override
    public void onModeChanged(boolean enable, boolean notify) {
        // Acts only when notify is true and the adapter exists. It forwards to channel fragments
        // whose channel type is 1, and each fragment's exception is caught so the loop goes on.
        if (channelAdapter != null && notify) {
            for (SaleHomeDo shd : channelAdapter.getSaleHomeList()) {
                try {
                    if (shd.fragment != null && shd.fragment instanceof SaleChannelFragment && ((SaleChannelFragment) shd.fragment).getChannelType().channel_type == 1) {
                        ((SaleChannelFragment) shd.fragment).switchMode(enable, notify);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 隐藏fragment时 hidden是true，不可见-》可见 hidden为false
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding marks the fragment paused and tears the ads down. Showing it again clears the
        // flag and resumes the controller.
        super.onHiddenChanged(hidden);
        Log.i(tag, "Notify  onHiddenChanged: hidden = " + hidden + "-------------------");
        if (hidden) {
            isPaused = true;
            stopNotifyAds();
        } else {
            isPaused = false;
            if (notifyAdController != null) {
                notifyAdController.resume();
            }
        }
    }


    /**
     * Tears down the ad controller in order: carousel, view queue, data queue, count thread, then
     * the visible layout.
     */
    public void stopNotifyAds() {
        // Nothing is torn down while the fragment is still visible and not paused. In onPause
        // isPaused is set before this check runs.
        if (!isVisible() || isPaused) {
            if (notifyAdController != null) {
                notifyAdController.stopCarousel();
                notifyAdController.resetViewQueue();
                notifyAdController.clearDataQueue();
                notifyAdController.stopCountThread();
                notifyAdController.hideVisibleLayout();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        presenter.loadSignState();
        onResumeRefresh();
        if (notifyAdController != null && isVisible()) {
            notifyAdController.resume();
        }
        Log.i(tag, "Notify  onResume: --------------------");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is set before stopNotifyAds so its check passes even while the fragment still
        // reports visible.
        isPaused = true;
        stopNotifyAds();
        Log.i(tag, "Notify  onPause: -------------------- ");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Lets the presenter reset its view state each time the fragment stops.
        presenter.resetView();
        Log.i(tag, "Notify  onStop: -------------------- ");
    }

    /**
     * Sets only id, channel_name and redirect_url. Every other field keeps its default from the
     * no-argument constructor.
     */
    public SaleChannelTypeDo createChannelDo(long l, String title, String redirect_url, String infomation) {
        SaleChannelTypeDo channelTypeDo = new SaleChannelTypeDo();
        channelTypeDo.id = l;
        channelTypeDo.channel_name = title;
        channelTypeDo.redirect_url = redirect_url;
        return channelTypeDo;
    }
}
