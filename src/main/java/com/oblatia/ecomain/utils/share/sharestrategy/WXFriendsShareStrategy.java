/*
 * Shares to WeChat friends: a single image is sent by the base direct share as WX_FRIENDS, while
 * two or more images are turned into File objects and passed to
 * NativeShareTool.shareImagesToWechat.
 */
package com.oblatia.ecomain.utils.share.sharestrategy;

import android.app.Activity;

import com.oblatia.ecomain.utils.share.utils.NativeShareTool;
import com.oblatia.framework.share.ShareType;

import java.util.List;

/**
 * 微信好友分享多图
 *
 */
public class WXFriendsShareStrategy extends BaseShareStrategy {
    public WXFriendsShareStrategy(Activity activity, List<String> imagePaths, String nodeId) {
        super(activity, imagePaths, nodeId);
    }

    @Override
    void shareByPlatform(List<String> imagePaths) {
        NativeShareTool.shareImagesToWechat(toFiles(imagePaths));

    }

    @Override
    ShareType getShareType() {
        return ShareType.WX_FRIENDS;
    }
}
