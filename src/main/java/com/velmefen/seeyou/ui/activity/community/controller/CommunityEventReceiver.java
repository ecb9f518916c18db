/*
 * Process-wide EventBus subscriber for the community module: it registers itself on creation,
 * resets the topic-detail database on login, and turns clicks on links inside text into
 * navigation. For a link it tries, in order, the URI router on the raw URL, then the router on the
 * base64-decoded "uri" parameter, then a "topic_id" parameter, then a numeric "__type" code, and
 * finally treats the link as a banner click built from "type", "attr_id" and "attr_text".
 * Navigation uses the stored application context, which stays null until setContext has run.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.velmefen.seeyou.ui.activity.community.rank.RankFragmentActivity;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailController;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.event.MyURLSpanClickEvent;
import com.oblatia.framework.ui.model.CommunityBannerModel;
import com.oblatia.framework.ui.webview.util.WebViewUrlUitl;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 社区模块的EventBus消息监听收发器
 */
public class CommunityEventReceiver {


    /**
     * The static instance keeps a Context field; setContext stores only the application context in
     * it.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile CommunityEventReceiver instance;

    private Context appContext;

    public static CommunityEventReceiver getInstance() {
        if (instance == null) {
            synchronized (CommunityEventReceiver.class) {
                if (instance == null) {
                    instance = new CommunityEventReceiver();
                }
            }
        }
        return instance;
    }

    /**
     * Registering in the constructor means the first getInstance() call subscribes the receiver;
     * this class never unregisters it.
     */
    private CommunityEventReceiver() {
        EventBus.getDefault().register(this);
    }

    public void setContext(Context context) {
        // Keeping the application context rather than the caller's context avoids holding an
        // activity for the life of the process.
        appContext = context.getApplicationContext();
    }

    public void onEventMainThread(LoginEvent event) {
        // Delivered on the main thread by greenrobot EventBus's onEventMainThread naming
        // convention.
        TopicDetailController.getInstance().resetDatabase();
    }


