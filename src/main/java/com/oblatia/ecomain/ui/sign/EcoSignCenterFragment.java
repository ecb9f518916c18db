/*
 * Runs a gold-bean sign-in center: a collapsing header sits above a pager of channel feeds, all
 * inside a pull-to-refresh layout. initView wires the views in order, then the presenter loads
 * header data. Its callbacks (updateSignCenterData, updateChannelTypeList, loadFail) fill the
 * header, load channels and tasks, or switch to the loading/error page. The AppBar offset listener
 * fades the title bar, moves the header background, turns refresh on or off, and on first reaching
 * the ceiling starts the floating countdown task stored from the header data. mHeadHeight,
 * mCheckHeight and mVerticalOffset are shared by that listener, page selection and
 * scrollToTopOrCeiling.
 */
package com.oblatia.ecomain.ui.sign;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.ecoflowtaskview.EcoFlowTaskView;
import com.quavolix.ecoflowtaskview.UcoinTaskFloatView;
import com.quavolix.ecoflowtaskview.listener.FlowTaskViewListener;
import com.quavolix.ecoflowtaskview.model.TaskListModel;
import com.quavolix.ecoflowtaskview.model.UCoinTaskParam;
import com.oblatia.ecobase.data.SignSuccessModelV2;
import com.oblatia.ecobase.listener.OnSignSuccessListener;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.manager.NewSignSuccessManager;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.ga.GaPageManager;
import com.oblatia.ecobase.statistics.ga.HomeGaUtils;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.sign.event.ScrollToCeilingEvent;
import com.oblatia.ecomain.ui.sign.event.UpdateGoldenBeanCountEvent;
import com.oblatia.ecomain.ui.sign.model.SignCenterHeadData;
import com.oblatia.ecomain.ui.sign.model.TaskInfo;
import com.oblatia.ecomain.ui.sign.model.TaskListContainModel;
import com.oblatia.ecomain.ui.sign.presenter.EcoSignPresenter;
import com.oblatia.ecomain.ui.sign.presenter.IEcoSignView;
import com.oblatia.ecomain.ui.sign.task.TaskGoldSignDialog;
import com.oblatia.ecomain.ui.sign.view.EcoBaseRefreshView;
import com.oblatia.ecomain.ui.sign.view.EcoFeedsFragmentPagerAdapter;
import com.oblatia.ecomain.ui.sign.view.IChannelCallBack;
import com.oblatia.ecomain.ui.sign.view.IPullListener;
import com.oblatia.ecomain.ui.sign.view.OnSignCenterHeadClickListener;
import com.oblatia.ecomain.ui.sign.view.SignCenterHeadView;
import com.oblatia.ecomain.view.dialog.GoldBeanSignDialog;
import com.oblatia.ecomain.view.video.StaggeredVideoPlayManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.pullrefresh.SmartRefreshLayout;
import com.oblatia.pullrefresh.api.RefreshLayout;
import com.oblatia.pullrefresh.listener.OnRefreshListener;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 金豆中心
 */
public class EcoSignCenterFragment extends EcoBaseFragment implements IEcoSignView, TaskGoldSignDialog.ITaskSignNetCallBack {

    /**
     * Bundle key under which createItemFragment passes each channel fragment its
     * SaleChannelTypeDo.
     */
    public static final String EXTRA_SALECHANNELTYPEDO = "SaleChannelTypeDo";
    public static final String TAG = "EcoSignCenterFragment";

