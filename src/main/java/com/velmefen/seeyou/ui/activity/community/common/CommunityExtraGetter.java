/*
 * A lazily created singleton that answers the community module's setting and state queries. Almost
 * every getter asks ProtocolInterpreter.getDefault() to create an ICommunityModuleExtraStub on
 * each call and returns that stub's answer, so the values come from whatever implementation backs
 * the stub. getSn is the exception: it reads the socket SDK instead. The unread-message badge goes
 * through fetchMsgCount. getMessageCount asks for tab 0 and moves the result onto the main thread.
 * setCallback keeps one badge callback, and refreshMsgCallback reuses it for later refreshes.
 */
package com.velmefen.seeyou.ui.activity.community.common;

import android.app.Activity;
import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.protocolshadow.ICommunityModuleExtraStub;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.listener.OnMsgCountListener;

public class CommunityExtraGetter {

    private static CommunityExtraGetter instance;

    /**
     * Double-checked creation. The outer check skips the lock once the instance exists. The inner
     * check, under the class lock, stops two threads that both saw null from each building an
     * instance.
     */
    public static CommunityExtraGetter getInstance() {
        if (instance == null) {
            synchronized (CommunityExtraGetter.class) {
                if (instance == null) {
                    instance = new CommunityExtraGetter();
                }
            }
        }
        return instance;
    }

    /**
     * Nothing is returned. The count reaches the caller only through listener.onMsgCount, on
     * whatever thread the stub calls it from. getMessageCount adds the hop to the main thread.
     */
    public void fetchMsgCount(Context context, int tab, OnMsgCountListener listener) {
        ProtocolInterpreter.getDefault().create(
                ICommunityModuleExtraStub.class).getMsgCount(context, tab, listener);
    }

    public boolean isParseShuoshuoUrl(Context context) {
        return ProtocolInterpreter.getDefault().create(
                ICommunityModuleExtraStub.class).getIsParseShuoshuoUrl(context);
    }

    public int getUserLevel2(Context context) {
        return ProtocolInterpreter.getDefault().create(
                ICommunityModuleExtraStub.class).getUserLevel(context);
    }

    /** 是否允许删除主题 */
    public boolean canDelTopic(Context context) {
        return ProtocolInterpreter.getDefault().create(
                ICommunityModuleExtraStub.class).getCanDelTopic(context);
    }

    /** 主题可被删除次数 */
    public int getCanDelTopicTimes2(Context context) {
        return ProtocolInterpreter.getDefault().create(
                ICommunityModuleExtraStub.class).getCanDelTopicTimes(context);
    }

    /** 是否允许删除回复 */
    public boolean canDelReview(Context context) {
        return ProtocolInterpreter.getDefault().create(
                ICommunityModuleExtraStub.class).getCanDelReview(context);
    }

    /** 回复可被删除次数 */
    public int getCanDelReviewTimes2(Context context) {
        return ProtocolInterpreter.getDefault().create(
                ICommunityModuleExtraStub.class).getCanDelReviewTimes(context);
    }

    public boolean shouldModeYqTransformCommunity(Context context) {
        return ProtocolInterpreter.getDefault().create(
                ICommunityModuleExtraStub.class).getShouldModeYqTransformCommunity(context);
    }

    /**
     * 孕期天数
     */
    public int getPregnancyDays2() {

        // Takes no Context, unlike most getters here; the stub answers from its own state.
        return ProtocolInterpreter.getDefault().create(
                ICommunityModuleExtraStub.class).getPregnancyDays();
    }

    /**
     * 是否有孕期的动态
     */
    public boolean hasPregnancyTopicFeeds2() {

        // Also takes no Context; the stub answers from its own state.
        return ProtocolInterpreter.getDefault().create(
                ICommunityModuleExtraStub.class).hasPregnancyTopicFeeds();
    }

    /** 是否能跟帖 */
    public boolean canFollowupTopic(Context context) {
        return ProtocolInterpreter.getDefault().create(
                ICommunityModuleExtraStub.class).getCanFollowupTopic(context);
    }

    /** 是否显示热帖 */
    public boolean getHotReviewStatus2(Context context) {
        return ProtocolInterpreter.getDefault().create(
                ICommunityModuleExtraStub.class).getHotReviewStatus(context);
    }

    /**
     * 热帖的默认显示数
     */
    public int getHotReviewDefaultCount2(Context context) {
        return ProtocolInterpreter.getDefault().create(
                ICommunityModuleExtraStub.class).getHotReviewDefaultCount(context);
    }

    public boolean shouldModeNotYqTransformCommunity(Context context) {
        return ProtocolInterpreter.getDefault().create(
                ICommunityModuleExtraStub.class).getShouldModeNotYqTransformCommunity(context);
    }

    /** 首页Feeds是否显示时间 */
    public boolean isHomeFeedsShowTime2(Context context) {
        return ProtocolInterpreter.getDefault().create(
                ICommunityModuleExtraStub.class).isHomeFeedsShowTime(context);
    }

