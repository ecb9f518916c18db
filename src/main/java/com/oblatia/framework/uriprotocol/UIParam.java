package com.oblatia.framework.uriprotocol;

@Deprecated
public enum UIParam {

    ID,
    URL,
    URL_TITLE,
    /** 小组id **/
    COMMUNITY_GROUP_ID, // 小组id
    /** 话题id **/
    COMMUNITY_TOPIC_ID, // 话题id
    COMMUNITY_TOPIC_GOTO_ID, // 话题跳转id
    COMMUNITY_BLOCK_ID,// 小组block id

    YOUBI_DETAIL_URL, // 幼币明细，URL参数

    SKIN_ID,

    ACTIVITY_ID,
	CATEGORY_ID,
	BRAND_AREA_ID,
    ITEM_ID,

    FRIEND_ID,
    FORM_ID,

	IS_FROM_MSG_TYPE,

    SHOP_TYPE,

    CONTENT, // 弹窗标题
    SUB_CONTENT, // 弹窗子标题
    BUTTON_URI, // 弹窗按钮按键URI
    STREET_TYPE,

    FORUM_ID,
    SELECTED_INDEX,
    SPECIALID,
    CATID,
    FROMSTREET,
    IS_CHECK, //签到页用来判断是否已经签过到，true：是
    BACK2MAIN,// 空表示返回上一个页面

    ALERT_MSG, //支付宝错误提示信息

    TPYE, //支付宝用户授权,支付宝回调地址特有的参数
    IMAGE_URL,
    FROM_URL,
    SHARE_INVITE_CODE, //二维码分享邀请码
    LUCKY_GOT, //是否中幸运币

    BABY_DATE,
    USER_ID,
    COMMUNITY_CATEGORY_TAB,//标签自定义分类
    IS_SUBMITTED, //已提交报告
    H5_ACTIVITY_ID, //h5活动包id
    IS_FROM_H5, //表示是从h5跳转至原生
    GOTO, //是否跳转
    MODE,//页面类型
    DEFAULT_INDEX,//默认选中的标签的索引
    ARTICLE,//YouziJieInfoMode article
    TIME,//跳转过来的时间
    NEWSID, //文章的id
    ANTENATALCARE_DAYS, //产检加一个参数，是否提前一天
    ANIM, // 动画类型
    BABY_JUMP, // 孕期页面引导使用的参数
    REVIEW_ID, //点评id
    GOTO_ID, //跳转id
    EXT, //点评扩展

    /**
     * From HOME onward, none of the values, including the TIP_ group, has a paramNames entry, so
     * getParamName returns null for them.
     */
    HOME,
    HOME_RECORD,
    HOME_CIRCLES,
    HOME_SALE,
    HOME_MINE,

    /* tips uri params */
    TIP_ID,
    TIP_TITLE,
    TIP_URL,
    TIP_THUMBNAIL,
    TIP_SOURCE,

    LOGIN,
    TAE_ORDER_POST,
    TAE_ITEM_DETAIL,
    CIRCLES_GROUP_TOPIC,
    PERSONAL_HOMEPAGE,
    UCOIN_TASK,
    RECEIVING_ADDRESS,
    MY_INFO,
    TREASURE,
    BIND_PHONE,
    BIND_UI,
    WEBVIEW,
    FEEDBACK,
    TAE_WEB,
    CART,
    WEBVIEW_FOOTBAR,
    HELPER_YOUZIJIE,
    CHECK_IN,
    SHARE_DO,
    TODAY_SALE,
    BABY_TIME,
    SUBMIT_TRY_REPORT,
    BABY_QUICKSET,
    BABY_INFO_DETAIL,
    BABY_INFO_HOMEPAGE,
    BABY_UPLOAF_LIST,
    PREGNANCY_KNOWLEDGE,
    BABY_PHOTO_PUBLISH,

}