    private CoordinatorLayout mCoordinatorLayout;
    private AppBarLayout mAppBarLayout = null;//AppBar
    private SignCenterHeadView mSignCenterHeadView;
    private ViewPager mViewPager;
    private EcoFeedsFragmentPagerAdapter mViewPagerAdapter;
    /**
     * Backs the pager adapter, whose getters index into it live; updateChannelTypeList clears and
     * refills it in place.
     */
    private List<SaleChannelTypeDo> mChannelList = new ArrayList<>();//service data
    /**
     * Appended by createItemFragment in creation order; getCurrentSelectFragment looks a fragment
     * up here by the pager's current index.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Starts at 269dp. On a first load whose data has task_info it grows by warnHeight, and it
     * drops back to 269dp when the ceiling is reached.
     */
    private int mHeadHeight = 0;// the height of the expanded headview
    private int mMinHeight = 0;// the height of the collapsed headview
    /**
     * Equals mMinHeight, so mHeadHeight - mCheckHeight is the collapse distance that counts as the
     * ceiling, e.g. 269dp - 132dp = 137dp.
     */
    private int mCheckHeight = 0;
    /**
     * Absolute AppBar offset from the latest callback; onPageSelected compares it with the
     * collapse distance.
     */
    private float mVerticalOffset = 0;
    private LoadingView mLoadingView;
    private SmartRefreshLayout smartRefreshLayout;//下拉
    private EcoBaseRefreshView refreshView;
    /**
     * Set by a retry click on the loading page; the next successful first load then hides the
     * title bar and shows the white back button. loadFail clears it.
     */
    private boolean isReload = false;//是否是 loading重新加载

    private TextView mTitleTxt;
    private TextView mRightMakeGoldenBeanEnter;
    private LinearLayout mTitleLayout;
    private ImageView ivHeadBg;// bg in the scroll headerview
    private ImageView ivWhiteBack;//loading page back
    private ImageView mIvBack;//back in the title bar
    /**
     * 48dp of extra header height, added while the header carries the task warn layout.
     */
    private int warnHeight = 0;
    /**
     * Fades the title text and the right entry from alpha 0 to 1 over 100 ms once the header is
     * fully collapsed.
     */
    private ValueAnimator valueAnimator;
    private EcoSignPresenter ecoSignPresenter;
    /**
     * True while the refresh header reports a non-negative pull offset; while true, the AppBar
     * listener leaves the background translation to the pull listener.
     */
    private boolean isPulling = false;

    private GoldBeanSignDialog goldBeanSignDialog;// Dialog

    /**
     * Set on the first ceiling hit, whether or not a task exists; it blocks later starts in
     * taskviewTaskstart and lets onResume restart the task.
     */
    private boolean hasTaskStart;

    private UcoinTaskFloatView ucoinTaskFloatView;

    //task shown in the floating task view
    private TaskInfo currentTaskInfo;

    private TaskGoldSignDialog taskGoldSignDialog;
    /**
     * Read from the arguments; when true, each channel list arrival scrolls the header to its
     * ceiling.
     */
    private boolean isScrollToCeiling;

    @Override
    protected int getLayout() {
        return R.layout.fragment_sign_center;
    }

    /**
     * initView reads isScrollToCeiling from getArguments(), so callers are expected to pass a
     * non-null bundle.
     */
    public static EcoSignCenterFragment newInstance(Bundle bundle) {
        EcoSignCenterFragment fragment = new EcoSignCenterFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        titleBarCommon.setCustomTitleBar(Color.WHITE);
        isScrollToCeiling = getArguments().getBoolean("isScrollToCeiling");
        // Order matters: heights and the animator come first because listeners read them, the
        // pager is created before the head view binds to it, and the presenter comes last because
        // its load callbacks touch every view.
        initNormalHeight();
        initCustomTitleBar(rootView);
        initRefreshLayout(rootView);
        initAppBarLayout(rootView);
        initViewPager(rootView);
        initSignCenterHeadView(rootView);
        initLoadingView(rootView);
        initPresenter();
        autoSignStatus();
    }

    /**
     * Runs only for a logged-in user. A successful sign with a non-null model opens the gold bean
     * dialog, and failures are ignored.
     */
    private void autoSignStatus() {

        if (EcoUserManager.getInstance().isLogin2()) {
            NewSignSuccessManager manager = new NewSignSuccessManager(getActivity());
            manager.sign(new OnSignSuccessListener() {

                @Override
                public void onFail() {

                }

                @Override
                public void onSignSuccess(SignSuccessModelV2 signSuccessModel) {
                    if (signSuccessModel != null) {
                        showGoldBeanDialog(signSuccessModel);
                    }
                }

            });
        }
    }

