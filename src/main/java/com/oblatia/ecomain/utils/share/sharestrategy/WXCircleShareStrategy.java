/*
 * Shares to WeChat Moments: only the single-image route, through the base direct share with
 * WX_CIRCLES, does anything, because shareByPlatform is empty and lists of two or more images
 * produce no share and no report.
 */
package com.oblatia.ecomain.utils.share.sharestrategy;

import android.app.Activity;

import com.oblatia.framework.share.ShareType;

import java.util.List;

/**
 * 微信朋友圈分享
 *
 */
public class WXCircleShareStrategy extends BaseShareStrategy {

    public WXCircleShareStrategy(Activity activity, List<String> imagePaths, String nodeId) {
        super(activity, imagePaths, nodeId);
    }

    @Override
    ShareType getShareType() {
        return ShareType.WX_CIRCLES;
    }

    @Override
    void shareByPlatform(List<String> imagePaths) {
        // 多图时不做处理
    }
}
