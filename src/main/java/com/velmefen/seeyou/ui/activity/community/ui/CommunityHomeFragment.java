/*
 * Shows a community home list of joined forums and recommended forums under an inflated header
 * that holds an ad banner, a wave image and a hospital guide row. Loads are requested through the
 * CommunityController singleton, and results come back as EventBus onEventMainThread calls that
 * replace or edit the shared homeModel and then push its two lists into the adapter.
 * onActivityCreated must build views and listeners before onResume or any event handler touches
 * them. The scroll listener is installed only once data is shown. Ads are requested only after a
 * successful load, or later when a pending flag is set and the parent becomes visible.
 */
package com.velmefen.seeyou.ui.activity.community.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityOperateDispatcher;
import com.velmefen.seeyou.ui.activity.community.event.BlockAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.BlockCloseEvent;
import com.velmefen.seeyou.ui.activity.community.event.BlockRemoveEvent;
import com.velmefen.seeyou.ui.activity.community.event.CommunityMainHiddenChangedEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetCommunityHomeEvent;
import com.velmefen.seeyou.ui.activity.community.event.SetHospitalEvent;
import com.velmefen.seeyou.ui.activity.community.event.SortCircleEvent;
import com.velmefen.seeyou.ui.activity.community.event.SwitchCommunityTabEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.HospitalGuideModel;
import com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityHomeAdapter;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.OnCrListener;
import com.quavolix.crsdk.listener.OnCommunityHomeBannerListener;
import com.quavolix.crsdk.model.CRBaseReqInfo;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.util.ViewUtil;
import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.listener.OnListViewScrollListener;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommunityHomeFragment extends PeriodBaseFragment {

    /**
     * Saved in onAttach and used as the context for every request, toast and listener, so calls
     * made before attach fail and are caught where wrapped in try blocks.
     */
    private Activity activity;
    private PullToRefreshListView pullListView; // 下拉刷新模块
    private ListView listView; // 列表
    private LoadingView loadingView; // 加载中的显示
    private RelativeLayout floatTopLayout;// 浮层我的圈子
    private TextView myQuanFloatText;
    private CommunityHomeAdapter adapter;
    private RelativeLayout bannerLayout;// Banner
    private ImageView waveImage;// 波浪形线条
    private RelativeLayout myForumsTitleLayout, addMoreCirclesLayout, hospitalLayout;// 我的圈子标题、添加更多圈子;医院引导;
    private ImageView spaceImage;
    private LoaderImageView hospitalIconImage;// 医院图标
    private TextView hospitalTitleText, hospitalContentText;
    /**
     * Replaced in initViews and by every non-null model from GetCommunityHomeEvent; the join,
     * remove and sort handlers edit its lists in place before refreshing the adapter.
     */
    private CommunityHomeModel homeModel = new CommunityHomeModel();
    /**
     * Chooses between the full loading status and the pull spinner in loadData; set on the first
     * non-empty model and cleared when the loading view is tapped.
     */
    private boolean hasLoadedData;//已经加载成功过数据了，则不显示加载布局了
    private boolean needRefresh;
    /**
     * Stays null until loadAd runs with ads enabled, which is why every scroll callback checks it
     * before reporting list state.
     */
    private CRRequestConfig crRequestConfig;
    /**
     * Screen position of the wave captured in showHomeData, used as the reference point for ending
     * the pull refresh while scrolling.
     */
    private int[] waveLocation = new int[2];
    /**
     * Set when a load fails but carries a result; it is passed into the next loadData request and
     * makes the next visible CommunityMainHiddenChangedEvent request ads once.
     */
    private boolean pendingRefresh = false;
    /**
     * Makes the first onScroll callback of this fragment instance record the exposure event
     * exactly once.
     */
    boolean hasReportedExposure;// 是否已经上报过曝光统计
    /**
     * Reused by every scroll callback to hold the list's position in the window; index 1 is the y
     * coordinate.
     */
    int[] location = new int[2];
    int[] locTvRecommendBlock = new int[2];
    int[] locWave = new int[2];

    /**
     * Returns early while the list is unbuilt or already refreshing, so a second delayed hospital
     * refresh arriving during a refresh is dropped. An empty model gets the full loading status;
     * otherwise the list jumps to the top and shows the pull spinner.
     */
    public void refreshHome() {
        try {
            if (pullListView == null || pullListView.isRefreshing()) {
                return;
            }
            scrollListToTop();
            if (homeModel == null || homeModel.isEmpty()) {
                loadingView.setStatus(activity,
                        111101);
            } else {
                listView.setSelection(0);
                pullListView.setRefreshing();
            }
            // Unlike loadData, this passes true and the grandparent's hidden state instead of
            // false and pendingRefresh.
            CommunityController.getInstance().loadCommunityHomeInfo(activity.getApplicationContext(), true, isParentHidden());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_community_home;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initViews must come first because initTitleBar binds listeners to views it looks up.
        super.onActivityCreated(savedInstanceState);
        LogUtils.log(TAG, "onActivityCreated");
        initViews();
        initTitleBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalysisClickAgent.onPageStart("CommunityHomeFragment");
        // Scrolls back to the top once when the flag is set, then clears it so later resumes keep
        // the scroll position.
        if (needRefresh) {
            scrollListToTop();
            needRefresh = false;
        }
        // Only an empty or null model triggers a load, so coming back to a page that already has
        // data does not issue a request.
        if (homeModel == null || homeModel.isEmpty()) {
            loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            AnalysisClickAgent.onPageEnd("CommunityHomeFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 初始化界面元素
     */
    private void initViews() {
        pullListView = (PullToRefreshListView) getRootView().findViewById(R.id.pulllistview);
        listView = pullListView.getRefreshableView();
        // Hidden until showHomeData makes it visible, so nothing but the loading view shows before
        // the first result.
        listView.setVisibility(View.GONE);

        //列表顶部浮层
        floatTopLayout = (RelativeLayout) getRootView().findViewById(R.id.llFloatTop);
        loadingView = (LoadingView) getRootView().findViewById(R.id.loadingView);
        loadingView.hide();
        //浮层我的圈子
        myQuanFloatText = (TextView) getRootView().findViewById(R.id.tvMyQuanFloat);

        // The header is inflated without a parent and added to the list, so list positions and
        // firstVisibleItem count it as well as the forum rows.
        View frontHeadView = ViewFactory.from(getActivity().getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_community_home_head, null);
        bannerLayout = frontHeadView.findViewById(R.id.rlBanner);
        waveImage = frontHeadView.findViewById(R.id.ivWave);
        addMoreCirclesLayout = frontHeadView.findViewById(R.id.rl_add_more_circles);
        spaceImage = frontHeadView.findViewById(R.id.iv_space);
        myForumsTitleLayout = frontHeadView.findViewById(R.id.rl_my_forums_title);
        // 我的圈子
        ((TextView) frontHeadView.findViewById(R.id.tv_my_forums_title)).setText("我的" + CommunityController.getCommunityName(activity));

        //医院引导
        hospitalLayout = frontHeadView.findViewById(R.id.rl_hospital);
        hospitalIconImage = frontHeadView.findViewById(R.id.iv_hospital_icon);
        hospitalTitleText = frontHeadView.findViewById(R.id.tv_hospital_title);
        hospitalContentText = frontHeadView.findViewById(R.id.tv_hospital_content);
        // The header is added before setAdapter, which older ListView versions require for headers
        // to show.
        listView.addHeaderView(frontHeadView);

        pullListView.setPullToRefreshEnabled(true);
        homeModel = new CommunityHomeModel();
        // The adapter starts with the empty lists of a fresh model; each later result reaches it
        // only through refreshData.
        adapter = new CommunityHomeAdapter(activity, homeModel.community_forums, homeModel.recommend_forums);
        // The adapter reports a row's position inside community_forums, which moveBlockToTop uses
        // as an index.
        adapter.setOnUpTopBlockListener(new CommunityHomeAdapter.OnUpTopBlockListener() {
            @Override
            public void onUpTop(int pos) {
                moveBlockToTop(pos);
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * 置顶圈子
     */
    private void moveBlockToTop(int pos) {
        // Stops here when the user is not logged in, leaving the login handling to the controller.
        if (!CommunityController.ensureLoggedIn(activity.getApplicationContext())) {
            return;
        }
        if (!NetWorkStatusUtils.isNetworkAvailable(activity.getApplicationContext())) {
            ToastUtils.showToast(activity, activity.getString(R.string.network_error_no_network));
        } else if (homeModel != null && homeModel.community_forums != null && homeModel.community_forums.size() > pos) {
            // Works on a copy so homeModel keeps its order until SortCircleEvent reports success;
            // for [A, B, C] and pos 2 the request sends [C, A, B].
            List<BlockModel> blockModels = new ArrayList<BlockModel>();
            blockModels.addAll(homeModel.community_forums);
            BlockModel blockModel = blockModels.get(pos);
            blockModels.remove(pos);
            blockModels.add(0, blockModel);
            CommunityController.getInstance().sortCommunityHome(activity, blockModels);
        }
    }

	public void onEventMainThread(BlockRemoveEvent event) {
        try {
            // forumId is turned into a string here and parsed back by removeJoinedBlock; a null
            // result or a non-numeric id throws and is swallowed below.
            if (event.result.isSuccess()) {
                removeJoinedBlock(String.valueOf(event.forumId));
                updateMyForumsTitle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // Clears the root background resource.
        this.getRootView().setBackgroundResource(0);
        titleBarCommon.setCustomTitleBar(-1);
        bindListeners();
    }

    /**
     * 挂载监听器
     */
    private void bindListeners() {

        addMoreCirclesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the click with both statistics services, then posts an event asking for
                // the TAB_MORE tab.
                AnalysisClickAgent.onEvent(activity.getApplicationContext(), "ttq-tjqz");
                YouMentEventUtils.getInstance().recordEvent(activity.getApplicationContext(), 44);
                EventBus.getDefault().post(new SwitchCommunityTabEvent(SwitchCommunityTabEvent.Tab.TAB_MORE));
            }
        });

        //下拉刷新监听
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network the toast shows and the spinner closes at once; otherwise the
                // spinner stays until a load result arrives or the wave check in the scroll
                // listener closes it.
                if (!NetWorkStatusUtils.isNetworkAvailable(activity.getApplicationContext())) {
                    ToastUtils.showToast(activity, (getResources().getString(R.string.network_error_no_network)));
                    pullListView.onRefreshComplete();
                } else {
                    requestCommunityRefresh();
                }
            }
        });

        //加载失败监听
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag makes loadData show the full loading status instead of the
                // pull spinner.
                hasLoadedData = false;
                loadData();
            }
        });
    }

    /**
     * 初始化列表滚动监听
     */
    private void initScrollListener() {
        // Called from showHomeData on every result, so each load builds a new listener that
        // replaces the previous one on the list.
        OnListViewScrollListener onListViewScrollListener = new OnListViewScrollListener(activity, new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Reports 2 when idle and 1 during touch scrolling to the ad config; fling changes
                // report nothing here, though onScroll then reports 3.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (crRequestConfig != null) {
                        crRequestConfig.setListViewStatus(2);
                    }
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    if (crRequestConfig != null) {
                        crRequestConfig.setListViewStatus(1);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                try {
                    // The list top is read in window coordinates while the wave below is read in
                    // screen coordinates, and the two y values are compared directly.
                    listView.getLocationInWindow(location);
                    if (!hasReportedExposure) {
                        hasReportedExposure = true;
                        // 曝光统计
                        YouMentEventUtils.getInstance().recordEvent(activity.getApplicationContext(), 43);
                    }
                    if (crRequestConfig != null) {
                        crRequestConfig.setListViewStatus(3);
                    }

                    //获取波浪线在屏幕的位置，locWave[1]为Y坐标
                    waveImage.getLocationOnScreen(locWave);
                    // All floating-title and refresh logic is skipped while the list top is not
                    // below y 0.
                    if (location[1] > 0) {
                        if (homeModel.recommend_forums.size() > 0) {
                            LogUtils.log(TAG, "loc[1]:" + locWave[1] + "-->location[1]:" + location[1] + "-->locTvRecommendBlock[1]:" + locTvRecommendBlock[1]);
                            // Past the joined rows the floating title switches to recommended;
                            // with 3 joined forums, firstVisibleItem 4 shows the recommended
                            // title.
                            if (firstVisibleItem > homeModel.community_forums.size()) {
                                myQuanFloatText.setText("推荐" + CommunityController.getCommunityName(activity));
                                floatTopLayout.setVisibility(View.VISIBLE);
                                myQuanFloatText.setVisibility(View.VISIBLE);
                            } else {
                                // The wave moving above the list top means the header has scrolled
                                // away, so the floating title appears with the joined count, which
                                // is omitted when it is zero.
                                if (locWave[1] < location[1]) {
                                    if (homeModel.community_forums.size() > 0) {
                                        myQuanFloatText.setText("我的" + CommunityController.getCommunityName(activity) + "(" + homeModel.community_forums.size() + ")");
                                    } else {
                                        myQuanFloatText.setText("我的" + CommunityController.getCommunityName(activity));
                                    }
                                    floatTopLayout.setVisibility(View.VISIBLE);
                                    myQuanFloatText.setVisibility(View.VISIBLE);
                                } else {
                                    myQuanFloatText.setText("我的" + CommunityController.getCommunityName(activity) + "(" + homeModel.community_forums.size() + ")");
                                    floatTopLayout.setVisibility(View.INVISIBLE);
                                    myQuanFloatText.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else {
                            // Without recommended forums the test uses <= rather than <, so the
                            // title also appears when the wave sits exactly at the list top.
                            if (locWave[1] <= location[1]) {
                                if (homeModel.community_forums.size() > 0) {
                                    myQuanFloatText.setText("我的" + CommunityController.getCommunityName(activity) + "(" + homeModel.community_forums.size() + ")");
                                } else {
                                    myQuanFloatText.setText("我的" + CommunityController.getCommunityName(activity));
                                }
                                floatTopLayout.setVisibility(View.VISIBLE);
                                myQuanFloatText.setVisibility(View.VISIBLE);
                            } else {
                                myQuanFloatText.setText("我的" + CommunityController.getCommunityName(activity) + "(" + homeModel.community_forums.size() + ")");
                                floatTopLayout.setVisibility(View.INVISIBLE);
                                myQuanFloatText.setVisibility(View.INVISIBLE);
                            }
                        }

                        // Skipped until showHomeData has captured a positive wave position.
                        if (waveLocation[1] > 0) {
                            //波浪线比初始位置上移超过60dp时结束刷新
                            int subHight = DeviceUtils.dip2px(activity, 60);
                            if (locWave[1] <= waveLocation[1] - subHight) {
                                pullListView.onRefreshComplete();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // The wrapper listener is keyed by the activity's hash code.
        onListViewScrollListener.setKey(activity.hashCode());
        listView.setOnScrollListener(onListViewScrollListener);
    }

    /**
     * 数据返回显示到UI
     */
    private void showHomeData(CommunityHomeModel data) {
        // A null model returns before any view is touched, so the list keeps its current contents.
        if (data == null) {
            return;
        }
        try {
            // Title visibility, scroll listener, list visibility and adapter data are updated
            // before the wave position is captured for the refresh check.
            updateMyForumsTitle();
            initScrollListener();
            listView.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.refreshData(data.community_forums, data.recommend_forums);
            }
            waveImage.getLocationOnScreen(waveLocation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置空白
     */
    private void updateEmptyState(CommunityHomeModel data) {
        try {
            // An empty model shows one of two loading statuses chosen by network availability,
            // hides the list and hides the floating title.
            if (data == null || data.isEmpty()) {
                if (!NetWorkStatusUtils.isNetworkAvailable(this.activity.getApplicationContext())) {
                    loadingView.setStatus(this.activity, 30300001);
                } else {
                    loadingView.setStatus(this.activity, 20200001);
                }
                pullListView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                floatTopLayout.setVisibility(View.INVISIBLE);
            } else {
                pullListView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 列表滚到顶部
     */
    private void scrollListToTop() {
        try {
            // The floating title is hidden because a list at the top shows the header's own title
            // again; an empty or unbuilt list is not scrolled.
            floatTopLayout.setVisibility(View.INVISIBLE);
            if (listView != null && listView.getCount() > 0) {
                listView.setSelectionFromTop(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void onEventMainThread(BlockAddEvent event) {
        // Ignores failures and events without a block model.
        if (event.result.isSuccess() &&event.blockModel != null) {
            joinRecommendBlock(String.valueOf(event.blockModel.id));
            updateMyForumsTitle();
        }
    }

    /**
     * 加入推荐圈子，并刷新推荐圈子和我的圈子
     *
     * @param blockId 圈子ID
     */
    public void joinRecommendBlock(String blockId) {
        // Scans the whole list, so when an id appears more than once, every match is marked joined
        // and the last match is the one moved.
        BlockModel joinedBlock = null;
        for (int i = 0; i < homeModel.recommend_forums.size(); i++) {
            // A non-numeric blockId throws NumberFormatException from Integer.valueOf.
            if (homeModel.recommend_forums.get(i).id == Integer.valueOf(blockId)) {
                joinedBlock = homeModel.recommend_forums.get(i);
                joinedBlock.is_joined = true;
            }
        }

        //本地找不到加入的圈子，重新拉取
        if (null != joinedBlock) {
            // The block moves to the front of the joined list, and the adapter is refreshed with
            // both edited lists.
            homeModel.recommend_forums.remove(joinedBlock);
            homeModel.community_forums.add(0, joinedBlock);
            if (adapter != null) {
                adapter.refreshData(homeModel.community_forums, homeModel.recommend_forums);
            }

            // When that join used up the last recommended forum, a fresh load is requested to get
            // new recommendations.
            if (homeModel.recommend_forums.size() == 0) {
                requestCommunityRefresh();
            }
        } else {
            requestCommunityRefresh();
        }
    }

    /**
     * 删除已退出的圈子
     */
    public void removeJoinedBlock(String blockId) {
        // Keeps the last matching index; an id that is not in the joined list leaves the model and
        // adapter untouched.
        int removeIndex = -1;
        for (int i = 0; i < homeModel.community_forums.size(); i++) {
            if (homeModel.community_forums.get(i).id == Integer.valueOf(blockId)) {
                removeIndex = i;
            }
        }

        if (removeIndex != -1) {
            homeModel.community_forums.remove(removeIndex);
            if (adapter != null) {
                adapter.refreshData(homeModel.community_forums, homeModel.recommend_forums);
            }
        }
    }

    /**
     * 更新我的圈子title
     */
    private void updateMyForumsTitle() {
        // With no joined forums the header shows the title, add-more row and spacer, and the
        // floating text has no count; with 2 joined forums these are hidden and the text ends in
        // "(2)".
        if (homeModel.community_forums.size() == 0) {
            myQuanFloatText.setText("我的" + CommunityController.getCommunityName(activity));
            myForumsTitleLayout.setVisibility(View.VISIBLE);
            addMoreCirclesLayout.setVisibility(View.VISIBLE);
            spaceImage.setVisibility(View.VISIBLE);
        } else {
            myQuanFloatText.setText("我的" + CommunityController.getCommunityName(activity) + "(" + homeModel.community_forums.size() + ")");
            myForumsTitleLayout.setVisibility(View.GONE);
            addMoreCirclesLayout.setVisibility(View.GONE);
            spaceImage.setVisibility(View.GONE);
        }
    }

    private void loadAd() {
		// With ads disabled nothing is set up and crRequestConfig keeps its previous value.
		if (CRController.getInstance().isDisableAD()) {
			return;
		}
        // Each call registers the page again and builds a new config, so every successful load
        // replaces the one the scroll listener reports to.
        CRController.getInstance().addPageRefresh(CR_ID.COMUNITY_HOME.value(), 1200);
        crRequestConfig = new CRRequestConfig(CRBaseReqInfo.newBuilder().withCr_id(CR_ID.COMUNITY_HOME)
                .withAd_pos(CR_ID.COMUNITY_HOME)
                .withMode(BeanManager.getInstance().getUserIdentify(activity.getApplicationContext()))
                .withLocalKucunKey(1200)
                .build());
        crRequestConfig.setNeedTopicAD(false);
        crRequestConfig.setLayoutInflater(getActivity(), ViewFactory.from(activity).getLayoutInflater());
        // The banner is drawn into the header's banner layout; only clicks are handled here.
        crRequestConfig.setEnableCommunityHomeBanner(bannerLayout, new OnCommunityHomeBannerListener() {
            @Override
            public void onBannerShow() {
            }

            @Override
            public void onBannerHide() {

            }

            @Override
            public void onPageSelect(CRModel model, int position) {
            }

            @Override
            public void onClickAD(CRModel data, int position) {
                // Type 33 clicks get an extra tracking event before the general statistics call,
                // which receives the position minus one.
                if (data.type == 33) {
                    //横幅广告友盟
                    YouMentEventUtils.getInstance().trackClickEvent(activity.getApplicationContext(), "gxzt", -323, CommunityController.getCommunityName(activity) + "banner");
                }
                AppStatisticsController.getInstance().sendStatisticsToServer(activity.getApplicationContext(), data.type, "001000", position - 1, data.id, data.attr_text, data.attr_id);

                /**点击广告直接进行跳转，传入广告的信息**/
                if (data.type > 0) {
                    data.bSendToServer = true;
                    boolean isHandle = ViewUtil.interceptJump(getActivity(), data);
                    if (!isHandle) {
                        CommunityOperateDispatcher.getInstance().handleClickAD2(activity.getApplicationContext(), data);
                    }
                }
            }
        });
        CRController.getInstance().requestQuavolixAD(crRequestConfig, new OnCrListener() {
            @Override
            public void onComplete(HashMap<Integer, List<CRModel>> data) {
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    /**
     * 请求
     */
    private void loadData() {
        // The first load uses the full loading status and later loads use the pull spinner; the
        // request passes false and the current pendingRefresh.
        if (!hasLoadedData) {
            loadingView.setStatus(activity, 111101);
        } else {
            pullListView.setRefreshing();
        }
        CommunityController.getInstance().loadCommunityHomeInfo(activity.getApplicationContext(), false, pendingRefresh);
    }

	/**
	 * Also runs when the load failed, which may carry a null model. The refresh spinner is always
	 * closed, and a null model keeps the current one, so shown data stays and an empty model shows
	 * the empty state.
	 */
	public void onEventMainThread(GetCommunityHomeEvent event) {
        if (event.homeModel != null) {
            homeModel = event.homeModel;
        }
        // The loading view is hidden only by the first non-empty model; later results leave it to
        // updateEmptyState.
        if (!hasLoadedData && (homeModel != null && !homeModel.isEmpty())) {
            hasLoadedData = true;
            loadingView.hide();
        }
        pullListView.onRefreshComplete();
        if (null != homeModel) {
            showHospitalGuide(homeModel.hospital);
        }
        showHomeData(homeModel);
        updateEmptyState(homeModel);
        // Ads are requested after every successful load.
        if (event.success) {
            //只有成功时才请求广告
            loadAd();
        } else {
            // A failure without a result object leaves pendingRefresh as it was.
            if (event.result != null) {
                pendingRefresh = true;
            }
        }
    }

    /**
     * 是否显示医院切入模块
     */
    private void showHospitalGuide(HospitalGuideModel hospital) {
        // The row is hidden when the controller disables the feature or the model has no hospital
        // data.
        if (!CommunityController.getInstance().isHospitalEnabled(activity)) {
            hospitalLayout.setVisibility(View.GONE);
        } else {
            if (null == hospital) {
                hospitalLayout.setVisibility(View.GONE);
            } else {
                hospitalLayout.setVisibility(View.VISIBLE);
                //曝光统计
                AnalysisClickAgent.onEvent(activity.getApplicationContext(), "ttq-szyy");
                //图标
                ImageLoadParams imageLoadParams = new ImageLoadParams();
                // The icon is requested at 50dp square.
                imageLoadParams.width = DeviceUtils.dip2px(activity, 50);
                imageLoadParams.height = DeviceUtils.dip2px(activity, 50);
                ImageLoader.getInstance().displayImage(activity.getApplicationContext(), hospitalIconImage, hospital.icon, imageLoadParams, null);
                //标题
                hospitalTitleText.setText(hospital.title);
                //描述
                hospitalContentText.setText(hospital.content);

                // The click listener is replaced on every call; the tap passes the activity's
                // class name to the hospital-setting page.
                hospitalLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击数据统计
                        AnalysisClickAgent.onEvent(activity.getApplicationContext(), "ttq-djszyy");
                        CommunityOperateDispatcher.getInstance().jumpToSetHospital2(activity, activity.getClass().getName());
                    }
                });
            }
        }
    }

	public void onEventMainThread(SortCircleEvent event) {
        // On success the joined list is replaced by the order the event carries, which
        // moveBlockToTop built.
        if (event.result.isSuccess()) {
            Toast.makeText(activity.getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
            homeModel.community_forums = event.forums;
            adapter.refreshData(homeModel.community_forums, homeModel.recommend_forums);
        }
    }

	public void onEventMainThread(BlockCloseEvent event) {
        // Any closed block triggers a full reload rather than a local edit.
        requestCommunityRefresh();
    }

	public void onEventMainThread(ModuleEvent event) {
        //设置医院后延迟刷新界面
        if (event.type.equals("SetHospitalEvent")) {
            // The Handler is created on the thread running the handler, so refreshHome runs there
            // after the delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshHome();
                }
            }, 2000);
        }
    }

	public void onEventMainThread(SetHospitalEvent event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshHome();
            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        try {
            // The ad page registration is removed before super.onDestroy, with the fragment's hash
            // code and list passed; failures are printed and ignored.
            CRController.getInstance().removePageRefresh(CR_ID.COMUNITY_HOME.value(), this.hashCode(), listView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * 获取Parent界面是否处于隐藏状态
     */
    private boolean isParentHidden() {
        // Looks two fragment levels up and reports that fragment's hidden state.
        Fragment fragment = getParentFragment();
        if (fragment != null) {
            Fragment parentFragment = fragment.getParentFragment();
            if (parentFragment != null) {
                return parentFragment.isHidden();
            }
        }

        // With no parent or no grandparent the page counts as hidden.
        return true;
    }

    // 公社界面显示/隐藏状态发生变化
	public void onEventMainThread(CommunityMainHiddenChangedEvent event) {
        // Only the change to visible with a pending flag clears it and requests ads, so this
        // happens at most once per failed load.
        if (!event.isHidden() && pendingRefresh) {
            pendingRefresh = false;
            loadAd();
        }
    }

    /**
     * 通知刷新公社首页
     */
    private void requestCommunityRefresh() {
        // Calls a different controller method from loadData and refreshHome, and changes no
        // loading UI itself.
        CommunityController.getInstance().loadCommunityHome(activity.getApplicationContext());
    }

}