    private void initNormalHeight() {
        mHeadHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 269);
        mMinHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 132);
        mCheckHeight = mMinHeight;
        warnHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 48);
        // One animator, created once; each update writes the same alpha value to both title views.
        valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mTitleTxt.setAlpha(value);
                mRightMakeGoldenBeanEnter.setAlpha(value);
            }
        });
        valueAnimator.setDuration(100);
    }


    private void initCustomTitleBar(View view) {
        mTitleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
        mTitleTxt = (TextView) view.findViewById(R.id.tv_titlebar_title);
        mRightMakeGoldenBeanEnter = (TextView) view.findViewById(R.id.tv_make_goldenbean_enter);
        mIvBack = (ImageView) view.findViewById(R.id.iv_titlebar_back);
        // Both back buttons finish the host activity, with a null check for when the fragment is
        // detached.
        mIvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        // Sends the same GA event and opens the same task dialog as a click on the header.
        mRightMakeGoldenBeanEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goldBenClickGa();
                jumpTaskList();
            }
        });

        ivHeadBg = (ImageView) view.findViewById(R.id.head_bg);
        ivWhiteBack = (ImageView) view.findViewById(R.id.iv_back_white);
        ivWhiteBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        // Runs after ivHeadBg is found, since it resizes that view.
        resetBgHeight();

    }

    /**
     * 头部背景按 750:764 的比例适配屏幕宽度
     */
    private void resetBgHeight() {
        int screenWidth = DeviceUtils.getScreenWidth(QuavolixFramework.getContext());
        // The cast relies on the background's parent being a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivHeadBg.getLayoutParams();
        // Multiplies before dividing to keep integer precision, e.g. width 1080 gives 1080 * 764 /
        // 750 = 825120 / 750 = 1100 px.
        layoutParams.height = screenWidth * 764 / 750;
        ivHeadBg.setLayoutParams(layoutParams);
    }

    /**
     * i is the AppBar vertical offset. Only at 0, fully expanded, is pull-to-refresh enabled. Any
     * other offset disables it and asks the refresh layout's parents not to intercept touches.
     * Nothing changes while no current fragment exists.
     */
    private void fixCanNotPulling(int i) {
        Fragment fragment = getCurrentSelectFragment();
        if (fragment != null) {
            if (i == 0) {
                smartRefreshLayout.setEnableRefresh(true);

                //停止当前频道列表的滑动
                Fragment currentFragment = getCurrentSelectFragment();
                if (currentFragment instanceof EcoSignChannelFragment) {
                    RecyclerView recyclerView = ((EcoSignChannelFragment) currentFragment).mRecyclerView;
                    if (recyclerView != null) {
                        recyclerView.stopScroll();
                    }
                }

                smartRefreshLayout.requestDisallowInterceptTouchEvent(false);
            } else {
                smartRefreshLayout.setEnableRefresh(false);
                smartRefreshLayout.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void goldBenClickGa() {

        /**
         * 金豆详情GA统计
         */
        GaPageManager.getInstance().setHomepageModule(12);
        HomeGaUtils.trackExposureInternal(null, 12, 2, "homepage_module", null, "jump_url");

    }

    /**
     * init AppBarLayout
     *
     * @param view
     */
    private void initAppBarLayout(View view) {
        mCoordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator);
        mAppBarLayout = (AppBarLayout) view.findViewById(R.id.appBarLayout);
        SkinManager.getInstance().setDrawableBackground(mAppBarLayout, R.drawable.bg_transparent);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports 0 when expanded and negative values as it collapses, so the
                // background moves up by the collapsed amount.
                try {
                    // The background follows the collapse only while no pull or refresh is active;
                    // otherwise onPull positions it.
                    if (!isPulling && refreshView != null && !refreshView.isRefreshing()) {
                        ivHeadBg.setTranslationY((float) verticalOffset);
                    }
                    mVerticalOffset = Math.abs(verticalOffset) * 1.0f;
                    // With the 137dp collapse distance, the ceiling is reached once the header
                    // scrolls 137dp or more; with task_info present, the first threshold is 137 +
                    // 48 = 185dp.
                    boolean isCeiling = mVerticalOffset >= (mHeadHeight - mCheckHeight) ? true : false;
                    resetTitleLayoutUI(mVerticalOffset);

                    if (isCeiling) {
                        mSignCenterHeadView.hideScrollMakeGoldenBeanWarnLayout();
                        // Hiding the warn layout removes warnHeight from the header, so later
                        // thresholds fall back to 137dp. taskviewTaskstart runs on every ceiling
                        // callback but does nothing after the first.
                        mHeadHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 269);
                        taskviewTaskstart();
                    }

                    mSignCenterHeadView.setTabLayoutBg(!isCeiling);
                    // Passes the raw offset, so only an exactly-zero offset enables refresh.
                    fixCanNotPulling(verticalOffset);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initRefreshLayout(View view) {
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        refreshView = new EcoBaseRefreshView(getActivity());
        refreshView.setTopSpaceHeight(DeviceUtils.dpToPx(QuavolixFramework.getContext(), 53));//设置刷新图标面板距离顶部距离
        refreshView.setBottomSpaceHeight(DeviceUtils.dpToPx(QuavolixFramework.getContext(), 9));//设置刷新横幅距离底部的距离
        refreshView.setRefreshBackGroundColor(Color.parseColor("#f5f5f5"));
        refreshView.setOnPullListener(new IPullListener() {
            @Override
            public void onPull(float offset) {
                // Any negative pull offset clears the flag; zero or above keeps it set.
                isPulling = offset < 0 ? false : true;
                ivHeadBg.setTranslationY(offset);
            }
        });
        smartRefreshLayout.setRefreshHeader(refreshView); //设置下拉刷新栏
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Releases feed video playback before the reload starts.
                StaggeredVideoPlayManager.getInstance().release();
                // forceNetData=true sends the result to the pull-to-refresh branch of
                // updateSignCenterData, which finishes the refresh animation.
                loadUserData(true, false);

                Fragment currentFragment = getCurrentSelectFragment();
                // Only the visible channel reloads its feed; the other pages keep their data.
                if (currentFragment != null && currentFragment instanceof IChannelCallBack) {
                    ((IChannelCallBack) currentFragment).doRefresh();
                }

            }
        });

    }


    /**
     * init the headView
     *
     * @param view
     */
    private void initSignCenterHeadView(View view) {
        mSignCenterHeadView = (SignCenterHeadView) view.findViewById(R.id.special_header_view);
        // Relies on initViewPager having already set mViewPager.
        mSignCenterHeadView.bindViewPager(mViewPager);
        mSignCenterHeadView.setOnSignCenterHeadClickListener(new OnSignCenterHeadClickListener() {
            @Override
            public void onHeadClick() {
                goldBenClickGa();
                jumpTaskList();
            }
        });
    }

    private void initViewPager(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the GA channel id in step with the selected page; this is skipped while
                // the list is empty.
                if (mChannelList != null && mChannelList.size() > 0) {
                    SaleChannelTypeDo mChannelTypeDo = mChannelList.get(position);
                    GaPageManager.getInstance().setYzjChannelId(mChannelTypeDo.id);
                }
                // Only while the header is below the ceiling is the newly selected channel asked
                // to checkScrollToTop.
                if (mVerticalOffset < (mHeadHeight - mCheckHeight)) {
                    Fragment mCurrentFragment = getCurrentSelectFragment();
                    if (mCurrentFragment != null && mCurrentFragment.isAdded() && mCurrentFragment instanceof IChannelCallBack) {
                        ((IChannelCallBack) mCurrentFragment).checkScrollToTop();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * init the Loading page; clicking it reloads the data via loadUserData when the network is available
     *
     * @param view
     */
    private void initLoadingView(View view) {
        mLoadingView = (LoadingView) view.findViewById(R.id.loadingView);
        // Initial status, set again at the start of each retry click.
        mLoadingView.setStatus(111101);
        mLoadingView.setOnClickLoadingViewListener(new LoadingView.OnClickLoadingViewListener() {
            @Override
            public void onClick(View view) {
                mLoadingView.setStatus(111101);
                // Offline, the page shows an offline status and nothing loads. Online, the
                // first-load path runs again with isReload set.
                if (!NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
                    mLoadingView.setStatus(30300001);
                } else {
                    isReload = true;
                    loadUserData(false, false);
                }
            }
        });
    }

    /**
     * init the presenter
     */
    public void initPresenter() {
        // The presenter reports back through this fragment's IEcoSignView methods; the load here
        // takes the first-load path.
        ecoSignPresenter = new EcoSignPresenter(this);
        loadUserData(false, false);
    }


    private void loadChannelList(boolean forceNetData) {
        ecoSignPresenter.loadChannelTypes(forceNetData);
    }


    private void loadTaskList(boolean forceNetData) {
        ecoSignPresenter.loadTaskList(forceNetData);
    }



    /**
     * loadData
     *
     * @param forceNetData
     * @param onlyFreshJinDou true only refreshes the gold bean count
     */
    private void loadUserData(boolean forceNetData, boolean onlyFreshJinDou) {
        // onlyFreshJinDou takes precedence in updateSignCenterData; otherwise forceNetData picks
        // between the first-load and pull-refresh branches.
        ecoSignPresenter.loadSignCenter(forceNetData, onlyFreshJinDou);
    }


    @Override
    public void updateSignCenterData(SignCenterHeadData signCenterHeadData, boolean forceNetData, boolean onlyFreshJinDou) {
        try {
            LogUtils.log(TAG, "==>updateSignCenterData isRefresh:" + forceNetData + " isOnlyFreshJindou:" + onlyFreshJinDou);
            // Gold-bean-only updates, such as after the sign dialog closes, rebind just the count
            // and trigger no further loads.
            if (onlyFreshJinDou) {//Only updates the number of beans
                mSignCenterHeadView.bindDataOnlyJindou(signCenterHeadData);
            } else {
                if (!forceNetData) {//first load
                    // Makes room for the warn layout; the offset listener removes this extra
                    // height at the ceiling.
                    if (signCenterHeadData.task_info!=null) {
                        mHeadHeight += warnHeight;
                    }
                    smartRefreshLayout.setVisibility(View.VISIBLE);
                    mLoadingView.hide();
                    // After a retry the header is expanded, so the white back button replaces the
                    // title bar.
                    if (this.isReload) {
                        mTitleLayout.setVisibility(View.GONE);
                        ivWhiteBack.setVisibility(View.VISIBLE);
                    }
                    mSignCenterHeadView.bindData(signCenterHeadData);

                    // A first load chains the channel and task loads and stores the task info for
                    // the floating view.
                    loadChannelList(false);
                    loadTaskList(false);
                    initEcoFlowTaskView(signCenterHeadData.task_info);
                } else {//pull-to-refresh
                    finishRefresh();
                    mSignCenterHeadView.bindData(signCenterHeadData);
                    // On refresh, channels reload only if none were loaded before, while the task
                    // list always reloads.
                    if (mChannelList.size() <= 0)
                        loadChannelList(true);

                    loadTaskList(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadFail() {

    }

    @Override
    public void updateChannelTypeList(List<SaleChannelTypeDo> mChannelList) {
        // The list is cleared even when the new one is null or empty; the adapter is rebuilt only
        // for a non-empty list, but the header is always bound with the argument as given.
        this.mChannelList.clear();
        if (mChannelList != null && mChannelList.size() > 0) {
            this.mChannelList.addAll(mChannelList);
            // Setting the limit to the channel count keeps every channel page alive once created.
            mViewPager.setOffscreenPageLimit(this.mChannelList.size());
            resetFragmentPagerAdapter();
            // The new adapter shows page 0, so the GA channel id is set to the first channel.
            GaPageManager.getInstance().setYzjChannelId(this.mChannelList.get(0).id);
        }
        mSignCenterHeadView.bindChannelList(mChannelList);
        if (isScrollToCeiling) {
            scrollToTopOrCeiling(false, true);
        }
    }

    @Override
    public void loadFail(int statusCode, String msg, boolean forceNetData) {
        if (forceNetData) {
            finishRefresh();
        } else {
            mTitleLayout.setVisibility(View.VISIBLE);
            mTitleLayout.setAlpha(1.0f);
            ivWhiteBack.setVisibility(View.GONE);
            if (!NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
                mLoadingView.setStatus(30300001);
            } else {
                mLoadingView.setStatus(50500001);
            }
            smartRefreshLayout.setVisibility(View.GONE);
            this.isReload = false;
        }
    }

    @Override
    public void finishRefresh() {
        smartRefreshLayout.finishRefresh();
    }

    /**
     * 重建频道分页适配器
     */
    private void resetFragmentPagerAdapter() {
        // The anonymous adapter reads mChannelList at call time, so its count and titles follow
        // later changes to that list.
        mViewPagerAdapter = new EcoFeedsFragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public CharSequence getPageTitle(int position) {
                return mChannelList.get(position).name;
            }

            @Override
            public Fragment getItem(int position) {
                return createItemFragment(position);
            }


            @Override
            public int getItemPosition(Object object) {
                //刷新 adapter 时重新创建全部 fragment
                return POSITION_NONE;
            }

            @Override
            public String getItemTag(int position) {
                return mChannelList.get(position).name;
            }

            @Override
            public int getCount() {
                return mChannelList.size();
            }

            @Override
            public long getItemId(int position) {
                return mChannelList.get(position).id;
            }
        };
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    /**
     * Returns null when the position is beyond the channel list; otherwise each call builds a new
     * fragment and records it in mFragments.
     */
    private Fragment createItemFragment(int position) {
        EcoSignChannelFragment mEcoSignChannelFragment = null;
        if (mChannelList != null && mChannelList.size() > position) {
            SaleChannelTypeDo mChannelTypeDo = mChannelList.get(position);
            //为子 fragment 传递参数
            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_SALECHANNELTYPEDO, mChannelTypeDo);
            mEcoSignChannelFragment = EcoSignChannelFragment.newInstance(bundle, this);
            mFragments.add(mEcoSignChannelFragment);
        }
        return mEcoSignChannelFragment;
    }

    /**
     * 根据滚动距离更新标题栏的显示与透明度
     */
    private void resetTitleLayoutUI(float offset) {
        // Collapse progress: an offset of 68.5dp against 137dp gives 0.5 alpha, and values above 1
        // are clamped to 1 for the alpha.
        float f = offset / (mHeadHeight - mCheckHeight);
        // At 0 or below (fully expanded) the title bar is hidden and the white back button shows
        // instead.
        if (f > 0) {
            mTitleLayout.setVisibility(View.VISIBLE);
            mTitleLayout.setAlpha(f > 1.0 ? 1.0f : f);
            ivWhiteBack.setVisibility(View.GONE);
        } else {
            mTitleLayout.setVisibility(View.GONE);
            mTitleLayout.setAlpha(0.0f);
            ivWhiteBack.setVisibility(View.VISIBLE);
        }

        // At full collapse the fade-in starts once: it is skipped when the title is already
        // visible at full alpha or the animator is running, so repeated callbacks do not restart
        // it. Below full collapse the title views are hidden.
        if (f >= 1 && (mTitleTxt.getAlpha() != 1.0f || mTitleTxt.getVisibility() != View.VISIBLE) && !valueAnimator.isRunning()) {
            mTitleTxt.setVisibility(View.VISIBLE);
            mTitleTxt.setAlpha(0.0f);
            mRightMakeGoldenBeanEnter.setVisibility(View.VISIBLE);
            mRightMakeGoldenBeanEnter.setAlpha(0.0f);
            startAnimator();
        } else if (f < 1) {
            mTitleTxt.setVisibility(View.GONE);
            mRightMakeGoldenBeanEnter.setVisibility(View.GONE);
        }
    }

    private Fragment getCurrentSelectFragment() {
        // Returns null when the pager index is beyond the recorded fragments.
        int currentPage = mViewPager.getCurrentItem();
        if (mFragments.size() > currentPage) {
            return mFragments.get(currentPage);
        } else {
            return null;
        }
    }

    private void startAnimator() {
        // Cancelling first restarts the fade from 0 rather than stacking runs.
        valueAnimator.cancel();
        valueAnimator.start();
    }

    @Override
    public void onDestroy() {
        // Stops the animator, releases the head view, the task listener and video playback, and
        // clears channel exposure records before the base teardown.
        valueAnimator.cancel();
        mSignCenterHeadView.onDestroy();
        EcoFlowTaskView.getInstance().removeListener(taskViewListener);
        StaggeredVideoPlayManager.getInstance().release();
        EcoGaManager.getInstance().clearSaleChannelExposure(mChannelList);
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();

        // Pauses the floating task while the page is hidden; onResume restarts it only if it was
        // started.
        EcoFlowTaskView.getInstance().pauseTask("business_channels");

    }

    @Override
    public void onResume() {
        super.onResume();
        if (goldBeanSignDialog != null) {
            // Lets an existing sign dialog recheck its push state when the page returns.
            goldBeanSignDialog.onResumeCheckPush();
        }
        if (hasTaskStart) {
            EcoFlowTaskView.getInstance().startTask("business_channels");
        }

    }

    /**
     * EventBus delivers this on the main thread; it always scrolls to the ceiling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollToTopOrCeiling(ScrollToCeilingEvent event) {
        scrollToTopOrCeiling(false, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGoldenBeanCountEvent(UpdateGoldenBeanCountEvent event) {
        if (mSignCenterHeadView != null) {
            mSignCenterHeadView.bindTaskCount(event.goldenBeanCount);
        }
    }

    /**
     * toTop resets the AppBar offset to 0. Otherwise, isToCeiling simulates a non-touch nested
     * pre-scroll of the collapse distance plus 15dp, asking for more than the collapse needs.
     */
    private void scrollToTopOrCeiling(boolean toTop, boolean isToCeiling) {
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).getBehavior();
        if (toTop) {
            behavior.setTopAndBottomOffset(0);
        } else if (isToCeiling) {
            behavior.onNestedPreScroll(mCoordinatorLayout, mAppBarLayout, mViewPager, 0, mHeadHeight - mCheckHeight + DeviceUtils.dpToPx(QuavolixFramework.getContext(), 15), new int[2], 1);
        }
    }


    @Override
    public int[] getHeadViewCenterXY() {
        if (mSignCenterHeadView == null) {
            return new int[0];
        }
        return mSignCenterHeadView.getMakeGoldenBeanViewCenterXY();
    }


    /**
     * The dialog is created once and reused, and each call rebinds the latest sign data.
     */
    private void showGoldBeanDialog(SignSuccessModelV2 signSuccessModel) {

        if (goldBeanSignDialog == null) {
            goldBeanSignDialog = new GoldBeanSignDialog(getActivity(), this);
        }
        goldBeanSignDialog.bindSignData(signSuccessModel);

        goldBeanSignDialog.show();

        // Closing the dialog reloads only the gold bean count; each call replaces the previous
        // dismiss listener.
        goldBeanSignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                loadUserData(false, true);
            }
        });


    }

    @Override
    public void signDialogAnimationClosed() {
        if (mSignCenterHeadView != null) {
            mSignCenterHeadView.startGoldBeanAnimation();
        }
    }

    @Override
    public void updateTaskListData(TaskListContainModel taskListContainModel) {
        mSignCenterHeadView.bindTaskCount(taskListContainModel);
    }

    @Override
    public void onTaskSignLoadSuccess(SignCenterHeadData signCenterHeadData, TaskListContainModel taskListContainModel) {
        if (mSignCenterHeadView != null && signCenterHeadData != null) {
            mSignCenterHeadView.bindGoldenBeanCount(signCenterHeadData.gold_bean_amount);
        }
        if (mSignCenterHeadView != null && taskListContainModel != null) {
            mSignCenterHeadView.bindTaskCount(taskListContainModel.wait_receive_coin_num);
        }

    }

    @Override
    public void onTaskSignCenterLoadSuccess(SignCenterHeadData signCenterHeadData) {

    }

    @Override
    public void onTaskListLoadSuccess(TaskListContainModel taskListContainModel) {

    }

    /**
     * 保存浮窗任务信息，吸顶时启动任务
     *
     * @param taskInfo
     */
    private void initEcoFlowTaskView(TaskInfo taskInfo) {
        // A null task keeps any previously stored task; the task starts later, on the first
        // ceiling hit.
        if (taskInfo == null) {
            return;
        }
        try {
            this.currentTaskInfo = taskInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void taskviewTaskstart() {
        if (hasTaskStart) {
            return;
        }
        // The flag is set before the task check, so if no task is stored at the first ceiling, no
        // start is tried again.
        hasTaskStart = true;
        if (currentTaskInfo != null) {
            UCoinTaskParam param = new UCoinTaskParam();
            param.setTask_id(currentTaskInfo.getTask_id());
            param.setTask_key(currentTaskInfo.getTask_key());
            param.setCount_down(currentTaskInfo.getCount_down());
            param.setFinish_redirect_url(currentTaskInfo.getFinish_redirect_url());
            param.setReceive_award_type(currentTaskInfo.getReceive_award_type());

            // The floating view is attached to the activity's content root, so it sits over the
            // whole page.
            ViewGroup contentLayout = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            ucoinTaskFloatView = EcoFlowTaskView.getInstance().attachTask(getActivity(), contentLayout, param);
            if (ucoinTaskFloatView != null) {
                // The view is configured while hidden; the listener is added, then the view is
                // shown and the countdown started, all under the same task key.
                ucoinTaskFloatView.hide();
                ucoinTaskFloatView.hasHotViewBottom(false);
            }
            EcoFlowTaskView.getInstance().addListener(taskViewListener);
            if (ucoinTaskFloatView != null)
               ucoinTaskFloatView.show();
            EcoFlowTaskView.getInstance().startTask("business_channels");

        }

    }


    /**
     * Each handler acts only on the "business_channels" task, or hides this page's view when a
     * different task's view attaches.
     */
    private final FlowTaskViewListener taskViewListener = new FlowTaskViewListener() {
        @Override
        public void onTaskStart(String taskKey, TaskListModel.BeanTaskModel beanTaskModel) {

        }

        @Override
        public void onTaskPause(String taskKey, TaskListModel.BeanTaskModel beanTaskModel) {

        }

        @Override
        public void onTaskFinished(String taskKey, TaskListModel.BeanTaskModel beanTaskModel) {
            // A finished task reloads the task dialog only while that dialog is showing.
            if (taskKey.equals("business_channels")) {
                if (taskGoldSignDialog != null && taskGoldSignDialog.getDialog() != null && taskGoldSignDialog.getDialog().isShowing()) {
                    taskGoldSignDialog.loadData(false, false);
                }
            }
        }

        @Override
        public void onTaskRunning(String taskKey, int i, TaskListModel.BeanTaskModel beanTaskModel) {
            if (ucoinTaskFloatView != null) {
                if ("business_channels".equals(taskKey)) {
                    // Only task mode 1 pushes the running count to the floating view.
                    if (beanTaskModel.task_mode == 1) {
                        ucoinTaskFloatView.onUpdateTime(i);
                    }
                }
            }
        }

        @Override
        public void onTaskViewAttached(String taskKey, TaskListModel.BeanTaskModel beanTaskModel) {
            // When another task's view is attached, this page's floating view is hidden so the two
            // don't overlap.
            if (!taskKey.equals("business_channels")) {
                if (ucoinTaskFloatView != null) {
                    ucoinTaskFloatView.hide();
                }
            }
        }
    };

    /**
     * Each open creates a new dialog, passing the stored task and whether it has already started.
     */
    private void jumpTaskList() {
        taskGoldSignDialog = new TaskGoldSignDialog();
        taskGoldSignDialog.setTaskSignNetCallBack(this);
        taskGoldSignDialog.setPageTaskInfo(currentTaskInfo, hasTaskStart);
        taskGoldSignDialog.show(getFragmentManager());
    }


    public void dismissDialog() {
        // Any exception thrown during dismissal is logged and swallowed.
        try {
            if (taskGoldSignDialog != null)
                taskGoldSignDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
