/*
 * Lists the integer codes used for pushes in two unrelated groups: message categories, which are
 * the TYPE_ fields, and in-app destinations such as TOPIC, WEB_OUTSIDE, HOME or COIN_MALL. Unlike
 * MsgType, every value is a plain literal with no per-build offset. The groups reuse numbers:
 * TOPIC and TYPE_COMMUNITY_REPLY are both 1, and MY_COLLECT and TYPE_COMMENT are both 24. A number
 * can therefore only be read against the field it came from. The class has no state or methods.
 */
package com.oblatia.message.model;

import java.io.Serializable;

/**
 * Serializable, yet it holds only static constants, so an instance carries no data. The chat codes
 * stand apart: TYPE_CHAT is 2400 and TYPE_CHAT_PUSH is 9999. PushType.TYPE_CHAT also differs from
 * MsgType.TYPE_CHAT, which is 201.
 */
public class PushType implements Serializable {

    /**
     * 系统通知
     */
    public static final int TYPE_NOTIFY = 0;

    /**
     * 社区评论
     */
    public static final int TYPE_COMMUNITY_REPLY = 1;

    /**
     * 社区回复我
     */
    public static final int TYPE_COMMUNITY_REF = 2;
    /**
     * 其他用户
     */
    public static final int TYPE_YOUMA = 3;

    /**
     * 小贴士
     */
    public static final int TYPE_TIP = 4;

    /**
     * 赞
     */
    public static final int TYPE_PRAISE = 5;

    /**
     * 话题回复
     */
    public static final int TYPE_REPLY = 25;
    /**
     * 点赞
     */
    public static final int TYPE_ZAN = 26;
    /**
     * 27 is also FEED_BACK among the destinations, and MsgType passes 27 through its offset for
     * TYPE_DYNAMIC_FOLLOW, so the same number names different things in each place.
     */
    public static final int TYPE_RELATION = 27;
    /**
     * 意见反馈
     */
    public static final int TYPE_FEEDBACK_OBLATIA = 28;

    /**
     * 29 here matches MsgType.TYPE_FEEDBACK_YOUZIJIE, both literals, and also BINDING_ACCOUNT
     * among this class's destinations. The same sharing happens at 31 with TYPE_MYLOCAL_REMINDER
     * and ADD_ATTENTION, and at 39 with TYPE_TASK_CENTER and SETTING.
     */
    public static final int TYPE_FEEDBACK_GRAPEFRUIT_STREET = 29;
    
    /**
     * 我的本地提醒
     */
    public static final int TYPE_MYLOCAL_REMINDER = 31;
    /**
     * 动态红点
     */
    public static final int TYPE_DYNAMI_REDHOT = 32;
    /**
     * 任务中心
     */
    public static final int TYPE_TASK_CENTER = 39;
    /**
     * 聊天
     */
    public static final int TYPE_CHAT = 2400;
    
    /**
     * 个人聊天
     */
    public static final int TYPE_CHAT_PUSH = 9999;

    /**
     * 回复我的
     */
    public static final int TOPIC = 1;

    /**
     * 我的评论
     */
    public static final int BLOCK = 2;

    /**
     * 我的通知
     */
    public static final int TYPE_COMMENT = 24;

    /**
     * 外部网页
     */
    public static final int WEB_OUTSIDE = 3;

    /**
     * 内部网页
     */
    public static final int WEB_INSIDE = 4;

    /**
     * 元宝币
     */
    public static final int COIN = 5;

    /**
     * 首页
     */
    public static final int HOME = 6;

    /**
     * 今日信息
     */
    public static final int TODAY_INFO = 7;
    /**
     * 日历
     */
    public static final int CALENDAR = 8;
    /**
     * 健康分析
     */
    public static final int ANALYSIS = 9;

    /**
     * 分析经期
     */
    public static final int ANALYSIS_PERIOD = 10;
    /**
     * 分析体重
     */
    public static final int ANALYSIS_WEIGHT = 11;
    /**
     * 分析同房
     */
    public static final int ANALYSIS_LOVE = 12;
    /**
     * 分析温度
     */
    public static final int ANALYSIS_TEMPERATURE = 13;
    /**
     * 分析习惯
     */
    public static final int ANALYSIS_HABIT = 14;
    /**
     * 症状分析
     */
    public static final int ANALYSIS_SYMPTOMS = 15;
    /**
     * 社区
     */
    public static final int COMMUNITY = 16;

    /**
     * 添加任务
     */
    public static final int ADD_TASK = 17;