    /**
     * 首页Feeds底部类型
     */
    public int getFeedsBottomContentType2(Context context) {
        return ProtocolInterpreter.getDefault().create(
                ICommunityModuleExtraStub.class).getFeedsBottomContentType(context);
    }

    /** 详情页缓存时间 */
    public int getTopicCacheHourTime2(Context context) {
        return ProtocolInterpreter.getDefault().create(
                ICommunityModuleExtraStub.class).getTopicCacheHourTime(context);
    }

    /** 详情页缓存开关 */
    public boolean getTopicCacheHourTimeStatus2(Context context) {
        return ProtocolInterpreter.getDefault().create(
                ICommunityModuleExtraStub.class).getTopicCacheHourTimeStatus(context);
    }

    /** 是否需要绑定手机 */
    public boolean isNeedBindPhone2(Activity context) {
        // Takes an Activity rather than a Context, and passes it to the stub as is.
        return ProtocolInterpreter.getDefault().create(
                ICommunityModuleExtraStub.class).isNeedBindPhone(context);
    }

    public String getCopyRightTail2(Context context){
        return ProtocolInterpreter.getDefault().create(
                ICommunityModuleExtraStub.class).getCopyRightTail(context);
    }

    /** The key the host gives the community home's feed ads (null when it gives none). */
    public String getHomeAdStyleParam() {
        return ProtocolInterpreter.getDefault().create(ICommunityModuleExtraStub.class).getHomeAdStyleParam();
    }

    /**
     * Forwards the stub's isOpenPublishWatermark under a different name, so search for either name
     * when tracing the switch.
     */
    public boolean isWatermarkEnabled() {
        return ProtocolInterpreter.getDefault().create(ICommunityModuleExtraStub.class).isOpenPublishWatermark();
    }

    public String getPeriodDate() {
        return ProtocolInterpreter.getDefault().create(ICommunityModuleExtraStub.class).getPeriodDate();
    }

    /**
     * Returns the stub's getInfo value unchanged. No meaning is given to the int here.
     */
    public int getInfo() {
        return ProtocolInterpreter.getDefault().create(ICommunityModuleExtraStub.class).getInfo();
    }

    /** The serial number of the message socket, which a status command sent over it carries. */
    public String getSn() {
        return com.oblatia.socketsdk.SocketManagerHelper.getInstance().getSn();
    }

    /**
     * The unread community message count, handed back as {count, hasMessage} (the message tab's
     * count, tab 0) on the main thread, where the callers show it.
     */
    public void getMessageCount(final com.oblatia.app.common.callback.CommomCallBack callBack) {
        // Uses the framework's global context, not a caller's, so this can run without an
        // Activity. Tab 0 is fixed.
        fetchMsgCount(com.oblatia.framework.entry.QuavolixFramework.getContext(), 0, new OnMsgCountListener() {
            @Override
            public void onMsgCount(final int count, final boolean hasMessage) {
                // The Runnable is posted to the main looper, so callBack.onResult always runs on
                // the main thread, even if the stub reports from a background thread. For example,
                // a count of 3 with messages arrives as {3, true}, in that order.
                new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(new Object[]{count, hasMessage});
                    }
                });
            }
        });
    }

    /**
     * Only one badge callback is kept. Calling setCallback again replaces the earlier one, which
     * then gets no more updates.
     */
    private com.oblatia.app.common.callback.CommomCallBack msgCallback;

    /**
     * The feed's unread-message badge: the callback gets {count, hasMessage} now and on each
     * refreshMsgCallback.
     */
    public void setCallback(com.oblatia.app.common.callback.CommomCallBack callBack) {
        this.msgCallback = callBack;
        // Fetches right away, so the new callback gets a first value without waiting for the next
        // refresh.
        refreshMsgCallback();
    }

    public void refreshMsgCallback() {
        // Does nothing until setCallback has stored a non-null callback. After setCallback(null)
        // it does nothing again.
        if (msgCallback != null) {
            getMessageCount(msgCallback);
        }
    }

    /** The feed marks where the last refresh's new items end (the host app's switch). */
    public boolean isAssistFunctionEnabled() {
        return ProtocolInterpreter.getDefault().create(ICommunityModuleExtraStub.class).isAssistFunctionEnabled();
    }

    /** Feed rows offer the close ("not interested") button (the host app's switch). */
    public boolean isShowClose() {
        return ProtocolInterpreter.getDefault().create(ICommunityModuleExtraStub.class).isShowClose();
    }

    /** The community home shows the topic feed rather than the circle pages (the host app's switch). */
    public boolean isDefaultFeedEnabled() {
        return ProtocolInterpreter.getDefault().create(ICommunityModuleExtraStub.class).isDefaultFeedEnabled();
    }

    /** The same switch for users of identity 1 (pregnancy). */
    public boolean isSpecialIdentityFeedEnabled() {
        // Asks the stub through its own method, so the pregnancy switch can differ from
        // isDefaultFeedEnabled.
        return ProtocolInterpreter.getDefault().create(ICommunityModuleExtraStub.class).isSpecialIdentityFeedEnabled();
    }
}
