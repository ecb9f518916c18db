/*
 * Runs the presenter for a live-stream player room. It loads room data through LiveDataManager and
 * binds it to the ILivePlayer view, and it drives the IM side (login, joining and leaving the
 * group, sending and receiving messages) through the LivePlayerRoom kept in LiveRoomManager.
 * Network callbacks and IM listener events mostly end in calls on getView(). The instance holds
 * the cached livePage and liveDetail, the detailLoaded flag that lets loadLiveDetail run once
 * until resetState, and two retry counters. Call setLivePage before loading detail: the
 * stale-response checks and the fans-status update compare against it. enterRoom logs in through
 * initIM first when the room has no login user.
 */
package com.oblatia.eco.player.presenter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.PainterCallBack;
import com.quavolix.frescopainter.PainterImageParams;
import com.oblatia.eco.player.entity.LIveFollowTipTypeDo;
import com.oblatia.eco.player.entity.LiveGoodsItemModel;
import com.oblatia.eco.player.entity.LiveNewsUserRedPacketModel;
import com.oblatia.eco.player.entity.LivePlayUrlModel;
import com.oblatia.eco.player.entity.LuckyBagModel;
import com.oblatia.eco.player.entity.RedPacketDrawModel;
import com.oblatia.eco.player.http.LiveDataManager;
import com.oblatia.eco.player.liveroom.LivePlayerRoom;
import com.oblatia.eco.tim.TIMCallBackUtils;
import com.oblatia.eco.tim.apm.IMAbnormalHelper;
import com.oblatia.eco.tim.entity.AudienceDo;
import com.oblatia.eco.tim.entity.CustomMessageDo;
import com.oblatia.eco.tim.entity.IMMsgDo;
import com.oblatia.eco.tim.entity.IMReportInfo;
import com.oblatia.eco.tim.entity.IMSignDo;
import com.oblatia.eco.tim.entity.LiveAvatarPopModel;
import com.oblatia.eco.tim.entity.LiveCountDownPacketModel;
import com.oblatia.eco.tim.entity.LiveDetailDo;
import com.oblatia.eco.tim.entity.LiveMemberRankModel;
import com.oblatia.eco.tim.entity.LivePageDo;
import com.oblatia.eco.tim.entity.LoginInfo;
import com.oblatia.eco.tim.entity.LiveUserFocusModel;
import com.oblatia.eco.tim.entity.MessageVersionDo;
import com.oblatia.eco.tim.entity.UserMuteDo;
import com.oblatia.eco.tim.entity.liveFollowDo;
import com.oblatia.eco.tim.entity.msg.ChatMsgDo;
import com.oblatia.eco.tim.entity.msg.LiveStatusMsgDo;
import com.oblatia.eco.tim.entity.msg.ShareEarnIncomeDo;
import com.oblatia.eco.tim.entity.msg.TagMsgDo;
import com.oblatia.eco.tim.exception.IMInitThrowable;
import com.oblatia.eco.tim.exception.IMJoinGroupThrowable;
import com.oblatia.eco.tim.exception.IMQuitGroupThrowable;
import com.oblatia.eco.tim.http.EcoLiveConfigHelper;
import com.oblatia.eco.tim.listener.IMLVBLiveRoomListener;
import com.oblatia.eco.tim.listener.LiveRoomCallBack;
import com.oblatia.eco.tim.listener.TIMCallback;
import com.oblatia.eco.tim.liveroom.AbsLiveRoom;
import com.oblatia.eco.tim.liveroom.LiveRoomManager;
import com.oblatia.eco.tim.utils.UserFansStatusManager;
import com.oblatia.eco.tim.utils.VersionCompareUtils;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.base.NetWorkCallBack;
import com.oblatia.ecobase.listener.CommonCallback;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.report.ReportManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoToastUtils;
import com.oblatia.ecobase.widget.player.apm.PlayAbnormalHelper;
import com.oblatia.framework.common.AppId;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * The view type is written fully qualified, so getView() returns an ILivePlayer. Every view call
 * made from network or IM callbacks runs on whatever thread those callbacks use. Only
 * startPlayOnMainThread posts to the main looper explicitly.
 */
public class LivePlayerPresenter extends AbsPresenter<com.oblatia.eco.player.presenter.view.ILivePlayer> {
    String tag = LivePlayerPresenter.class.getSimpleName();
    /**
     * Set from outside through setLivePage. When it is non-null, its live_id is compared with the
     * requested liveId so that detail responses for a room the user has already left are ignored.
     */
    private LivePageDo livePage;
    /**
     * Sent as the page argument of every loadLiveDetail request. It starts at 1 until setPageIndex
     * changes it.
     */
    private int pageIndex = 1;
    /**
     * Becomes true only in initIM's login onSuccess. resetState does not clear it.
     */
    private boolean initialized = false;
    private LiveDetailDo liveDetail;
    /**
     * Set only after a detail response is fully bound. While it is true, loadLiveDetail returns
     * immediately. resetState sets it back to false.
     */
    public boolean detailLoaded = false;
    int maxRetryCount = 2;//最多重试次数
    /**
     * Counts delayed re-attempts of initIM. Retries stop once it reaches maxRetryCount (2), so at
     * most two extra logins run after the first failure until resetState zeroes it.
     */
    private int imRetryCount = 0;
    /**
     * Starts equal to maxRetryCount. A failed enterRoom therefore schedules no retry until
     * resetState sets this to 0, which then allows two retries.
     */
    int joinGroupRetryCount = 2;
    private LoginInfo loginInfo;
    private PlayAbnormalHelper playAbnormalHelper;
    private LiveDataManager liveDataManager;
    /**
     * True from the start of loadPlayUrl until either callback returns. Callers can read it to
     * avoid overlapping play-URL requests.
     */
    public boolean playUrlLoading;
    private IMAbnormalHelper imAbnormalHelper;

    public LivePlayerPresenter(com.oblatia.eco.player.presenter.view.ILivePlayer iLivePlayer) {
        super(iLivePlayer);
        // Created here as well as lazily in getLiveDataManager, because loadLoginInfo reads the
        // field directly rather than through the getter.
        liveDataManager = new LiveDataManager();
        imAbnormalHelper = new IMAbnormalHelper();
    }