    /**
     * 添加提醒
     */
    public static final int ADD_REMINDER = 18;

    /**
     * 添加小贴士
     */
    public static final int ADD_TIPS = 19;

    /**
     * 我的资料
     */
    public static final int MY_PROFILE = 20;
    /**
     * 我的模式
     */
    public static final int MY_MODE = 21;

    /**
     * 我的地址
     */
    public static final int MY_ADDRESS = 22;

    /**
     * 我的记录
     */
    public static final int MY_RECORD = 23;

    /**
     * 我的收藏
     */
    public static final int MY_COLLECT = 24;

    /**
     * 我的话题
     */
    public static final int MY_TOPIC = 25;

    /**
     * 百宝箱
     */
    public static final int BAIBAOXIANG = 26;

    /**
     * 反馈
     */
    public static final int FEED_BACK = 27;

    /**
     * 市场评论
     */
    public static final int MARKET_COMMENT = 28;

    /**
     * 帐号绑定
     */
    public static final int BINDING_ACCOUNT = 29;

    /**
     * 我的页
     */
    public static final int MY_PAGE = 30;

    /**
     * 添加关注
     */
    public static final int ADD_ATTENTION = 31;
    /**
     * 地点
     */
    public static final int ACTIVITY_PLACE = 63;

    /**
     * 今日状态
     */
    public static final int TODAY_SCALE = 62;

    /**
     * 商家订单关注推送
     */
    public static final int DINGDAN_FOLLOW = 61;

    /**
     * 活动查看优惠券推送
     */
    public static final int MY_YOUJUAN = 60;

    /**
     * 钱包详情，默认跳我的券
     */
    public static final int COIN_PLACE = 64;

    /**
     * 产品详情
     */
    public static final int COMMODITY_DETAIL = 65;



    /**
     * 更多精彩
     */
    public static final int CICLE_MORE = 36;

    /**
     * 发表说说
     */
    public static final int PUBLISH_SHUOSHUO = 32;

    /**
     * 换肤
     */
    public static final int SKIN = 33;

    /**
     * 产检
     */
    public static final int CHANJIAN = 34;

    /**
     * 铃声
     */
    public static final int SING = 35;

    /**
     * 搜索
     */
    public static final int SEARCH = 37;
    /**
     * 设置
     */
    public static final int SETTING = 39;
    /**
     * 元宝商城
     */
    public static final int COIN_MALL = 40;
    /**
     * 设置密码
     */
    public static final int SETTINGS_PASSWORD = 41;

    /**
     * 会员消息通知
     */
    public static final int SETTING_MSG_NOTIFY = 42;

    /**
     * 会员隐私设置
     */
    public static final int SETTING_PRIVATE = 43;
    /**
     * 我的提醒
     */
    public static final int MY_REMINDER = 44;

    /**
     * 工具
     */
    public static final int TOOLS = 45;
    /**
     * 小贴士分类
     */
    public static final int TIPS_CATEGORY = 46;

    /**
     * 动态相关push
     */
    public static final int DYNAMIC = 47;

    /**
     * 消息
     */
    public static final int MESSAGE = 48;
    /**
     * 我的兑换
     */
    public static final int MY_DUIHUAN = 49;

    /**
     * 客服列表
     */
    public static final int SERVICE_LIST = 55;

    /**
     * 商品列表与详情
     */
    public static final int PRODUCT_DETAIL = 56;

    /**
     * 57 lies between PRODUCT_DETAIL and MY_YUYUE, and no other constant here uses it. Destination
     * codes run from 1 up to 67 with gaps, then 77, 79 and 80.
     */
    public static final int STAFF_DETAIL = 57;
    /**
     * 我的预约
     */
    public static final int MY_YUYUE = 58;
    /**
     * 我的预约详情
     */
    public static final int MY_YUYUE_DETAIL = 59;
    /**
     * 我的点赞O2O
     */
    public static final int MY_LIKE_O2O = 66;
    /**
     * 67 follows MY_LIKE_O2O, and no other constant here uses it; the next codes jump to 77.
     */
    public static final int USE_COIN = 67;

    /**
     * 商品详情(天猫)
     */
    public static final int ECO_PRODUCT_DETAIL_TMALL = 77;

    /**
     * 商品详情(百川)
     */
    public static final int ECO_PRODUCT_DETAIL_BAICHUAN = 79;

    /**
     * 商品详情(淘宝)
     */
    public static final int ECO_PRODUCT_DETAIL_TAOBAO = 80;

}
