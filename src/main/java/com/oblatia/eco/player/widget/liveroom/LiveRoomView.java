/*
 * Runs one page of a live-stream room: it binds a two-page ViewPager whose first page holds the
 * room's controls, keeps a state view that is swapped to match the live status, attaches the
 * shared video player, and reacts to IM custom messages by dispatching on im_type to per-feature
 * handlers. Entry and exit are driven by onPageEnter and onPageQuit, gated by the activeRoom flag,
 * and data arrives through LivePlayerPresenter calling back into the ILivePlayer methods
 * (updateLiveRoom, liveMarketType, updateCountDownRedPacket and others). Room state is held in
 * livePageDo, countDownPacket, the shared tipUils timer and the UserFansStatusManager singleton,
 * and recoveryInit clears it so the same view can be reused for another room. Red packets, lucky
 * bags, follow tips, sharing, comments and task dialogs are coordinated here, mostly by delegating
 * to dialog managers and child views.
 */
package com.oblatia.eco.player.widget.liveroom;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dueeeke.videoplayer.player.VideoView;
import com.oblatia.app.common.model.LoginListener;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.eco.player.R;
import com.oblatia.eco.player.entity.LIveFollowTipTypeDo;
import com.oblatia.eco.player.entity.LiveGoodsItemModel;
import com.oblatia.eco.player.entity.LiveNewsUserRedPacketModel;
import com.oblatia.eco.player.entity.LuckyBagModel;
import com.oblatia.eco.player.entity.RedPacketDrawModel;
import com.oblatia.eco.player.entity.ShareLiveDo;
import com.oblatia.eco.player.event.LiveTaskEvent;
import com.oblatia.eco.player.listener.OnClickRankListener;
import com.oblatia.eco.player.listener.OnUserFocusListener;
import com.oblatia.eco.player.listener.onRedBagLoadCompleteListener;
import com.oblatia.eco.player.manager.LiveDataHelper;
import com.oblatia.eco.player.manager.ShareEarnIncomeManager;
import com.oblatia.eco.player.presenter.LiveDialogManager;
import com.oblatia.eco.player.presenter.LivePlayerPresenter;
import com.oblatia.eco.player.presenter.LiveTaskDialogManager;
import com.oblatia.eco.player.presenter.RedPacketDialogManager;
import com.oblatia.eco.player.presenter.view.ILivePlayer;
import com.oblatia.eco.player.widget.LiveBigCountDownRedDialog;
import com.oblatia.eco.player.widget.LiveFollowTipView;
import com.oblatia.eco.player.widget.LivePlayHeader;
import com.oblatia.eco.player.widget.LiveRedDetentionDialog;
import com.oblatia.eco.player.widget.LiveSmallCountDownRedPacketView;
import com.oblatia.eco.player.widget.NewUserRedPacketDialog;
import com.oblatia.eco.player.widget.luckybag.LuckyBagFlowAnimationView;
import com.oblatia.eco.player.widget.luckybag.LuckyBagFlowSmallView;
import com.oblatia.eco.player.widget.luckybag.helper.fetchLuckAwardCallBack;
import com.oblatia.eco.player.widget.viewpager.StrikeViewPager;
import com.oblatia.eco.tim.apm.IMAbnormalHelper;
import com.oblatia.eco.tim.apm.business.RedPacketBusinessChain;
import com.oblatia.eco.tim.entity.IMReportInfo;
import com.oblatia.eco.tim.entity.LiveAdvanceModel;
import com.oblatia.eco.tim.entity.LiveAvatarPopModel;
import com.oblatia.eco.tim.entity.LiveCountDownPacketModel;
import com.oblatia.eco.tim.entity.LiveFocusTipDo;
import com.oblatia.eco.tim.entity.LiveMemberRankModel;
import com.oblatia.eco.tim.entity.LivePageDo;
import com.oblatia.eco.tim.entity.ShareIconDetailDo;
import com.oblatia.eco.tim.entity.msg.AnchorReplyMsgDo;
import com.oblatia.eco.tim.entity.msg.BabyFloatMsgDo;
import com.oblatia.eco.tim.entity.msg.ChatMsgDo;
import com.oblatia.eco.tim.entity.msg.CountDownRedPacketMsgDo;
import com.oblatia.eco.tim.entity.msg.FansLevelUpDo;
import com.oblatia.eco.tim.entity.msg.FansTaskChangeDo;
import com.oblatia.eco.tim.entity.msg.FansTogetherDo;
import com.oblatia.eco.tim.entity.msg.FloatMsgDo;
import com.oblatia.eco.tim.entity.msg.IncomeContentDo;
import com.oblatia.eco.tim.entity.msg.LiveBgMsgDo;
import com.oblatia.eco.tim.entity.msg.LiveStatusMsgDo;
import com.oblatia.eco.tim.entity.msg.LuckyBagPrizeResultDo;
import com.oblatia.eco.tim.entity.msg.LuckyBagTaskFinishDo;
import com.oblatia.eco.tim.entity.msg.MarqueeMsgDo;
import com.oblatia.eco.tim.entity.msg.PraiseMsgDo;
import com.oblatia.eco.tim.entity.msg.RedPacketMsgDo;
import com.oblatia.eco.tim.entity.msg.ShareEarnIncomeDo;
import com.oblatia.eco.tim.entity.msg.TagMsgDo;
import com.oblatia.eco.tim.entity.msg.WatchNumberMsgDo;
import com.oblatia.eco.tim.exception.VideoPlayThrowable;
import com.oblatia.eco.tim.http.EcoLiveConfigHelper;
import com.oblatia.eco.tim.listener.TIMCallback;
import com.oblatia.eco.tim.ui.BaseLiveActivity;
import com.oblatia.eco.tim.utils.EcoDateUtils;
import com.oblatia.eco.tim.utils.RedPacketTimeManager;
import com.oblatia.eco.tim.utils.UserFansStatusManager;
import com.oblatia.eco.tim.widget.AnchorInfoFloatView;
import com.oblatia.eco.tim.widget.InputTextMsgDialog;
import com.oblatia.eco.tim.widget.marquee.MarqueeText;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.listener.OnBindPhoneListener;
import com.oblatia.ecobase.listener.OnDismissListener;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.manager.LiveFloatManager;
import com.oblatia.ecobase.manager.LivePlayerManager;
import com.oblatia.ecobase.protocolshadow.IEcoUserStub;
import com.oblatia.ecobase.report.ReportManager;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.statistics.nodeevent.NodeEventManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.CheckLivePlayBackgroundUtils;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.ecobase.utils.NetSpeedMonitor;
import com.oblatia.ecobase.utils.TimeCountDownUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoTaeItemShareDialog;
import com.oblatia.ecobase.widget.player.LiveVideoView;
import com.oblatia.ecobase.widget.player.component.VideoStateHelper;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * The same instance is the click listener for the state view, the text-send target of the comment
 * dialog, the anchor pop and follow listener for the header and float view, and the new-user red
 * packet click target, so each of those callbacks lands in the overrides below.
 */
public class LiveRoomView extends BaseLiveRoomView implements ILivePlayer, View.OnClickListener, InputTextMsgDialog.OnTextSendListener, LivePlayHeader.AnchorPopListener, AnchorInfoFloatView.AnchorFollowListener, NewUserRedPacketDialog.OnClickListener {
    private final static int STATE_EXPLAIN = 1;
    private final static int STATE_PLAYER = 2;

    protected LivePlayerPresenter mPresenter;
    protected FrameLayout mPlayerContainer;
    protected GifImageView mPlayBg;
    private LoaderImageView liveBgImage;
    protected FrameLayout mFramePlayStatus;
    protected FrameLayout mFramePlayer;
    protected FrameLayout mLiveContainer;
    protected StrikeViewPager mViewPager;
    protected LiveOperateAdapter mLiveOperateAdapter;
    protected FrameLayout mFrameState;
    private StatePlayerView statePageView;
    protected LivePlayHeader mLivePlayHeader;
    private TextView netSpeedText;
    private TextView focusTipText;
    protected AnchorInfoFloatView mAnchorFloatView;
    private MarqueeText marqueeText;
    private LiveSmallCountDownRedPacketView smallRedPacketView;
    /**
     * Cached result of the follow-tip type request; while it is null, the focus-tip timer asks the
     * presenter to load it instead of showing anything, and clearFocusTipData resets it during
     * recoveryInit.
     */
    LIveFollowTipTypeDo followTipTypeDo;
    /**
     * Stopped during recoveryInit together with tipUils.
     */
    TimeCountDownUtils floatUtils;
    /**
     * One timer shared by the delayed follow prompt (handleFocusTip) and the five-second toast tip
     * (showFocusTip); each use stops it and replaces its callback, so only one of the two can be
     * pending. A non-null value also blocks handleFocusTip(false), which is why updateLiveHeader
     * sets it back to null before re-arming.
     */
    TimeCountDownUtils tipUils;
    /**
     * Updated on every progress callback as the reported position plus 500 ms, for example
     * position 12000 gives 12500.
     */
    private int playProgressMillis;//记录播放进度
    private LiveDialogManager dialogManager;
    private LiveTaskDialogManager taskDialogManager;
    private Handler handler;
    private String logTag = LiveRoomView.class.getSimpleName();
    private String deviceProduct = Build.PRODUCT;
    protected LiveFollowTipView mLiveFollowTipView;
    /**
     * Starts at 1 and is replaced by liveMarketType; the value 2 makes isShareEarnLiveRoom true,
     * and it is passed as a string to the task dialog and to the GA extra params.
     */
    private int marketType = 1;
    private View topBgView;
    private View bottomBgView;
    /**
     * IM 异常处理上报
     */
    protected IMAbnormalHelper abnormalHelper;
    private LuckyBagFlowSmallView luckyBagSmallView;
    private LuckyBagFlowAnimationView luckyBagAnimView;
    private ShareEarnIncomeManager shareEarnIncomeManager;
    /**
     * Status bar height plus dp_value_12, computed in applyTopOffset; the header, net speed text,
     * marquee and focus tip are pushed down by it, and ShareEarnIncomeManager receives it when
     * built, so initView has to compute it first.
     */
    private int statusBarOffset;
    private int smallMargin;

    // 视频画面的默认宽、高
    private float designWidth = 720f;
    /**
     * These two give the aspect ratio that updatePlayLayout scales the player to; they start at
     * 720x1080 and are replaced by the last non-zero size passed in, and startPlay reapplies
     * whatever is stored.
     */
    private float designHeight = 1080f;

    /**
     * 直播间是否处于活跃状态
     */
    private boolean activeRoom = false;
    /**
     * Extra request parameters merged by setParams; they are passed to loadLiveDetail,
     * loadShareIncome2 and loadAnchorFloat and copied as the base of shareMap, and the TreeMap
     * keeps its keys sorted.
     */
    private Map<String, Object> params = new TreeMap<>();
    /**
     * Built lazily by showShareDialog and set back to null by recoveryInit.
     */
    private EcoTaeItemShareDialog shareDialog;
    /**
     * Fallback size for the share-top image when its URL carries no usable width and height; the
     * width is also the fixed width used when the size is known.
     */
    private int shareImageDefaultWidth;
    private int shareImageDefaultHeight;
    /**
     * Set when a task dialog is requested before the host id is known; updateLiveRoom checks it
     * after setting the host id and shows the dialog then.
     */
    private boolean needTaskDialog;
    /**
     * Rebuilt from params on every buildShareParam call and serialized into the share URL by
     * shareLive.
     */
    protected Map<String, Object> shareMap;
    //红包倒计时数据
    private LiveCountDownPacketModel countDownPacket;

