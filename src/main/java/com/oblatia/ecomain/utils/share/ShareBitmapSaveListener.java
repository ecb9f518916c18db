/*
 * Receives the result of saving the generated share bitmap. It posts a ScreenShotEvent on the
 * default EventBus with the success flag and a path formed by joining the pictures cache directory
 * and the saved file name.
 */
package com.oblatia.ecomain.utils.share;

import com.chad.library.adapter.base.event.ScreenShotEvent;
import com.oblatia.ecobase.manager.EcoCacheManager;
import com.oblatia.framework.util.BitmapUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class ShareBitmapSaveListener implements BitmapUtil.OnSaveBitmapListener {
    final ShareGenerateView shareView;

    ShareBitmapSaveListener(ShareGenerateView shareView) {
        this.shareView = shareView;
    }

    @Override
    public void onSaveResult(boolean isSuccess, String fileName) {
        String copyDir = EcoCacheManager.getInstance().getPicturesCachePath();
        EventBus.getDefault().post(new ScreenShotEvent(isSuccess, new File(copyDir, fileName).getPath()));

    }
}
