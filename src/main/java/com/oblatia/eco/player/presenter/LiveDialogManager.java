/*
 * Arbitrates which popup a live room shows, using one integer priority. Each priority-managed show
 * method first checks whether the dialog behind `currentPriority` is still on screen through
 * `isPriorityShowing`. If it is, a request with a higher number closes it through
 * `dismissByPriority` and takes its place, and a lower or equal request is dropped. Most dialogs
 * and views are created once, cached in fields and reused, so later calls mostly rebind data onto
 * the same instance. Beside the priority dialogs, the class drives the pause and finish state as
 * dialogs or container views, floating messages keyed by id, short timed tips, and the text input
 * dialog, and it mirrors the playback flag into `LivePlayerManager`.
 */
package com.oblatia.eco.player.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.oblatia.eco.player.R;
import com.oblatia.eco.player.entity.LiveNewsUserRedPacketModel;
import com.oblatia.eco.player.entity.LuckyBagAwardModel;
import com.oblatia.eco.player.entity.LuckyBagDialogDetailModel;
import com.oblatia.eco.player.entity.RedPacketDrawModel;
import com.oblatia.eco.player.listener.LiveClickListener;
import com.oblatia.eco.player.listener.OnLiveClickListener;
import com.oblatia.eco.player.widget.FloatMsgView;
import com.oblatia.eco.player.widget.LiveBigCountDownRedDialog;
import com.oblatia.eco.player.widget.LiveFinishDialog;
import com.oblatia.eco.player.widget.LiveFinishView;
import com.oblatia.eco.player.widget.LivePauseDialog;
import com.oblatia.eco.player.widget.LivePauseView;
import com.oblatia.eco.player.widget.LiveRedDetentionDialog;
import com.oblatia.eco.player.widget.LiveSmallCountDownRedPacketView;
import com.oblatia.eco.player.widget.NewUserRedPacketDialog;
import com.oblatia.eco.player.widget.NewUserRedPacketDialog_v2;
import com.oblatia.eco.player.widget.NewUserRedPacketDrawDialog;
import com.oblatia.eco.player.widget.luckybag.LuckyBagDetailDialog;
import com.oblatia.eco.player.widget.luckybag.LuckyBagPrizeResultDialog;
import com.oblatia.eco.tim.apm.business.RedPacketBusinessChain;
import com.oblatia.eco.tim.entity.LiveDetailDo;
import com.oblatia.eco.tim.entity.msg.FloatMsgDo;
import com.oblatia.eco.tim.entity.msg.LiveStatusMsgDo;
import com.oblatia.eco.tim.entity.msg.RedPacketMsgDo;
import com.oblatia.eco.tim.ui.BaseLiveActivity;
import com.oblatia.eco.tim.widget.AnchorInfoFloatView;
import com.oblatia.eco.tim.widget.FansLevelUpDialog;
import com.oblatia.eco.tim.widget.InputTextMsgDialog;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.LiveFloatManager;
import com.oblatia.ecobase.manager.LivePlayerManager;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class LiveDialogManager {
    private Context context;
    private LiveRedDetentionDialog redDetentionDialog;
    /**
     * Priority most recently granted by a show method; 0 until the first one. It is never reset
     * when a dialog closes, so callers re-check it with `isPriorityShowing`. A larger number wins:
     * fans level-up 10, red detention 20, big countdown 30, lucky bag detail 34, lucky bag result
     * 35, red packet 40, new-user red packet 50.
     */
    private int currentPriority; //当前最高优先级
    //提升用户等级
    public final static int PRIORITY_FANS_LEVEL_UP = 10;
    //全屏、视频缩小的红包挽留倒计时
    public final static int PRIORITY_RED_DETENTION = 20;
    //全屏大红包倒计时
    public final static int PRIORITY_BIG_COUNTDOWN = 30;
    //普通红包
    public final static int PRIORITY_RED_PACKET = 40;
    //新户红包
    public final static int PRIORITY_NEW_USER_RED_PACKET = 50;
    // 抽奖结果
    public final static int PRIORITY_LUCKY_BAG_RESULT = 35;
    //抽奖详情
    public final static int PRIORITY_LUCKY_BAG_DETAIL = 34;

    /**
     * Cached per type by `createNewUserRedPacketDialog`, so it keeps the data and listener it was
     * first built with.
     */
    private NewUserRedPacketDialog newUserRedPacketDialog;
    private NewUserRedPacketDialog_v2 newUserRedPacketDialogV2;
    private LiveBigCountDownRedDialog bigCountDownDialog;
    private LuckyBagDetailDialog luckyBagDetailDialog;
    private LuckyBagPrizeResultDialog luckyBagResultDialog;
    private AnchorInfoFloatView anchorInfoView;
    private NewUserRedPacketDrawDialog newUserRedPacketDrawDialog;
    /**
     * Created on the first `showRedPacketDialog`; only that first call's show listener is
     * attached.
     */
    private RedPacketDialogManager redPacketManager;
    /**
     * Set from outside and pushed into `redPacketManager` on every `showRedPacketDialog`, so a
     * chain set after the manager exists still reaches it.
     */
    private RedPacketBusinessChain redPacketBusinessChain;
    private InputTextMsgDialog inputTextDialog;
    /**
     * Prefix of the shared-preference keys that hold per-dialog show counts; the dialog name is
     * appended to it.
     */
    private final String dialogTimesPrefix = "style_tao_dialg_times-";

    //悬浮浮标
    private Map<Long, FloatMsgView> floatMsgViews=new HashMap<>();
    //浮标是否点击过
    private Map<Long, Boolean> floatMsgClicked=new HashMap<>();

    /**
     * The context may be null; `getContext` then falls back to the framework's global context.
     */
    public LiveDialogManager(Context context) {
        this.context = context;
    }

    private LivePauseDialog pauseDialog;
    private LiveFinishDialog finishDialog;
    private View explainTipView;
    private View emptyNetTipView;
    private FansLevelUpDialog fansLevelUpDialog;
    /**
     * Mirrored into `LivePlayerManager` by `setPlaybackEnabled`. It is false while the pause or
     * finish view owns the screen and is read by `isFloatingAllowed`.
     */
    private boolean playbackEnabled = true;  // 是否允许播放视频，直播状态切换视图
    private LivePauseView pauseView;
    private LiveFinishView finishView;

    /**
     * Maps a priority back to the dialog that holds it, so a stale `currentPriority` whose dialog
     * was closed no longer blocks new requests.
     */
    private boolean isPriorityShowing(int priority) {
        switch (priority) {
            case PRIORITY_BIG_COUNTDOWN:
                return bigCountDownDialog != null && bigCountDownDialog.isShowing();
            case PRIORITY_RED_DETENTION:
                return redDetentionDialog != null && redDetentionDialog.isShowing();
            case PRIORITY_LUCKY_BAG_DETAIL:
                return luckyBagDetailDialog != null && luckyBagDetailDialog.isShowing();
            case PRIORITY_LUCKY_BAG_RESULT:
                return luckyBagResultDialog != null && luckyBagResultDialog.isShowing();
            case PRIORITY_RED_PACKET:
                return redPacketManager != null && redPacketManager.isShowing();
            case PRIORITY_NEW_USER_RED_PACKET:
                // The new-user priority is shared by three dialogs, and any one of them showing
                // counts.
                return (newUserRedPacketDialog != null && newUserRedPacketDialog.isShowing()) || (newUserRedPacketDrawDialog != null && newUserRedPacketDrawDialog.isShowing()) || (newUserRedPacketDialogV2 != null && newUserRedPacketDialogV2.isShowing());
            case PRIORITY_FANS_LEVEL_UP:
                return fansLevelUpDialog != null && fansLevelUpDialog.isShowing();
        }
        // Reached for 0 and for any value that is not one of the constants, so such a priority
        // never blocks a request.
        return false;
    }

    /**
     * Reads the stored count for `dialogTimesPrefix` plus `dialogName`, defaulting to 0 when
     * nothing was saved.
     */
    private int getDialogShowTimes(String dialogName) {
        String key = dialogTimesPrefix + dialogName;
        return EcoSPHepler.getShareInstance().getInt2(key, 0);
    }

    /**
     * Overwrites the stored count under the same key that `getDialogShowTimes` reads.
     */
    private void saveDialogShowTimes(String dialogName, int times) {
        String key = dialogTimesPrefix + dialogName;
        EcoSPHepler.getShareInstance().putInt2(key, times);
    }

    /**
     * Closes whatever currently holds `priority`; each branch checks null and showing first, so it
     * is harmless on a priority whose dialog was never built.
     */
    private void dismissByPriority(int priority) {
        switch (priority) {
            case PRIORITY_BIG_COUNTDOWN:
                if (bigCountDownDialog != null && bigCountDownDialog.isShowing()) {
                    bigCountDownDialog.dismiss();
                }
                break;
            case PRIORITY_RED_DETENTION:
                if (redDetentionDialog != null && redDetentionDialog.isShowing()) {
                    redDetentionDialog.dismiss();
                }
                break;
            case PRIORITY_LUCKY_BAG_DETAIL:
                if (luckyBagDetailDialog != null && luckyBagDetailDialog.isShowing()) {
                    luckyBagDetailDialog.dismiss();
                }
                break;
            case PRIORITY_LUCKY_BAG_RESULT:
                if (luckyBagResultDialog != null && luckyBagResultDialog.isShowing()) {
                    luckyBagResultDialog.dismiss();
                }
                break;
            case PRIORITY_RED_PACKET:
                if (redPacketManager != null && redPacketManager.isShowing()) {
                    redPacketManager.dismiss();
                }
                break;
            case PRIORITY_NEW_USER_RED_PACKET:
                // Every new-user variant is closed, because `isPriorityShowing` treats any of them
                // as holding this priority.
                if (newUserRedPacketDialog != null && newUserRedPacketDialog.isShowing()) {
                    newUserRedPacketDialog.dismiss();
                }
                if (newUserRedPacketDialogV2 != null && newUserRedPacketDialogV2.isShowing()) {
                    newUserRedPacketDialogV2.dismiss();
                }
                if (newUserRedPacketDrawDialog != null && newUserRedPacketDrawDialog.isShowing()) {
                    newUserRedPacketDrawDialog.dismiss();
                }
                break;
            case PRIORITY_FANS_LEVEL_UP:
                if (fansLevelUpDialog != null && fansLevelUpDialog.isShowing()) {
                    fansLevelUpDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Picks the new-user dialog by `data.type`: 1 gives the partner-ad variant, 2 gives `_v2`, and
     * anything else or null data gives null. The instance for a type is built once, and later
     * calls return it without rebinding `data` or `listener`.
     */
    private Dialog createNewUserRedPacketDialog(Activity context, LiveNewsUserRedPacketModel data, boolean showPartnerAdView, NewUserRedPacketDialog.OnClickListener listener) {
        if (data == null) {
            return null;
        }
        if (data.type == 1) {
            if (newUserRedPacketDialog == null) {
                newUserRedPacketDialog = new NewUserRedPacketDialog(context, data, showPartnerAdView);
                newUserRedPacketDialog.setOnRedPacketClickListener(listener);
            }
            return newUserRedPacketDialog;
        }
        if (data.type == 2) {
            if (newUserRedPacketDialogV2 == null) {
                newUserRedPacketDialogV2 = new NewUserRedPacketDialog_v2(context, data);
                newUserRedPacketDialogV2.setOnRedPacketClickListener(listener);
            }
            return newUserRedPacketDialogV2;
        }
        return null;
    }

    /**
     * Shows the detention dialog under priority 20. Example: if the big countdown (30) is showing,
     * 30 is not below 20, so nothing is shown or bound. If fans level-up (10) is showing, it is
     * dismissed and detention takes over. The cached dialog is returned in every case.
     */
    public LiveRedDetentionDialog showRedDetentionDialog(Context context, LiveSmallCountDownRedPacketView bindRedPacket) {
        if (redDetentionDialog == null) {
            redDetentionDialog = new LiveRedDetentionDialog(context);
        }
        // Free slot: nothing granted yet, or the granted dialog has already closed.
        if (currentPriority == 0 || !isPriorityShowing(currentPriority)) {
            redDetentionDialog.bindRedPacket(bindRedPacket);
            redDetentionDialog.show();
            currentPriority = PRIORITY_RED_DETENTION;
        } else if (currentPriority < PRIORITY_RED_DETENTION) {
            dismissByPriority(currentPriority);
            redDetentionDialog.bindRedPacket(bindRedPacket);
            redDetentionDialog.show();
            currentPriority = PRIORITY_RED_DETENTION;
        }
        return redDetentionDialog;
    }

    public void clearPending() {
    }

    /**
     * Dialog form of the live status. Status 1 resumes the stream from the presenter's live
     * detail, 2 opens a pause dialog, and 3 opens a finish dialog. Any other status only closes
     * the previous pause or finish dialog.
     */
    public void showLiveStatusDialog(final LivePlayerPresenter basePresenter, final String roomId, LiveStatusMsgDo liveStatusDo) {
        if (liveStatusDo == null || basePresenter == null) {
            return;
        }
        // Earlier pause or finish dialogs are closed first, so switching from 2 to 3 never leaves
        // both on screen.
        dismissPauseAndFinishDialogs();
        if (liveStatusDo.live_status == 1) {
            LiveDetailDo liveDetail = basePresenter.getLiveDetail();
            if (liveDetail != null) {
                basePresenter.getView().startPlay(liveDetail.live_play_url, "");
                basePresenter.getView().updateLiveBackGround(liveDetail.background_img_url);
            }
        } else if (liveStatusDo.live_status == 2) {
            basePresenter.getView().updateLiveBackGround(liveStatusDo.bg_pict_url);
            // A fresh dialog is built on each call, and its button re-queries the room status
            // through the presenter.
            pauseDialog = new LivePauseDialog(getContext(), liveStatusDo);
            pauseDialog.setClickListener(new LiveClickListener() {
                @Override
                public void onClick(View v) {
                    basePresenter.loadLiveStatus(roomId);
                }
            });
            pauseDialog.show();
        } else if (liveStatusDo.live_status == 3) {
            basePresenter.getView().updateLiveBackGround(liveStatusDo.bg_pict_url);
            // The finish dialog's button leaves through the presenter's back handling.
            finishDialog = new LiveFinishDialog(getContext(), liveStatusDo);
            finishDialog.setClickListener(new LiveClickListener() {
                @Override
                public void onClick(View v) {
                    basePresenter.handleBackPressed();
                }
            });
            finishDialog.show();
        }
    }

    /**
     * In-container view form of the live status. Status 2 disables playback, pauses the stream and
     * shows the pause view, and its button re-enables playback and reloads the status. Status 3
     * stops the stream and shows the finish view. `pauseViewSmall` picks the local background
     * instead of the message's `bg_pict_url`.
     */
    public void showLiveStatusView(final LivePlayerPresenter basePresenter, final FrameLayout viewContainer, final String roomId, final LiveStatusMsgDo liveStatusDo, boolean pauseViewSmall) {
        if (liveStatusDo == null || basePresenter == null || viewContainer == null) {
            return;
        }
        // Hides both status views and sets playback back to enabled before the new status is
        // applied.
        dismissLiveStatusViews();
        if (liveStatusDo.live_status == 1) {
            // Clears the paused flag that status 2 sets on `LiveFloatManager`.
            LiveFloatManager.getInstance().setPaused(false);
            LiveDetailDo liveDetail = basePresenter.getLiveDetail();
            if (liveDetail != null) {
                basePresenter.getView().startPlay(liveDetail.live_play_url, "");
                basePresenter.getView().updateLiveBackGround(liveDetail.background_img_url);
            }
        } else if (liveStatusDo.live_status == 2) {
            setPlaybackEnabled(false);
            LiveFloatManager.getInstance().setPaused(true);
            basePresenter.getView().pausePlay();
            if (pauseViewSmall) {
                basePresenter.getView().updateLocalBackGround();
            } else {
                basePresenter.getView().updateLiveBackGround(liveStatusDo.bg_pict_url);
            }
            // The view is added to a container only the first time. Later calls reuse it in that
            // first container, and the `viewContainer` passed then is ignored for placement.
            if (pauseView == null) {
                pauseView = new LivePauseView(context);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                // A negative top margin lifts the centred view 60 dp above the centre.
                params.topMargin = -DeviceUtils.dpToPx(context, 60);
                int bottom = pauseViewSmall ? DeviceUtils.dpToPx(QuavolixFramework.getContext(), 70) : DeviceUtils.dpToPx(QuavolixFramework.getContext(), 70);
                pauseView.setPadding(0, 0, 0, bottom);
                viewContainer.addView(pauseView, params);
            }
            // The status and click listener are rebound on every call, so a reused view shows the
            // latest message.
            pauseView.updateLiveStatus(liveStatusDo);
            pauseView.setOnLiveClickListener(new LiveClickListener() {
                @Override
                public void onClick(View v) {
                    setPlaybackEnabled(true);
                    basePresenter.loadLiveStatus(roomId);
                }
            });
            pauseView.show();
        } else if (liveStatusDo.live_status == 3) {
            setPlaybackEnabled(false);
            basePresenter.getView().stopPlay();
            if (pauseViewSmall) {
                basePresenter.getView().updateLocalBackGround();
            } else {
                basePresenter.getView().updateLiveBackGround(liveStatusDo.bg_pict_url);
            }
            // Same one-time creation and placement as the pause view.
            if (finishView == null) {
                finishView = new LiveFinishView(context);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                params.topMargin = -DeviceUtils.dpToPx(context, 60);
                int bottom = pauseViewSmall ? DeviceUtils.dpToPx(QuavolixFramework.getContext(), 70) : DeviceUtils.dpToPx(QuavolixFramework.getContext(), 70);
                finishView.setPadding(0, 0, 0, bottom);
                viewContainer.addView(finishView, params);
            }
            finishView.updateLiveStatus(liveStatusDo);
            finishView.setOnLiveClickListener(new LiveClickListener() {
                @Override
                public void onClick(View v) {
                    setPlaybackEnabled(true);
                    // A non-empty redirect URL takes priority; otherwise the button behaves like
                    // back.
                    if (!TextUtils.isEmpty(liveStatusDo.right_btn_redirect_url)) {
                        EcoUriHelper.openUri(QuavolixFramework.getContext(), liveStatusDo.right_btn_redirect_url);
                    } else {
                        basePresenter.handleBackPressed();
                    }
                }
            });
            finishView.show();
        }
    }

    /**
     * Detail gets priority 34, so it replaces detention (20) and big countdown (30) but yields to
     * the prize result (35) and to both red packet kinds. The returned dialog is bound only when
     * it is actually shown.
     */
    public LuckyBagDetailDialog showLuckyBagDetailDialog(Context context, LuckyBagDialogDetailModel model) {
        if (luckyBagDetailDialog == null) {
            luckyBagDetailDialog = new LuckyBagDetailDialog(context);
        }
        if (currentPriority == 0 || !isPriorityShowing(currentPriority)) {
            luckyBagDetailDialog.bindData(model);
            luckyBagDetailDialog.show();
            currentPriority = PRIORITY_LUCKY_BAG_DETAIL;
        } else if (currentPriority < PRIORITY_LUCKY_BAG_DETAIL) {
            dismissByPriority(currentPriority);
            luckyBagDetailDialog.bindData(model);
            luckyBagDetailDialog.show();
            currentPriority = PRIORITY_LUCKY_BAG_DETAIL;
        }

        return luckyBagDetailDialog;
    }

    /**
     * Result gets priority 35, one above detail. A result arriving while the detail is open closes
     * the detail, and a detail arriving while the result is open is dropped.
     */
    public LuckyBagPrizeResultDialog showLuckyBagPrizeResult(Context context, LuckyBagAwardModel award) {

        if (luckyBagResultDialog == null) {
            luckyBagResultDialog = new LuckyBagPrizeResultDialog(context);
        }
        if (currentPriority == 0 || !isPriorityShowing(currentPriority)) {
            luckyBagResultDialog.bindAward(award);
            luckyBagResultDialog.show();
            currentPriority = PRIORITY_LUCKY_BAG_RESULT;
        } else if (currentPriority < PRIORITY_LUCKY_BAG_RESULT) {
            dismissByPriority(currentPriority);
            luckyBagResultDialog.bindAward(award);
            luckyBagResultDialog.show();
            currentPriority = PRIORITY_LUCKY_BAG_RESULT;
        }
        return luckyBagResultDialog;
    }

    /**
     * Floating messages are tracked per `msg.id` in `floatMsgViews`, with a clicked flag in
     * `floatMsgClicked`. `is_show` true replaces any view for that id with a new one, and false
     * hides it. The flag decides whether `dismissFloatMsgs` hides the view later.
     */
    public void showFloatMsg(FrameLayout viewContainer, final FloatMsgDo msg) {
        if(msg==null){
            return;
        }
        if(msg.is_show){
            FloatMsgView floatMsgView = floatMsgViews.get(msg.id);//同一个id，如果已经有显示，先隐藏
            if(floatMsgView!=null){
                floatMsgView.dismiss();
            }
            // A new view is always built, and the map entry for the id is overwritten. The clicked
            // flag starts false again, so the new view counts as open.
            floatMsgView = new FloatMsgView(context);
            floatMsgViews.put(msg.id, floatMsgView);
            floatMsgClicked.put(msg.id, false);
            floatMsgView.setListener(new OnLiveClickListener() {
                @Override
                public void onCloseClick(View v) {//关闭埋点
                    // Closing counts as handled, so `dismissFloatMsgs` skips this id; it also
                    // reports a dismiss event with the resource id.
                    floatMsgClicked.put(msg.id, true);
                    HashMap<String,Object> hashMap = new HashMap<>();
                    hashMap.put("resources_id",msg.id);
                    EcoGaManager.getInstance().sendDismissEvent("suspension",hashMap);
                }

                @Override
                public void onShowChanged(boolean isShow) {

                }

                @Override
                public void onClick(View v) {//正常点击跳转
                    // The event is sent with the redirect URL before the URL is opened.
                    floatMsgClicked.put(msg.id, true);
                    HashMap<String,Object> hashMap = new HashMap<>();
                    hashMap.put("resources_id",msg.id);
                    EcoGaManager.getInstance().sendEventWithPending("suspension",hashMap,msg.redirect_url);
                    EcoUriHelper.openUri(QuavolixFramework.getContext(), msg.redirect_url);
                }
            });
            floatMsgView.showAdView(viewContainer, msg);
        }
        else {//is_show=false 时，隐藏浮层
            // Hiding an unknown id does nothing.
            FloatMsgView floatMsgView = floatMsgViews.get(msg.id);
            if(floatMsgView!=null){
                floatMsgView.dismiss();
                // Marked handled so a later `dismissFloatMsgs` does not touch this id again.
                floatMsgClicked.put(msg.id, true);
            }
        }

    }

    /**
     * Claims priority 50, the highest, dismissing whatever lower dialog holds the slot. The dialog
     * is built or reused through `createNewUserRedPacketDialog`, and the null check covers null
     * data and unknown types.
     */
    public void showNewUserRedPacketDialog(Activity context, LiveNewsUserRedPacketModel data, boolean showPartnerAdView, NewUserRedPacketDialog.OnClickListener listener) {
        Dialog newUserRedPacketDialog = createNewUserRedPacketDialog(context, data, showPartnerAdView, listener);
        if (currentPriority == 0 || !isPriorityShowing(currentPriority)) {
            currentPriority = PRIORITY_NEW_USER_RED_PACKET;
        } else if (currentPriority < PRIORITY_NEW_USER_RED_PACKET) {
            dismissByPriority(currentPriority);
            currentPriority = PRIORITY_NEW_USER_RED_PACKET;
        }
        if (newUserRedPacketDialog != null) {
            newUserRedPacketDialog.show();
        }
    }

    /**
     * Shows a 200×60 dp no-network tip centred in `clRoot` and hides it after 3 s. The view is
     * inflated and added once; later calls only make it visible. `clRoot` is used only on that
     * first call.
     */
    public void showEmptyNetTip(FrameLayout clRoot) {
        if (clRoot == null) {
            return;
        }
        if (emptyNetTipView == null) {
            LayoutInflater layoutInflater = ViewUtil.chooseInflater(QuavolixFramework.getContext());
            emptyNetTipView = layoutInflater.inflate(R.layout.layout_empty_net_tip, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DeviceUtils.dpToPx(getContext(), 200), DeviceUtils.dpToPx(getContext(), 60));
            params.gravity = Gravity.CENTER;
            clRoot.addView(emptyNetTipView, params);
        } else {
            ViewUtil.setVisible(emptyNetTipView, true);
        }
        // Earlier hide callbacks are not cancelled. Calls at 0 s and 2 s therefore hide the tip at
        // 3 s, one second after the second call.
        emptyNetTipView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (emptyNetTipView != null) {
                    ViewUtil.setVisible(emptyNetTipView, false);
                }
            }
        }, 3000L);
    }

    /**
     * Red packet at priority 40. When the slot is held by something equal or higher, such as
     * another red packet or a new-user packet, the packet is not shown. If a business chain is
     * set, it is told the show failed, with a reason formatted from the current priority.
     */
    public void showRedPacketDialog(Activity activity, String roomId, RedPacketMsgDo msgDo, RedPacketDialogManager.DialogEventListener listener, RedPacketDialogManager.OnShowRedRedPacketListener showListener) {
        if (redPacketManager == null) {
            redPacketManager = new RedPacketDialogManager();
            redPacketManager.setOnShowRedPacketListener(showListener);
        }
        // Reassigned on every call so the manager always uses the latest chain.
        redPacketManager.setBusinessChain(redPacketBusinessChain);
        if (currentPriority == 0 || !isPriorityShowing(currentPriority)) {
            redPacketManager.showRedPacketDialog(activity, roomId, msgDo, listener);
            currentPriority = PRIORITY_RED_PACKET;
        } else if (currentPriority < PRIORITY_RED_PACKET) {
            dismissByPriority(currentPriority);
            redPacketManager.showRedPacketDialog(activity, roomId, msgDo, listener);
            currentPriority = PRIORITY_RED_PACKET;
        } else if (redPacketBusinessChain != null) {
            String reason = String.format(activity.getResources().getString(R.string.text_red_packet_parse_error_low_level), currentPriority);
            redPacketBusinessChain.sendShow(activity == null ? "" : reason, false);
        }
    }

    /**
     * Big countdown at priority 30. It replaces detention and fans level-up but yields to lucky
     * bag, red packet and new-user dialogs. The cached dialog is returned whether or not it was
     * shown.
     */
    public LiveBigCountDownRedDialog showBigCountDownDialog(Context context, boolean hasPendingRed, LiveSmallCountDownRedPacketView bindRedPacket) {
        if (bigCountDownDialog == null) {
            bigCountDownDialog = new LiveBigCountDownRedDialog(context);
        }
        if (currentPriority == 0 || !isPriorityShowing(currentPriority)) {
            bigCountDownDialog.showRedPacket(hasPendingRed, bindRedPacket);
            bigCountDownDialog.show();
            currentPriority = PRIORITY_BIG_COUNTDOWN;
        } else if (currentPriority < PRIORITY_BIG_COUNTDOWN) {
            dismissByPriority(currentPriority);
            bigCountDownDialog.showRedPacket(hasPendingRed, bindRedPacket);
            bigCountDownDialog.show();
            currentPriority = PRIORITY_BIG_COUNTDOWN;
        }
        return bigCountDownDialog;
    }

    /**
     * The draw dialog is built once with the first call's data and activity type, and later calls
     * show the same instance. It shares priority 50 with the new-user red packet dialogs.
     */
    public void showNewUserRedPacketDraw(BaseLiveActivity activity, RedPacketDrawModel data, int activityType) {
        if (newUserRedPacketDrawDialog == null) {
            newUserRedPacketDrawDialog = new NewUserRedPacketDrawDialog(activity, data, activityType);
        }
        if (currentPriority == 0 || !isPriorityShowing(currentPriority)) {
            newUserRedPacketDrawDialog.show();
            currentPriority = PRIORITY_NEW_USER_RED_PACKET;
        } else if (currentPriority < PRIORITY_NEW_USER_RED_PACKET) {
            dismissByPriority(currentPriority);
            newUserRedPacketDrawDialog.show();
            currentPriority = PRIORITY_NEW_USER_RED_PACKET;
        }
    }

    /**
     * Same create-once, show, then hide-after-3-s flow as `showEmptyNetTip`, but full width and
     * wrapped height in `mflRoot`.
     */
    public void showExplainTip(FrameLayout mflRoot) {
        if (mflRoot == null) {
            return;
        }
        if (explainTipView == null) {
            LayoutInflater layoutInflater = ViewUtil.chooseInflater(QuavolixFramework.getContext());
            explainTipView = layoutInflater.inflate(R.layout.layout_explain_tip, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            mflRoot.addView(explainTipView, params);
        } else {
            ViewUtil.setVisible(explainTipView, true);
        }
        explainTipView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (explainTipView != null) {
                    ViewUtil.setVisible(explainTipView, false);
                }
            }
        }, 3000L);
    }

    /**
     * Covers the floating messages and the live-status views, which also re-enables playback.
     * Priority dialogs and the pause and finish dialogs are left as they are.
     */
    public void dismissAllDialogs() {
        clearPending();
        dismissFloatMsgs();
        dismissLiveStatusViews();
    }

    /**
     * Only views whose flag is still false are hidden. Entries stay in both maps, so a later
     * `showFloatMsg` with the same id still finds and replaces them.
     */
    public void dismissFloatMsgs() {
        for(Map.Entry<Long, FloatMsgView> entry : floatMsgViews.entrySet()) {
            Long id=entry.getKey();
            Boolean clicked=floatMsgClicked.get(id);
            if(clicked!=null&&!clicked){
                FloatMsgView msgView=entry.getValue();
                msgView.dismiss();
            }
        }
    }

    /**
     * The field is nulled only when its dialog was showing.
     */
    public void dismissPauseAndFinishDialogs() {
        if (pauseDialog != null && pauseDialog.isShowing()) {
            pauseDialog.dismiss();
            pauseDialog = null;
        }
        if (finishDialog != null && finishDialog.isShowing()) {
            finishDialog.dismiss();
            finishDialog = null;
        }
    }

    /**
     * Views are only hidden, not removed, so `showLiveStatusView` can reuse them. Playback is
     * re-enabled even when neither view exists.
     */
    public void dismissLiveStatusViews() {
        if (pauseView != null) {
            pauseView.dismiss();
        }
        if (finishView != null) {
            finishView.dismiss();
        }
        setPlaybackEnabled(true);
    }

    /**
     * Reuses one input dialog, closing it first if it is open so it can be reconfigured. It is
     * stretched to the screen width and opens with the soft keyboard visible.
     */
    public void showInputTextDialog(Activity activity ,InputTextMsgDialog.OnTextSendListener listener, String hint) {
        if (inputTextDialog == null) {
            inputTextDialog = new InputTextMsgDialog(activity);
        } else if (inputTextDialog.isShowing()) {
            inputTextDialog.dismiss();
        }
        inputTextDialog.setOnTextSendListener(listener);
        Display display = activity.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = inputTextDialog.getWindow().getAttributes();  // 获取对话框当前的参数值
        p.width = display.getWidth(); //宽度设置为屏幕宽度
        inputTextDialog.getWindow().setAttributes(p);     //设置生效
        inputTextDialog.setCancelable(true);
        inputTextDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        inputTextDialog.setHintText(hint);
        inputTextDialog.show();
    }

    /**
     * Uses priority 10, the lowest. The icon is set and the slot claimed only when nothing higher
     * is on screen.
     */
    public void showFansLevelUp(Activity activity, String iconUrl) {
        if (fansLevelUpDialog == null) {
            fansLevelUpDialog = new FansLevelUpDialog(activity);
        }
        if (currentPriority == 0 || !isPriorityShowing(currentPriority)) {
            fansLevelUpDialog.setIconUrl(iconUrl);
            currentPriority = PRIORITY_FANS_LEVEL_UP;
        } else if (currentPriority < PRIORITY_FANS_LEVEL_UP) {
            dismissByPriority(currentPriority);
            fansLevelUpDialog.setIconUrl(iconUrl);
            currentPriority = PRIORITY_FANS_LEVEL_UP;
        }
    }

    public AnchorInfoFloatView getAnchorInfoView() {
        return anchorInfoView;
    }

    /**
     * Falls back to the framework context when the manager was constructed with null.
     */
    public Context getContext() {
        if(context == null){
            context = QuavolixFramework.getContext();
        }
        return context;
    }

    public LiveBigCountDownRedDialog getBigCountDownDialog() {
        return bigCountDownDialog;
    }

    public LiveRedDetentionDialog getRedDetentionDialog() {
        return redDetentionDialog;
    }

    /**
     * Floating is refused while either status view is visible, even if playback was re-enabled
     * elsewhere.
     */
    public boolean isFloatingAllowed() {
        if (pauseView != null && pauseView.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (finishView != null && finishView.getVisibility() == View.VISIBLE) {
            return false;
        }
        return playbackEnabled;
    }

    public void setAnchorInfoView(AnchorInfoFloatView anchorInfoView) {
        this.anchorInfoView = anchorInfoView;
    }

    public void setRedPacketBusinessChain(RedPacketBusinessChain redPacketBusinessChain) {
        this.redPacketBusinessChain = redPacketBusinessChain;
    }

    /**
     * Keeps the local flag and the player manager's need-play state in step, and every status
     * change goes through here.
     */
    public void setPlaybackEnabled(boolean playbackEnabled) {
        this.playbackEnabled = playbackEnabled;
        LivePlayerManager.getInstance().setNeedPlayState(playbackEnabled);
    }
}
