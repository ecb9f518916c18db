/*
 * Sends images to WeChat or QQ, and opens WeChat, by building explicit intents started from the
 * framework's global context. Each public entry first asks PlatformUtil whether the target app is
 * installed and shows a toast if it is not. The share entries then pass the file list and a fixed
 * target activity to sendImagesIntent, which turns the files into URIs and fires one
 * ACTION_SEND_MULTIPLE intent. Every method starts with a PatchProxy check: when a patch reports
 * isSupported, the patched code has handled the call and the original body is skipped.
 */
package com.oblatia.ecomain.utils.share.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NativeShareTool {
    /**
     * Patch hook consulted by every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String logTag = "NativeShareTool";
    /*******************************************  微信  *********************************************/

    /**
     * 发送多张图片至微信好友
     *
     * @param filePaths 图片文件列表
     */
    public static void shareImagesToWechat(List<File> filePaths) {
        if (PatchProxy.proxy(new Object[]{filePaths}, null, changeQuickRedirect, true, 10549, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        boolean isSuccess = PlatformUtil.isWechatInstalled(QuavolixFramework.getContext());
        if (isSuccess) {
            // The target is the WeChat image share screen named in PlatformUtil, so the system
            // chooser is bypassed.
            sendImagesIntent(filePaths, new ComponentName(PlatformUtil.wechatPackage, PlatformUtil.wechatShareImgActivity));
        } else {
            ToastUtils.showToast(QuavolixFramework.getContext(), "未安装微信");
        }
    }

    public static void shareImagesToQq(List<File> filePaths) {
        if (PatchProxy.proxy(new Object[]{filePaths}, null, changeQuickRedirect, true, 10550, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        boolean isSuccess = PlatformUtil.isQqInstalled(QuavolixFramework.getContext());
        if (isSuccess) {
            // Same flow as the WeChat share, aimed at QQ's JumpActivity.
            sendImagesIntent(filePaths, new ComponentName(PlatformUtil.qqPackage, PlatformUtil.qqJumpActivity));
        } else {
            ToastUtils.showToast(QuavolixFramework.getContext(), "未安装QQ");
        }
    }


    /**
     * 分享图片，指定activity
     */
    private static void sendImagesIntent(List<File> filesPath, ComponentName component) {
        if (PatchProxy.proxy(new Object[]{filesPath, component}, null, changeQuickRedirect, true, 10551, new Class[]{List.class, ComponentName.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null or empty list, or a null component, fails early with the generic share-failed
        // toast and starts nothing.
        if (filesPath == null || filesPath.size() == 0 || component == null) {
            ToastUtils.showToast(QuavolixFramework.getContext(), "分享失败");
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setComponent(component);
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            for (int i = 0; i < filesPath.size(); i++) {
                File file = filesPath.get(i);
                // Null, missing, non-regular or zero-byte files are skipped silently; if every
                // entry is skipped, the intent still goes out with an empty EXTRA_STREAM list.
                if (file != null && file.isFile() && file.exists() && file.length() > 0) {//存在的文件才处理
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android 7.0的路径适配
                        imageUris.add(Uri.parse(MediaStore.Images.Media.insertImage(QuavolixFramework.getContext().getContentResolver(), file.getAbsolutePath(), file.getName(), null)));
                    } else {
                        imageUris.add(Uri.fromFile(file));
                    }
                }
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            // The framework context may not be an Activity, so NEW_TASK is needed for
            // startActivity to work outside an Activity task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            QuavolixFramework.getContext().startActivity(intent);
        } catch (Exception e) {
            LogUtils.logThrowable("Exception", e);
            LogUtils.logThrowable(logTag, e);
            ToastUtils.showToast(QuavolixFramework.getContext(), "分享失败");
        }
    }


    /**
     * 打开微信
     */
    public static void openWechatApp() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10552, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        boolean isSuccess = PlatformUtil.isWechatInstalled(QuavolixFramework.getContext());
        if (isSuccess) {
            Intent intent = new Intent();
            // Opens WeChat at its launcher activity with MAIN and LAUNCHER, the same shape as a
            // home-screen tap; unlike sendImagesIntent, an exception from startActivity here
            // propagates to the caller.
            ComponentName cmp = new ComponentName(PlatformUtil.wechatPackage, PlatformUtil.wechatLauncherActivity);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            QuavolixFramework.getContext().startActivity(intent);
        } else {
            ToastUtils.showToast(QuavolixFramework.getContext(), "未安装微信");
        }
    }
}
