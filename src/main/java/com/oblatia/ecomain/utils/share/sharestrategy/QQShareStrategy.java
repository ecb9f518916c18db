/*
 * Shares to QQ friends: a single image goes through the base direct share as QQ_FRIENDS, while
 * several images are converted to File objects and handed to NativeShareTool.shareImagesToQq.
 */
package com.oblatia.ecomain.utils.share.sharestrategy;

import android.app.Activity;

import com.oblatia.ecomain.utils.share.utils.NativeShareTool;
import com.oblatia.framework.share.ShareType;

import java.util.List;

/**
 * QQ分享
 *
 */
public class QQShareStrategy extends BaseShareStrategy {
    public QQShareStrategy(Activity activity, List<String> imagePaths, String nodeId) {
        super(activity, imagePaths, nodeId);
    }

    @Override
    void shareByPlatform(List<String> imagePaths) {
        NativeShareTool.shareImagesToQq(toFiles(imagePaths));
    }

    @Override
    ShareType getShareType() {
        return ShareType.QQ_FRIENDS;
    }
}
