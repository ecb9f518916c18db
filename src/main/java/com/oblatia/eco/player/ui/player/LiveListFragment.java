/*
 * Hosts a vertically paged list of live rooms, one full-screen page per room, and routes
 * lifecycle, paging, network and event-bus signals to the room view on the current page. Launch
 * values for room id, play URL, tracking data and a status chosen from the call path are read from
 * the fragment arguments or the activity intent, and initData seeds the adapter with a single page
 * built from them. The pager's release and idle callbacks drive livePagerQuit and livePagerEnter,
 * and onPause and onResume do the same for the visible page. Most actions find the current room
 * through getLiveRoom, which can return null, so each caller checks before use. Exits go through
 * quit or handleExitRoom, which report a close event and then hand back to the activity.
 */
package com.oblatia.eco.player.ui.player;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.oblatia.app.common.data.BaseAccountDO;
import com.oblatia.eco.player.R;
import com.oblatia.eco.player.entity.LiveHostRecDo;
import com.oblatia.eco.player.entity.LiveListRecDo;
import com.oblatia.eco.player.presenter.LiveListPresenter;
import com.oblatia.eco.player.presenter.view.ILiveList;
import com.oblatia.eco.player.ui.player.adapter.LiveListAdapter;
import com.oblatia.eco.player.widget.DrawerLiveView;
import com.oblatia.eco.player.widget.LiveHostDialog;
import com.oblatia.eco.player.widget.PageRecyclerView;
import com.oblatia.eco.player.widget.liveroom.BaseLiveRoomView;
import com.oblatia.eco.player.widget.liveroom.LiveRoomView;
import com.oblatia.eco.player.widget.liveroom.OnViewLinkListener;
import com.oblatia.eco.player.widget.liveroom.OnViewSlideListener;
import com.oblatia.eco.player.widget.viewpager.OnViewPagerListener;
import com.oblatia.eco.player.widget.viewpager.ViewPagerLayoutManager;
import com.oblatia.eco.tim.entity.LiveAdvanceModel;
import com.oblatia.eco.tim.entity.LivePageDo;
import com.oblatia.eco.tim.http.TimDataManager;
import com.oblatia.eco.tim.ui.BaseLiveActivity;
import com.oblatia.eco.tim.ui.BaseLiveFragment;
import com.oblatia.eco.tim.widget.LivingGoodsDialog;
import com.oblatia.ecobase.event.CloseLiveRoomEvent;
import com.oblatia.ecobase.event.EcoUserLoginEvent;
import com.oblatia.ecobase.event.FocusStatusEvent;
import com.oblatia.ecobase.event.LiveAuthorizedFailedEvent;
import com.oblatia.ecobase.interaction.EcoProtocolHelper;
import com.oblatia.ecobase.listener.CommonCallback;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.LiveBindFailedDialog;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.StatusbarUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.dialog.OnDialogOperateListener;
import com.oblatia.ecobase.widget.MenuDrawerLayout;
import com.oblatia.framework.ui.event.NetChangeEvent;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view for drawer and host-recommendation data, as the adapter's link and
 * slide listener, and as the click listener for the quit button.
 */
public class LiveListFragment extends BaseLiveFragment implements ILiveList, OnViewLinkListener, OnViewSlideListener, View.OnClickListener {

    public static final String TAG = LiveListFragment.class.getSimpleName();
    private String pageName = "";
    protected String live_id = "";
    protected String play_url = "";
    protected String bi_data = "";
    /**
     * Status passed to each LivePageDo; getIntentData maps "/live/player" to 1, "/live/explain" to
     * 2, "/live/playback" to 3, and any other path to 1.
     */
    protected int live_status = 1;
    private PageRecyclerView mRecyclerView;
    private LoadingView mLoadingView;
    private LiveListAdapter playAdapter;
    private ViewPagerLayoutManager mLayoutManager;
    private ImageButton ibtn_quit;
    private LivingGoodsDialog mLiveGoodsDialog;
    private LiveHostDialog mLiveHostDialog;
    protected LiveListPresenter mPresenter;
    protected MenuDrawerLayout mMenuDrawerLayout;
    protected DrawerLiveView mDrawerLiveView;
    private LiveBindFailedDialog bindFailedDialog;
    private boolean firstPage;
    /**
     * True between onPause and onResume; onNetChange ignores events while it is set.
     */
    private boolean isPause = false;
    /**
     * Set by updateLivePager so that the next onResume skips livePagerEnter; onResume clears it
     * again either way.
     */
    private boolean isOnNewIntent;

