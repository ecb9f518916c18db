package com.oblatia.framework.share;

import android.app.Activity;

import com.oblatia.framework.share.controller.ShareDinTalkController;
import com.oblatia.framework.share.controller.ShareDouyinController;
import com.oblatia.framework.share.controller.ShareItemController;
import com.oblatia.framework.share.data.BaseShareInfo;

/**
 * Makes the controller that shares to a platform: Douyin and DingTalk have their own rules, the
 * other platforms share the common route.
 */
public class ShareBeanFactory {

    public static ShareItemController createController(ShareType type, Activity activity, BaseShareInfo info) {
        switch (type) {
            case DOUYIN:
                return new ShareDouyinController(activity, info);
            case DING_TALK:
                return new ShareDinTalkController(activity, info);
            default:
                return new ShareItemController(activity, info, type);
        }
    }
}
