/*
 * Builds what a topic's share and action panels show. buildActions turns the boolean flags of a
 * TopicDetailActionParams into an ordered list of TopicDetailAction values. buildShareInfo fills a
 * BaseShareInfo from a TopicModel for a given ShareType. The three static getDefault helpers pick
 * a title, icon or image by comparing BeanManager's platform app id with fixed strings, and
 * buildShareInfo falls back to them when the topic has no picture. Apart from the singleton,
 * nothing is stored; the app id is read again on each call.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailAction;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActionParams;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.data.ShareImage;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享转换器
 *
 */
public class CommunityShareController {
    /**
     * volatile so that the double-checked locking in getInstance() publishes a fully built object.
     */
    private static volatile CommunityShareController instance;

    /**
     * Private, so instances come only from getInstance().
     */
    private CommunityShareController() {

    }

    public static CommunityShareController getInstance() {
        if (instance == null) {
            synchronized (CommunityShareController.class) {
                if (instance == null) {
                    instance = new CommunityShareController();
                }
            }
        }
        return instance;
    }

    /**
     * Appends in a fixed order: a follow toggle when params.a is set, a collect toggle always,
     * JUMP when params.c is set, REPORT always, a delete entry when params.e is set, and
     * COPY_TOPIC_URL always. Example: a=true, b=false, c=false, d=true, e=false gives FOLLOW,
     * NOT_COLLECT, REPORT, COPY_TOPIC_URL. Any non-null params yields at least three entries.
     */
    public List<TopicDetailAction> buildActions(TopicDetailActionParams params) {
        List<TopicDetailAction> actions = new ArrayList<>();
        if (params == null) {
            // A null params yields an empty, modifiable list rather than null, so callers can
            // iterate without a check.
            return actions;
        }
        // 关注
        if (params.a) {
            actions.add(params.b ? TopicDetailAction.NOT_FOLLOW : TopicDetailAction.FOLLOW);
        }
        actions.add(params.d ? TopicDetailAction.NOT_COLLECT : TopicDetailAction.COLLECT);
        if (params.c) {
            actions.add(TopicDetailAction.JUMP);
        }
        actions.add(TopicDetailAction.REPORT);
        if (params.e) {
            // With params.e set, a true params.f chooses DELETE_TOPIC and a false one chooses
            // ALREADY_DELETE_TOPIC.
            actions.add(params.f ? TopicDetailAction.DELETE_TOPIC : TopicDetailAction.ALREADY_DELETE_TOPIC);
        }
        actions.add(TopicDetailAction.COPY_TOPIC_URL);
        return actions;
    }

    public static String getDefaultShareTitle() {
        // The app id is read again for each comparison. Ids "0" and "1" and any unmatched id all
        // get the same title.
        if (BeanManager.getInstance().getPlatFormAppId()
                .equals("0") || BeanManager.getInstance()
                .getPlatFormAppId()
                .equals("1")) {
            return "晴天日记";
        } else if (BeanManager.getInstance().getPlatFormAppId().equals("8")) {
            return "晴天待产";
        } else if (BeanManager.getInstance().getPlatFormAppId().equals("4")) {
            return "晴天轻体";
        } else if (BeanManager.getInstance().getPlatFormAppId().equals("5")) {
            return "晴天成长册";
        } else if (BeanManager.getInstance().getPlatFormAppId().equals("7")) {
            return "晴天商城";
        } else if (BeanManager.getInstance()
                .getPlatFormAppId()
                .equals("2")) {
            return "晴天育儿";
        } else {
            return "晴天日记";
        }
    }

    public static String getDefaultShareIcon() {
        // Ids "0" and "1" and unmatched ids get the same icon, while "2" and "8" share another.
        // buildShareInfo uses this smaller icon as the fallback for the WeChat and QQ targets.
        if (BeanManager.getInstance()
                .getPlatFormAppId()
                .equals("0")) {
            return "http://sc.app.example/my.png";
        } else if (BeanManager.getInstance()
                .getPlatFormAppId()
                .equals("1")) {
            return "http://sc.app.example/my.png";
        } else if (BeanManager.getInstance()
                .getPlatFormAppId()
                .equals("2")
                || BeanManager.getInstance()
                .getPlatFormAppId()
                .equals("8")) {
            return "http://sc.app.example/share/yunqi_icon.png";
        } else if (BeanManager.getInstance().getPlatFormAppId().equals("4")) {
            return "http://sc.app.example/slim.png";
        } else if (BeanManager.getInstance().getPlatFormAppId().equals("5")) {
            return "http://sc.app.example/forum/data/56dd367993eff_96_96.png";
        } else if (BeanManager.getInstance().getPlatFormAppId().equals("7")) {
            return "http://www.shop.example/img/shop-logo.png";
        } else {
            return "http://sc.app.example/my.png";
        }
    }

