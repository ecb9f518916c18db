/*
 * Holds the numeric message type codes used across the message module, some of them shifted per
 * app build. At class load the two build flags are read once from App. Each constant that goes
 * through getValue then gets 300 added in the Youbaobao builds, 500 in the baby build, and nothing
 * otherwise. Constants assigned a literal keep the same number in every build, so a received type
 * number has to be compared with these constants, not with bare server numbers.
 */
package com.oblatia.message.model;

import com.oblatia.framework.common.App;

import java.io.Serializable;

public class MsgType implements Serializable {

    /**
     * Static fields initialize in textual order, so these two flags must stay above every constant
     * that calls getValue. If they were moved below, getValue would still see false and return
     * unshifted values.
     */
    private static boolean isYoubaobao = App.isYoubaobaoApp() || App.isYoubaobaoVariant();
    private static boolean isBaby = App.isBabyApp();

    /** 服务器推送数字类型，按应用版本加偏移 **/
    private static final int getValue(int value) {
        // The Youbaobao check runs first, so if both flags are true the 300 offset wins. Example:
        // TYPE_COMMENT is getValue(2), giving 302, 502 or 2.
        if (isYoubaobao) {
            return value + 300;
        } else if (isBaby) {
            return value + 500;
        } else {
            return value;
        }
    }

    /**
     * 话题
     */
    public static final int TYPE_TOPIC = getValue(1);
    /**
     * 评论
     */
    public static final int TYPE_COMMENT = getValue(2);
    /**
     * 系统通知
     */
    public static final int TYPE_SYSTEM_NOTIFY = getValue(3);

    /**
     * 动态关注用户
     */
    public static final int TYPE_DYNAMIC_FOLLOW = getValue(27);
    /**
     * 动态评论回复
     */
    public static final int TYPE_DYNAMIC_COMMENT = 24;
    /**
     * 动态对我的回复
     */
    public static final int TYPE_DYNAMIC_REPLY = 25;
    /**
     * 动态点赞
     */
    public static final int TYPE_DYNAMIC_ZAN = 26;
    /**
     * 意见反馈
     */
    public static final int TYPE_FEEDBACK = 28;

    /**
     * 柚子街
     */
    public static final int TYPE_YOUZIJIE_MESSAGE = getValue(30);
    /**
     * 小柚子
     */
    public static final int TYPE_XIAOYOUZI = getValue(31);
    /**
     * 柚子街反馈
     */
    public static final int TYPE_FEEDBACK_YOUZIJIE = 29;

    /**
     * 动态
     */
    public static final int TYPE_DYNAMIC = getValue(32);
    /**
     * 美柚福利
     */
    public static final int TYPE_OBLATIA_FULI = getValue(33);


    /** 预留**/
    public static final int TYPE_YULIU1 = getValue(34);
    /**
     * The reserved slots 35 to 38 follow TYPE_YULIU1's 34 and shift like it, for example to 335
     * through 338 in a Youbaobao build.
     */
    public static final int TYPE_YULIU2 = getValue(35);
    public static final int TYPE_YULIU3 = getValue(36);
    public static final int TYPE_YULIU4 = getValue(37);
    public static final int TYPE_YULIU5 = getValue(38);
    /**
     * The catch-all reserved code also shifts: 10000 becomes 10300 or 10500.
     */
    public static final int TYPE_YULIU = getValue(10000);

    /**
     * 点赞消息
     */
    public static final int TYPE_ZAN_COMMUNITY = getValue(40);

    /**
     * Deprecated codes are literals, so they do not move with the app build.
     */
    @Deprecated
    public static final int TYPE_LOCAL_REMINDER = 102;
    @Deprecated
    public static final int TYPE_MY_REMINDER = 103;
    @Deprecated
    public static final int TYPE_TOOL_REMIND = 39;
    @Deprecated
    public static final int TYPE_TIPS = 4;

    /**
     * 关注话题
     */
    public static final int TYPE_MY_FOLLOW_TOPIC = getValue(41);
    /**
     * 新闻回复
     */
    public static final int TYPE_NEWS_REPLY = getValue(42);

    /**
     * 账号文章
     */
    public static final int TYPE_ACCOUNT_ARTICLE_PUSH = getValue(43);
    /**
     * 发现话题更新
     */
    public static final int TYPE_COMMUNITY = getValue(44);
    /**
     * 投票
     */
    public static final int TYPE_VOTE = getValue(45);

    @Deprecated
    public static final int TYPE_ZAN = 5;//点赞
    @Deprecated
    public static final int TYPE_RELATION = 200;
    public static final int TYPE_DELETE_FRIEND = 505;//删除好友

    /**
     * 聊天
     */
    public static final int TYPE_CHAT = 201;
    /**
     * The chat codes 201 and 202 are literals and do not shift with the build.
     */
    public static final int TYPE_CHAT_PUBLIC = 202;//公告

    /**
     * 推送
     */
    public static final int TYPE_PUSH = 0;
    /**
     * 小说付费相关消息
     */
    public static final int TYPE_NOVEL_PAY = getValue(46);
    /**
     * 宝宝反馈推送
     */
    public static final int TYPE_FEEDBACK_BABY = 504;
    /**
     * 柚宝宝反馈推送
     */
    public static final int TYPE_FEEDBACK_YOUBAOBAO = 304;
    /**
     * 成长相册
     */
    public static final int TYPE_BABY_ALBUM = getValue(60);
    /**
     * 柚子街固定推送id
     */
    public static final int TYPE_FEEDBACK_YOUZIJIE_BABY = 505;
    /**
     * A literal per-build code. 305 is where getValue(5) would land in a Youbaobao build, but it
     * stays 305 in every build, like the other fixed feedback codes above.
     */
    public static final int TYPE_FEEDBACK_YOUZIJIE_YOUBAOBAO = 305;
    public static final int TYPE_YOU_BOY = getValue(47);
    /**
     * The "only you" partner's box, shown by the welfare box's screen.
     */
    public static final int ONLYOU = getValue(48);
    /**
     * A fragmented message: the host opens its page and ignores the uri it carries. The number is
     * not known from the server; 49 is the first free one after ONLYOU.
     */
    public static final int FRAGMENT_MESSAGE = getValue(49);

    /**
     * 计数项 总数TOPIC
     */
    public static final int TYPE_COUNT_MSG_TOPIC = 1000;
    /**
     * 计数项 系统通知数量SYSTEM_NOTIFY
     */
    public static final int TYPE_COUNT_MSG_SYSTME_NOTIFY = 1001;
    /**
     * 计数项 话题,系统通知总数
     */
    public static final int TYPE_COUNT_MSG_TOPIC_SYSTEM_NOTIFY = 1002;
    /**
     * 计数项 消息所有的数量
     */
    public static final int TYPE_COUNT_MSG_ALL = 1003;
    /**
     * 计数项 消息所有的数量加运营红点
     */
    public static final int TYPE_COUNT_MSG_ALL_INCLUDE_RED_DOT = 10030;




}
