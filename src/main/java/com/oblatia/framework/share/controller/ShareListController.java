package com.oblatia.framework.share.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.oblatia.framework.share.ShareBeanFactory;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.sdk.QuavolixShareAPI;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the share that the user picked in the share dialog, and remembers that a share has
 * succeeded so that the app can say so when the user comes back.
 */
public class ShareListController {

    private static final ShareListController INSTANCE = new ShareListController();

    private boolean shareSuccess;

    public static ShareListController getInstance() {
        return INSTANCE;
    }

    /** Shares to the platform; the controller reports to the callback. */
    public static ShareItemController share(Activity activity, ShareType type, BaseShareInfo info,
                                            ShareResultCallback callback) {
        return getInstance().doShare(activity, type, info, callback);
    }

    public ShareItemController doShare(Activity activity, ShareType type, BaseShareInfo info,
                                       ShareResultCallback callback) {
        ShareItemController controller = ShareBeanFactory.createController(type, activity, info);
        controller.setShareResultCallback(callback);
        controller.doShare();
        return controller;
    }

    /** A share without a "from" says it comes from this app. */
    public static void initShareInfo(Activity activity, BaseShareInfo info) {
        if (info != null && TextUtils.isEmpty(info.getFrom())) {
            info.setFrom(activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
        }
    }

    /**
     * The types the dialog can show: each once, and only platforms the share SDK has a handler
     * for (the dialog's extra actions always stay).
     */
    public ShareType[] filterShareTypes(Activity activity, ShareType[] types) {
        List<ShareType> result = new ArrayList<>();
        QuavolixShareAPI api = QuavolixShareAPI.getInstance(activity);
        for (ShareType type : types) {
            if (type == null || result.contains(type)) {
                continue;
            }
            SHARE_MEDIA media = ShareItemController.toMedia(type);
            if (media != null && api.getHandler(media, false) == null) {
                continue;
            }
            result.add(type);
        }
        return result.toArray(new ShareType[0]);
    }

    public boolean isShareSuccess() {
        return shareSuccess;
    }

    public void setShareSuccess(boolean shareSuccess) {
        this.shareSuccess = shareSuccess;
    }
}
