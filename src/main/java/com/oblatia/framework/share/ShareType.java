package com.oblatia.framework.share;

import com.oblatia.framework.ui.R;

/**
 * The places a share can go, and the extra actions of the share dialog. The code is what web
 * pages and statistics use (1 Weibo, 2 WeChat friends, 3 WeChat Moments, 4 QZone, 5 QQ friends,
 * 6 SMS, 7 copy link, 19 Douyin, 20 Xiaohongshu); each has its dialog title and icon.
 */
public enum ShareType {
    SINA(1, R.string.share_type_sina, R.drawable.share_icon_sina),
    WX_FRIENDS(2, R.string.share_type_wx_friends, R.drawable.share_icon_wx_friends),
    WX_CIRCLES(3, R.string.share_type_wx_circles, R.drawable.share_icon_wx_circles),
    QQ_ZONE(4, R.string.share_type_qq_zone, R.drawable.share_icon_qq_zone),
    QQ_FRIENDS(5, R.string.share_type_qq_friends, R.drawable.share_icon_qq_friends),
    SMS(6, R.string.share_type_sms, R.drawable.share_icon_sms),
    COPY_URL(7, R.string.share_type_copy_url, R.drawable.share_icon_copy_url),
    SHARE_TALK(8, R.string.share_type_share_talk, R.drawable.share_icon_share_talk),
    SAVE_IMAGE(9, R.string.share_type_save_image, R.drawable.share_icon_save_image),
    REFRESH_URL(10, R.string.share_type_refresh_url, R.drawable.share_icon_refresh_url),
    REPORT_URL(11, R.string.share_type_report_url, R.drawable.share_icon_report_url),
    FAVORITE_TIP(12, R.string.share_type_favorite_tip, R.drawable.share_icon_favorite_tip),
    FAVORITED_TIP(13, R.string.share_type_favorited_tip, R.drawable.share_icon_favorited_tip),
    REPORT_ERROR(14, R.string.share_type_report_error, R.drawable.share_icon_report_error),
    FEED_BACK(15, R.string.share_type_feed_back, R.drawable.share_icon_feed_back),
    DING_TALK(16, R.string.share_type_ding_talk, R.drawable.share_icon_ding_talk),
    DOUYIN(19, R.string.share_title_douyin, R.drawable.share_icon_douyin),
    XHS(20, R.string.share_type_xhs, R.drawable.share_icon_xhs);

    private final int shareType;
    private final int titleId;
    private final int iconId;

    ShareType(int shareType, int titleId, int iconId) {
        this.shareType = shareType;
        this.titleId = titleId;
        this.iconId = iconId;
    }

    public int getShareType() {
        return shareType;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getIconId() {
        return iconId;
    }

    /** The platforms the share dialog offers unless a screen asks for others. */
    public static ShareType[] getDefaultShareTypeValues() {
        return new ShareType[]{WX_FRIENDS, WX_CIRCLES, QQ_FRIENDS, QQ_ZONE, SINA};
    }
}