    public static LiveListFragment newInstance(Bundle args) {
        LiveListFragment fragment = new LiveListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // Fragment arguments win; the intent's extras are used only when no arguments were set.
        Bundle mArgs = getArgs();
        if (mArgs == null) {
            mArgs = intent.getExtras();
        }

        // Protocol-style bundles carry their values as protocol parameters, so they are read
        // through ProtocolUtil instead of plain bundle keys.
        if (ProtocolUtil.isProtocolBundle(mArgs)) {
            pageName = ProtocolUtil.getParam("pageName", mArgs);
            live_id = ProtocolUtil.getParam("live_id", mArgs);
            play_url = ProtocolUtil.getParam("play_url", mArgs);
            bi_data = ProtocolUtil.getParam("bi_data", mArgs);
        } else {
            pageName = mArgs.getString("pageName");
            live_id = mArgs.getString("live_id");
            play_url = mArgs.getString("play_url");
            bi_data = mArgs.getString("bi_data");
        }

        // Any exception here is only logged, so live_status keeps its previous value; for example
        // a "/live/playback" path gives 3, while a missing path gives 1.
        try {
            String uri_call_path = getActivity().getIntent().getStringExtra("uri-call-path");
            if ("/live/player".equals(uri_call_path)) {
                live_status = 1;
            } else if ("/live/playback".equals(uri_call_path)) {
                live_status = 3;
            } else if ("/live/explain".equals(uri_call_path)) {
                live_status = 2;
            } else {
                live_status = 1;
            }
        } catch (Exception e) {
            LogUtils.logError("Exception", e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_live_list;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mPresenter = new LiveListPresenter(this);
        ibtn_quit = (ImageButton) view.findViewById(R.id.ibtn_quit);
        mLoadingView = (LoadingView) view.findViewById(R.id.loading_view);
        // The loading view starts in this status; the retry click sets the same status again
        // before calling initData.
        mLoadingView.setStatus(111101);

        mMenuDrawerLayout = (MenuDrawerLayout) view.findViewById(R.id.menu_drawer);
        // Locked closed so the right drawer cannot be swiped open; it is opened only through
        // openDrawer, which this class calls from the host dialog's operate callback.
        mMenuDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mMenuDrawerLayout.setRightDrawerEdgeSize(1.0f);
        mMenuDrawerLayout.setScrimColor(getResources().getColor(R.color.drawer_live_shadow));

        mDrawerLiveView = (DrawerLiveView) view.findViewById(R.id.drawer_live);
        mDrawerLiveView.fitStatusView(getActivity());
        mDrawerLiveView.setFragment(this);

        mRecyclerView = (PageRecyclerView) view.findViewById(R.id.recycle_live_list);
        playAdapter = new LiveListAdapter(getActivity());
        playAdapter.setFragment2(this);
        // The adapter is bound to the recycler and given the pager layout manager so room pages
        // and this fragment share one page state.
        playAdapter.bindToRecyclerView(mRecyclerView);

        mLayoutManager = new ViewPagerLayoutManager(getActivity(), LinearLayoutManager.VERTICAL);
        playAdapter.setPagerLayoutManager(mLayoutManager);

        mRecyclerView.setLayoutManager(mLayoutManager); // 设置布局管理器
        mRecyclerView.setAdapter(playAdapter); // 设置Adapter
        fitStatusView();
    }

    @Override
    protected void initData() {
        super.initData();
        // The adapter gets the current intent before data is loaded, and setArgs rebinds it when
        // arguments change later.
        playAdapter.bindIntent(getActivity().getIntent());
        // Only when the network check passes is the loading view cleared and the list replaced;
        // otherwise the loading view is left to the check to update.
        if (EcoNetWorkStatusUtils.checkNetworkWithView(mLoadingView, false)) {
            mLoadingView.setStatus(0);
            LivePageDo liveItem = new LivePageDo(live_id, live_status, bi_data);
            liveItem.play_url = play_url;
            List<LivePageDo> list = new ArrayList<>();
            list.add(liveItem);
            // replaceData swaps the whole list, so a retry rebuilds a single page from the current
            // fields rather than appending.
            playAdapter.replaceData(list);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initListener() {
        super.initListener();
        ibtn_quit.setOnClickListener(this);
        mLayoutManager.setPageListener(new OnViewPagerListener() {
            @Override
            public void onPageSelected(int position) {
                LogUtils.logDebug(TAG, "onInitComplete position = " + position);
            }

            @Override
            public void onPageReleased(boolean isNext, int position) {
                LogUtils.logDebug(TAG, "ViewPagerLayoutManager 释放位置:" + position + " 下一页:" + isNext);
                livePagerQuit(position);
                if (mMenuDrawerLayout != null) {
                    mMenuDrawerLayout.closeDrawer(Gravity.RIGHT);
                }

                if (mDrawerLiveView != null) {
                    mDrawerLiveView.updateEmptyData();
                }
            }

            @Override
            public void onPageIdle(int position, boolean isBottom) {
                LogUtils.logDebug(TAG, "ViewPagerLayoutManager 选中位置:" + position + "  是否是滑动到底部:" + isBottom);
                livePagerEnter(position);
                BaseLiveRoomView view = getLiveRoom(position);
                if (view != null) {
                    View anchorFloatView = view.getAnchorFloatView();
                    if (anchorFloatView != null) {
                        ViewUtil.setVisible(anchorFloatView, false);
                    }
                }
            }
        });

        playAdapter.setLinkListener(this);
        playAdapter.setSlideListener(this);
        mLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When ViewUtil.isTagThrottled, keyed on view_click_tag with a 1000 ms window,
                // returns true, the loading state is shown and initData reruns after 200 ms;
                // otherwise only the network check is repeated.
                if (ViewUtil.isTagThrottled(view, R.id.view_click_tag, 1000)) {
                    mLoadingView.setStatus(111101);
                    mLoadingView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                        }
                    }, 200);
                } else {
                    EcoNetWorkStatusUtils.checkNetworkWithView(mLoadingView, false);
                }
            }
        });

        mMenuDrawerLayout.addDrawerListener(new MenuDrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // The quit button stays visible only while the drawer is fully closed, i.e. slide
                // offset exactly 0.
                ViewUtil.setVisible(ibtn_quit, slideOffset == 0);
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                LogUtils.logInfo(TAG, "onDrawerOpened: onDrawerOpened ==");
                ViewUtil.setVisible(ibtn_quit, false);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                LogUtils.logInfo(TAG, "onDrawerClosed: onDrawerClosed ==");
                ViewUtil.setVisible(ibtn_quit, true);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        mDrawerLiveView.setOnLoadMoreListener(new DrawerLiveView.onLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
            }
        });
    }

    @Override
    protected void initLogic(Bundle savedInstanceState) {
        super.initLogic(savedInstanceState);
    }

    @Override
    public void updateDrawerLiveView(LiveListRecDo data, boolean isLoadMore) {
        // Null data is ignored so a failed or empty load leaves the drawer list as it was.
        if (mDrawerLiveView != null && data != null) {
            mDrawerLiveView.updateLiveList(data, isLoadMore);
        }
    }

    @Override
    public void updateDrawerLiveViewFail(int errorCode, String errorMessage) {
    }

    private void fitStatusView() {
        // Places the quit button below the status bar: for example a 72 px status bar plus a 57 px
        // dimen gives a top margin of 129 px; the cast requires the button's parent to be a
        // FrameLayout.
        int statusHeight = DeviceUtils.getStatusBarHeight(getActivity());
        int height2 = (int) getResources().getDimension(R.dimen.dp_value_19);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ibtn_quit.getLayoutParams();
        layoutParams.topMargin = statusHeight + height2;
        ibtn_quit.setLayoutParams(layoutParams);
    }

    @Override
    public String getPageName() {
        return "live_room";
    }

    @Override
    public boolean isShowVIew(int type) {
        // The type argument is not consulted; the result is true only while the goods dialog
        // exists and is showing.
        return mLiveGoodsDialog != null && mLiveGoodsDialog.isShowing();
    }

    /**
     * 点击宝贝库按钮时展示商品弹窗
     */
    @Override
    public void onClick(View view, LiveAdvanceModel liveAdvanceModel) {
        // Only the baby-library button reacts, and only when the model has a non-null item list.
        if (view.getId() == R.id.ibtn_baby_lib) {
            if (liveAdvanceModel != null && liveAdvanceModel.item_list != null) {
                handleLivingGoodsDialog(live_id, liveAdvanceModel);
            }
        }
    }

    /**
     * 处理悬浮商品
     */
    private void handleLivingGoodsDialog(final String live_id, LiveAdvanceModel model) {
        // The dialog is created once and reused; a reused dialog is pointed at the current live_id
        // and bi_data before use.
        if (mLiveGoodsDialog == null) {
            mLiveGoodsDialog = new LivingGoodsDialog(getActivity(), live_id, this, new LivingGoodsDialog.GoodsDialogListener() {
                @Override
                public void onBuyPacketText(String num) {
                    showItemCount(num);
                }

                @Override
                public void onQuit() {
                    quit();
                }
            }, true);
            mLiveGoodsDialog.setFragment(this);
            mLiveGoodsDialog.setFilter(bi_data);
        } else {
            mLiveGoodsDialog.setSource(live_id);
            mLiveGoodsDialog.setFilter(bi_data);
        }
        // Acts as a toggle: a showing dialog is dismissed, otherwise it is shown with the current
        // room's market type as sort key, or null when no room view is found.
        if (mLiveGoodsDialog.isShowing()) {
            mLiveGoodsDialog.dismiss();
        } else {
            BaseLiveRoomView liveRoom = getLiveRoom(-1);
            mLiveGoodsDialog.setSortKey(liveRoom == null ? null : liveRoom.getLiveMarketType());
            mLiveGoodsDialog.showWithData(model);
        }
    }

    /**
     * 退出直播间
     */
    private void quit() {
        // The static flag is set before exiting so the live activity can tell this exit came from
        // a click.
        BaseLiveActivity.IS_FINISH_BY_CLICK = true;
        handleExitRoom();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // With a room present, the room's onCloseClick decides: true means leave now, false means
        // the room handled the click itself; with no room the page is left directly.
        if (id == R.id.ibtn_quit) {
            BaseLiveRoomView liveRoom = getLiveRoom(-1);
            if (liveRoom != null) {
                if (liveRoom.onCloseClick()) {
                    quit();
                }
            } else {
                quit();
            }
        }
    }

    /**
     * 上报关闭事件并退出直播间
     */
    private void handleExitRoom() {
        // The do-while(false) lets each break skip only the close report; onBackPressed below
        // still runs in every case.
        do {
            if (mLayoutManager == null) {
                break;
            }
            if (playAdapter == null || playAdapter.getData().size() <= 0) {
                break;
            }
            try {
                int position = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                // Guards against no fully visible page (-1) and stale positions; with one item
                // only position 0 passes.
                if (position < 0 || position > playAdapter.getData().size() - 1) {
                    break;
                }
                LivePageDo item = playAdapter.getItem(position);
                Map<String, Object> itemMap = new HashMap<>();
                if (item != null) {
                    itemMap.put("live_id", item.live_id);
                }
                // The close event is still sent with an empty map when the item is null.
                NodeEvent.sendActionWithParams("close", itemMap);
            } catch (Exception e) {
                LogUtils.logError("Exception", e);
            }

        } while (false);
        getActivity().onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logInfo(TAG, "onResume: --------------- ");
        isPause = false;
        // Resumes playback on the visible page unless updateLivePager has just refreshed it in
        // place.
        if (!isOnNewIntent) {
            livePagerEnter(-1);
        }
        isOnNewIntent = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        LogUtils.logInfo(TAG, "onPause: -------------------");
        // Pauses the visible page; passing -1 tells the room the quit came from the lifecycle, not
        // from paging.
        livePagerQuit(-1);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        LogUtils.logInfo(TAG, "onRestart: --------------- ");
        StatusbarUtils.initStatusBar(getActivity());
    }

    @Override
    public void setArgs(Bundle args) {
        super.setArgs(args);
        // setArgs can run before initView, when the adapter does not exist yet.
        if (playAdapter != null) {
            playAdapter.bindIntent(getActivity().getIntent());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The goods dialog is dismissed and dropped first, then the current room view is
        // destroyed.
        clearLiveGoodsDialog();
        roomDestroy();
    }

    private void clearLiveGoodsDialog() {
        if (mLiveGoodsDialog != null && mLiveGoodsDialog.isShowing()) {
            mLiveGoodsDialog.dismiss();
        }
        mLiveGoodsDialog = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to the room only when a room view exists; otherwise the base class
        // handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && getLiveRoom(-1) != null) {
            return onKeyCodeBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyCodeBack() {
        boolean result = false;
        BaseLiveRoomView liveRoom = getLiveRoom(-1);
        // 视图存在时，以liveRoom的关闭事件为返回处理（liveRoom未处理则关闭当前页面，liveRoom自行处理时则认为已处理，不关闭当前页面）
        if (liveRoom != null) {
            result = !liveRoom.onCloseClick();
        }
        return result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveAuthorizedFailed(LiveAuthorizedFailedEvent event) {
        // Only reacts while a live activity is in front; any earlier bind-failed dialog is
        // dismissed so at most one is shown.
        if (EcoProtocolHelper.getCurrentActivityOrContext() instanceof BaseLiveActivity && event != null) {
            if (bindFailedDialog != null) {
                bindFailedDialog.dismiss();
            }
            bindFailedDialog = new LiveBindFailedDialog.Builder(getActivity())
                    .setAuthorizeResultStr(event.authorize_result_str).setBtnRedirectUrl(event.btn_redirect_url).setBtnStr(event.btn_str)
                    .build();
            bindFailedDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseLiveRoom(CloseLiveRoomEvent event) {
        // A close request from elsewhere exits the same way as the quit button.
        quit();
    }

    /**
     * 展示主播推荐弹窗，无推荐时直接退出
     **/
    @Override
    public void updateLiveHostRec(LiveHostRecDo data) {
        // With no recommendations the room is left at once instead of showing an empty dialog.
        if (data == null || data.list == null || data.list.size() == 0) {
            quit();
        } else {
            // A new dialog is built on every call with the given data.
            mLiveHostDialog = new LiveHostDialog(getContext(), data);
            mLiveHostDialog.setOnDialogOperateListener(new OnDialogOperateListener() {
                @Override
                public void onOperate(int from, Object data) {
                    if (mMenuDrawerLayout != null) {
                        // The operate action opens the right drawer, the only openDrawer call in
                        // this class.
                        mMenuDrawerLayout.openDrawer(Gravity.RIGHT);
                    }
                }

                @Override
                public void onDismiss() {
                    BaseLiveRoomView liveRoom = getLiveRoom(-1);
                    if (liveRoom != null) {
                        liveRoom.isShowHostDialog = false;
                    }
                }

                @Override
                public void onShow() {
                    // Showing the dialog sets the presenter's static flag and increments its show
                    // count, and marks the current room as showing the host dialog until onDismiss
                    // clears it.
                    LiveListPresenter.isRecommendAlertClose = true;
                    mPresenter.incrementRecommendShowTimes();
                    BaseLiveRoomView liveRoom = getLiveRoom(-1);
                    if (liveRoom != null) {
                        liveRoom.isShowHostDialog = true;
                    }
                }

                @Override
                public void onToggle(boolean isChecked) {
                    // Toggling exits the same way quit does, with the click flag set first.
                    BaseLiveActivity.IS_FINISH_BY_CLICK = true;
                    handleExitRoom();
                }
            });
            mLiveHostDialog.show();
        }
    }

    @Override
    public void onViewSlide(boolean showOperate) {
        LogUtils.logInfo(TAG, "onViewSlide: showOperate = " + showOperate);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(EcoUserLoginEvent<BaseAccountDO> userLoginEvent) {
        // Failed or null login events are ignored.
        if (userLoginEvent == null || !userLoginEvent.isLoginSuccess()) {
            return;
        }
        // The current room is destroyed before the chat user is switched; once switching
        // completes, the room view at the current position reloads user, focus and red-packet
        // state.
        roomDestroy();
        new TimDataManager().switchLoginUser(getActivity(), EcoUserManager.getInstance().getNickName(), new CommonCallback<String>() {
            @Override
            public void onResult(String s) {
                BaseLiveRoomView view = getLiveRoom(-1);
                if (view != null) {
                    view.changeUser();
                    view.updateCurrentUserFocus();
                    view.updateReaPacketInfo();
                    view.clearFocusTipData();
                    view.handleFocusTip(true);
                }
            }
        });
    }

    private void roomDestroy() { //销毁直播间
        BaseLiveRoomView liveRoom = getLiveRoom(-1);
        if (liveRoom != null) {
            liveRoom.destroy();
        }
    }

    private void showItemCount(String totalBabyCount) {
        BaseLiveRoomView liveRoom = getLiveRoom(-1);
        // Only LiveRoomView has the baby-count label, so other room types are skipped.
        if (liveRoom != null && liveRoom instanceof LiveRoomView) {
            ((LiveRoomView) liveRoom).updateBabyText(totalBabyCount);
        }
    }

    /**
     * Returns the room view inside the page at the position, or null when the adapter is empty,
     * the page view is not laid out, or it has no live_room_view; a negative position means the
     * first visible page, which may be only partly on screen.
     */
    private BaseLiveRoomView getLiveRoom(int position) {
        //视图不存在返回
        if (playAdapter == null || playAdapter.getData().size() <= 0) {
            return null;
        }
        //没有值 定位获取当前页面
        if (position < 0) {
            position = mLayoutManager.findFirstVisibleItemPosition();
        }
        View view = mLayoutManager.findViewByPosition(position);
        return view != null ? (BaseLiveRoomView) view.findViewById(R.id.live_room_view) : null;
    }

    //开始播放直播
    private void livePagerEnter(final int position) {
        final BaseLiveRoomView liveRoom = getLiveRoom(position);
        if (liveRoom != null) {
            // Paging is frozen for 1000 ms after a room starts so a fast swipe cannot leave it
            // mid-start.
            mLayoutManager.setScrollEnabled(false);
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLayoutManager.setScrollEnabled(true);
                }
            }, 1000);
            // The flag is true only for the -1 call from onResume and false for pager callbacks.
            liveRoom.onPageEnter(position < 0);
        }
    }

    //暂停播放
    private void livePagerQuit(int position) {
        BaseLiveRoomView liveRoom = getLiveRoom(position);

        if (liveRoom != null) {
            // The flag is true only for the -1 call from onPause.
            liveRoom.onPageQuit(position < 0);
            // Releasing a page other than position 0 clears bi_data on that page and on this
            // fragment, so later pages and goods dialogs use an empty filter; releasing page 0 or
            // pausing keeps it.
            if (position > 0 && liveRoom.getLivePageDo() != null) {
                liveRoom.getLivePageDo().bi_data = bi_data = "";
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusStatusChange(FocusStatusEvent event) {
        BaseLiveRoomView liveRoom = getLiveRoom(-1);
        if (liveRoom != null) {
            // Forwards focus changes only to the room on the visible page.
            liveRoom.onFocusStatusChange(event.focusStatus);
        }
    }

    @Override
    public void onBackPressed() {
        getActivity().onBackPressed();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetChange(NetChangeEvent event) {
        if (isPause) {
            return;
        }
        // Paging is frozen while there is no network so the user cannot swipe to a room that
        // cannot load.
        if (!EcoNetWorkStatusUtils.isNetworkAvailable()) {
            if (mLayoutManager != null) {
                mLayoutManager.setScrollEnabled(false);
            }
        }
        final BaseLiveRoomView liveRoom = getLiveRoom(-1);
        if (liveRoom != null) {
            // After 200 ms the room handles the change, and paging is re-enabled only if the
            // network is back by then.
            liveRoom.postDelayed(new Runnable() {
                @Override
                public void run() {
                    liveRoom.onNetChange();
                    if (EcoNetWorkStatusUtils.isNetworkAvailable() && mLayoutManager != null) {
                        mLayoutManager.setScrollEnabled(true);
                    }
                }
            }, 200);
        }

    }

    /**
     * Refreshes the page at the position in place from the activity's current intent, although
     * non-null fragment arguments still take precedence inside getIntentData.
     */
    public void updateLivePager(int position) {
        // Set first so the onResume that follows does not start the page a second time.
        isOnNewIntent = true;
        clearLiveGoodsDialog();
        getIntentData(getActivity().getIntent());
        LivePageDo liveItem = new LivePageDo(live_id, live_status, bi_data);
        liveItem.play_url = play_url;
        BaseLiveRoomView liveRoom = getLiveRoom(position);
        if (liveRoom != null) {
            liveRoom.updateData(liveItem);
            View anchorFloatView = liveRoom.getAnchorFloatView();
            ViewUtil.setVisible(anchorFloatView, false);
        }
    }

}
