package com.oblatia.framework.share.sdk;

/**
 * The platforms the share SDK talks to; each has its handler in SocialRouter.
 */
public enum SHARE_MEDIA {
    SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SMS, DINGTALK, DOUYIN, XHS, TAOBAO, COUNTRY, MORE
}