    public void onEventMainThread(MyURLSpanClickEvent event) {
        // Any exception from parsing or navigation is caught and printed, so a bad link does
        // nothing instead of failing the event delivery.
        try {
            if (QuavolixDilutions.getInstance().handleUri(event.getUrl())) {
                return;
            }
            // A link that wraps another URL as base64 in "uri" gets a second try with the router
            // after decoding.
            String base64Url = StringUtil.getUrlParam(event.getUrl(), "uri");
            if (!StringUtils.isNull(base64Url) && QuavolixDilutions.getInstance().handleUri(WebViewUrlUitl.base64UrlDecode(base64Url))) {
                return;
            }
            // topic_id is checked before __type, so a link that carries both opens the topic.
            String topic_id = StringUtil.getUrlParam(event.getUrl(), "topic_id");
            if (!StringUtils.isNull(topic_id)) { //话题
                TopicDetailActivity.enterActivity(appContext, StringUtils.toInt(topic_id));
                return;
            }
            String type = StringUtil.getUrlParam(event.getUrl(), "__type");
            // Codes 1 to 11 and 13 each lead to one destination; any other value, such as "12", is
            // ignored.
            if (!StringUtils.isNull(type)) {
                if (type.equals("1")) {
                    AnalysisClickAgent.onEvent(appContext, "qzxq-1");
                    // Type 1 hands the full URL to the system as a VIEW intent; NEW_TASK is
                    // required because the intent is started from an application context rather
                    // than an activity.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri
                            .parse(event.getUrl()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                } else if (type.equals("4")) {  //皮肤
                    AnalysisClickAgent.onEvent(appContext, "qzxq-4");
                    YouMentEventUtils.getInstance().trackClickEvent(appContext, "gxzt", -323,
                            "话题-皮肤详情");
                    String skinid = StringUtil.getUrlParam(event.getUrl(), "skinid");
                    CommunityOperateDispatcher.getInstance().jumpToSkinDetailActivity2(appContext, true, StringUtils.toInt(skinid), 0, 0);
                } else if (type.equals("3")) {  //皮肤主题商城
                    AnalysisClickAgent.onEvent(appContext, "qzxq-3");
                    YouMentEventUtils.getInstance().trackClickEvent(appContext, "gxzt", -323,
                            "话题-主题商城");
                    CommunityOperateDispatcher.getInstance().jumpToNewSkinFragmentActivity2(appContext, 0);
                } else if (type.equals("2")) {
                    AnalysisClickAgent.onEvent(appContext, "qzxq-2");
                    CommunityOperateDispatcher.getInstance().jumpToWebview2(appContext, event.getUrl(), "", true, null);
                } else if (type.equals("5")) {  //活动/话题
                    String mytopic_id = StringUtil.getUrlParam(event.getUrl(), "topic_id");
                    TopicDetailActivity.enterActivity(appContext, StringUtils.toInt(mytopic_id));
                } else if (type.equals("6")) {  //专题
                    String specialid = StringUtil.getUrlParam(event.getUrl(), "specialid");
                    CommunityOperateDispatcher.getInstance().openSpecial(StringUtils.toInt(specialid));
                } else if (type.equals("7")) {  //消息
                    CommunityOperateDispatcher.getInstance().jumpToMsgFragmentActivity2(appContext, true);
                } else if (type.equals("8")) {   //反馈
                    CommunityOperateDispatcher.getInstance().jumpToFeedBackActivity2(appContext);
                } else if (type.equals("9")) {  //任务
                    CommunityOperateDispatcher.getInstance().jumpTodaySaleActivityNoTab2(appContext, 0, "1");
                } else if (type.equals("10")) {   //通用积分页
                    CommunityOperateDispatcher.getInstance().jumpToUseUcoinActivity2(appContext);
                } else if (type.equals("11")) {  //购买页
                    CommunityOperateDispatcher.getInstance().jumpTodaySaleActivityNoTabHasBtn2(appContext);
                } else if (type.equals("13")) {  //排行榜
                    String forum_id = StringUtil.getUrlParam(event.getUrl(), "forum_id");
                    // forum_id is passed on as the raw string, not converted to int.
                    RankFragmentActivity.enterActivity(appContext, forum_id);
                }
            } else {//直接点击广告
                AnalysisClickAgent.onEvent(appContext, "sl-gz");
                String type1 = StringUtil.getUrlParam(event.getUrl(), "type");
                String attr_id = StringUtil.getUrlParam(event.getUrl(), "attr_id");
                String attr_text = StringUtil.getUrlParam(event.getUrl(), "attr_text");

                CommunityBannerModel forumModel = new CommunityBannerModel();// 将参数存到model里面
                // attr_id is copied into forum_id, topic_id and attr_id alike, whichever one the
                // banner type needs.
                forumModel.forum_id = StringUtils.toInt(attr_id);
                forumModel.topic_id = StringUtils.toInt(attr_id);
                forumModel.type = StringUtils.toInt(type1);
                if (forumModel.type == 0) { // 如果等于0的话，就是一个外链的webview.
                    if (TextUtils.isEmpty(attr_text)) {
                        forumModel.url = event.getUrl();
                    } else {
                        forumModel.url = attr_text;
                    }
                    if (!TextUtils.isEmpty(forumModel.url)) {
                        if (!forumModel.url.startsWith("http://") && !forumModel.url.startsWith("https://")) {
                            forumModel.url = "http://" + forumModel.url;
                        }
                        forumModel.type = 4;
                    }
                }
                forumModel.attr_id = StringUtils.toInt(attr_id);
                forumModel.attr_text = attr_text;
                forumModel.isHomeType = false;
                CommunityOperateDispatcher.getInstance().handleBannerClick(appContext, forumModel, "type");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