    public void sendChatMsg(String msg) {
        // Every IM action reports in three steps: status 0 before the call, 200 on success, and
        // the SDK error code on failure.
        reportImEvent("sendChatMsg", "willSentMessage", 0);
        getLiveRoom().sendRoomTextMsg(msg, new IMLVBLiveRoomListener.SendRoomTextMsgCallback() {
            @Override
            public void onSuccess() {
                LogUtils.i(tag, "sendRoomTextMsg success:");
                reportImEvent("sendChatMsg", "sentMessageSucc", 200);
            }

            @Override
            public void onError(int errCode, String errInfo) {
                String msg = "[IM] 消息发送失败[" + errInfo + ":" + errCode + "]";
                LogUtils.i(tag, "sendRoomTextMsg error:" + msg);
                // Failures are also written to the room's own log buffer, not only to logcat.
                getLiveRoom().appendLog(msg);
                reportImEvent("sendChatMsg", errInfo, errCode);
            }
        });
    }

    public void reportImEvent(String code, String desc, int status) {
        // The IM user signature comes from getLoginInfo(), which creates the cached LoginInfo on
        // first use. Reporting can therefore trigger the first sign lookup.
        IMReportInfo imReportInfo = new IMReportInfo();
        imReportInfo.user_sign = getLoginInfo().userSig;
        imReportInfo.func_cmd = code;
        imReportInfo.desc = desc;
        imReportInfo.code = status;
        getView().onImReport(imReportInfo);
    }


    public void setLiveDetail(LiveDetailDo liveDetail) {
        this.liveDetail = liveDetail;
        // The fans-status update needs the room id, so it happens only if setLivePage ran earlier.
        // Otherwise the detail is stored without updating fans status.
        if (null != livePage) {
            UserFansStatusManager.getInstance().updateFansStatus(liveDetail,livePage.live_id);
        }
    }

    public void setLivePage(LivePageDo livePage) {
        this.livePage = livePage;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * 重置直播间
     */
    public void resetLiveRoom() {
        getLiveRoom().reset();
    }

    public void postLiveEvent(String eventId, int type, int eventValue) {
        getLiveDataManager().reportCountDownProgress(eventId, type, eventValue);
    }

    public void refreshUserInfo() {
        // Forces a fresh IM sign into the cached LoginInfo, then pushes the current name and
        // avatar to the room. The order matters so that the profile is built from the refreshed
        // info.
        loadLoginInfo(true);
        getLiveRoom().setSelfProfile(getLoginInfo().userName, getLoginInfo().userAvatar);
    }

    public void drawRedPacket(String eventId, String pkgId, final int type) {
        // Nothing is requested unless both ids are present and type is positive. The same type is
        // handed back to the dialog on success.
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(pkgId) || type <= 0){
            return;
        }
        getLiveDataManager().drawRedPacket(eventId, pkgId, type, new ReLoadCallBack<RedPacketDrawModel>() {
            @Override
            public void loadSuccess(String requestParams, RedPacketDrawModel redPacketDrawModel) {
                if (redPacketDrawModel != null) {
                    getView().showDrawNewRedPacketDialog(redPacketDrawModel, type);
                }
            }

            @Override
            public Class<RedPacketDrawModel> getDataClass() {
                return RedPacketDrawModel.class;
            }

            @Override
            public void loadFail(int dataType, String message) {
                // A failure shows the server message as a toast instead of a dialog.
                EcoToastUtils.showToast(getContext(), message);
            }
        });
    }