    /**
     * Shows the current and average download speed only when the debug address setting is on; the
     * text is applied through View.post so the view is touched on the UI thread whichever thread
     * reports the speed.
     */
    private NetSpeedMonitor.OnNetSpeedListener netSpeedListener = new NetSpeedMonitor.OnNetSpeedListener() {
        @Override
        public void updataSpeed(String curSpeed, String averageSpeed) {
            if (netSpeedText != null && EcoHttpServer.shouldUseDebugAddress(QuavolixFramework.getContext())) {
                String showSpeed = " cur:" + curSpeed + "\n ave:" + averageSpeed;
                LogUtils.d(this.getClass().getSimpleName(), "updateNetSpeed: " + showSpeed);
                netSpeedText.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtil.setVisible(netSpeedText, true);
                        netSpeedText.setText(showSpeed);
                    }
                });
            }
        }

        @Override
        public void aveSpeed(double aveSpeed) {

        }
    };


    /**
     * One listener object per room view; onPageEnter registers it on the shared player only if it
     * is not already registered, so re-entering does not add it twice.
     */
    private VideoStateHelper videoStateListener = new VideoStateHelper() {
        @Override
        public void onPlayError(String error) {
            super.onPlayError(error);
            // The report reads livePageDo fields, and the try keeps any exception from building or
            // sending the report out of the player callback; it is only logged.
            try {
                VideoPlayThrowable videoPlayThrowable = new VideoPlayThrowable("视频播放异常");
                String errorStr = "EcoVideoView->onError:error = " + error;
                HashMap<String, Object> map = new HashMap<>();
                map.put("live_id", getLivePageDo().live_id);
                map.put("live_status", getLivePageDo().live_status);
                map.put("play_url", getLivePageDo().play_url);
                ReportManager.getInstance().reportException(errorStr, map, videoPlayThrowable);
            } catch (Exception e) {
                LogUtils.d("Exception", e);
            }
        }

        @Override
        public void onProgress(VideoView videoPlayer, int duration, int position) {
            super.onProgress(videoPlayer, duration, position);
            // Shifting forward by half a second means the stored value is never behind the
            // player's last reported position.
            playProgressMillis = position + 500;
        }

        @Override
        public void onPlayCompleted(VideoView mp) {
            super.onPlayCompleted(mp);
            LogUtils.d(logTag, "onComplete: LiveVideoView------------");
            // Completion in page state 2 leaves the active room as if back was pressed.
            if (isActiveRoom() && getPageState() == 2) {
                handleBackPlayer();
            }
        }

        // Here and in onPlayPaused the pager's touch-through is switched on; only onPlayStarted switches it off again and
        // records the start time.
        @Override
        public void onPlayError(VideoView mp, int code) {
            // The pager is made touch-through after an error or pause so gestures can reach the
            // layer underneath; playback start turns it back off.
            super.onPlayError(mp, code);
            if (mViewPager != null) {
                mViewPager.setTouchThrough(true);
            }
        }

        @Override
        public void onPlayPaused(VideoView mp) {
            super.onPlayPaused(mp);
            if (mViewPager != null) {
                mViewPager.setTouchThrough(true);
            }
        }

        @Override
        public void onPlayStarted(VideoView mp) {
            super.onPlayStarted(mp);
            // The page start-play time is recorded each time playback starts, not only the first
            // time.
            recordPageStartPlayTime();
            if (mViewPager != null) {
                mViewPager.setTouchThrough(false);
            }
        }
    };

    // 置顶后是否已刷新过消息列表
    private boolean topListNotified = false;

    /**
     * livePageDo is assigned before initListener and initStateView because both read getPageState,
     * which comes from livePageDo; those two also use mLivePlayHeader, mViewPager and mFrameState,
     * so these views must already be bound when the body runs.
     */
    public LiveRoomView(@NonNull Context context, LivePageDo livePageDo) {
        super(context);
        this.livePageDo = livePageDo;
        smallMargin = (int) getResources().getDimension(R.dimen.dp_value_9);
        shareImageDefaultHeight = (int) getResources().getDimension(R.dimen.dp_value_24);
        shareImageDefaultWidth = (int) getResources().getDimension(R.dimen.dp_value_46);
        initListener();
        initStateView();
    }

    /**
     * 刷新直播间
     */
    private void refreshRoom(boolean updateBg) {
        // Shows the operate layer, asks the presenter to enter the IM group stored in livePageDo,
        // and only when updateBg is true reloads the background; onPageEnter passes true for live
        // state 1, and updateLiveRoom passes its isFollow argument.
        showOperateView();
        if (mPresenter != null) {
            mPresenter.enterRoom(getLivePageDo().group_id);
        }
        if (updateBg)
            updateLiveBackGround(getLivePageDo().background);
    }

    /**
     * The marquee sits 48dp below the top plus statusBarOffset, so this must run after
     * applyTopOffset; the cast to FrameLayout.LayoutParams fails if the parent layout changes, and
     * the failure is only logged.
     */
    private void applyMarqueeMargin() {
        try {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) marqueeText.getLayoutParams();
            flp.topMargin = DeviceUtils.dpToPx(getContext(), 48) + statusBarOffset;
            marqueeText.setLayoutParams(flp);
        } catch (Exception e) {
            LogUtils.d("Exception", e);
        }
    }

    private void updateTaskProgress(int type, int count) {
        if (taskDialogManager != null)
            taskDialogManager.updateTaskProgress(type, count);
    }

    /**
     * 红包
     */
    private void showRedPacketView(boolean isLuckBag) {
        // The small packet view is made visible before its data arrives; once loading finishes,
        // the big packet may auto-open, at most once per calendar day.
        smallRedPacketView.setVisibility(View.VISIBLE);
        smallRedPacketView.setLiveDialogManage(getLiveDialogManager());
        smallRedPacketView.setRedPacketData(countDownPacket, livePageDo.live_id, new onRedBagLoadCompleteListener() {
            @Override
            public void onComplete() {
                boolean redDialogSwitch = EcoLiveConfigHelper.getInstance().getBoolean("count_down_red_packet_popup_switch", true);
                // The stored value is the last day on which the big packet auto-opened; when it
                // equals today's string the auto-open is skipped.
                String time = EcoSPHepler.getShareInstance().getString3("live_red_packet_switch_daily", "");
                String today = EcoDateUtils.getToday();
                LogUtils.d("日期--->" + today + "redDialogSwitch-->" + redDialogSwitch + "--packet_switch_daily-->" + time);
                // Three conditions must hold: the remote config switch (default true), no
                // auto-open yet today, and no active lucky bag competing for the same spot; the
                // day is recorded only when the packet actually opens.
                if (redDialogSwitch && !time.equals(today) && !isLuckBag) {
                    // Posting runs the open after the current callback returns, on the view's
                    // thread.
                    smallRedPacketView.post(() -> openBigPacket());
                    EcoSPHepler.getShareInstance().putString("live_red_packet_switch_daily", today);
                }
            }

            private void openBigPacket() {
                smallRedPacketView.openBigRedPacket(true);
            }
        });
    }

    /**
     * 显示关注提示弹框
     */
    private void showFollowTipView() {
        // Counts are stored per live id; for example with focusTipDo.count 3, a room that has
        // shown the tip twice shows it again, while a third showing stops it. If another overlay
        // is up, the prompt is re-armed through handleFocusTip(true) instead of being dropped.
        int showTimes = LiveDataHelper.getInstance().getShowFollowTipTimes(getLivePageDo().live_id);
        LiveFocusTipDo focusTipDo = EcoLiveConfigHelper.getInstance().getFocusTip();
        if (focusTipDo != null && showTimes < focusTipDo.count) {
            if (isOverlayShowing()) {
                handleFocusTip(true);
            } else {
                if (getPresenter().getLiveDetail() != null) {
                    focusTipDo.host_name = getPresenter().getLiveDetail().host_name;
                    focusTipDo.host_avatar = getPresenter().getLiveDetail().host_avatar;
                }
                mLiveFollowTipView.updateData(focusTipDo, getLivePageDo().live_id);
            }
        }
    }

    /**
     * Opens the input dialog prefilled with msg, which may be empty, then sends a comment event;
     * live_id and the host fields are added only when the page data and live detail exist.
     */
    private void openCommentDialog(String msg) {
        dialogManager.showInputTextDialog(getActivity(), this, msg);

        Map<String, Object> params = new HashMap<>();
        if (getLivePageDo() != null) {
            params.put("live_id", getLivePageDo().live_id);
        }
        if (getPresenter().getLiveDetail() != null) {
            params.put("host_id", getPresenter().getLiveDetail().host_id);
            params.put("host_name", getPresenter().getLiveDetail().host_name);
        }
        NodeEvent.sendActionWithParams("comment", params);
    }

    private void updateTaskRank(LiveMemberRankModel model) {
        if (taskDialogManager != null) {
            taskDialogManager.updateMemberRank(model);
        }
    }

    /**
     * The dialog is built on the first call in a room, and later calls show it with the URL it was
     * built with; recoveryInit drops it, so the next room builds its own. It is not shown while the
     * activity is finishing.
     */
    private void showShareDialog(String shareUrl) {
        if (shareDialog == null) {
            shareDialog = new EcoTaeItemShareDialog(getActivity(), shareUrl);
            shareDialog.setShareChannelListener(new EcoTaeItemShareDialog.OnShareChannelListener() {
                @Override
                public void onChannelSelected(ShareType shareType) {
                    int share_type = 0;
                    String share_cn = "";
                    Map<String, Object> map = NodeEvent.getInstance().newParams();
                    // A null share type maps to 0, which matches no case, so the event is sent
                    // with operate 0 and an empty channel name. The case values are share channels
                    // and the share_type values are event codes; for example case 2 is reported as
                    // operate 1.
                    switch (shareType == null ? 0 : shareType.getShareType()) {
                        case 1://微博
                            share_type = 6;
                            share_cn = "微博";
                            break;
                        case 2://微信好友
                            share_type = 1;
                            share_cn = "微信好友";
                            break;
                        case 3://微信朋友圈
                            share_type = 2;
                            share_cn = "微信朋友圈";
                            break;
                        case 4://QQ空间
                            share_type = 4;
                            share_cn = "QQ空间";
                            break;
                        case 5://QQ好友
                            share_type = 3;
                            share_cn = "QQ好友";
                            break;
                        case 7://复制链接
                            share_type = 7;
                            share_cn = "复制链接";
                            break;
                        case 8://客服
                            share_type = 8;
                            share_cn = "客服";
                            break;
                    }
                    map.put("operate", share_type);
                    map.put("live_id", getLivePageDo().live_id);
                    NodeEvent.sendActionWithParams("share", map);

                    HashMap<String, Object> map1 = new HashMap<>();
                    map1.put("type", share_cn);
                    EcoGaManager.getInstance().sendEventWithParams(map1, "", "share_popup");
                }
            });
        }
        if (getActivity() != null && !getActivity().isFinishing())
            shareDialog.show();
    }

    /**
     * 显示任务弹框
     */
    private void showTaskDialog(boolean isFollow) {
        // The manager is created even when the dialog cannot be shown yet, so a later
        // updateTaskProgress or updateMemberRank already has a target. With no host id the request
        // is parked in needTaskDialog, and the call reads getLiveDetail().host_name, so the detail
        // must already be loaded when the host id is set.
        if (taskDialogManager == null)
            taskDialogManager = new LiveTaskDialogManager();
        if (TextUtils.isEmpty(getHostId())) {
            needTaskDialog = true;
            return;
        }
        if (getLivePageDo() != null) {
            needTaskDialog = false;
            taskDialogManager.showTaskDialog(getActivity(), isFollow, getLivePageDo().live_id, getHostId(),
                    mPresenter.getLiveDetail().host_name, marketType + "");
        }
    }

    /**
     * Makes both the operate layer and the play-status frame visible; hideOperateView is the
     * reverse.
     */
    private void showOperateView() {
        LogUtils.d(logTag, "showOperateView---------------");
        ViewUtil.setVisible(mFramePlayer, true);
        ViewUtil.setVisible(mFramePlayStatus, true);
    }

    /**
     * 是否有其他浮层正在展示
     */
    private boolean isOverlayShowing() {
        // True while the view-link listener reports view 0 showing, while the task dialog is up,
        // or while the anchor float is visible; follow prompts check this so they do not stack on
        // another overlay.
        boolean isLinkTake = getOnViewLinkListener() != null && getOnViewLinkListener().isShowVIew(0);
        if (isLinkTake)
            return true;
        boolean isTakeOffTaskDialogShow = taskDialogManager != null && taskDialogManager.isTaskShowing();
        if (isTakeOffTaskDialogShow)
            return true;
        return mAnchorFloatView != null && mAnchorFloatView.getVisibility() == View.VISIBLE;
    }

    /**
     * 处理用户关注提示显示
     */
    private void showFocusTip() {
        // Nothing happens when the header or tip text is missing or the user already follows. A
        // visible marquee shares the tip's area, so the prompt is re-armed for later instead of
        // shown.
        if (mLivePlayHeader == null || focusTipText == null || mLivePlayHeader.isUserFocus())
            return;

        if (marqueeText != null && marqueeText.getVisibility() == View.VISIBLE) {
            handleFocusTip(true);
            return;
        }
        int showTimes = LiveDataHelper.getInstance().getShowToastTipTimes(getLivePageDo().live_id);
        LiveFocusTipDo focusTipDo = EcoLiveConfigHelper.getInstance().getFocusTip();
        if (focusTipDo != null && showTimes < focusTipDo.count) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) focusTipText.getLayoutParams();
            int mOffest = mLivePlayHeader.mOffest;
            // mOffest comes from the header; when it is 0 or less the tip sits smallMargin from
            // the left, otherwise it is shifted past it, for example mOffest 30 gives 30 +
            // smallMargin pixels.
            flp.leftMargin = mOffest <= 0 ? smallMargin : (mOffest + smallMargin);
            flp.topMargin = DeviceUtils.dpToPx(getContext(), 44) + statusBarOffset;
            focusTipText.setLayoutParams(flp);

            TimeCountDownUtils.HandlerCallBack callBack = new TimeCountDownUtils.HandlerCallBack() {
                @Override
                public void countDownDoAction(int count) {
                    if (count == 0) {
                        ViewUtil.setVisible(focusTipText, false);

                        int focusTipMax2 = LiveDataHelper.getInstance().getShowToastTipTimes(getLivePageDo().live_id);
                        LiveFocusTipDo focusTipDo1 = EcoLiveConfigHelper.getInstance().getFocusTip();
                        if (focusTipDo1 != null && focusTipMax2 < focusTipDo1.count) {
                            handleFocusTip(true);
                        }
                    }
                }
            };
            // The showing is counted before display so that the timer callback, which reads the
            // same counter, already sees this showing.
            LiveDataHelper.getInstance().saveShowToastTipTimes(getLivePageDo().live_id);
            ViewUtil.setVisible(focusTipText, true);
            // tipUils may still be running the start delay armed by handleFocusTip; stopping it
            // first and replacing the callback turns it into a single five-second hide timer,
            // after which the delay is re-armed if the count allows.
            tipUils.stopCountDown();
            tipUils.setCount(1);
            tipUils.setIntervalSeconds(5);
            tipUils.setCallBack(callBack);
            tipUils.startCountDownFrom("tip show");
        }
    }

    /**
     * The header and the net speed text share the same top margin so they line up below the status
     * bar; the value is kept in statusBarOffset for the views laid out later.
     */
    private void applyTopOffset() {
        statusBarOffset = DeviceUtils.getStatusBarHeight(getActivity()) + (int) getResources().getDimension(R.dimen.dp_value_12);
        if (mLivePlayHeader != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLivePlayHeader.getLayoutParams();
            params.topMargin = statusBarOffset;
            mLivePlayHeader.requestLayout();
        }
        if (netSpeedText != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) netSpeedText.getLayoutParams();
            params.topMargin = statusBarOffset;
            netSpeedText.requestLayout();
        }
    }

    /**
     * 红包悬浮窗点击
     */
    private void reportRedSuspend() {
        // The word field depends on the small view's status: 1 sends an empty word, 2 the receive
        // text and 3 the received text of the current packet; any other status sends no word. A
        // missing countDownPacket or current packet throws here and the event is skipped, only
        // logged.
        try {
            Map<String, Object> params = NodeEvent.getInstance().newParams();
            params.put("operate", 1);
            params.put("status", smallRedPacketView.getRedPacketStatus());
            params.put("ID", countDownPacket.current_red_packet.id);
            if (smallRedPacketView.getRedPacketStatus() == 1) {
                params.put("word", "");
            } else if (smallRedPacketView.getRedPacketStatus() == 2) {
                params.put("word", countDownPacket.current_red_packet.receive_str);
            } else if (smallRedPacketView.getRedPacketStatus() == 3) {
                params.put("word", countDownPacket.current_red_packet.received_str);
            }
            NodeEvent.sendActionWithParams("red_suspend", params);
        } catch (Exception e) {
            LogUtils.d("Exception", e);
        }
    }

    /**
     * The small bag's left margin depends on whether the red packet view is showing (75dp beside
     * it, else 12dp). If the small view still waits for the draw of a different bag, that award is
     * fetched first and the new bag's animation starts only from the fetch callback.
     */
    private void startLuckyBag(LuckyBagModel model, boolean isLuckBag) {
        LogUtils.d("LuckyBag", "startLuckyBag-->红包是否展示==" + isLuckBag);
        int leftMargin = updateLuckyBagMargin(isLuckBag);
        if (luckyBagSmallView.isWaitPrize() && luckyBagSmallView.getCurrentBagId() != model.bag_id) {
            LogUtils.d("LuckyBag", "startLuckyBag-->有未开奖福袋需要开奖了~~~" + luckyBagSmallView.getCurrentBagId());
            luckyBagSmallView.fetchLuckyAward(new fetchLuckAwardCallBack() {
                @Override
                public void onAwardFetched() {
                    postLuckyBagAnim(model, leftMargin);
                }
            }, false);
        } else {
            postLuckyBagAnim(model, leftMargin);
        }
    }

    /**
     * type is the source index passed by callers here: 1 from loadLiveFollow, 3 or 5 from the
     * header, 4 from a red packet click and 6 from a rank click.
     */
    private void reportFollowGa(boolean operate, int type) {
        HashMap<String, Object> mapGa1 = new HashMap<>();
        mapGa1.put("index", type);
        mapGa1.put("type", operate ? "关注" : "取消关注");
        EcoGaManager.getInstance().sendEventWithParams(mapGa1, "", "follow");
    }

    /**
     * 评论后更新柚粉值任务
     */
    private void updateCommentTask(String msg) {
        LiveMemberRankModel memberRankModel = UserFansStatusManager.getInstance().getMemberRankModel();

        memberRankModel.is_top = false;
        String desc = "完成1次评论 '" + msg + "'，柚粉值+" + memberRankModel.total_count++;
        String coins = msg + "+ 金币" + memberRankModel.total_count + "枚";

        //更新金币数量
        mLivePlayHeader.updatePacketText(coins);

        mLivePlayHeader.updataRankTask(memberRankModel, desc);
    }

    /**
     * The map is merged first and live_id is written last, so the given id wins over any live_id
     * inside the map; earlier keys stay unless overwritten.
     */
    public void setParams(String s, Map<String, Object> map) {
        params.putAll(map);
        params.put("live_id", s);
    }


    /**
     * A null model stays null; a model without redirect_url is passed to UserFansStatusManager to
     * have one filled in, otherwise it is returned unchanged.
     */
    private LiveMemberRankModel fillRankModel(LiveMemberRankModel model) {
        if (model == null)
            return null;
        return StringUtils.isEmpty(model.redirect_url) ? UserFansStatusManager.getInstance().fillRedirectUrl(model) : model;
    }

    /**
     * The header rank is only updated in page states 1 and 2; in any other state, or before the
     * state view exists, the call does nothing.
     */
    private void updateRankHeader(LiveMemberRankModel rankModel) {
        if (statePageView == null)
            return;
        if (statePageView.getPageState() == 1 || statePageView.getPageState() == 2) {
            mLivePlayHeader.updateUserRank(rankModel);
        }
    }


    /**
     * Only focus_sub_title from the watch-number message is used, and it becomes the header's sub
     * name.
     */
    private void handleWatchNumber(String userName, String message) {
        WatchNumberMsgDo watchNumberMsgDo = JSON.parseObject(message, WatchNumberMsgDo.class);
        if (mLivePlayHeader != null && watchNumberMsgDo != null) {
            mLivePlayHeader.updateSubName(watchNumberMsgDo.focus_sub_title);
        }
    }

    /**
     * On the first call, or if the state frame is empty, a view is created by state: 1 and 2 get a
     * StatePlayerView (2 switched to explain mode), 3 a StatePlayBackView, and any other value a
     * StatePlayerView set to 1. Later calls with an unchanged state only refresh page data and
     * fragment and return early; a changed state either switches the player view in place or
     * replaces the view.
     */
    private void initStateView() {
        if (statePageView == null || mFrameState.getChildCount() == 0) {
            if (getPageState() == 1 || getPageState() == 2) {
                statePageView = new StatePlayerView(getContext());
                if (getPageState() == 2)
                    statePageView.changeToExplain();
                statePageView.setPageState(getPageState());
            } else if (getPageState() == 3) {
                statePageView = new StatePlayBackView(getContext());
                statePageView.setPageState(3);
            } else {
                statePageView = new StatePlayerView(getContext());
                statePageView.setPageState(1);
            }
            statePageView.initListener();
            mFrameState.addView(statePageView);
        } else {
            // This early return skips the presenter and click-listener wiring at the end, which
            // the view received when it was created.
            if (statePageView.getPageState() == getPageState()) {
                statePageView.setLivePageDo(getLivePageDo());
                statePageView.setFragment(fragment);
                return;
            }
            //直播间状态变化
            if (getPageState() == 1 || getPageState() == 2) {
                // Here the new state is 1 or 2 and differs from the view's, so a view in state 1
                // switches to explain mode and a view in state 2 switches back to player mode; a
                // playback view is replaced outright.
                if (statePageView.getPageState() == 1) {
                    statePageView.changeToExplain();
                } else if (statePageView.getPageState() == 2) {
                    statePageView.changeToPLayer();
                } else if (statePageView.getPageState() == 3) {
                    mFrameState.removeAllViews();
                    statePageView = new StatePlayerView(getContext());
                    statePageView.setPageState(getPageState());
                    statePageView.initListener();
                    mFrameState.addView(statePageView);
                }
            } else {
                //播放回看视频
                if (statePageView.getPageState() == 1 || statePageView.getPageState() == 2) {
                    mFrameState.removeAllViews();
                    statePageView = new StatePlayBackView(getContext());
                    statePageView.setPageState(3);
                    statePageView.initListener();
                    mFrameState.addView(statePageView);
                }
            }
        }
        // Every newly created or switched view is wired to the presenter, current page data, this
        // click listener and the fragment.
        statePageView.setmPresenter(getPresenter());
        statePageView.setLivePageDo(getLivePageDo());
        statePageView.setOnClickListener(this);
        statePageView.setFragment(fragment);
    }

    /**
     * Parses the like message and hands it to the state view; a null parse result is ignored.
     */
    private void handlePraise(String userName, String message) {
        PraiseMsgDo praiseMsgDo = JSON.parseObject(message, PraiseMsgDo.class);
        if (statePageView != null && praiseMsgDo != null) {
            statePageView.setLikeCount(praiseMsgDo);
        }
    }

    /**
     * 卡片消息
     */
    private void handleTagMsg(String userName, String message) {
        // Empty messages are dropped before parsing; parsing goes through the presenter's
        // parseJson.
        if (TextUtils.isEmpty(message)) return;
        TagMsgDo tagMsgDo = mPresenter.parseJson(message, TagMsgDo.class);
        if (statePageView != null) {
            statePageView.addAcviveTag(tagMsgDo);
        }
    }

    /**
     * The parsed reply is passed to the state view even when it is null.
     */
    private void handleAnchorReply(String userName, String message) {
        AnchorReplyMsgDo replyMsgDo = JSON.parseObject(message, AnchorReplyMsgDo.class);
        if (statePageView != null) {
            statePageView.addAnchorReply(replyMsgDo);
        }
    }


    /**
     * 加载商品库
     */
    private void showGoodsList() {
        // The list result arrives later in loadBabyItemListSuccess or loadBabyItemListFailed; the
        // product float is hidden right away. Without network only the empty-network tip is shown.
        if (NetWorkStatusUtils.isNetworkAvailable(getContext())) {
            if (getLivePageDo() != null)
                mPresenter.loadBabyItemList(getLivePageDo().live_id);
            if (statePageView != null)
                statePageView.hideProductFloat(true);
        } else {
            getLiveDialogManager().showEmptyNetTip(mFramePlayer);
        }
    }

    /**
     * 处理 倒计时抢红包
     */
    private void handleCountDownRedPacket(String message) {
        // Only handled while live_status is 1 and a user is logged in, and ignored when the
        // current countdown packet is not shown to this user.
        if (getLivePageDo().live_status == 1 && EcoUserManager.getInstance().isLogin()) {
            if (countDownPacket != null && !countDownPacket.is_user_show)
                return;
            CountDownRedPacketMsgDo redPacketMsg = JSON.parseObject(message, CountDownRedPacketMsgDo.class);
            boolean isActive = redPacketMsg.is_active;
            if (countDownPacket != null)
                countDownPacket.setIs_active(isActive);
            // The small view's status is copied into the model only when it is non-zero, so a view
            // that has not set a status yet does not overwrite the model's value.
            if (countDownPacket != null && countDownPacket.getUser_progress() != null && smallRedPacketView.getRedPacketStatus() != 0)
                countDownPacket.getUser_progress().setReceive_status(smallRedPacketView.getRedPacketStatus());
            if (isActive) {
                if (smallRedPacketView == null || countDownPacket == null)
                    return;
                smallRedPacketView.setLiveDialogManage(getLiveDialogManager());
                ViewUtil.setVisible(smallRedPacketView, true);
                updateLuckyBagMargin(true);
                // The saved countdown from a background pause is cleared, so the packet data from
                // this message sets the timer.
                RedPacketTimeManager.getInstance().clearTime();
                List<LiveCountDownPacketModel.RedPacketsModel> red_packets = redPacketMsg.red_packets;
                LiveCountDownPacketModel.RedPacketsModel curPacket = null;
                // The packet matching the user's current_order_num is chosen; for example with
                // packets ordered 1, 2, 3 and current 2, packet 2 becomes current and its
                // count_down_seconds become the rest time. With current 5 none match, so the last
                // packet (3) is used and the receive status becomes 3.
                if (red_packets != null && red_packets.size() > 0) {
                    for (LiveCountDownPacketModel.RedPacketsModel redPacket : red_packets) {
                        if (countDownPacket.user_progress != null && redPacket.order_num == countDownPacket.user_progress.current_order_num) {
                            curPacket = redPacket;
                            break;
                        }
                    }
                }
                if (curPacket != null) {
                    countDownPacket.setCurrent_red_packet(curPacket);
                    if (countDownPacket.getUser_progress() != null) {
                        countDownPacket.getUser_progress().setRest_seconds(curPacket.count_down_seconds);
                    }
                } else {
                    // No match with a non-empty list means the user is past every packet in the
                    // message, so the last one is shown as withdrawable; an empty list leaves the
                    // current packet unchanged.
                    if (red_packets != null && red_packets.size() > 0) {
                        curPacket = red_packets.get(red_packets.size() - 1);
                        countDownPacket.setCurrent_red_packet(curPacket);
                        if (countDownPacket.getUser_progress() != null) {
                            countDownPacket.getUser_progress().setReceive_status(3);//变为可提现
                        }
                    }
                }
                smallRedPacketView.setRedPacketData(countDownPacket, getLivePageDo().live_id, null);
            } else {
                if (smallRedPacketView != null && smallRedPacketView.getVisibility() == View.VISIBLE) {
                    ViewUtil.setVisible(smallRedPacketView, false);
                    updateLuckyBagMargin(false);
                    RedPacketTimeManager.getInstance().clearTime();
                }
                LiveBigCountDownRedDialog redDialog = getLiveDialogManager().getBigCountDownDialog();
                if (redDialog != null && redDialog.isShowing()) {
                    redDialog.dismiss();
                }
                LiveRedDetentionDialog liveRedDetentionDialog = getLiveDialogManager().getRedDetentionDialog();
                if (liveRedDetentionDialog != null && liveRedDetentionDialog.isShowing()) {
                    liveRedDetentionDialog.dismiss();
                }
                clearRedBagState();
            }
        }
    }

    private void clearRedBagState() {
    }

    /**
     * If the message is not valid JSON, msg_id stays null; if the key is missing, optString gives
     * an empty string. Either value is still passed to the state view.
     */
    private void handleDeleteMsg(String userName, String message) {
        String msg_id = null;
        try {
            JSONObject obj = new JSONObject(message);
            msg_id = obj.optString("msg_id");
        } catch (Exception e) {
            LogUtils.d("Exception", e);
        }
        if (statePageView != null) {
            statePageView.handleDeleteMsg(msg_id);
        }
    }

    /**
     * A rank click follows the anchor first when the user does not follow yet (source type 6),
     * then asks the presenter to draw the red packet for the host and live id.
     */
    private void requestRankClick(int type) {
        //关注
        if (mLivePlayHeader != null && !mLivePlayHeader.isUserFocus()) {
            followAnchor(true, false, 6);
        }
        mPresenter.drawRedPacket(getHostId(), getLivePageDo().live_id, type);
    }

    /**
     * Messages from others are added as item type 4. The action button text is cleared for the
     * user's own messages and for everyone while the user is top ranked. A parse failure is caught
     * and the message is dropped.
     */
    private void handleChatMsg(String command, String message) {
        try {
            ChatMsgDo cmd = JSON.parseObject(message, ChatMsgDo.class);
            cmd.setItemType(4);
            if (EcoUserManager.getInstance().isLogin()) {
                if (EcoStringUtils.nullToEmpty(cmd.uid).equals(String.valueOf(EcoUserManager.getInstance().getUserId()))) {
                    cmd.btn_str = "";
                }
            }
            LiveMemberRankModel memberRankModel = UserFansStatusManager.getInstance().getMemberRankModel();
            // While the current user is top ranked no chat line offers the action button.
            if (memberRankModel.is_top) {
                cmd.btn_str = "";
            }

            if (statePageView != null) {
                statePageView.updataBottomMsg(cmd);
            }
            notifyTopChange();
        } catch (Exception e) {
            LogUtils.d("Exception", e);
        }

    }


    /**
     * 发给自己的消息
     */
    private void handleOwnChatMsg(String command, String message) {
        // Own messages use item type 3; the button text is cleared when the uid matches the
        // logged-in user, and parse failures drop the message.
        try {
            ChatMsgDo cmd = JSON.parseObject(message, ChatMsgDo.class);
            cmd.setItemType(3);
            if (EcoUserManager.getInstance().isLogin()) {
                if (EcoStringUtils.nullToEmpty(cmd.uid).equals(String.valueOf(EcoUserManager.getInstance().getUserId()))) {
                    cmd.btn_str = "";
                } else {
                    final int action_type = cmd.action_type;
                }
            }
            if (statePageView != null) {
                statePageView.updataBottomMsg(cmd);
            }
        } catch (Exception e) {
            LogUtils.d("Exception", e);
        }
    }

    /**
     * Only pict_url from the level-up message is used, for the dialog image.
     */
    private void handleFansLevelUp(String userName, String message) {
        if (TextUtils.isEmpty(message))
            return;
        FansLevelUpDo fansLevelUpDo = JSON.parseObject(message, FansLevelUpDo.class);
        int count = UserFansStatusManager.getInstance().getMemberRankModel().total_count;
        if (fansLevelUpDo != null)
            getLiveDialogManager().showFansLevelUp(getActivity(), fansLevelUpDo.pict_url);
    }

    private void handleFansTaskChange(String userName, String message) {
        if (TextUtils.isEmpty(message))
            return;
        // Only an increase is applied: with a local total_count of 10, a message with 12 updates
        // task progress, rank and header, while 10 or lower is ignored, so a late message cannot
        // lower the value.
        FansTaskChangeDo fansTaskChangeDo = JSON.parseObject(message, FansTaskChangeDo.class);
        int count = UserFansStatusManager.getInstance().getMemberRankModel().total_count;
        //新的柚粉值大于原来的值才更新
        if (fansTaskChangeDo != null && fansTaskChangeDo.user != null && count < fansTaskChangeDo.user.total_count) {
            if (fansTaskChangeDo.task != null)
                updateTaskProgress(fansTaskChangeDo.task.host_task_id, fansTaskChangeDo.task.finished_count);
            // The filled model goes to the task dialog, the header rank, and the header task text,
            // which is empty when the message has no task.
            LiveMemberRankModel rankModel = fillRankModel(fansTaskChangeDo.user);
            updateTaskRank(rankModel);
            updateMemberRankByIM(rankModel);
            if (mLivePlayHeader != null && (statePageView.getPageState() == 1 || statePageView.getPageState() == 2)) {
                mLivePlayHeader.updataRankTask(rankModel, fansTaskChangeDo.task == null ? "" : fansTaskChangeDo.task.content);
            }
            notifyTopChange();
        }
    }

    /**
     * The message is passed on only if it parses and the state view exists.
     */
    private void handleFansTogether(String userName, String message) {
        FansTogetherDo togetherDo = JSON.parseObject(message, FansTogetherDo.class);
        if (togetherDo != null && statePageView != null) {
            statePageView.handlerFansTogether(togetherDo);
        }
    }

    /**
     * An IM status message calls updateLoadingLiveStatus with post set to true;
     * onRecvRoomCustomMsg only calls this in live state 1.
     */
    private void handleLiveStatusMsg(String command, String message) {
        LiveStatusMsgDo statusMsgDo = JSON.parseObject(message, LiveStatusMsgDo.class);
        if (statusMsgDo != null)
            updateLoadingLiveStatus(statusMsgDo, true);
    }

    /**
     * operate true follows and false unfollows; isFromAnchor is passed to the presenter unchanged.
     * The event sends status 1 for follow and 2 for unfollow.
     */
    private void followAnchor(boolean operate, boolean isFromAnchor, int type) {
        mPresenter.loadLiveFollow(getLivePageDo().live_id, operate, isFromAnchor);
        reportFollowGa(operate, type);
        Map<String, Object> params = new HashMap<>();
        params.put("status", operate ? 1 : 2);
        params.put("live_id", getLivePageDo().live_id);
        // The live detail may not be loaded yet; the try keeps host_id out but still sends the
        // event.
        try {
            params.put("host_id", getPresenter().getLiveDetail().host_id);
        } catch (Exception e) {
            LogUtils.d("Exception", e);
        }
        NodeEvent.sendActionWithParams("follow", params);
    }

    /**
     * 评论前按配置检查登录和绑定手机
     */
    private void checkLoginThenComment(String msg) {
        //绑定手机的几种状态
        //0 不需要登录
        //1 只需要登录
        //2 需要绑定
        int type = EcoSPHepler.getShareInstance().getInt2("login_type", 0);
        // An unknown value behaves like 0, and no login or binding is needed.
        boolean isBindPhone = false;
        boolean isLogin = false;
        switch (type) {
            case 1:
                isLogin = true;
                break;
            case 2:
                isBindPhone = true;
                break;
            default:
                break;
        }
        // Binding mode logs in first when needed and continues to the bind check only after a
        // successful login.
        if (isBindPhone) {
            if (!EcoUserManager.getInstance().isLogin()) {
                EcoUserManager.getInstance().login(getActivity(), false, new LoginListener() {
                    @Override
                    public void onSuccess(int resultCode, HashMap attachment) {
                        commentWithBindCheck(msg);
                    }
                });
            } else {
                commentWithBindCheck(msg);
            }
        } else {
            if (isLogin) {
                if (!EcoUserManager.getInstance().isLogin()) {
                    // In login-only mode the login has no callback, so after logging in the
                    // comment box is not opened and the user has to tap again.
                    EcoUserManager.getInstance().login(getActivity(), false, null);
                } else {
                    openCommentDialog(msg);
                }
            } else {
                openCommentDialog(msg);
            }
        }
    }

    /**
     * 未绑定手机时先绑定，再打开评论框
     */
    private void commentWithBindCheck(String msg) {
        // Without a bound phone a toast is shown and the bind flow starts; only a successful bind
        // opens the comment box, and a failed bind leaves it closed.
        if (!ProtocolInterpreter.getDefault().create(IEcoUserStub.class).isBindPhone()) {
            ToastUtils.showToast(QuavolixFramework.getContext(), "评论需要先绑定手机哦~");
            ProtocolInterpreter.getDefault().create(IEcoUserStub.class).bindPhone(getActivity(), new OnBindPhoneListener() {
                @Override
                public void onBindSuccess() {
                    openCommentDialog(msg);
                }

                @Override
                public void onBindFail() {
                }
            });
        } else {
            openCommentDialog(msg);
        }
    }


    /**
     * 分享赚收入消息
     */
    private void handleShareIncomeMsg(String command, String message) {
        // The parsed content is wrapped in an IncomeDetail and sent to the manager; unlike
        // loadShareIncome, the redirect URL is not cleared first.
        IncomeContentDo incomeContentDo = JSON.parseObject(message, IncomeContentDo.class);
        if (shareEarnIncomeManager != null) {
            final ShareEarnIncomeDo.IncomeDetail incomeDetail = new ShareEarnIncomeDo.IncomeDetail();
            incomeDetail.detail_content = incomeContentDo;
            shareEarnIncomeManager.update(incomeDetail);
        }
    }

    private void handleMsgUnused(String command, String message) {
    }

    /**
     * Leaves the room fully (not as a pause), so views are hidden and recoveryInit runs before the
     * activity handles back.
     */
    protected void handleBackPlayer() {
        NodeEvent.sendAction("return");
        exitLiveRoom(false);
        getActivity().onBackPressed();
    }

    /**
     * 处理提示关注
     */
    @Override
    public void handleFocusTip(boolean isRestart) {
        // With isRestart false the call only arms the timer the first time, while tipUils is still
        // null; restart calls stop any pending run and arm a new delay of start_to_show_seconds.
        if (!isRestart && tipUils != null)
            return;
        final LiveFocusTipDo focusTipDo = EcoLiveConfigHelper.getInstance().getFocusTip();
        LogUtils.d(logTag, "handleFocusTip: focusTipDo = " + focusTipDo);
        if (focusTipDo == null)
            return;
        LogUtils.i(logTag, "配置的显示关注的时长-->" + focusTipDo.start_to_show_seconds);
        if (tipUils == null)
            tipUils = new TimeCountDownUtils();
        tipUils.stopCountDown();
        tipUils.setCount(1);
        tipUils.setIntervalSeconds(focusTipDo.start_to_show_seconds);
        tipUils.setCallBack(new TimeCountDownUtils.HandlerCallBack() {
            @Override
            public void countDownDoAction(int count) {
                if (count == 0) {
                    if (tipUils != null) {
                        tipUils.stopCountDown();
                    }
                    // The follow prompt only appears in page state 1; in other states the timer
                    // just ends.
                    if (getPageState() != 1)
                        return;
                    LogUtils.d(logTag, "tip countDownDoAction: count = " + count + ",tipUils = " + tipUils);
                    if (UserFansStatusManager.getInstance().isFollowed()) //已关注不显示
                        return;
                    int inRoomCount = LiveDataHelper.getInstance().getShowFollowTipTimes(getLivePageDo().live_id);
                    int focusTipMaxCount = LiveDataHelper.getInstance().getShowToastTipTimes(getLivePageDo().live_id);
                    // The prompt stops only when both counters reached the configured count; for
                    // example with count 2, a follow view shown 2 times and a toast shown once
                    // still continue.
                    if (inRoomCount >= focusTipDo.count && focusTipMaxCount >= focusTipDo.count)
                        return;
                    // While the activity is not visible the delay is re-armed instead of showing a
                    // prompt.
                    if (!getActivity().isVisable()) {//直播间不可见的时候不显示
                        handleFocusTip(true);
                        return;
                    }
                    // The first time the type is unknown it is loaded, and showLiveFollowTipsType
                    // runs once it arrives; later runs reuse the cached type.
                    if (followTipTypeDo == null) {
                        //关注提醒类型
                        getPresenter().loadFollowTipsType();
                    } else {
                        showLiveFollowTipsType(followTipTypeDo);
                    }
                }
            }
        });
        tipUils.startCountDownFrom("tip delay");
    }

    private boolean isSpecialDevice() {
        return "CLT-AL01".equals(deviceProduct);
    }


    /**
     * An inactive bag hides the bag views. For an active bag the red packet view's visibility is
     * read at this moment to choose the bag's margin. Parse errors or a missing view are caught
     * and logged.
     */
    private void handleLuckyBagStart(String message) {
        try {
            LogUtils.d("LuckyBag", "handleLuckyStart-->211消息====" + message);
            LuckyBagModel luckyBag = JSON.parseObject(message, LuckyBagModel.class);
            if (!luckyBag.is_active) {
                hideLuckyBag();
            } else {
                boolean isLuckBag = smallRedPacketView.getVisibility() == View.VISIBLE;
                LogUtils.d("LuckyBag", "handleLuckyStart-->211消息==倒计时是否展示==" + isLuckBag);
                startLuckyBag(luckyBag, isLuckBag);

            }
        } catch (Exception e) {
            LogUtils.d("Exception", e);
        }
    }

    /**
     * Draw results are ignored unless the small bag view is showing and the result belongs to its
     * current bag.
     */
    private void handleLuckyBagPrize(String message) {
        LogUtils.d("LuckyBag", "handleLuckyBagPrizeResult-->212消息====" + message);
        try {
            if (!luckyBagSmallView.isShow()) return;
            LuckyBagPrizeResultDo prizeResultDo = JSON.parseObject(message, LuckyBagPrizeResultDo.class);
            if (luckyBagSmallView.getCurrentBagId() == prizeResultDo.bag_id) {

                // The winner check compares the logged-in user id, as a string, with uid_list; a
                // winner sees the award flow, while a non-winner sees the no-prize dialog only
                // after finishing the bag's task, otherwise nothing changes.
                if (prizeResultDo.uid_list != null
                        && prizeResultDo.uid_list.contains(String.valueOf(EcoUserManager.getInstance().getUserId()))) {
                    hideLuckyBag();
                    luckyBagSmallView.fetchLuckyAward(null, true);
                } else {
                    if (luckyBagSmallView.hasFinishedTask()) {
                        hideLuckyBag();
                        luckyBagSmallView.showNoPriseDialog();
                    }
                }

            }
        } catch (Exception e) {
            LogUtils.d("Exception", e);
        }
    }

    /**
     * Only results for the current bag are applied; a non-empty toast_str is shown, and
     * has_finished is stored for the later draw result.
     */
    private void handleLuckyBagTaskFinish(String message) {
        LogUtils.d("LuckyBag", "handleLuckyBagTaskFinish-->213消息====" + message);
        try {
            LuckyBagTaskFinishDo taskFinishDo = JSON.parseObject(message, LuckyBagTaskFinishDo.class);
            if (taskFinishDo.bag_id == luckyBagSmallView.getCurrentBagId()) {
                if (StringUtils.isNotEmpty(taskFinishDo.toast_str))
                    ToastUtils.showToast(getActivity(), taskFinishDo.toast_str);
                luckyBagSmallView.setHasFinishTask(taskFinishDo.has_finished);
            }
        } catch (Exception e) {
            LogUtils.d("Exception", e);
        }
    }

    /**
     * 直播间背景变化的处理
     */
    private void handleLiveBgMsg(String s, String message) {
        // The new URL is written into livePageDo so that a later refreshRoom(true) reloads the
        // same background.
        LiveBgMsgDo liveBgMsgDo = JSON.parseObject(message, LiveBgMsgDo.class);
        if (liveBgMsgDo != null) {
            getLivePageDo().background = liveBgMsgDo.background_img_url;
            updateLiveBackGround(getLivePageDo().background);
        }
    }

    /**
     * Returns the left margin actually set: 75dp when the red packet view is showing, else 12dp.
     * If the layout params cannot be changed, the 12dp default is returned.
     */
    private int updateLuckyBagMargin(boolean isLuckBag) {
        int margin = DeviceUtils.dpToPx(getActivity(), 12);
        try {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) luckyBagSmallView.getLayoutParams();
            params.leftMargin = isLuckBag ? DeviceUtils.dpToPx(getActivity(), 75) : DeviceUtils.dpToPx(getActivity(), 12);
            luckyBagSmallView.setLayoutParams(params);
            margin = params.leftMargin;
        } catch (Exception e) {
            LogUtils.d("Exception", e);
        }
        return margin;
    }

    /**
     * Stops the small bag and hides it; the animation view is left as it is.
     */
    private void hideLuckyBag() {
        if (luckyBagSmallView != null) {
            luckyBagSmallView.stop();
            luckyBagSmallView.show(false);
        }
    }

    /**
     * Each message gets its own business chain, which records that the IM arrived and then one
     * analysis result: parse success, empty data, or blocked by isShowHostDialog. Any exception is
     * reported through the chain with its message.
     */
    private void handleRedPacketMsg(String s, String message) {
        RedPacketBusinessChain businessChain = new RedPacketBusinessChain();
        businessChain.setAbnormalHelper(LivePlayerManager.getInstance().getPlayerView().getPlayAbnormalHelper());
        JSONObject obj = null;
        try {
            businessChain.sendReceivedIm(true);
            // Empty messages and the literal "{}" are reported as missing data and dropped.
            if (StringUtils.isEmpty(message) || message.equals("{}")) {
                businessChain.sendImAnalysis(null, getResources().getString(R.string.text_red_packet_parse_error_data_null), false);
                return;
            }
            RedPacketMsgDo redModel = JSON.parseObject(message, RedPacketMsgDo.class);
            obj = new JSONObject(message);
            // isShowHostDialog blocks the dialog; that case and a null parse each report their own
            // error text.
            if (redModel != null && !isShowHostDialog) {
                redModel.userFoucs = mLivePlayHeader != null && mLivePlayHeader.isUserFocus();
                businessChain.sendImAnalysis(obj, "", true);
                RedPacketDialogManager.OnShowRedRedPacketListener onShowRedRedPacketListener = new RedPacketDialogManager.OnShowRedRedPacketListener() {
                    @Override
                    public void onShowRedPacket(String amount) {
                        if (mLivePlayHeader != null && !isShareEarnLiveRoom()) {
                            mLivePlayHeader.updatePacketText(amount);
                        }
                    }
                };
                getLiveDialogManager().setRedPacketBusinessChain(businessChain);
                getLiveDialogManager().showRedPacketDialog(getActivity(), getLivePageDo().live_id, redModel, new RedPacketDialogManager.DialogEventListener() {
                    @Override
                    public void onRedPacketClick() {
                        // Opening the packet follows the anchor unless the stored flag allows
                        // opening without a follow, or the user already followed when the message
                        // arrived.
                        if (!EcoSPHepler.getShareInstance().getBoolean("live_redenvelope_without_follow", false)) {
                            if (!redModel.userFoucs) {
                                followAnchor(true, false, 4);
                            }
                        }
                    }
                }, onShowRedRedPacketListener);

            } else {
                if (redModel == null) {
                    businessChain.sendImAnalysis(obj, getResources().getString(R.string.text_red_packet_parse_error_data_null), false);
                } else {
                    businessChain.sendImAnalysis(obj, getResources().getString(R.string.text_red_packet_parse_error_isshowhostdialog), false);
                }
            }

        } catch (Exception e) {
            businessChain.sendImAnalysis(obj, e.getMessage(), false);
            LogUtils.d("Exception", e);
        }
    }

    /**
     * Shown over the operate layer only when it exists and the message parses.
     */
    private void handleFloatMsg(String s, String message) {
        FloatMsgDo fmd = JSON.parseObject(message, FloatMsgDo.class);
        if (mFramePlayer != null && fmd != null) {
            getLiveDialogManager().showFloatMsg(mFramePlayer, fmd);
        }
    }

    /**
     * 商品浮层
     */
    private void handleBabyFloat(BabyFloatMsgDo babyFloatMsgDo) {
        // Only runs while a view-link listener exists and does not report view 0 as showing;
        // without a listener it also falls to the log branch.
        if (getOnViewLinkListener() != null && !getOnViewLinkListener().isShowVIew(0)) {
            if (statePageView == null) {
                return;
            }
            if (babyFloatMsgDo != null) {
                if (babyFloatMsgDo.is_show) {
                    statePageView.updateBabyText(babyFloatMsgDo.buy_packet_text);
                }
            }
            // The product animation plays whenever the message exists, even when is_show is false
            // and the text was not updated.
            if (statePageView.mLiveMsgList != null && babyFloatMsgDo != null)
                statePageView.mLiveMsgList.productAnimShow(babyFloatMsgDo);
        } else {
            LogUtils.d(logTag, "handleMarketProduct: 注册视图监听，商品库必须未展示");
        }
    }


    /**
     * 商品消息
     */
    protected void handleMarketProduct(String messageType, String message) {
        // Protected so subclasses can change how product messages are handled; it only parses the
        // message and passes it on.
        BabyFloatMsgDo babyFloatMsgDo = JSON.parseObject(message, BabyFloatMsgDo.class);
        handleBabyFloat(babyFloatMsgDo);
    }


    /**
     * The marquee reapplies its top margin each time, in case statusBarOffset changed.
     */
    private void handleMarqueeMsg(String s, String message) {
        MarqueeMsgDo marqueeMsgDo = JSON.parseObject(message, MarqueeMsgDo.class);
        if (marqueeText != null && marqueeMsgDo != null) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) marqueeText.getLayoutParams();
            flp.topMargin = DeviceUtils.dpToPx(getContext(), 48) + statusBarOffset;
            marqueeText.setLayoutParams(flp);
            marqueeText.showMarquee(marqueeMsgDo);
            // The focus tip shares the marquee's area and is hidden; showFocusTip also waits while
            // the marquee is visible.
            ViewUtil.setVisible(focusTipText, false);
        }
    }

    /**
     * Reverses showOperateView; exitLiveRoom calls it before recoveryInit when leaving for good.
     */
    private void hideOperateView() {
        LogUtils.d(logTag, "hideOperateView---------------");
        ViewUtil.setVisible(mFramePlayer, false);
        ViewUtil.setVisible(mFramePlayStatus, false);
    }

    /**
     * Heights are integer fractions of the screen: with a 2000px screen the top view is 400px and
     * the bottom view 800px (2000 / 5 * 2).
     */
    private void adjustBackgroundHeights() {
        try {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) topBgView.getLayoutParams();
            flp.height = DeviceUtils.getScreenHeight(getContext()) / 5;
            topBgView.setLayoutParams(flp);
            flp = (FrameLayout.LayoutParams) bottomBgView.getLayoutParams();
            flp.height = DeviceUtils.getScreenHeight(getContext()) / 5 * 2;
            bottomBgView.setLayoutParams(flp);
        } catch (Exception e) {
            LogUtils.d("Exception", e);
        }
    }

    /**
     * The list is refreshed once when the user becomes top ranked; after the flag is set, later
     * messages skip the refresh.
     */
    private void notifyTopChange() {
        if (UserFansStatusManager.getInstance().getMemberRankModel().is_top) {
            if (!topListNotified) {
                if (statePageView != null)
                    statePageView.notifyListChange();
            }
            topListNotified = true;
        }
    }

    /**
     * The manager takes statusBarOffset as a value at construction, so initView calls this after
     * applyTopOffset.
     */
    private void initShareEarnManager() {
        shareEarnIncomeManager = new ShareEarnIncomeManager(getActivity(), mFramePlayer, statusBarOffset);
    }

    /**
     * Player name used by this room type; subclasses can override it.
     */
    protected String getPlayerName() {
        return "live_player";
    }


    /**
     * When already joined to the IM room, a non-empty URL is played at once. Otherwise IM is
     * initialized first: success loads the live detail and then plays, and failure still plays
     * without the detail. An empty URL plays nothing either way.
     */
    private void playOrRefreshUrl(final String playUrl) {
        if (mPresenter.isRoomJoined()) {
            if (!TextUtils.isEmpty(playUrl)) {
                startPlay(playUrl, null);
            }
        } else {
            mPresenter.initIM("updateData", new TIMCallback<String>() {

                @Override
                public void onError(String s, int i, String s1) {
                    LogUtils.d(logTag, "onError: code = " + i + ",errInfo = " + s1);
                    if (!TextUtils.isEmpty(playUrl)) {
                        startPlay(playUrl, null);
                    }
                }

                @Override
                public void onSuccess(String s) {
                    mPresenter.loadLiveDetail(getLivePageDo().live_id, params);
                    if (!TextUtils.isEmpty(playUrl)) {
                        startPlay(playUrl, null);
                    }
                }
            });
        }
    }

    /**
     * The animation receives the small bag view as its target and the margin chosen by
     * updateLuckyBagMargin.
     */
    private void showLuckyBagAnim(LuckyBagModel model, int leftMargin) {
        luckyBagAnimView.showWithAnim(model, luckyBagSmallView, getLivePageDo().live_id, getLiveDialogManager(), leftMargin);
    }

    /**
     * The request uses the view's current size; before layout both are 0. Both placeholder and
     * error use the default room background.
     */
    private void loadPlayBgImage(String bgUrl) {
        if (liveBgImage != null && !TextUtils.isEmpty(bgUrl)) {
            EcoImageLoaderUtils.loadImageWithPlaceholderAndError(QuavolixFramework.getContext(), liveBgImage, bgUrl, ImageView.ScaleType.CENTER_CROP, liveBgImage.getWidth(), liveBgImage.getHeight(), R.drawable.bg_live_room, R.drawable.bg_live_room);
        }
    }

    /**
     * Player options are chosen from the URL by LivePlayerManager; null is passed by onPageEnter
     * when there is no URL.
     */
    private void setPlayOptions(String playUrl) {
        LivePlayerManager.getInstance().applyOptionsForUrl(playUrl);
    }

    /**
     * parseImageSize gives [width, height] read from the URL; the height is scaled to the fixed
     * width. For example a 200x100 image with a 138px default width gives a 69px height. Without a
     * size pair the default size is used.
     */
    private void setShareTopImageParams(ShareIconDetailDo detailDo) {
        if (statePageView != null) {
            String imageUrl = detailDo.pict_url;
            int[] imageSizeArray = UrlUtil.parseImageSize(imageUrl);
            ViewGroup.LayoutParams params = statePageView.iv_share_top.getLayoutParams();
            if (imageSizeArray != null && imageSizeArray.length == 2) {
                params.width = shareImageDefaultWidth;
                params.height = (int) (shareImageDefaultWidth * imageSizeArray[1] / (imageSizeArray[0] * 1.0f));
            } else {
                params.width = shareImageDefaultWidth;
                params.height = shareImageDefaultHeight;
            }
            EcoImageLoaderUtils.loadImageWithPlaceholderAndError(getContext(), statePageView.iv_share_top, imageUrl, ImageView.ScaleType.CENTER_INSIDE, params.width, params.height, R.color.transparent, R.color.transparent);
        }
    }

    /**
     * The share URL is the JSON of shareMap after a custom scheme prefix. Because showShareDialog
     * keeps its first dialog, only the URL built on the first share in a room is used.
     */
    private void shareLive() {
        Map<String, Object> params = new HashMap<>();
        if (getLivePageDo() != null)
            params.put("live_id", getLivePageDo().live_id);
        NodeEvent.sendActionWithParams("share", params);
        buildShareParam();
        String shareUrl = "meiyouecoshare:///" + JSONUtils.toJson(shareMap, false);
        LogUtils.d("TAG", shareUrl);
        showShareDialog(shareUrl);
    }

    /**
     * The shared player is released before options for the new URL are applied, so it does not
     * keep settings from the previous stream.
     */
    private void resetPlayer(String playUrl) {
        LivePlayerManager.getInstance().getPlayerView().release();
        setPlayOptions(playUrl);
    }

    /**
     * Posting defers the animation to the animation view's queue, which also covers calls from the
     * award callback.
     */
    private void postLuckyBagAnim(final LuckyBagModel model, final int leftMargin) {
        luckyBagAnimView.post(() -> showLuckyBagAnim(model, leftMargin));
    }


    /**
     * When the small packet view is visible, still in status 1, and its countdown has stopped, it
     * is reloaded from countDownPacket. When restart is true and the live detail exists, the
     * server is asked for the current packet state as well.
     */
    private void restartRedBagTimer(boolean isRestart) {
        if (smallRedPacketView != null && smallRedPacketView.getVisibility() == View.VISIBLE) {
            LogUtils.d(logTag, "reStartRedBagTime--->" + smallRedPacketView.countDownStoped() + "-reStartRedBagTime->" + isRestart);
            if (smallRedPacketView.countDownStoped())
                if (smallRedPacketView.getRedPacketStatus() == 1)
                    smallRedPacketView.setRedPacketData(countDownPacket, getLivePageDo().live_id, null);
        }
        // The server check runs only on a restart; on a fresh entry the packet state is checked
        // later.
        if (isRestart) {
            if (getPresenter().getLiveDetail() != null)
                getPresenter().checkCountDownRedPacket(getLivePageDo().live_id, getPresenter().getLiveDetail());
        }
    }

    /**
     * The view's countdown is stopped first in both cases. When pausing, the remaining seconds of
     * a visible status-1 packet are saved locally and sent to the server; when leaving, they are
     * only sent, then local time is cleared and the packet and lucky bag are hidden.
     */
    private void saveRedBagTime(boolean isPause) {
        if (smallRedPacketView != null) {
            smallRedPacketView.stopCountTime();
        }

        // The locally saved time is what restartRedBagTimer and the packet view resume from when
        // the user returns.
        if (isPause) {//不退出直播间-后台情况
            if (smallRedPacketView != null && smallRedPacketView.getVisibility() == View.VISIBLE) {//存在红包
                if (smallRedPacketView.getRedPacketStatus() == 1) {
                    if (smallRedPacketView.getLastCountDownTime() >= 0) {
                        int lastCountDownTime = smallRedPacketView.getLastCountDownTime();
                        LogUtils.d(logTag, "saveRedBagTime: lastCountDownTime = " + lastCountDownTime);
                        RedPacketTimeManager.getInstance().saveTime(lastCountDownTime);//存储当前时间-再进来的时候
                        if (countDownPacket.user_progress != null)
                            getPresenter().postLiveEvent(getLivePageDo().live_id, countDownPacket.user_progress.current_order_num, smallRedPacketView.getLastCountDownTime());
                    }
                }
            }
        } else {//退出直播间
            if (smallRedPacketView != null && smallRedPacketView.getVisibility() == View.VISIBLE) {
                if (smallRedPacketView.getRedPacketStatus() == 1 && countDownPacket.user_progress != null) {
                    if (smallRedPacketView.getLastCountDownTime() >= 0) {
                        getPresenter().postLiveEvent(getLivePageDo().live_id, countDownPacket.user_progress.current_order_num, smallRedPacketView.getLastCountDownTime());
                    }
                }
            }
            // The stored time is cleared on exit so the next room does not pick up this room's
            // countdown.
            RedPacketTimeManager.getInstance().clearTime();
            ViewUtil.setVisible(smallRedPacketView, false);
            hideLuckyBag();
        }

    }

    /**
     * 柚粉按钮点击埋点
     */
    private void reportRankButton(int type, boolean isFollow) {
        // operate is 2 when isFollow is true and 1 otherwise; type 0 is sent as 1 and any other as
        // 2. The GA event is only sent when isFollow is true, and a missing live detail throws
        // inside the try, so neither event is sent then.
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("operate", isFollow ? 2 : 1);
            params.put("type", type == 0 ? 1 : 2);
            params.put("live_id", getLivePageDo().live_id);
            params.put("live_status", getLivePageDo().live_status);
            params.put("host_id", mPresenter.getLiveDetail().host_id);
            params.put("host_name", mPresenter.getLiveDetail().host_name);
            NodeEvent.sendActionWithParams("yf_button", params);

            HashMap<String, Object> mapGa = new HashMap<>();
            mapGa.put("type", type == 0 ? "领取柚粉值" : "柚粉等级按钮");
            if (isFollow) {
                EcoGaManager.getInstance().sendEventWithParams(mapGa, "", "yf_bottom");
            }
        } catch (Exception e) {
            LogUtils.d("Exception", e);
        }
    }

    /**
     * The copy of params comes first, so the fixed keys here override any with the same name; the
     * state view adds its own entries last and can override these too.
     */
    protected void buildShareParam() {
        shareMap = new HashMap<>(params);
        shareMap.put("type", "live");
        if (getPresenter().getLiveDetail() != null) {
            shareMap.put("host_id", getPresenter().getLiveDetail().host_id);
        }
        shareMap.put("myuid", "" + EcoUserManager.getInstance().getUserId());
        if (getLivePageDo() != null)
            shareMap.put("live_id", getLivePageDo().live_id);
        // The state view adds its own share entries last.
        if (statePageView != null)
            statePageView.buildShareParam(shareMap);
    }

    /**
     * After super, the pager's first page is inflated from getOperateLayout, and nearly every
     * control is looked up inside it rather than in the root.
     */
    @Override
    protected void initView() {
        super.initView();
        mLiveContainer = (FrameLayout) findViewById(R.id.live_container);
        mPlayerContainer = (FrameLayout) findViewById(R.id.player_container);
        mFramePlayStatus = (FrameLayout) findViewById(R.id.frame_play_status);
        mPlayBg = (GifImageView) findViewById(R.id.play_bg);
        mViewPager = (StrikeViewPager) findViewById(R.id.view_pager);
        // The adapter owns the operate view, so mFramePlayer is the first pager page; swiping to
        // page 1 leaves the video without controls.
        mLiveOperateAdapter = new LiveOperateAdapter(getContext(), getOperateLayout());
        mViewPager.setAdapter(mLiveOperateAdapter);
        mViewPager.setCurrentItem(0);
        mFramePlayer = (FrameLayout) mLiveOperateAdapter.getOperateView();
        mLivePlayHeader = (LivePlayHeader) mFramePlayer.findViewById(R.id.live_play_header);
        mLivePlayHeader.setAnchorPopListener(this);
        netSpeedText = (TextView) mFramePlayer.findViewById(R.id.tv_sub_net);
        marqueeText = (MarqueeText) mFramePlayer.findViewById(R.id.marquee_text);
        focusTipText = (TextView) mFramePlayer.findViewById(R.id.tv_focus_tip);
        mAnchorFloatView = (AnchorInfoFloatView) mFramePlayer.findViewById(R.id.anchor_float_view);
        smallRedPacketView = (LiveSmallCountDownRedPacketView) mFramePlayer.findViewById(R.id.live_red_bag);
        topBgView = mFramePlayer.findViewById(R.id.view_bg_top);
        bottomBgView = mFramePlayer.findViewById(R.id.view_bg_bottom);
        mLiveFollowTipView = (LiveFollowTipView) mFramePlayer.findViewById(R.id.live_follow_tip_view);
        // Background heights depend only on screen height, so they are set once here.
        adjustBackgroundHeights();
        liveBgImage = (LoaderImageView) findViewById(R.id.liv_live_bg);
        liveBgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        liveBgImage.setImageResource(R.drawable.bg_live_room);
        mFrameState = (FrameLayout) mFramePlayer.findViewById(R.id.layout_live_state_view);
        luckyBagSmallView = (LuckyBagFlowSmallView) mFramePlayer.findViewById(R.id.live_lucky_bag);
        luckyBagAnimView = (LuckyBagFlowAnimationView) mFramePlayer.findViewById(R.id.live_luck_animation_view);
        // applyTopOffset computes statusBarOffset, which the marquee margin and
        // ShareEarnIncomeManager both read, so it comes first.
        applyTopOffset();
        applyMarqueeMargin();
        initShareEarnManager();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Presenter, abnormal helper and dialog manager are created here; the presenter gets the
        // current page state as its page index.
        mPresenter = new LivePlayerPresenter(this);
        mPresenter.setPageIndex(getPageState());
        abnormalHelper = new IMAbnormalHelper();
        dialogManager = new LiveDialogManager(getContext());
        // The anchor float may still be null at this point; getLiveDialogManager sets it again on
        // every call, so later users see the current view.
        dialogManager.setAnchorInfoView(mAnchorFloatView);
        mLivePlayHeader.setOnUserFocusListener(new OnUserFocusListener() {
            @Override
            public void onFocusChanged(boolean isFollow, boolean isFromPop) {
                // Follow changes from the anchor pop are reported as type 3 and from the header
                // button as type 5.
                int type = isFromPop ? 3 : 5;
                followAnchor(isFollow, true, type);
            }
        });
        mLivePlayHeader.setOnClickRankListener(new OnClickRankListener() {
            @Override
            public void onRankTypeShow(int type, boolean isFollow) {
                reportRankButton(type, isFollow);
            }

            @Override
            public void onRankClick(String url, int type) {
                // Only type 1 rank clicks open their URL here.
                if (type == 1) {
                    EcoUriHelper.handleUri(QuavolixFramework.getContext(), url);
                }
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 is the control layer, so the slide listener is told true when the
                // controls come back. Reaching page 1 is sent as operate 1 and the GA clear event
                // is sent only then; returning is sent as operate 2.
                if (getOnViewSlideListener() != null) {
                    getOnViewSlideListener().onViewSlide(position == 0);
                }
                int operate = position == 1 ? 1 : 2;
                try {
                    NodeEvent.getInstance().addParam("operate", operate);
                    NodeEvent.sendAction("clear");
                    if (operate == 1) {
                        EcoGaManager.getInstance().sendEventWithParams(null, "", "clear");
                    }
                } catch (Exception e) {
                    LogUtils.d("Exception", e);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        if (mAnchorFloatView != null) {
            mAnchorFloatView.setFollowListener(this);
        }
        ViewUtil.setVisible(mAnchorFloatView, false);
        if (mLiveFollowTipView != null) {
            // After the follow tip view closes, the delayed prompt is re-armed unless the user now
            // follows or this room has reached its follow tip count.
            mLiveFollowTipView.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(View view) {
                    if (UserFansStatusManager.getInstance().isFollowed()) {
                        return;
                    }
                    LiveFocusTipDo focusTipDo = EcoLiveConfigHelper.getInstance().getFocusTip();
                    if (focusTipDo != null && LiveDataHelper.getInstance().getShowFollowTipTimes(getLivePageDo().live_id) < focusTipDo.count) {
                        handleFocusTip(true);
                    }
                    LogUtils.d(logTag, "tip mLiveFollowTipView  onDismiss");
                }
            });
        }
        ViewUtil.setVisible(mLiveFollowTipView, false);
    }

    /**
     * Created on first use if initListener has not made one yet.
     */
    public IMAbnormalHelper getAbnormalHelper() {
        if (abnormalHelper == null) {
            abnormalHelper = new IMAbnormalHelper();
        }
        return abnormalHelper;
    }

    /**
     * Created lazily if needed; the anchor float view is set again on every call so the manager
     * always has the current instance.
     */
    public LiveDialogManager getLiveDialogManager() {
        if (dialogManager == null) {
            dialogManager = new LiveDialogManager(getContext());
        }
        dialogManager.setAnchorInfoView(mAnchorFloatView);
        return dialogManager;
    }

    /**
     * Created on first use; initListener also creates one.
     */
    public LivePlayerPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new LivePlayerPresenter(this);
        }
        return mPresenter;
    }

    /**
     * Stored for state views created later and passed to the current one.
     */
    public void setFragment(EcoBaseFragment fragment) {
        this.fragment = fragment;
        if (statePageView != null) {
            statePageView.setFragment(fragment);
        }
    }

    public void updateBabyText(String str) {
        if (statePageView != null)
            statePageView.updateBabyText(str);
    }

    /**
     * Clears the state view's message cache.
     */
    @Override
    public void clearMsgList() {
        if (statePageView != null)
            statePageView.clearMsgCache();
    }

    @Override
    public void updateLiveBackGround(String backgroundUrl) {
        // Only image URLs are loaded, and the result returns through showPLayBg; anything else
        // clears the play background to transparent.
        if (com.oblatia.ecobase.utils.UrlUtil.isImageUrl(backgroundUrl)) {
            mPresenter.loadPlayBackground(backgroundUrl);
        } else {
            if (mPlayBg != null) {
                mPlayBg.setImageResource(R.color.bg_transparent);
            }
        }
    }

    @Override
    public void updateBottomContent(String str) {
        if (statePageView != null)
            statePageView.updateBabyText(str);
    }

    @Override
    public View getAnchorFloatView() {
        return mAnchorFloatView;
    }

    @Override
    public String getLiveMarketType() {
        return marketType + "";
    }

    @Override
    public void updateBackExplainToggle(final int mode, final String currentTimeTxt) {
        if (statePageView != null) {
            statePageView.updateBackExplainToggle(mode, currentTimeTxt);
        }
    }

    /**
     * Stores the market type, may update live_status, rebuilds the state view for the resulting
     * state, and adds the type to the node event extra params; share-earn rooms (type 2) also load
     * share income.
     */
    @Override
    public void liveMarketType(int marketType, int liveStatus) {
        boolean visable = getActivity().isVisable();
        LogUtils.d(logTag, "liveMarketType: isVisable " + visable);
        this.marketType = marketType;
        // A stored live_status of 2 is kept; any other value takes the server's, for example 1
        // with an incoming 3 becomes 3.
        if (getLivePageDo().live_status != 2) {
            getLivePageDo().live_status = liveStatus;
        }
        // Called after live_status may have changed, so the state view can be switched or replaced
        // to match.
        initStateView();
        Map<String, Object> exParams = NodeEventManager.getInstance().getExtraParams();
        if (exParams != null)
            exParams.put("live_market_type", marketType + "");
        if (isShareEarnLiveRoom()) {
            if (mPresenter != null)
                mPresenter.loadShareIncome2(getLivePageDo().live_id, params);
        }
        if (statePageView != null) {
            statePageView.liveMarketType(marketType);
        }
    }

    @Override
    public void changeUser() {
        if (mPresenter != null) {
            mPresenter.refreshUserInfo();
        }
    }

    /**
     * Marks the room active before loading. When the activity is not visible the room is quit as a
     * pause right away; otherwise the live detail is loaded, after joining IM if needed, and it
     * loads even when IM initialization fails.
     */
    @Override
    public void updateData(LivePageDo livePageDo) {
        super.updateData(livePageDo);
        this.livePageDo = livePageDo;
        mPresenter.setLivePage(livePageDo);
        setActiveRoom(true);
        final boolean visable = getActivity().isVisable();
        LogUtils.d(logTag, "updateData: isVisable " + visable);
        // activeRoom was just set true, so onPageQuit goes through and saves the packet state
        // before exitLiveRoom(true) marks the room inactive again.
        if (!visable) {
            onPageQuit(true);
            return;
        }

        LogUtils.d(logTag, "updateData: isInited = " + mPresenter.isRoomJoined());
        if (mPresenter.isRoomJoined()) {
            mPresenter.loadLiveDetail(getLivePageDo().live_id, params);
        } else {
            mPresenter.initIM("updateData", new TIMCallback<String>() {
                @Override
                public void onError(String s, int i, String s1) {
                    LogUtils.d(logTag, "onError: code = " + i + ",errInfo = " + s1);
                    mPresenter.loadLiveDetail(getLivePageDo().live_id, params);
                }

                @Override
                public void onSuccess(String s) {
                    mPresenter.loadLiveDetail(getLivePageDo().live_id, params);
                }
            });
        }

    }

    /**
     * 活跃直播间
     */
    protected void setActiveRoom(boolean activeRoom) {
        // activeRoom gates onPageEnter (which returns early when already active) and onPageQuit
        // (which does nothing when inactive); it is set true by updateData and onPageEnter and
        // false by exitLiveRoom.
        String liveId = getLivePageDo() != null ? getLivePageDo().live_id : "empty";
        LogUtils.d(logTag, "setActiveRoom: live_id = " + liveId + ", activeRoom = " + activeRoom + ",liveroom = " + this + "," + getPresenter());
        this.activeRoom = activeRoom;
    }

    /**
     * True between entering or loading a room and leaving it.
     */
    public boolean isActiveRoom() {
        return activeRoom;
    }


    /**
     * Market type 2 is the share-earn room; in such rooms the header packet text is not updated.
     */
    @Override
    public boolean isShareEarnLiveRoom() {
        return marketType == 2;
    }

    /**
     * Share-earn rooms use their own icon and show the top image only when details exist; other
     * rooms hide the top image.
     */
    @Override
    public void loadShareIcon(ShareIconDetailDo detailDo) {
        if (statePageView != null) {
            statePageView.iv_share.setImageResource(isShareEarnLiveRoom() ? R.drawable.icon_share_earn : R.drawable.live_share);
            if (detailDo != null && isShareEarnLiveRoom()) {
                ViewUtil.setVisible(statePageView.iv_share_top, true);
                setShareTopImageParams(detailDo);
            } else {
                ViewUtil.setVisible(statePageView.iv_share_top, false);
            }
        }
    }

    /**
     * The redirect URL is cleared before the new detail is applied.
     */
    @Override
    public void loadShareIncome(ShareEarnIncomeDo.IncomeDetail incomeDetail) {
        if (shareEarnIncomeManager != null) {
            shareEarnIncomeManager.clearRedirectUrl();
            shareEarnIncomeManager.update(incomeDetail);
        }
    }

    @Override
    public void loadShareIncomeFailed() {
    }

    /**
     * is_share_h5 opens the local share dialog; otherwise share_redirect_url is opened.
     */
    @Override
    public void getShareSuccess(ShareLiveDo shareDo) {
        if (shareDo != null) {
            if (shareDo.is_share_h5)
                shareLive();
            else {
                EcoUriHelper.handleUri(getActivity(), shareDo.share_redirect_url);
            }
        }
    }

    @Override
    public void getShareFailed() {
    }

    /**
     * The presenter's room state is reset except when the page state is 2; the packet timer and
     * lucky bag are cleared in every case.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (getPageState() != 2) {
            getPresenter().resetLiveRoom();
        }
        RedPacketTimeManager.getInstance().clearTime();
        if (smallRedPacketView != null) {
            smallRedPacketView.onDestroy();
        }
        hideLuckyBag();
    }

    @Override
    public int getLayout() {
        return R.layout.item_live_list;
    }

    @Override
    public int getOperateLayout() {
        return R.layout.layout_live_room;
    }

    /**
     * The page state is the live_status of the current page data; without page data the base class
     * value is used.
     */
    @Override
    public int getPageState() {
        if (getLivePageDo() == null) {
            return super.getPageState();
        }
        return getLivePageDo().live_status;
    }


    /**
     * The scale type is chosen by comparing aspect ratios: a 1000x2000 image (2.0) in a 1080x1920
     * view (about 1.78) uses FIT_XY, a 1000x1000 image uses FIT_START. The drawable is set in
     * finally, so it is applied even when the check throws.
     */
    @Override
    public void showPLayBg(Drawable drawable) {
        if (mPlayBg != null && drawable != null) {
            try {
                float height = drawable.getIntrinsicHeight() * 1.0f;
                float width = drawable.getIntrinsicWidth() * 1.0f;
                // Ratios compare height over width for image and view.
                if ((height / width) > (mPlayBg.getHeight() * 1.0f / mPlayBg.getWidth())) {//高/宽 之比较大，剪切的是高，所以宽撑满，就设置FIT_XY
                    mPlayBg.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    mPlayBg.setScaleType(ImageView.ScaleType.FIT_START);//否则，设置fitstart，不移动。
                }
            } catch (Exception e) {
                LogUtils.d("Exception", e);
            } finally {
                // 最后还是设置 drawable
                mPlayBg.setImageDrawable(drawable);
            }

        }
    }

    /**
     * Follow requests from the anchor float are sent only while that view is not GONE, and are
     * reported as source type 1.
     */
    @Override
    public void loadLiveFollow(boolean isFollow) {
        if (mAnchorFloatView != null && mAnchorFloatView.getVisibility() != View.GONE) {
            //直接关注
            if (mPresenter != null && livePageDo != null) {
                mPresenter.loadLiveFollow(livePageDo.live_id, isFollow, true);
                reportFollowGa(isFollow, 1);
            }
        }
    }

    /**
     * The context must be a BaseLiveActivity; any other context throws ClassCastException here.
     */
    public BaseLiveActivity getActivity() {
        return (BaseLiveActivity) getContext();
    }

    /**
     * Playback keeps running when background playback is allowed; otherwise the shared player is
     * paused.
     */
    @Override
    public void pausePlay() {
        LogUtils.d(logTag, "pausePlay: live_id = " + getLivePageDo().live_id + ", status = " + getLivePageDo().live_status);
        if (CheckLivePlayBackgroundUtils.shouldKeepPlayingInBackground()) return;
        LivePlayerManager.getInstance().pause();
    }

    /**
     * Returns per-room state to a blank state so the view can be reused for another room: timers
     * stop, the cached tip type and caches are cleared, the pager goes back to the control page,
     * dialogs close, the share dialog is dropped and the shared fan status singleton is cleared.
     */
    @Override
    public void recoveryInit() {
        super.recoveryInit();
        needTaskDialog = false;
        if (mPresenter != null) {
            mPresenter.resetState();
        }
        if (tipUils != null) {
            tipUils.stopCountDown();
        }
        clearFocusTipData();
        if (floatUtils != null)
            floatUtils.stopCountDown();
        if (mLiveFollowTipView != null) {
            mLiveFollowTipView.clearCache();
        }
        // Page 0 is the control layer, so the next room starts with its controls visible.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(0);
        }
        if (dialogManager != null)
            dialogManager.dismissAllDialogs();
        if (mLivePlayHeader != null)
            mLivePlayHeader.clearCache();
        if (marqueeText != null) {
            marqueeText.clearCache();
            ViewUtil.setVisible(marqueeText, false);
        }
        clearRedBagState();
        if (statePageView != null) {
            statePageView.recoveryInit();
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        // Dropping the dialog makes the next room build one with its own share URL.
        shareDialog = null;
        // UserFansStatusManager is a singleton shared across rooms, so its follow and rank data is
        // cleared on leaving.
        UserFansStatusManager.getInstance().clear();
    }

    /**
     * A zero width or height is ignored, and the stored design size stays as it was.
     */
    @Override
    public void updatePlayLayout(float width, float height) {
        if (width == 0 || height == 0) {
            return;
        }
        this.designWidth = width;
        this.designHeight = height;
        FrameLayout playerView = LivePlayerManager.getInstance().getPlayerView();
        try {
            int screenWidth = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext());
            int screenHeight = Math.max(DeviceUtils.getScreenHeight(QuavolixFramework.getContext()), DeviceUtils.getScreenHeight(QuavolixFramework.getContext())); //可能有导航栏
            // The video is scaled to fill screen height; for 720x1080 on a 1080x2340 screen, 2340
            // / 1080 * 720 gives 1560. The width used is never below screen width, so a 720x1600
            // design (1053) gets 1080, and the centred player crops the sides of wider video.
            int scaleWidth = (int) (screenHeight / designHeight * designWidth);
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) playerView.getLayoutParams();
            // Width is the larger of the scaled width and the screen width.
            flp.width = scaleWidth >= screenWidth ? scaleWidth : screenWidth;
            // When App.isRadioApp() is true, height is reduced by 20 and the view is centred horizontally
            // only, so it stays aligned to the top.
            flp.height = App.isRadioApp() ? screenHeight - 20 : screenHeight;
            flp.gravity = App.isRadioApp() ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
            playerView.setLayoutParams(flp);
        } catch (Exception e) {
            LogUtils.d("Exception", e);
        }
    }

    /**
     * 清除上次关注提示数据
     */
    @Override
    public void clearFocusTipData() {
        // The next focus-tip run then loads the type again.
        followTipTypeDo = null;
    }

    /**
     * pop_display_type 2 shows the first product as a float, and a countdown of 0 or less becomes
     * 8 seconds; without float data the empty-network tip is shown. Other types are passed to the
     * view-link listener as a click on the product button.
     */
    @Override
    public void loadBabyItemListSuccess(LiveGoodsItemModel liveBuyPacketListModel) {
        if (liveBuyPacketListModel == null) return;
        if (liveBuyPacketListModel.pop_display_type == 2) {
            if (liveBuyPacketListModel.msg_content != null && liveBuyPacketListModel.msg_content.data != null) {
                BabyFloatMsgDo babyFloatMsgDo = liveBuyPacketListModel.msg_content.data;
                if (babyFloatMsgDo.countdown_seconds <= 0) {
                    babyFloatMsgDo.countdown_seconds = 8;
                }
                handleBabyFloat(babyFloatMsgDo);
                return;
            }
            loadBabyItemListFailed("");
        } else if (statePageView != null && getOnViewLinkListener() != null && statePageView.ibtn_baby_lib != null) {
            LiveAdvanceModel liveAdvanceModel = new LiveAdvanceModel();
            liveAdvanceModel.item_list = liveBuyPacketListModel.item_list;
            liveAdvanceModel.has_more = liveBuyPacketListModel.has_more;
            liveAdvanceModel.buy_packet_text = liveBuyPacketListModel.buy_packet_text;
            liveAdvanceModel.display_type = liveBuyPacketListModel.display_type;
            liveAdvanceModel.pop_display_type = liveBuyPacketListModel.pop_display_type;
            liveAdvanceModel.total = liveBuyPacketListModel.total;
            getOnViewLinkListener().onClick(statePageView.ibtn_baby_lib, liveAdvanceModel);
        }
    }

    /**
     * The error message is ignored; only the empty-network tip is shown.
     */
    @Override
    public void loadBabyItemListFailed(String msg) {
        getLiveDialogManager().showEmptyNetTip(mFramePlayer);
    }

    /**
     * Resets the play background to the default drawable, stretched to fill.
     */
    @Override
    public void updateLocalBackGround() {
        if (mPlayBg != null) {
            mPlayBg.setScaleType(ImageView.ScaleType.FIT_XY);
            mPlayBg.setImageResource(R.drawable.bg_live_room);
        }
    }

    @Override
    public void updateOtherLive(final LivePageDo index, final LivePageDo current, final LivePageDo last) {
        // Posted with a 1 ms delay so the pager listener runs after the current message, not
        // inside the presenter callback.
        mFramePlayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getOnLivePagerListener() != null) {
                    getOnLivePagerListener().updateOtherLive(index, current, last);
                }
            }
        }, 1);
    }

    /**
     * The live id is appended to the text, for example "abc" with live id 123 gives "abc123".
     */
    @Override
    public void updateSubTitle(String sub_text) {
        if (mLivePlayHeader != null) {
            sub_text = sub_text + getLivePageDo().live_id;
            mLivePlayHeader.updateSubName(sub_text);
        }
    }

    /**
     * Releases the shared player; the boolean is passed straight to releasePlayer.
     */
    @Override
    public void stopPlay() {
        LogUtils.d(logTag, "stopPlay: live_id = " + getLivePageDo().live_id + ", status = " + getLivePageDo().live_status);
        LivePlayerManager.getInstance().releasePlayer(true);
    }

    /**
     * The rank model is stored in the shared singleton; the follow state from it is applied only
     * while a user is logged in.
     */
    @Override
    public void updateMemberRank(final LiveMemberRankModel model) {
        if (model == null)
            return;
        UserFansStatusManager.getInstance().setMemberRankModel(model);
        if (EcoUserManager.getInstance().isLogin()) {
            updateLiveFollow(model.is_follow);
        }
    }

    /**
     * Updates only the header rank, and only in page states 1 and 2.
     */
    public void updateMemberRankByIM(LiveMemberRankModel memberRankModel) {
        if (memberRankModel == null)
            return;
        if (mLivePlayHeader != null) {
            updateRankHeader(memberRankModel);
        }
    }

    /**
     * History arrives as a list and is added to the state view in one call.
     */
    @Override
    public void showHistoryTextMsgs(String command, List<ChatMsgDo> messages) {
        if (statePageView != null) {
            statePageView.addChatMessages(messages);
        }
    }

    @Override
    public void onPageEnter(boolean restart) {
        String curId = getLivePageDo() != null ? getLivePageDo().live_id : "empty";
        LogUtils.d(logTag, "onPageEnter: live_id = " + curId + " ,activeRoom = " + activeRoom
                + " ,isRestart = " + restart + ",liveroom = " + this + "," + getPresenter());
        // Entering an already active room does nothing, so repeated page callbacks do not restart
        // playback.
        if (isActiveRoom()) {
            return;
        }

        //更新当前页面
        NodeEventManager.getInstance().setCurrentPage(getPageName());
        LiveFloatManager.getInstance().setPaused(false);
        LogUtils.d(logTag, "onPageEnter: " + restart + ", getPresenter().isDetailSuccess " + getPresenter().detailLoaded);
        //如果没有详情成功，按照刚进入来
        if (!getPresenter().detailLoaded)
            restart = false;
        // The node event and GA extra params carry the live id, status and market type for later
        // events; onPageQuit clears them.
        Map<String, Object> exParams = NodeEventManager.getInstance().getExtraParams();
        exParams.put("live_id", getLivePageDo().live_id);
        exParams.put("live_status", getPageState());
        HashMap<String, Object> mapGa = new HashMap<>();
        mapGa.put("liveroom_id", getLivePageDo().live_id);
        mapGa.put("liveroom_status", getPageState());
        mapGa.put("live_market_type", getLiveMarketType());
        EcoGaManager.getInstance().addLiveExtraParams(mapGa);
        // The packet timer is resumed before the base class and state view handle entry.
        restartRedBagTimer(restart);
        super.onPageEnter(restart);
        setActiveRoom(true);
        LiveFloatManager.getInstance().setPaused(false);
        if (statePageView != null) {
            statePageView.onPageEnter(restart);
        }
        {//播放控制
            // The player is shared across rooms, so live playback is restarted and this room's
            // listener attached each time.
            LiveVideoView videoView = LivePlayerManager.getInstance().getPlayerView();
            videoView.startLivePlay();

            // The check avoids registering the same listener twice on the shared player.
            if (!videoView.isContainVideoStateListener(videoStateListener))
                videoView.addOnVideoStateListener(videoStateListener);
            //网络加载 速度显示
            if (EcoHttpServer.isDebugAddressEnabled(getContext())) {
                videoView.setOnNetSpeedListener(netSpeedListener);
            }
            changeUser();
            if (!TextUtils.isEmpty(getLivePageDo().play_url)) {
                startPlay(getLivePageDo().play_url, null);
            } else {
                resetPlayer(null);
            }
        }
        // Restart only re-enters the IM group and refreshes the view, with a background reload in
        // live state 1; a fresh entry goes through updateData, which loads the live detail.
        if (restart) {
            boolean isLive = getPageState() == 1;
            refreshRoom(isLive);
        } else {
            updateData(getLivePageDo());
        }
        if (shareEarnIncomeManager != null) shareEarnIncomeManager.hide();
        // On a restart with a known host id, the member rank is loaded again because no detail
        // load will do it.
        if (restart && !TextUtils.isEmpty(host_id)) {
            if (!TextUtils.isEmpty(getLivePageDo().live_id)) {
                mPresenter.loadMemberRank(getLivePageDo().live_id, host_id);
            }
        }
    }

    @Override
    public void onPageQuit(boolean back) {
        if (isActiveRoom()) {
            LogUtils.d(logTag, "onPageQuit: live_id = " + getLivePageDo().live_id + " ,isPause-->" + back);
            // Packet state is saved before exitLiveRoom, because a full exit runs recoveryInit and
            // hides the packet, after which there would be nothing visible to save.
            saveRedBagTime(back);

            if (statePageView != null) {
                statePageView.onPageQuit();
            }
            super.onPageQuit(back);
            if (handler != null) handler.removeCallbacksAndMessages(null);
            EcoGaManager.getInstance().clearLiveExtraParams();
            NodeEventManager.getInstance().getExtraParams().clear();//清除数据
            NodeEventManager.getInstance().setSourcePage(getPageName());
            exitLiveRoom(back);
        }
    }

    /**
     * The header packet text shows the user's new amount except in share-earn rooms.
     */
    @Override
    public void showDrawNewRedPacketDialog(RedPacketDrawModel redPacketDrawModel, int status) {
        getLiveDialogManager().showNewUserRedPacketDraw(getActivity(), redPacketDrawModel, status);
        if (mLivePlayHeader != null && redPacketDrawModel != null) {
            if (!isShareEarnLiveRoom())
                mLivePlayHeader.updatePacketText(redPacketDrawModel.my_red_packet_amount_str);
        }
    }

    /**
     * Asks the presenter to reload whether the user follows the host.
     */
    @Override
    public void updateCurrentUserFocus() {
        if (mPresenter != null)
            mPresenter.reloadHostFollowState();
    }

    /**
     * An empty URL from the network falls back to the page's own play URL.
     */
    @Override
    public void playUrlByNet(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) {
            playOrRefreshUrl(getLivePageDo().play_url);
        } else {
            playOrRefreshUrl(playUrl);
        }
    }

    /**
     * The room is marked inactive and left on the IM side, and the shared player stops live play
     * and drops its speed listener. A pause stops here and keeps views and state; a full exit also
     * hides controls and runs recoveryInit.
     */
    @Override
    public void exitLiveRoom(boolean isPause) {
        setActiveRoom(false);
        if (mPresenter != null)
            mPresenter.exitRoom();
        LiveVideoView playerView = LivePlayerManager.getInstance().getPlayerView();
        playerView.overtLivePlay();
        playerView.removeOnNetSpeedListener();
        // When pausing, the views and room data are kept for a return.
        if (isPause)
            return;
        hideOperateView();
        recoveryInit();
    }

    /**
     * The message is added to the local list before it is sent, so it appears at once. Without a
     * rank model it is shown with display_name "1" and rank 10.
     */
    @Override
    public void onTextSend(String msg, boolean tanmuOpen) {
        LogUtils.d(logTag, "onTextSend: tanmuOpen = " + tanmuOpen + "  msg = " + msg);
        String nikeName = mPresenter.getLoginInfo().userName;
        ChatMsgDo cmd = new ChatMsgDo(nikeName, msg, EcoUserManager.getInstance().getUserId() + "");
        LiveMemberRankModel memberRankModel = UserFansStatusManager.getInstance().getMemberRankModel();
        if (memberRankModel == null) {
            cmd.display_name = 1 + "";
            cmd.rank = 10;
        } else {
            cmd.rank = memberRankModel.rank;
            cmd.display_name = memberRankModel.display_name;
        }
        if (statePageView != null)
            statePageView.addChatMesage(cmd, 0, false);
        mPresenter.sendChatMsg(msg);
    }

    /**
     * The anchor info is loaded only while the float view is GONE.
     */
    @Override
    public void showPop() {
        if (mAnchorFloatView != null && mAnchorFloatView.getVisibility() == View.GONE) {
            if (getLivePageDo() != null && mPresenter != null) {
                mPresenter.loadAnchorFloat(getLivePageDo().live_id, params);
            }
        }
    }

    /**
     * Before playing, the floating window is removed and the shared player is moved into this
     * room's container with this room's info, then relaid out and given options, volume and
     * background.
     */
    @Override
    public void startPlay(String playUrl, String bgUrl) {
        boolean visable = getActivity().isVisable();
        LogUtils.d(logTag, "startPlay: isVisable " + visable);
        LogUtils.d(logTag, "startPlay: live_id = " + getLivePageDo().live_id
                + ",status = " + getLivePageDo().live_status + ",playUrl = " + playUrl);
        if (getLivePageDo() != null) {
            LiveFloatManager.getInstance().setLiveInfo(getLivePageDo().live_id, getLivePageDo().liveAnchor, getLivePageDo().live_status);
        }
        LivePlayerManager livePlayerManager = LivePlayerManager.getInstance();
        LiveVideoView playerView = livePlayerManager.getPlayerView();
        playerView.updateLiveInfo(getLivePageDo().live_id, getLivePageDo().live_status);
        playerView.updateLiveInfo(getLivePageDo().live_id, playUrl, getLivePageDo().live_status);
        // The floating window is removed before the shared player is attached here.
        LiveFloatManager.getInstance().removeFloatView();
        livePlayerManager.attachToContainer(mPlayerContainer);
        // When floating is allowed the player keeps its play state; otherwise the flag is cleared.
        if (getLiveDialogManager().isFloatingAllowed()) {
            livePlayerManager.keepPlayState();
        } else {
            LivePlayerManager.getInstance().setNeedPlayState(false);
        }
        updatePlayLayout(designWidth, designHeight);
        // An empty URL releases the current stream before the options are applied.
        if (TextUtils.isEmpty(playUrl)) {
            livePlayerManager.releasePlayer(true);
        }
        setPlayOptions(playUrl);
        playerView.setVideoVolume();

        loadPlayBgImage(bgUrl);

        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // Nothing is played once the activity is finishing or destroyed. An empty URL plays a
            // single space and shows a no-video toast.
            if (TextUtils.isEmpty(playUrl)) {
                playerView.play(" ");
                ToastUtils.showToast(QuavolixFramework.getContext(), "无视频资源");
            } else {
                // A different URL resets the player and clears saved progress before playing; the
                // same URL plays again only if the player is neither playing nor preparing, so a
                // repeated call does not restart a running stream.
                String url = playerView.getPlayUrl();
                boolean equals = !TextUtils.isEmpty(url) && url.equals(playUrl);
                if (!equals) {
                    // 地址变化时先重置播放器
                    resetPlayer(playUrl);
                    playerView.clearAllSavedProgress();
                }
                // With the same URL and the player already playing, this is skipped and no new
                // play time is recorded.
                if (!equals || (!playerView.isPlaying() && !playerView.isPreparing())) {
                    LogUtils.d(logTag, "startPlay: mCurrentPlayState = " + playerView.getCurrentPlayState());
                    playerView.play(playUrl);
                    recordSetPlayUrlTime();
                }
            }
        }
    }


    /**
     * A null model keeps the previous countDownPacket. The packet view is shown only when the
     * packet has a not-ready image, is active and is shown to the user; then the lucky bag is
     * loaded first so the two can share space.
     */
    @Override
    public void updateCountDownRedPacket(LiveCountDownPacketModel currentRedPacket) {
        if (currentRedPacket != null)
            countDownPacket = currentRedPacket;
        if (currentRedPacket != null && currentRedPacket.current_red_packet != null) {
            // With an active bag the packet is shown with isLuckBag true, which stops the big
            // packet from opening by itself; with no bag or a failed load, it may open.
            if (!TextUtils.isEmpty(currentRedPacket.current_red_packet.not_ready_pict_url) && currentRedPacket.is_active && currentRedPacket.is_user_show) {
                mPresenter.loadLuckyBag(getLivePageDo().live_id, new LoadCallBack<LuckyBagModel>() {
                    @Override
                    public void loadSuccess(LuckyBagModel luckyBag) {
                        if (luckyBag.is_active) {
                            startLuckyBag(luckyBag, true);
                            showRedPacketView(true);
                        } else {
                            hideLuckyBag();
                            showRedPacketView(false);
                        }
                    }

                    @Override
                    public void loadFail(int errCode, String msg) {
                        showRedPacketView(false);
                    }
                });
                // This runs right after the async request is sent, so it reports the small view's
                // status as it is before the new data arrives.
                reportRedSuspend();
            } else {
                // Without a showable packet the view is hidden and only the lucky bag is loaded,
                // at the 12dp margin.
                smallRedPacketView.setVisibility(View.GONE);
                fetchLuckyBagWithoutCountDown();
            }
        } else {
            smallRedPacketView.setVisibility(View.GONE);
            fetchLuckyBagWithoutCountDown();
        }
    }

    /**
     * Used when no packet is showing, so the active bag is placed at the 12dp margin; any failure
     * hides the bag.
     */
    @Override
    public void fetchLuckyBagWithoutCountDown() {
        mPresenter.loadLuckyBag(getLivePageDo().live_id, new LoadCallBack<LuckyBagModel>() {
            @Override
            public void loadSuccess(LuckyBagModel luckyBag) {
                if (luckyBag.is_active) {
                    startLuckyBag(luckyBag, false);
                } else {
                    hideLuckyBag();
                }
            }

            @Override
            public void loadFail(int errCode, String msg) {
                hideLuckyBag();
            }
        });
    }

    /**
     * The type is cached for later focus-tip runs; follow_tips_type 2 shows the follow tip view
     * and any other value the short toast tip.
     */
    @Override
    public void showLiveFollowTipsType(LIveFollowTipTypeDo tipTypeDo) {
        if (tipTypeDo == null) return;
        this.followTipTypeDo = tipTypeDo;
        if (followTipTypeDo.follow_tips_type == 2) {
            showFollowTipView();
        } else {
            showFocusTip();
        }
    }

    /**
     * Back is passed to the activity.
     */
    @Override
    public void onBackPressed() {
        getActivity().onBackPressed();
    }


    /**
     * The follow flag is stored in the shared singleton first so the header and rank update see
     * it.
     */
    @Override
    public void updateLiveHeader(String head_icon, String rigth_icon, String liveAnchor, String mobile, boolean userFocus) {
        UserFansStatusManager.getInstance().setFollowed(userFocus);
        if (mLivePlayHeader != null) {
            mLivePlayHeader.updatePlayHeader(head_icon, rigth_icon, liveAnchor, mobile, userFocus);
            if (!isShareEarnLiveRoom())
                mLivePlayHeader.updateRePacket();
            updateRankHeader(UserFansStatusManager.getInstance().getMemberRankModel());
        }
        if (!TextUtils.isEmpty(liveAnchor))
            getLivePageDo().liveAnchor = liveAnchor;
        // In page state 1 an unfollowed user gets a fresh prompt delay.
        if (!userFocus) {
            if (getPageState() == 1) {
                if (tipUils != null) {
                    // Setting tipUils to null is needed because handleFocusTip(false) does nothing
                    // while a timer exists.
                    tipUils.stopCountDown();
                    tipUils = null;
                }
                handleFocusTip(false);
            }
        }
        if (mAnchorFloatView != null && mAnchorFloatView.getVisibility() == View.VISIBLE) {
            mAnchorFloatView.setUserFocus(userFocus);
        }
        // In page state 2 the explain tip is posted to the main looper, so it appears after this
        // header update.
        if (getPageState() == 2) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    getLiveDialogManager().showExplainTip(mFramePlayer);
                }
            });
        }
    }

    /**
     * 更新用户关注状态
     */
    @Override
    public void updateLiveFollow(boolean userFocus) {
        // Pushes the follow flag to the singleton, header, visible anchor float and task dialog,
        // then refreshes the message list.
        UserFansStatusManager.getInstance().setFollowed(userFocus);
        if (mLivePlayHeader != null) {
            mLivePlayHeader.setUserFocus(userFocus);
            updateRankHeader(UserFansStatusManager.getInstance().getMemberRankModel());
        }

        if (mAnchorFloatView != null && mAnchorFloatView.getVisibility() == View.VISIBLE) {
            mAnchorFloatView.setUserFocus(userFocus);
        }
        if (taskDialogManager != null)
            taskDialogManager.updateTaskState(userFocus);
        if (statePageView != null)
            statePageView.notifyListChange();
    }

    /**
     * The float view gets the live id before its UI is filled.
     */
    @Override
    public void updateAnchorFloatSuccess(LiveAvatarPopModel liveAvatarPopModel) {
        if (mAnchorFloatView != null) {
            mAnchorFloatView.setLiveId(getLivePageDo().live_id);
            mAnchorFloatView.updateUI(liveAvatarPopModel);
        }
    }

    @Override
    public void updateAnchorFloatFailed() {
    }

    /**
     * Checks the packet again with the current live detail.
     */
    @Override
    public void updateReaPacketInfo() {
        if (mPresenter != null)
            mPresenter.checkCountDownRedPacket(getLivePageDo().live_id, mPresenter.getLiveDetail());
    }

    /**
     * host_name is stored as the host id and used to load the member rank. The new-user packet is
     * loaded only when its config switch is on, uses remain, the room is in live state 1 and the
     * detail allows it.
     */
    @Override
    public void updateLiveRoom(String host_name, String residue, String follow, String commodity, boolean isFollow) {
        setHostId(host_name);
        mPresenter.loadMemberRank(getLivePageDo().live_id, host_name);
        int showTimes = LiveDataHelper.getInstance().getNewUserRedPacketLeft();
        if (EcoLiveConfigHelper.getInstance().getBoolean("user_new_red_packet_switch", true) && showTimes > 0) {
            // This reads getLiveDetail() directly, so the detail must be loaded before this
            // callback.
            if (getLivePageDo().live_status == 1 && mPresenter.getLiveDetail().show_new_user_red_packet) {
                mPresenter.loadNewRedPacket(host_name, getLivePageDo().live_id);
            }
        }
        // residue is also used as the abnormal helper's group id.
        getLivePageDo().update(residue, follow, commodity);
        getAbnormalHelper().setGroupId(residue);
        refreshRoom(isFollow);
        // Shows the task dialog that was parked while the host id was empty.
        if (needTaskDialog)
            showTaskDialog(mLivePlayHeader != null && mLivePlayHeader.isUserFocus());
    }

    /**
     * live_status is stored as a string in play_status and the status view is shown over the live
     * container.
     */
    @Override
    public void updateLoadingLiveStatus(LiveStatusMsgDo statusMsgDo, boolean post) {
        if (statusMsgDo != null) {
            getLivePageDo().play_status = String.valueOf(statusMsgDo.live_status);
            getLiveDialogManager().setAnchorInfoView(mAnchorFloatView);
            getLiveDialogManager().showLiveStatusView(mPresenter, mLiveContainer, getLivePageDo().live_id, statusMsgDo, post);
        }
    }


    /**
     * Null messages are dropped.
     */
    @Override
    public void onRecvRoomTextMsg(String roomID, ChatMsgDo message) {
        if (message == null)
            return;
        if (statePageView != null)
            statePageView.onRecvRoomTextMsg(roomID, message);
    }

    /**
     * Returns false to block closing and show the retention dialog once per day while the packet
     * is visible, not withdrawable, and within the popup window; for example show_rest_seconds 60
     * with 30 seconds left counts as in time. Otherwise closing goes ahead.
     */
    @Override
    public boolean onCloseClick() {
        if (countDownPacket != null && countDownPacket.current_red_packet != null
                && countDownPacket.current_red_packet.stay_popup != null
                && smallRedPacketView != null) {
            String today = EcoDateUtils.getToday();
            boolean todayHasShow = EcoSPHepler.getShareInstance().getString3("live_red_packet_exit_daily", "").equals(today);
            boolean inTime = countDownPacket.current_red_packet.stay_popup.show_rest_seconds > smallRedPacketView.getLastCountDownTime();
            boolean isCanWithdraw = smallRedPacketView.getRedPacketStatus() == 3;
            LogUtils.d("today-->" + today + "--todayHasShow-->" + todayHasShow + "--inTime-->" + inTime + "--isCanWithdraw-->" + isCanWithdraw);
            if (smallRedPacketView.getVisibility() == View.VISIBLE && !todayHasShow && inTime && !isCanWithdraw) {
                EcoSPHepler.getShareInstance().putString("live_red_packet_exit_daily", today);
                smallRedPacketView.openDetentionDialog();
                return false;
            }
        }
        return true;
    }

    /**
     * Comment input, product list, share and back are the view ids handled here; other ids do
     * nothing.
     */
    @Override
    public void onClick(View view) {
        int id1 = view.getId();
        if (id1 == R.id.tv_message_input) {
            checkLoginThenComment("");

        } else if (id1 == R.id.ibtn_baby_lib) {
            showGoodsList();

        } else if (id1 == R.id.iv_share) {
            shareLive();

        } else if (id1 == R.id.relative_back_player) {
            handleBackPlayer();
        }
    }

    /**
     * Presenter state is reset on network change. In live state 1 a new play URL is loaded unless
     * one is already loading; in other states the page's play URL is played again.
     */
    @Override
    public void onNetChange() {
        super.onNetChange();
        LogUtils.d(logTag, "onNetChange: QuavolixWifiReceiver --- = mPresenter = " + mPresenter + ",status = " + getLivePageDo().live_status);
        if (mPresenter == null) {
            return;
        }
        mPresenter.resetState();
        // Only live rooms fetch a fresh URL; other states reuse the stored one.
        if (getLivePageDo().live_status == 1) {
            if (!mPresenter.playUrlLoading) {
                mPresenter.loadPlayUrl(getLivePageDo().live_id);
            }
        } else {
            playOrRefreshUrl(getLivePageDo().play_url);
        }
    }

    /**
     * The player's average speed is attached to the report, which is sent asynchronously.
     */
    @Override
    public void onImReport(IMReportInfo report) {
        LiveVideoView player = LivePlayerManager.getInstance().getPlayerView();
        getAbnormalHelper().setDownStream(player.getAverageSpeed());
        getAbnormalHelper().reportAsync(report);
    }

    /**
     * Each im_type goes to one handler; 202 and unlisted types are ignored, 107 is only handled in
     * live state 1, and 302 and 303 pass roomID where others pass command.
     */
    @Override
    public void onRecvRoomCustomMsg(String roomID, String command, int im_type, String message) {
        LogUtils.d(logTag, "onRecvRoomCustomMsg: roomID = " + roomID + ",  im_type = " + im_type + ",userName = " + command + ",message = " + message);
        if (im_type == 101) {
            handleTagMsg(command, message);
        } else if (im_type == 104) {
            handlePraise(command, message);
        } else if (im_type == 106) {
            handleWatchNumber(command, message);
        } else if (im_type == 107) {
            if (getLivePageDo().live_status == 1)
                handleLiveStatusMsg(command, message);
        } else if (im_type == 200) {
            handleMarqueeMsg(command, message);
        } else if (im_type == 206) {
            handleFloatMsg(command, message);
        } else if (im_type == 202) {
            // 202 不处理
        } else if (im_type == 203) {
            handleMarketProduct(command, message);
        } else if (im_type == 204) {
            handleLiveBgMsg(command, message);
        } else if (im_type == 2) {
            handleAnchorReply(command, message);
        } else if (im_type == 205) {
            handleRedPacketMsg(command, message);
        } else if (im_type == 3) {
            handleDeleteMsg(command, message);

        } else if (im_type == 210) {//倒计时抢红包
            handleCountDownRedPacket(message);
        } else if (im_type == 211) {//福袋开始
            handleLuckyBagStart(message);
        } else if (im_type == 212) {//福袋开奖
            handleLuckyBagPrize(message);
        } else if (im_type == 213) {//福袋任务完成
            handleLuckyBagTaskFinish(message);
        } else if (im_type == 207) {
            handleMsgUnused(command, message);

        } else if (im_type == 208) {
            handleShareIncomeMsg(command, message);
        } else if (im_type == 300) {
            handleFansTaskChange(command, message);
        } else if (im_type == 301) {
            handleFansLevelUp(command, message);
        } else if (im_type == 302) {
            handleOwnChatMsg(roomID, message);
        } else if (im_type == 303) {
            handleChatMsg(roomID, message);
        } else if (im_type == 304) {
            handleFansTogether(command, message);
        }
    }

    /**
     * Each showing is counted, and updateLiveRoom checks this count before loading another.
     */
    @Override
    public void showNewRedPacketDialog(LiveNewsUserRedPacketModel model) {
        getLiveDialogManager().showNewUserRedPacketDialog(getActivity(), model, mLivePlayHeader != null && mLivePlayHeader.isUserFocus(), this);
        LiveDataHelper.getInstance().incrementNewUserRedPacketTimes();
    }

    /**
     * Keeps the header, the visible anchor float and the singleton in the same follow state.
     */
    @Override
    public void onFocusStatusChange(boolean operate) {
        if (mLivePlayHeader != null)
            mLivePlayHeader.setUserFocus(operate);

        if (mAnchorFloatView != null && mAnchorFloatView.getVisibility() == View.VISIBLE) {
            mAnchorFloatView.setUserFocus(operate);
        }
        UserFansStatusManager.getInstance().setFollowed(operate);
    }

    /**
     * A rank click needs a logged-in user; without one, the click is replayed after a successful
     * login.
     */
    @Override
    public void onClick(int type) {
        if (EcoUserManager.getInstance().isLogin()) {
            requestRankClick(type);
        } else {
            EcoUserManager.getInstance().login(getActivity(), false, new LoginListener() {
                @Override
                public void onSuccess(int resultCode, HashMap attachment) {
                    requestRankClick(type);
                }
            });
        }
    }

    /**
     * Returning false leaves back-key handling to the caller.
     */
    @Override
    public boolean onKeyCodeBack() {
        return false;
    }

    /**
     * Loading state from the presenter is not shown in this room.
     */
    @Override
    public void updateLoading(boolean loading, int code, String msg) {
    }

    /**
     * Event bus handlers here run on the main thread; this one shows the task dialog after a login
     * if needed, using the current follow state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowTaskAlert(LiveTaskEvent.ShowTaskAlertEvent event) {
        if (EcoUserManager.getInstance().isLogin()) {
            showTaskDialog(mLivePlayHeader != null && mLivePlayHeader.isUserFocus());
        } else {
            EcoUserManager.getInstance().login(getActivity(), false, new LoginListener() {
                @Override
                public void onSuccess(int resultCode, HashMap attachment) {
                    showTaskDialog(mLivePlayHeader != null && mLivePlayHeader.isUserFocus());
                }
            });
        }
    }

    /**
     * The task dialog is closed before the comment flow so the input box is not covered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommented(LiveTaskEvent.CommentEvent event) {
        if (taskDialogManager != null)
            taskDialogManager.dismissTask();
        checkLoginThenComment(event.comment);
    }

    /**
     * A share event from the task dialog goes through the same flow as the share button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareChange(LiveTaskEvent.ShareEvent event) {
        shareLive();
    }

    /**
     * Closes the task dialog when one exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseTask(LiveTaskEvent.CloseTaskViewEvent event) {
        if (taskDialogManager != null)
            taskDialogManager.dismissTask();
    }

    /**
     * The follow uses isFromAnchor true and the event's source type, after a login if needed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowChange(LiveTaskEvent.FollowEvent event) {
        if (EcoUserManager.getInstance().isLogin()) {
            followAnchor(true, true, event.type);
        } else {
            EcoUserManager.getInstance().login(getActivity(), false, new LoginListener() {
                @Override
                public void onSuccess(int resultCode, HashMap attachment) {
                    followAnchor(true, true, event.type);
                }
            });
        }
    }

    /**
     * A like event clicks the like counter in the state view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPraised(LiveTaskEvent.PraiseEvent event) {
        if (statePageView != null)
            statePageView.performClickCount();
    }

    /**
     * Same as tapping the product button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoodsListEvent(LiveTaskEvent.GoodsListEvent event) {
        showGoodsList();
    }

}
