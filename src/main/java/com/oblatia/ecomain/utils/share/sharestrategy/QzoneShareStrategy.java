/*
 * Shares to QQ Zone. A single image uses the base direct share with QQ_ZONE. Several images are
 * published through the Tencent SDK's publishToQzone, using the QQ_ZONE app id from the prepared
 * SocialService config. Completion reports status "1", and an error or a cancel reports "2", both
 * under platform code "4". Any exception thrown while building or sending the request is logged,
 * and the share is dropped.
 */
package com.oblatia.ecomain.utils.share.sharestrategy;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblatia.ecomain.utils.share.utils.ShareCreateNodeUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.share.Config.AppConfig;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.sdk.Config;
import com.oblatia.sdk.core.LogUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;

/**
 * QZone分享
 *
 */
public class QzoneShareStrategy extends BaseShareStrategy {

    public QzoneShareStrategy(Activity activity, List<String> imagePaths, String nodeId) {
        super(activity, imagePaths, nodeId);
    }

    @Override
    void shareByPlatform(List<String> imagePaths) {
        // share only calls this with two or more paths, but a direct caller passing null or an
        // empty list returns here without any report.
        if (imagePaths == null || imagePaths.size() == 0) {
            return;
        }
        try {
            // If the config has no QQ_ZONE entry, reading appId throws, and the catch below logs
            // it.
            Tencent tencent = Tencent.createInstance(
                    (SocialService.getInstance().prepare(activity).getConfig().getAppConfigs()
                            .get(ShareType.QQ_ZONE)).appId, activity);
            Bundle bundle = new Bundle();
            bundle.putString("summary", "");
            //标识该消息的来源应用
            bundle.putString("appName", getAppName());
            // 分享的类型
            bundle.putString("req_type", "3");
            ArrayList<String> imageUrls = new ArrayList<String>();
            imageUrls.addAll(imagePaths);
            // The same list of local paths is used for both imageUrl and imageLocalUrl.
            bundle.putStringArrayList("imageUrl", imageUrls);
            bundle.putStringArrayList("imageLocalUrl", imageUrls);
            bundle.putInt("req_type", 3);
            bundle.putString("title", "");
            bundle.putString("targetUrl", "");
            tencent.publishToQzone(activity, bundle, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    ShareCreateNodeUtil.reportShareStatus(nodeId, getPlatformCode(ShareType.QQ_ZONE), "1");
                }

                @Override
                public void onError(UiError uiError) {
                    ShareCreateNodeUtil.reportShareStatus(nodeId, getPlatformCode(ShareType.QQ_ZONE), "2");
                }

                @Override
                public void onCancel() {
                    // A cancel is reported with the same failure status "2" as an error.
                    ShareCreateNodeUtil.reportShareStatus(nodeId, getPlatformCode(ShareType.QQ_ZONE), "2");
                }

                @Override
                public void onWarning(int i) {

                }
            });
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
    }


    @Override
    ShareType getShareType() {
        return ShareType.QQ_ZONE;
    }

    /**
     * 被切面包裹的 prepare 调用
     */
    static final SocialService prepareService(QzoneShareStrategy strategy, SocialService service, Activity activity,
                                              JoinPoint point) {
        // Only forwards to service.prepare(activity); the strategy and point parameters are not
        // read.
        return service.prepare(activity);
    }

    /**
     * Uses Config.appName when it is non-empty, otherwise the application label from the package
     * manager, and an empty string when the label is empty too.
     */
    private String getAppName() {
        if (!TextUtils.isEmpty(Config.appName)) {
            return Config.appName;
        } else {
            ApplicationInfo applicationInfo = QuavolixFramework.getContext().getApplicationInfo();
            CharSequence label = applicationInfo.loadLabel(QuavolixFramework.getContext().getPackageManager());
            return TextUtils.isEmpty(label) ? "" : label.toString();
        }
    }
}