    public void enterRoom(final String groupId) {
        // The profile and a fresh room listener are set on every call, including recursive ones.
        // Incoming messages then always go to a listener bound to this presenter.
        getLiveRoom().setSelfProfile(getLoginInfo().userName, getLoginInfo().userAvatar);
        getLiveRoom().setRoomListener(new IMLVBLiveRoomListenerImp());
        Log.e(tag, "enterRoom:----------- ,LoginUser = " + getLiveRoom().getLoginUser());
        // With no logged-in IM user, joining cannot work. The method logs in through initIM and
        // calls itself again on success, so it joins only after login. initIM's own retries reuse
        // the same callback, so a later successful retry also leads here.
        if (TextUtils.isEmpty(getLiveRoom().getLoginUser())) {
            initIM("enterRoom", new TIMCallback<String>() {
                @Override
                public void onError(String module, int code, String msg) {

                }

                @Override
                public void onSuccess(String s) {

                    enterRoom(groupId);

                }
            });
            return;
        }
        reportImEvent("enterRoom", "willAddGroup", 0);
        getLiveRoom().enterRoom(groupId, new LiveRoomCallBack() {
            @Override
            public void onSuccess(String roomId) {
                String msg = "[IM] 进群成功 roomId = " + roomId;
                LogUtils.print(tag, "onSuccess: " + msg);
                getLiveRoom().appendLog(msg);
                reportImEvent("enterRoom", "", 200);

            }

            @Override
            public void onError(int errCode, String errInfo) {
                String msg = "[IM] 进群失败[" + errInfo + ":" + errCode + "]";
                LogUtils.print(tag, "onError: " + msg);
                getLiveRoom().appendLog(msg);
                // A failed join is retried after 2000 ms while the counter is below maxRetryCount.
                // The failure is still reported every time, and the report carries the current
                // counter as joinGroupTimes.
                if (joinGroupRetryCount < maxRetryCount) {
                    joinGroupRetryCount += 1;
                    getLiveRoom().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enterRoom(groupId);
                        }
                    }, 1000 * 2);
                }
                // Reporting is wrapped so that a failure while building or sending the report
                // cannot escape the IM callback.
                try {
                    reportImEvent("enterRoom", errInfo, errCode);
                    IMJoinGroupThrowable error = new IMJoinGroupThrowable("IM 进群失败异常");
                    String codeKey = "enterRoom->onError:errCode = " + errCode + ",errInfo = " + errInfo;
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("group_id", groupId);
                    params.put("joinGroupTimes", joinGroupRetryCount);
                    ReportManager.getInstance().reportException(codeKey, params, error);
                } catch (Exception e) {
                    LogUtils.printException("Exception", e);
                }
            }
        });
    }

    /**
     * 退出直播间
     */
    public void exitRoom() {
        exitRoomAndClear(true);
    }

    /**
     * clearListener false leaves the current IMLVBLiveRoomListenerImp installed after leaving, so
     * the room still forwards events to this presenter.
     */
    public void exitRoomAndClear(boolean clearListener) {
        reportImEvent("exitRoom", "willQuitGroup", 0);
        getLiveRoom().exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
            @Override
            public void onError(int errcode, String errmsg) {
                String msg = "[IM] 退群失败[" + errmsg + ":" + errcode + "]";
                LogUtils.print(tag, "onError: " + msg);
                try {
                    reportImEvent("exitRoom", errmsg, errcode);
                    IMQuitGroupThrowable error = new IMQuitGroupThrowable("IM 退群失败异常");
                    String codeKey = "exitRoom->onError:errCode = " + errcode + ",errInfo = " + errmsg;
                    HashMap<String, Object> params = new HashMap<>();
                    // The group id is read from the room when the error arrives, not when exit was
                    // requested.
                    params.put("group_id", getLiveRoom().groupId);
                    ReportManager.getInstance().reportException(codeKey, params, error);
                } catch (Exception e) {
                    LogUtils.printException("Exception", e);
                }
            }

            @Override
            public void onSuccess() {
                reportImEvent("exitRoom", "", 200);
                LogUtils.i(tag, "exit room success ");
            }
        });
        // The listener is removed right after the exit request is issued, without waiting for its
        // result. Listener events that arrive after that point are no longer delivered here.
        if (clearListener) {
            getLiveRoom().setRoomListener(null);
        }
    }

    /**
     * 直播间倒计时红包数据处理
     */
    public void checkCountDownRedPacket(final String liveId, LiveDetailDo details) {
        // The switch is read before the null checks, and it defaults to true when the config has
        // no value.
        boolean configShow = EcoLiveConfigHelper.getInstance().getBooleanConfig("count_down_red_packet_switch", true);
        if (livePage == null || details == null) {
            return;
        }
        //没登录直接fetchLuckBag
        boolean noLogin = !EcoUserManager.getInstance().isLogin();
        // Counts as streaming only if the detail says live_status 1 and the page does not say 2.
        // Example: detail 1, page 2 gives false, so no lucky bag is fetched and no countdown is
        // loaded.
        boolean isLiveStreaming = details.live_status == 1 && livePage.live_status!=2;
        // A lucky bag without a countdown is fetched when streaming and either logged out, or
        // logged in with the countdown switch off. A logged-in user with the switch on gets the
        // countdown packet below instead.
        if (noLogin && isLiveStreaming || !noLogin && isLiveStreaming && !configShow) {
            getView().fetchLuckyBagWithoutCountDown();
        }
        if (!configShow) {
            return;
        }
        //登录后 且正在直播时获取倒计时红包,如果已结束则不必获取
        if (EcoUserManager.getInstance().isLogin() && details.live_status == 1) {
            // Here the page status alone decides: even if the detail still says 1, a page status
            // of 2 skips the countdown request.
            if(livePage.live_status==2){
                return;
            }
            getLiveDataManager().loadCountDownPacket(liveId, new ReLoadCallBack<LiveCountDownPacketModel>() {
                @Override
                public Class<LiveCountDownPacketModel> getDataClass() {
                    return LiveCountDownPacketModel.class;
                }

                @Override
                public void loadSuccess(String requestParams, LiveCountDownPacketModel liveCountDownPacketModel) {
                    getView().updateCountDownRedPacket(liveCountDownPacketModel);
                }

                @Override
                public void loadFail(int i, String s) {
                    // On failure the view gets null, so it can clear any countdown packet it
                    // shows.
                    getView().updateCountDownRedPacket(null);
                }
            });
        }
    }


    private void reportLike(long likeNum) {
        // A like event needs both the page (for live_id) and the detail (for status and host).
        // Without either, nothing is sent.
        if (liveDetail == null || livePage == null) {
            return;
        }
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("live_id", livePage.live_id);
            params.put("live_status", liveDetail.live_status);
            params.put("host_id", liveDetail.host_id);
            params.put("host_name", liveDetail.host_name);
            params.put("like_num", likeNum);
            NodeEvent.sendActionWithParams("live_like", params);
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }

    }

    public void loadLuckyBag(String liveId, final LoadCallBack<LuckyBagModel> callBack) {
        // With no callback there is no one to receive the result, so no request is made.
        if (callBack == null) {
            return;
        }
        getLiveDataManager().loadLuckyBag(liveId, new ReLoadCallBack<LuckyBagModel>() {
            @Override
            public Class<LuckyBagModel> getDataClass() {
                return LuckyBagModel.class;
            }

            @Override
            public void loadSuccess(String requestParams, LuckyBagModel luckyBagModel) {
                // A successful response with no body is passed on as loadFail(0, "") so that the
                // caller handles it on the failure path.
                if (luckyBagModel != null) {
                    callBack.loadSuccess(luckyBagModel);
                } else {
                    callBack.loadFail(0, "");
                }
            }

            @Override
            public void loadFail(int i, String s) {
                callBack.loadFail(i, s);
            }
        });
    }

    public LiveDataManager getLiveDataManager() {
        if (liveDataManager == null) {
            liveDataManager = new LiveDataManager();
        }
        return liveDataManager;
    }

    public LiveDetailDo getLiveDetail() {
        return liveDetail;
    }

    public LivePlayerRoom getLiveRoom() {
        // The room is shared through LiveRoomManager, so other presenters may see the same
        // instance. If none exists, a LivePlayerRoom is created and stored under PLAYER_ROOM. The
        // cast assumes whatever room is stored is a LivePlayerRoom.
        AbsLiveRoom room = LiveRoomManager.getInstance().getLiveRoom();
        if (room == null) {
            room = new LivePlayerRoom();
            LiveRoomManager.getInstance().putLiveRoom(LiveRoomManager.PLAYER_ROOM, room);
        }
        return (LivePlayerRoom) room;
    }

    private boolean isLiveOnline(List<IMMsgDo> list) {
        // The default is "online". An empty list, a list with no type-107 message, or a 107
        // message whose data fails to parse all leave it true. Example: the first 107 message
        // carries {"live_status":2}, so the result is false and later messages are not checked.
        boolean isOnlive = true;
        if (list == null || list.size() <= 0) {
            return isOnlive;
        }
        for (IMMsgDo im : list) {
            try {
                // im_type 107 携带直播状态
                if (im.im_type == 107) {
                    JSONObject jsonObject = new JSONObject(im.data.toString());
                    int liveStatus = jsonObject.getInt("live_status");
                    isOnlive = liveStatus == 1;
                    return isOnlive;
                }
            } catch (Exception e) {
                LogUtils.printException("Exception", e);
            }
        }
        return isOnlive;
    }

    public LoginInfo getLoginInfo() {
        return loadLoginInfo(false);
    }

    public LoginInfo loadLoginInfo(boolean forceLoad) {
        // LoginInfo is created once and kept. A missing sign leaves it without sign data rather
        // than null. forceLoad only re-reads the sign into the existing object.
        if (loginInfo == null) {
            loginInfo = new LoginInfo();
            IMSignDo imSignDo = liveDataManager.getImSign();
            if (imSignDo != null) {
                loginInfo.setImSign(imSignDo.sign, imSignDo.im_app_id);
            }
        } else if (forceLoad) {
            IMSignDo imSignDo = liveDataManager.getImSign();
            if (imSignDo != null) {
                loginInfo.setImSign(imSignDo.sign, imSignDo.im_app_id);
            }
        }
        return loginInfo;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void loadPlayUrl(String liveId) {
        playUrlLoading = true;
        getLiveDataManager().loadPlayUrl(liveId, new NetWorkCallBack<LivePlayUrlModel>() {
            @Override
            public void loadSuccess(String requestParams, LivePlayUrlModel playUrlModel) {
                playUrlLoading = false;
                // A missing or empty URL is reported as abnormal, but the view is still called,
                // with "" in that case, so it always learns that loading ended.
                if (playUrlModel == null || TextUtils.isEmpty(playUrlModel.play_url)) {
                    reportAbnormal();
                }
                getView().playUrlByNet(playUrlModel != null ? playUrlModel.play_url : "");
            }

            @Override
            public Class<LivePlayUrlModel> getDataClass() {
                return LivePlayUrlModel.class;
            }

            @Override
            public void loadFail(int state, String requestParams) {
                // On failure the view also receives "", the same signal as an empty URL.
                super.loadFail(state, requestParams);
                playUrlLoading = false;
                getView().playUrlByNet("");
            }
        });
    }

    /**
     * Receives room events from the shared LivePlayerRoom after enterRoom installs it. Warnings
     * and errors are turned into IM reports, and chat and custom messages are forwarded to the
     * view only when they belong to the current group.
     */
    private class IMLVBLiveRoomListenerImp implements IMLVBLiveRoomListener {

        @Override
        public void onRoomNotify(String roomId) {

        }

        @Override
        public void onWarning(int warningCode, String warningInfo, Bundle extraInfo) {
            reportImEvent("IMLVBLiveRoomListenerImp->onWarning", warningInfo, warningCode);
        }

        @Override
        public void onError(int errCode, String errInfo, Bundle extraInfo) {
            reportImEvent("IMLVBLiveRoomListenerImp->onError", errInfo, errCode);

        }

        @Override
        public void onDebugLog(String msg) {
            Log.i(tag, "onDebugLog: " + msg);
        }

        @Override
        public void onAudienceEnter(AudienceDo audience) {
            Log.i(tag, "onAudienceEnter: " + audience);

        }

        @Override
        public void onAudienceExit(AudienceDo audience) {
            Log.i(tag, "onAudienceExit: " + audience);

        }

        @Override
        public void onRecvRoomTextMsg(String userID, String userName, ChatMsgDo chatMsgDo) {
            // Text messages are passed on only when the id the room passes equals the current
            // detail's group_id. Before a detail is loaded, getGroupId returns "".
            if (getGroupId().equals(userID)) {
                try {
                    getView().onRecvRoomTextMsg(userID, chatMsgDo);
                } catch (Exception e) {
                    LogUtils.printException("Exception", e);
                }
            }
        }

        @Override
        public void onRecvRoomCustomMsg(String extra, String roomId, CustomMessageDo customMessageDo) {
            if (customMessageDo == null) {
                return;
            }
            // The version filter runs before the group check, so a blocked message is dropped for
            // every group, including the administrator group.
            if (isMessageBlocked(customMessageDo.version_control)) {
                LogUtils.print(tag, "onRecvRoomCustomMsg: --自定义消息被拦截了-->" + customMessageDo.version_control);
                return;
            }
            LogUtils.print(tag, "onRecvRoomCustomMsg:  roomID = " + extra + ",im_type = " + customMessageDo.im_type + " ,userName = " + customMessageDo.user_name + " ,version =  " + customMessageDo.version_control + " ,message = " + customMessageDo.data);
            if (getGroupId().equals(extra)) {
                int type = customMessageDo.im_type;
                String nickName = customMessageDo.user_name;
                String messageStr = customMessageDo.data;
                try {
                    // Type 100 is parsed and delivered as a text message. Types 102, 103 and 105
                    // are only logged. Every other type goes to the view unparsed.
                    if (type == 100) {
                        LogUtils.print(tag, "onRecvRoomCustomMsg: 收到公告:" + messageStr);
                        dispatchChatMsg(extra, nickName, messageStr, roomId);
                    } else if (type == 102) {
                        LogUtils.print(tag, "onRecvRoomCustomMsg: " + nickName + " 加入直播间");
                    } else if (type == 103) {
                        LogUtils.print(tag, "onRecvRoomCustomMsg: " + nickName + " 退出直播间");
                    } else if (type == 105) {
                        LogUtils.print(tag, "onRecvRoomCustomMsg: " + nickName + " 被禁言");
                    } else {
                        getView().onRecvRoomCustomMsg(extra, nickName, type, messageStr);
                    }
                } catch (Exception e) {
                    LogUtils.printException("Exception", e);
                }

            } else {
                // Messages from a group other than the current one are forwarded only when it is
                // "administrator", and then for every type, 208 included. Messages from any other
                // group are dropped.
                if ("administrator".equals(extra)) {//管理员消息群
                    try {
                        int type = customMessageDo.im_type;
                        String nickName = customMessageDo.user_name;
                        String messageStr = customMessageDo.data;
                        if (type == 208) {
                            getView().onRecvRoomCustomMsg(extra, nickName, type, messageStr);
                        } else {
                            getView().onRecvRoomCustomMsg(extra, nickName, type, messageStr);
                        }
                    } catch (Exception e) {
                        LogUtils.printException("Exception", e);
                    }
                }
            }
        }

    }

    /**
     * Binds a detail to the view. loadLiveDetail calls it with true and refreshLiveDetail with
     * false, which skips the previous and next room update. A null detail only hides the loading
     * view.
     */
    private void bindLiveDetail(final LiveDetailDo detailDo, boolean needUpdateOtherLive) {
        if (detailDo == null) {
            getView().updateLoading(false, 0, "");
            return;
        }

        getView().liveMarketType(detailDo.live_market_type, detailDo.live_status);

        // Online state comes from the newest status message in the history, as worked out by
        // isLiveOnline, not from detailDo.live_status.
        getView().updateLiveRoom(detailDo.host_id, detailDo.group_id, detailDo.live_play_url, detailDo.background_img_url, isLiveOnline(detailDo.im_msgs));

        getView().updatePlayLayout(detailDo.live_width, detailDo.live_height);
        getView().updateLiveHeader(detailDo.host_avatar, detailDo.host_avatar_redirect_url, detailDo.host_name, detailDo.focus_sub_title, detailDo.is_focus);
        // The list is cleared before the history is dispatched, so rebinding replaces earlier
        // messages instead of appending to them.
        getView().clearMsgList();

        if (detailDo.im_msgs != null && detailDo.im_msgs.size() > 0) {
            dispatchHistoryMsgs(detailDo.group_id, detailDo.im_msgs);
        }

        // Playback is posted to the main looper, so it starts after the remaining view updates in
        // this method have run.
        startPlayOnMainThread(detailDo.live_play_url);
        getView().updateBottomContent(detailDo.buy_packet_text);
        getView().updateBackExplainToggle(detailDo.display_record_show, detailDo.record_text);
        getView().loadShareIcon(detailDo.share_icon_detail);
        if (needUpdateOtherLive) {
            getView().updateOtherLive(livePage, detailDo.prev_live, detailDo.next_live);
        }
    }

    /**
     * Replays stored IM messages. Types 1, 302 and 303 are parsed as chat messages, and only type
     * 1 reaches the history list. 302 and 303 reach the view by neither path. Type 100 becomes a
     * text message, and type 101 is filtered by tag_type. Any other type goes to the view as a
     * custom message, even with empty data.
     */
    private void dispatchHistoryMsgs(final String extra, List<IMMsgDo> historyMsgDos) {
        if (historyMsgDos == null || historyMsgDos.size() == 0) {
            return;
        }

        List<ChatMsgDo> textChatMsgs = new ArrayList<ChatMsgDo>();
        for (int i = 0, len = historyMsgDos.size(); i < len; i++) {
            IMMsgDo msg = historyMsgDos.get(i);
            String msgData = "";
            // Message data is an object that may be null. It is turned into a string once, and ""
            // marks that there is no payload.
            if (msg.data != null) {
                msgData = msg.data.toString();
            }
            try {
                if ((msg.im_type == 1
                        || msg.im_type == 302
                        || msg.im_type == 303)
                        && !TextUtils.isEmpty(msgData)) {
                    ChatMsgDo chatMsgDo = JSON.parseObject(msgData, ChatMsgDo.class);
                    // 仅 im_type 为 1 的消息进入历史文本列表
                    if (chatMsgDo != null && msg.im_type == 1) {
                        textChatMsgs.add(chatMsgDo);
                    }
                } else if (msg.im_type == 100 && !TextUtils.isEmpty(msgData)) {
                    dispatchChatMsg(extra, "", msgData, "");
                } else if (msg.im_type == 101 && !TextUtils.isEmpty(msgData)) {
                    // parseJson returns null on bad input. tag_type is then read from null, and
                    // the catch below skips that message without stopping the loop.
                    TagMsgDo tagMsgDo = parseJson(msgData, TagMsgDo.class);
                    // tag_type 为 1 的消息不在历史消息中展示
                    if (tagMsgDo.tag_type != 1) {
                        getView().onRecvRoomCustomMsg(extra, "", msg.im_type, msgData);
                    }
                } else {
                    // Each message is dispatched individually as the loop runs, while type-1 text
                    // messages are collected and sent in one batch after the loop.
                    getView().onRecvRoomCustomMsg(extra, "", msg.im_type, msgData);
                }
            } catch (Exception e) {
                LogUtils.printException("Exception", e);
            }
        }

        if (textChatMsgs.size() > 0) {
            getView().showHistoryTextMsgs(extra, textChatMsgs);
        }
    }

    /**
     * Returns true when a custom message must be dropped. An empty version never blocks. The
     * version "1.6.4" outside min and max blocks. Otherwise the first block-list entry matching
     * the app id (or "all") and the platform "3" (or "all") decides through its own range. Any
     * parse or null-list exception means not blocked.
     */
    private boolean isMessageBlocked(String version) {
        try {
            if (StringUtils.isNullOrEmpty(version)) {
                return false;
            }
            LogUtils.print("checkMsgVersion", version);
            MessageVersionDo msgVersion = JSON.parseObject(version, MessageVersionDo.class);
            String min = msgVersion.getMin_sdk_version();
            String max = msgVersion.getMax_sdk_version();
            List<MessageVersionDo.BlockListEntity> blockList = msgVersion.getBlock_list();
            // The true flag and the false flag in the block-list check are passed as given to
            // VersionCompareUtils. How each flag treats the range bounds is defined there.
            if (!VersionCompareUtils.isVersionInRange("1.6.4", min, max, true)) {
                return true;
            }

            // Only the first matching entry counts: its range result is returned at once, so later
            // entries are never looked at, and no match falls through to false.
            for (int i = 0; i < blockList.size(); i++) {
                List<String> appIds = blockList.get(i).getApp_id();
                List<String> platforms = blockList.get(i).getPlatform();
                boolean matchApp = appIds.contains("all") || appIds.contains(String.valueOf(AppId.getAppId()));
                boolean matchPlatform = platforms.contains("all") || platforms.contains("3");
                if (matchApp && matchPlatform) {
                    return VersionCompareUtils.isVersionInRange("1.6.4", blockList.get(i).getMin_sdk_version(), blockList.get(i).getMax_sdk_version(), false);
                }
            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
        return false;
    }

    private void dispatchChatMsg(String active, String nickName, String message, String extra) {
        // Unparseable or empty text is dropped silently. A parsed message is tagged as custom type
        // 100 before it reaches the view, so the view can tell it apart from ordinary chat.
        ChatMsgDo chatMsgDo = parseJson(message, ChatMsgDo.class);
        if (chatMsgDo != null) {
            chatMsgDo.setCustomType(100);
            getView().onRecvRoomTextMsg(active, chatMsgDo);
        }
    }

    private void startPlayOnMainThread(final String live_play_url) {
        // Handler.post always queues, so even on the main thread startPlay runs later, not inline.
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getView().startPlay(live_play_url, null);
            }
        });
    }

    public void loadAnchorFloat(final String liveId, Map<String, Object> params) {
        // The anchor id comes from the loaded detail, so nothing is requested before a detail
        // exists.
        if (getLiveDetail() == null) {
            return;
        }
        String anchorId = getLiveDetail().host_id;
        // A TreeMap is created when the caller passes no map. A map the caller does pass is
        // changed in place: live_id and host_id overwrite any keys the caller already had.
        if (params == null) {
            params = new TreeMap<>();
        }
        params.put("live_id", liveId);
        params.put("host_id", anchorId);
        getLiveDataManager().loadAvatarPop(params, new NetWorkCallBack<LiveAvatarPopModel>() {
            @Override
            public Class<LiveAvatarPopModel> getDataClass() {
                return LiveAvatarPopModel.class;
            }

            @Override
            public void loadSuccess(String requestParams, LiveAvatarPopModel response) {
                // Both callbacks check getView() for null before updating it.
                if (response != null && getView() != null) {
                    getView().updateAnchorFloatSuccess(response);
                }
            }

            public void loadFail(int state, String requestParams) {
                super.loadFail(state, requestParams);
                if (getView() != null) {
                    getView().updateAnchorFloatFailed();
                }
            }
        });
    }

    public void loadBabyItemList(final String liveId) {
        // Requires a loaded detail even though the request itself uses only liveId.
        if (getLiveDetail() == null) {
            return;
        }
        getLiveDataManager().loadGoodsList(liveId, new ReLoadCallBack<LiveGoodsItemModel>() {
            @Override
            public Class<LiveGoodsItemModel> getDataClass() {
                return LiveGoodsItemModel.class;
            }

            @Override
            public void loadSuccess(String url, LiveGoodsItemModel liveGoodsItemModel) {
                LogUtils.trace(tag, "=test= loadBabyItemList  loadSuccess");
                if (getView() != null) {
                    getView().loadBabyItemListSuccess(liveGoodsItemModel);
                }
            }

            public void loadFail(int state, String requestParams) {
                if (getView() != null) {
                    getView().loadBabyItemListFailed(requestParams);
                }
            }

        });
    }

    /**
     * 获取直播间详情
     *
     * @param liveId
     * @param mapParams 其他参数
     */
    public void loadLiveDetail(final String liveId, Map<String, Object> mapParams) {
        // Runs at most once per room until resetState clears detailLoaded. A call made while a
        // request is in flight still sends a second request.
        if (detailLoaded) {
            return;
        }
        String nick_name = EcoUserManager.getInstance().getNickName();
        // An empty nickname is sent as "" rather than null.
        if (TextUtils.isEmpty(nick_name)) {
            nick_name = "";
        }

        getLiveDataManager().loadLiveDetail(liveId, nick_name, getPageIndex(), mapParams, new NetWorkCallBack<LiveDetailDo>() {
            public void loadSuccess(final String requestParams, final LiveDetailDo detailDo) {
                Log.i(tag, "loadLiveDetail loadSuccess: ");
                // A response whose liveId no longer matches the current page belongs to a room the
                // user has left. Its im_msgs are removed from result, it is reported, and it is
                // not bound.
                if (livePage != null && !TextUtils.equals(liveId, livePage.live_id)) {
                    removeDataField(result, "im_msgs");
                    reportAbnormal();
                    return;
                }
                // A null detail only hides the loading view. The previous detail is kept and
                // detailLoaded stays false, so a later load can run.
                if (detailDo == null || TextUtils.isEmpty(detailDo.live_play_url)) {
                    removeDataField(result, "im_msgs");
                    reportAbnormal();
                    getLiveDataManager().reportInterfaceError(this);
                }
                if (detailDo == null) {
                    getView().updateLoading(false, 0, "");
                    return;
                }
                // The detail is stored before binding, so getGroupId and the other getters see the
                // new room while the view is updated and history is dispatched.
                setLiveDetail(detailDo);
                bindLiveDetail(detailDo, true);
                checkCountDownRedPacket(liveId, detailDo);
                detailLoaded = true;
            }

            public Class<LiveDetailDo> getDataClass() {
                return LiveDetailDo.class;
            }

            @Override
            public void loadFail(int state, String requestParams) {
                // The im_msgs field is removed from result before the superclass handles the
                // failure.
                removeDataField(result, "im_msgs");
                super.loadFail(state, requestParams);
                Log.i(tag, "loadLiveDetail loadFail: ");
                // State 0 is not reported as an interface error. Every state still ends the
                // loading view below, unless the page has changed.
                if (state != 0) {
                    getLiveDataManager().reportInterfaceError(this);
                }

                if (livePage != null && !TextUtils.equals(liveId, livePage.live_id)) {
                    return;
                }
                getView().updateLoading(false, state, "");
            }
        });
    }

    public void loadLiveFollow(String liveId, boolean followed, final boolean showToast) {
        if (getLiveDetail() == null) {
            return;
        }
        String anchorId = getLiveDetail().host_id;
        String anchorName = getLiveDetail() != null ? getLiveDetail().host_name : "";
        // The followed flag is sent as 1 or 0. The toast shows the server message only when
        // showToast is set, and the view receives the server's is_follow, not the requested value.
        getLiveDataManager().followHost(anchorId, followed ? 1 : 0, liveId, getLoginInfo().userName, anchorName, new ReLoadCallBack<liveFollowDo>() {
            public void loadSuccess(String requestParams, final liveFollowDo followDo) {
                LogUtils.print(tag, " loadLiveFollow  loadSuccess: ");
                if (followDo != null && showToast) {
                    EcoToastUtils.showToast(QuavolixFramework.getContext(), followDo.message);
                }
                if (followDo != null && getView() != null) {
                    getView().updateLiveFollow(followDo.is_follow);
                }
            }

            public Class<liveFollowDo> getDataClass() {
                return liveFollowDo.class;
            }

            public void loadFail(int state, String requestParams) {
                LogUtils.print(tag, " loadLiveFollow  loadFail: ");
            }
        });
    }

    /**
     * The signed-in user changed: asks again whether the user follows this room's anchor and shows
     * the answer. Without a loaded detail there is no anchor to ask about.
     */
    public void reloadHostFollowState() {
        if (getLiveDetail() == null || TextUtils.isEmpty(getLiveDetail().host_id)) {
            return;
        }
        // Only the success path updates the view. On failure the previous follow state stays
        // shown.
        getLiveDataManager().loadHostFollowState(getLiveDetail().host_id, new ReLoadCallBack<LiveUserFocusModel>() {
            public void loadSuccess(String requestParams, LiveUserFocusModel focusModel) {
                if (focusModel != null && getView() != null) {
                    getView().updateLiveFollow(focusModel.is_follow);
                }
            }

            public Class<LiveUserFocusModel> getDataClass() {
                return LiveUserFocusModel.class;
            }

            public void loadFail(int state, String requestParams) {
                LogUtils.print(tag, " H0  loadFail: ");
            }
        });
    }

    public void loadFollowTipsType() {
        getLiveDataManager().loadFollowTips(new ReLoadCallBack<LIveFollowTipTypeDo>() {
            @Override
            public Class<LIveFollowTipTypeDo> getDataClass() {
                return LIveFollowTipTypeDo.class;
            }

            @Override
            public void loadSuccess(String requestParams, LIveFollowTipTypeDo tipDo) {
                if (tipDo != null) {
                    getView().showLiveFollowTipsType(tipDo);
                }
            }

            @Override
            public void loadFail(int state, String requestParams) {
                // Failure falls back to follow_tips_type 1, so the view always receives a tip
                // type.
                LIveFollowTipTypeDo tipsTypeDo = new LIveFollowTipTypeDo();
                tipsTypeDo.follow_tips_type = 1;
                getView().showLiveFollowTipsType(tipsTypeDo);
            }
        });
    }

    /**
     * 获取直播间内会员成长体系等级
     */
    public void loadMemberRank(String live_id, String host_id) {
        // host_id is passed before live_id, the reverse of this method's parameter order.
        getLiveDataManager().loadMemberRank(host_id, live_id, new ReLoadCallBack<LiveMemberRankModel>() {
            @Override
            public void loadSuccess(String requestParams, LiveMemberRankModel liveMemberRankModel) {
                // The model is forwarded even if null, and a failure also sends null. The view
                // must handle null in both cases.
                getView().updateMemberRank(liveMemberRankModel);
            }

            @Override
            public Class<LiveMemberRankModel> getDataClass() {
                return LiveMemberRankModel.class;
            }

            @Override
            public void loadFail(int dataType, String message) {
                getView().updateMemberRank(null);
            }
        });
    }

    public void loadLiveStatus(String liveId) {
        getLiveDataManager().loadLiveStatus(liveId, new ReLoadCallBack<LiveStatusMsgDo>() {
            public void loadSuccess(String requestParams, final LiveStatusMsgDo liveStatusMsgDo) {
                Log.i(tag, " loadLiveStatus  loadSuccess: ");
                // The false flag goes along with each status. A failure only logs, so the view
                // keeps its current state.
                getView().updateLoadingLiveStatus(liveStatusMsgDo, false);
            }

            public Class<LiveStatusMsgDo> getDataClass() {
                return LiveStatusMsgDo.class;
            }

            @Override
            public void loadFail(int i, String s) {
                Log.i(tag, " loadLiveStatus  loadFail: ");
            }
        });
    }

    /**
     * 获取用户禁言信息
     */
    public void loadUserMuteInfo(String liveId, int i) {
        // The request uses the IM user id from the cached LoginInfo. Both results are only logged.
        getLiveDataManager().loadUserMute(liveId, getLoginInfo().userID, new ReLoadCallBack<UserMuteDo>() {
            @Override
            public void loadSuccess(String requestParams, final UserMuteDo userMuteDo) {
                Log.i(tag, " loadLiveUserMuteInfo  loadSuccess: ");

            }

            @Override
            public Class<UserMuteDo> getDataClass() {
                return UserMuteDo.class;
            }

            @Override
            public void loadFail(int i, String s) {
                Log.i(tag, " loadLiveUserMuteInfo  loadFail: ");
            }
        });
    }

    /**
     * 点赞 直播间
     */
    public void likeLive(String liveId, long likeCount) {
        getLiveDataManager().likeLive(liveId, likeCount, new ReLoadCallBack<String>() {
            public void loadSuccess(String requestParams, final String liveZanModel) {
                LogUtils.print(tag, " loadLiveZan  loadSuccess: ");
            }

            public Class<String> getDataClass() {
                return String.class;
            }

            @Override
            public void loadFail(int i, String s) {
                LogUtils.print(tag, " loadLiveZan  loadFail: ");
            }
        });
        // The like event is reported right after the request is issued, whatever its result.
        reportLike(likeCount);
    }

    /**
     * 新加载红包数据
     */
    public void loadNewRedPacket(String live_id, String packet_id) {
        // Both ids are required. A failure or an empty response shows no dialog.
        if (TextUtils.isEmpty(live_id) || TextUtils.isEmpty(packet_id)) {
            return;
        }
        getLiveDataManager().loadRedPacket(live_id, packet_id, new ReLoadCallBack<LiveNewsUserRedPacketModel>() {
            public void loadSuccess(String requestParams, final LiveNewsUserRedPacketModel userRedPackageModel) {
                if (userRedPackageModel != null) {
                    getView().showNewRedPacketDialog(userRedPackageModel);
                }
            }

            public Class<LiveNewsUserRedPacketModel> getDataClass() {
                return LiveNewsUserRedPacketModel.class;
            }

            @Override
            public void loadFail(int statusCode, String message) {
            }
        });
    }

    /**
     * 直播间背景
     *
     * @param url
     */
    public void loadPlayBackground(String url) {
        if (url == null) {
            return;
        }
        // Any URL containing ".gif" anywhere, not only at the end, takes the GIF path. A separate
        // LiveDataManager downloads it, and the returned string is used as the file path for
        // GifDrawable. A decode error is only logged.
        if (url.contains(".gif")) {
            LiveDataManager manager = new LiveDataManager();
            manager.downloadGif(url, new CommonCallback<String>() {
                @Override
                public void onResult(String s) {
                    try {
                        GifDrawable gifDrawable = new GifDrawable(s);
                        getView().showPLayBg(gifDrawable);
                    } catch (Exception e) {
                        LogUtils.printException("Exception", e);
                    }
                }
            });
        } else {
            PainterImageParams imageParams = new PainterImageParams();
            // Other images load through Fresco with caching. Failure and progress are ignored, so
            // the background simply stays unchanged.
            imageParams.setCacheEnabled(true);
            FrescoPainter.getInstance().loadImage(url, imageParams, new PainterCallBack() {
                @Override
                public void onBitmapLoaded(String url, Bitmap rsBitmap) {
                    if (rsBitmap != null) {
                        getView().showPLayBg(new BitmapDrawable(QuavolixFramework.getContext().getResources(), rsBitmap));
                    }
                }

                @Override
                public void onProgress(String imageUrl, int progress, int total) {

                }

                @Override
                public void onFailure(String imageUrl, Throwable throwable) {

                }
            });
        }

    }


    /**
     * Removes one key from the "data" object of a response JSON. getJSONObject throws when "data"
     * is missing or not an object, and that exception is logged rather than rethrown.
     */
    private void removeDataField(JSONObject result, String field) {

        try {
            if (result == null || TextUtils.isEmpty(field)) {
                return;
            }
            JSONObject data = result.getJSONObject("data");

            if (data != null && data.has(field)) {
                data.remove(field);
            }
        } catch (JSONException e) {
            LogUtils.printException("Exception", e);
        }
    }

    /**
     * 调用接口加载分享收益
     *
     * @param liveId
     * @param params 其他参数
     */
    public void loadShareIncome2(String liveId, Map<String, Object> params) {
        getLiveDataManager().loadShareEarnIncome(liveId, params, new ReLoadCallBack<ShareEarnIncomeDo>() {
            @Override
            public void loadSuccess(String requestParams, ShareEarnIncomeDo shareEarnIncomeDo) {
                // A response without income_detail counts as a failure, the same as a request
                // error.
                if (shareEarnIncomeDo != null && shareEarnIncomeDo.income_detail != null) {
                    getView().loadShareIncome(shareEarnIncomeDo.income_detail);
                } else {
                    getView().loadShareIncomeFailed();
                }
            }

            @Override
            public Class<ShareEarnIncomeDo> getDataClass() {
                return ShareEarnIncomeDo.class;
            }

            @Override
            public void loadFail(int state, String message) {
                getView().loadShareIncomeFailed();
            }
        });
    }


    public void handleBackPressed() {
        getView().onBackPressed();
    }

    /**
     * 解析 JSON，失败时返回 null
     */
    public <T> T parseJson(@NonNull String json, @NonNull Class<T> clazz) {
        // Empty input returns null without calling the parser. Parse exceptions also return null,
        // so callers must check for null.
        T result = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                result = JSON.parseObject(json, clazz);
            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
        return result;
    }

    public void resetState() {
        // Zeroing both counters re-enables IM login and group-join retries. Clearing the room and
        // detailLoaded prepares for a new room, and the next loadLiveDetail will request again.
        joinGroupRetryCount = 0;
        imRetryCount = 0;
        getLiveRoom().clear();
        detailLoaded = false;
    }

    public void refreshLiveDetail() {
        // Rebinds the cached detail without touching the previous and next rooms. With no detail
        // it only hides the loading view.
        bindLiveDetail(getLiveDetail(), false);
    }

    public boolean isRoomJoined() {
        return getLiveRoom().isJoined();
    }

    /**
     * 初始化 IM 并登录，失败时重试
     *
     * @param way      来源
     * @param callback
     */
    /** True once the IM login of initIM has succeeded. */
    public boolean isTimInitialized() {
        return initialized;
    }

    public void initIM(final String way, final TIMCallback<String> callback) {
        LogUtils.trace(tag, "initIM: ----------------------- from = " + way + ",LoginUser = " + getLiveRoom().getLoginUser());
        getLiveRoom().login(getLoginInfo(), new IMLVBLiveRoomListener.LoginCallback() {
            @Override
            public void onError(int errCode, final String errInfo) {
                String msg = "[IM] 初始化失败[" + errInfo + ":" + errCode + "]";
                // Each failure re-runs login after 2000 ms while imRetryCount is below
                // maxRetryCount. The retry label reads the counter when it runs. The caller's
                // callback receives every error, including ones followed by a retry, so it can be
                // called with an error and later with success.
                if (imRetryCount < maxRetryCount) {
                    imRetryCount += 1;
                    getLiveRoom().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initIM("repeat-" + imRetryCount, callback);
                        }
                    }, 1000 * 2);
                }
                boolean hasNet = EcoNetWorkStatusUtils.checkNetworkWithoutView();
                LogUtils.print(tag, "onError: " + msg + "initIMTimss = " + imRetryCount + ",hasNet = " + hasNet);
                TIMCallBackUtils.notifyError(callback, errCode, errInfo);
                try {
                    reportImEvent("initIM", errInfo, errCode);
                    IMInitThrowable error = new IMInitThrowable("IM 初始化失败异常");
                    String codeKey = "initIM.login->onError:errCode = " + errCode + ",errInfo = " + errInfo;
                    // The exception report is sent with an empty parameter map. Only the code key
                    // carries the error code and text.
                    HashMap<String, Object> params = new HashMap<>();

                    ReportManager.getInstance().reportException(codeKey, params, error);
                } catch (Exception e) {
                    LogUtils.printException("Exception", e);
                }
            }

            @Override
            public void onSuccess() {
                initialized = true;
                reportImEvent("initIM", "", 200);
                LogUtils.print(tag, "onSuccess: " + "[IM] 初始化成功 args = ");
                // The callback is optional here, and it receives "" on success.
                if (callback != null) {
                    callback.onSuccess("");
                }
            }
        });
    }

    public void exposureLivePlayer() {
    }

    public IMAbnormalHelper getImAbnormalHelper() {
        // Created lazily as well, so the helper is recreated if the field is ever null.
        if (imAbnormalHelper == null) {
            imAbnormalHelper = new IMAbnormalHelper();
        }
        return imAbnormalHelper;
    }

    public String getGroupId() {
        // Returns "" instead of null when there is no detail or no group_id. The message listener
        // compares room ids against this value with equals.
        String group_id = "";
        LiveDetailDo detail = this.getLiveDetail();
        if (detail != null) {
            group_id = this.getLiveDetail().group_id;
            if (TextUtils.isEmpty(group_id)) {
                group_id = "";
            }
        }
        return group_id;
    }

    public void sendCustomMsg(int sub_type, String message) {
        getLiveRoom().sendRoomCustomMsg(sub_type, message, new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
            @Override
            public void onSuccess() {
                LogUtils.print(tag, "onSuccess:自定义消息发送成功 ");
            }

            @Override
            public void onError(int errCode, String errInfo) {
                // A failed custom message is only logged and added to the room log. Unlike text
                // messages, nothing is sent to the view as an IM report.
                String msg = "[IM] 自定义消息发送失败[" + errInfo + ":" + errCode + "]";
                LogUtils.print(tag, "onError: msg = " + msg);
                getLiveRoom().appendLog(msg);
            }
        });
    }
}