    public static String getDefaultShareImage() {
        // Works like getDefaultShareIcon but returns a larger picture, and it is used only for the
        // SINA target. Ids "0", "1" and "4" and unmatched ids all map to the same image.
        if (BeanManager.getInstance()
                .getPlatFormAppId()
                .equals("0") || BeanManager.getInstance()
                .getPlatFormAppId()
                .equals("1")) {
            return "http://static.app.example/img/weibo_5.0_b.jpg";
        } else if (BeanManager.getInstance()
                .getPlatFormAppId()
                .equals("2") || BeanManager.getInstance()
                .getPlatFormAppId()
                .equals("8")) {
            return "http://static.app.example/weibo_yunqi_2.0.png";
        } else if (BeanManager.getInstance().getPlatFormAppId().equals("4")) {
            return "http://static.app.example/img/weibo_5.0_b.jpg";
        } else if (BeanManager.getInstance().getPlatFormAppId().equals("5")) {
            return "http://view.app.example/h5/img/baby_share.jpg";
        } else if (BeanManager.getInstance().getPlatFormAppId().equals("7")) {
            return "http://www.shop.example/img/shop-logo.png";
        } else {
            return "http://static.app.example/img/weibo_5.0_b.jpg";
        }
    }

    public BaseShareInfo buildShareInfo(TopicModel topic, ShareType type) {
        BaseShareInfo shareInfo = new BaseShareInfo();
        // content starts as the topic title and is rewritten only for SINA. A null topic throws
        // here.
        String content = topic.title;
        shareInfo.setPatchTextFrom(false);
        shareInfo.setTitle(getDefaultShareTitle());
        String url;
        // A null or empty share_url falls back to a fixed shop address, so the share always
        // carries a URL.
        if (StringUtils.isEmpty(topic.share_url)) {
            url = "http://shop.example/";
        } else {
            url = topic.share_url;
        }
        shareInfo.setUrl(url);
        String image_path = "";
        // This early content is overwritten by setContent(content) after the switch. For every
        // type except SINA, that later value is the same title.
        shareInfo.setContent(topic.title);
        // Only the first topic image is used. With none, image_path stays empty until a
        // type-specific default is applied.
        if (topic.images != null && topic.images.size() > 0) {
            image_path = topic.images.get(0);
        }
        switch (type) {
            case WX_FRIENDS:
                if (StringUtils.isEmpty(image_path)) {
                    image_path = getDefaultShareIcon();
                }
                break;
            case WX_CIRCLES:
                // For WX_CIRCLES the topic title replaces the app-name title set earlier.
                shareInfo.setTitle(topic.title);
                if (StringUtils.isEmpty(image_path)) {
                    image_path = getDefaultShareIcon();
                }
                break;
            case SINA:
                // The mention suffix depends on the app id. For example, id "4" with title "A"
                // gives a sentence ending in “A”@晴天轻体. The final fallback adds a space before @晴天,
                // which the id "1" branch does not.
                if (BeanManager.getInstance().getPlatFormAppId().equals("1")) {
                    content = "发现一个非常有意思的话题“" + topic.title + "”@晴天";
                } else if (BeanManager.getInstance().getPlatFormAppId().equals("4")) {
                    content = "发现一个非常有意思的话题“" + topic.title + "”@晴天轻体";
                } else if (BeanManager.getInstance().getPlatFormAppId().equals("5")) {
                    content = "发现一个非常有意思的话题“" + topic.title + "”@晴天成长册";
                } else if (BeanManager.getInstance().getPlatFormAppId().equals("7")) {
                    content = "发现一个非常有意思的话题“" + topic.title + "”@晴天商城App";
                } else if (BeanManager.getInstance()
                        .getPlatFormAppId()
                        .equals("2")
                        || BeanManager.getInstance()
                        .getPlatFormAppId()
                        .equals("8")) {
                    content = "发现一个非常有意思的话题“" + topic.title + "”@晴天育儿";
                } else {
                    content = "发现一个非常有意思的话题“" + topic.title + "”" + " @晴天";
                }
                if (StringUtils.isEmpty(image_path)) {
                    image_path = getDefaultShareImage();
                }
                break;
            case QQ_FRIENDS:
            case QQ_ZONE:
                if (StringUtils.isEmpty(image_path)) {
                    image_path = getDefaultShareIcon();
                }
                break;
            // The remaining share types get no default picture, so they carry an image only if the
            // topic has one.
            default:
                break;
        }
        shareInfo.setContent(content);
        // Media is attached only when some image path exists; otherwise the share has only text
        // and a URL.
        if (!StringUtils.isEmpty(image_path)) {
            ShareImage imgUrl = new ShareImage();
            imgUrl.setImageUrl(image_path);
            shareInfo.setShareMediaInfo(imgUrl);
        }
        return shareInfo;
    }
}
