/*
 * Shares a list of image paths to one social platform. share chooses a route by the number of
 * paths: an empty list shows a failure toast, one image goes through the framework's SocialService
 * direct share, and two or more go to the subclass's shareByPlatform. Subclasses supply the share
 * type and the multi-image route. Direct-share results are reported against nodeId together with a
 * platform code.
 */
package com.oblatia.ecomain.utils.share.sharestrategy;

import android.app.Activity;

import com.oblatia.ecomain.utils.share.utils.ShareCreateNodeUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.controller.ShareResultCallback;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.data.ShareImage;
import com.oblatia.framework.ui.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;

/**
 * 分享策略
 */
public abstract class BaseShareStrategy {

    protected Activity activity;

    /**
     * 分享的图片
     */
    private List<String> imagePaths;
    /**
     * Sent with every share-status report; it is protected so that subclass callbacks report
     * against the same node.
     */
    protected String nodeId;

    public BaseShareStrategy(Activity activity, List<String> imagePaths, String nodeId) {
        this.activity = activity;
        this.imagePaths = imagePaths;
        this.nodeId = nodeId;
    }

    /**
     * imagePaths must not be null, because isEmpty is called on it directly. For example,
     * ["a.png"] takes the single-image route, while ["a.png", "b.png"] goes to shareByPlatform.
     */
    public void share() {
        if (imagePaths.isEmpty()) {
            showShareFailed();
        } else if (imagePaths.size() == 1) {
            shareSingleImage(imagePaths.get(0));
        } else {
            shareByPlatform(imagePaths);
        }
    }


    /**
     * 分享单张海报
     */
    private void shareSingleImage(String imagePath) {
        // Wraps the one path in a list because shareDirectly and buildShareInfo only accept lists.
        List<String> l = new ArrayList<>();
        l.add(imagePath);
        shareDirectly(l);
    }

    /**
     * 不做拼图直接各平台自己的分享功能
     */
    abstract void shareByPlatform(List<String> imagePaths);

    /**
     * 获取各平台分享类型
     */
    abstract ShareType getShareType();


    /**
     * 调用LA默认分享数据结构
     */
    public BaseShareInfo buildShareInfo(List<String> l) {
        BaseShareInfo info = new BaseShareInfo();
        info.setContent(" ");
        info.setTitle(" ");
        ShareImage shareImage = new ShareImage();
        shareImage.setImage(l);
        info.setShareMediaInfo(shareImage);
        return info;
    }

    /**
     * 被切面包裹的 prepare 调用
     */
    static final SocialService prepareService(BaseShareStrategy strategy, SocialService service, Activity activity,
                                              JoinPoint point) {
        // Only forwards to service.prepare(activity); the strategy and point parameters are not
        // read.
        return service.prepare(activity);
    }

    /**
     * 直接分享
     */
    public void shareDirectly(List<String> l) {
        // Runs the singleton's destroy hook for this activity before preparing it again, so each
        // direct share calls prepare only after that hook.
        SocialService.getInstance().onActivityDestroy(activity);
        SocialService.getInstance().prepare(activity).directShare(activity, getShareType(), buildShareInfo(l))
                .setShareResultCallback(new ShareResultCallback() {

                    @Override
                    public void onStart(ShareType shareType) {


                    }

                    @Override
                    public void onEditViewDisappear(ShareType shareType) {
                    }

                    @Override
                    public void onSuccess(ShareType shareType) {

                        // Success reports status "1" and failure reports "2", both with the mapped
                        // platform code; onStart and onEditViewDisappear do nothing.
                        ShareCreateNodeUtil.reportShareStatus(nodeId, getPlatformCode(shareType), "1");

                    }

                    @Override
                    public void onFailed(ShareType shareType, int i, String s) {

                        ShareCreateNodeUtil.reportShareStatus(nodeId, getPlatformCode(shareType), "2");

                    }
                });
    }

    /**
     * Maps the share type to a report code: WX_FRIENDS gives "1", WX_CIRCLES "2", QQ_FRIENDS "3"
     * and QQ_ZONE "4". Any other type gives null, and that null is passed unchanged to
     * reportShareStatus.
     */
    public String getPlatformCode(ShareType shareType) {
        if (shareType == ShareType.WX_FRIENDS) {
            return "1";
        } else if (shareType == ShareType.WX_CIRCLES) {
            return "2";
        } else if (shareType == ShareType.QQ_FRIENDS) {
            return "3";
        } else if (shareType == ShareType.QQ_ZONE) {
            return "4";
        }
        return null;
    }

    private void showShareFailed() {
        ToastUtils.showToast(QuavolixFramework.getContext(), "分享失败");
    }


    /**
     * A null or empty input yields an empty list. Otherwise there is one File per path, in the
     * same order, with no check that the file exists.
     */
    public List<File> toFiles(List<String> paths) {
        List<File> files = new ArrayList<>();
        if (paths != null && paths.size() > 0) {
            for (int i = 0; i < paths.size(); i++) {
                File file = new File(paths.get(i));
                files.add(file);
            }
        }
        return files;
    }
}
