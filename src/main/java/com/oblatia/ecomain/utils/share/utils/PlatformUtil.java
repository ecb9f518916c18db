/*
 * Holds package and activity names for WeChat, QQ, Qzone and Weibo, and answers whether an app is
 * installed by delegating to PackageUtil.isInstalled. NativeShareTool reads these constants to
 * build explicit intents and calls the WeChat and QQ checks before sharing. Each check first lets
 * a PatchProxy patch supply the boolean result.
 */
package com.oblatia.ecomain.utils.share.utils;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.LogUtils;

public class PlatformUtil {
    /**
     * Patch hook for the PatchProxy calls below; a patched result arrives boxed in result.result
     * and is unboxed as a Boolean.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 微信包名
     */
    public static final String wechatPackage = "com.tencent.mm";
    /**
     * QQ 包名
     */
    public static final String qqPackage = "com.tencent.mobileqq";
    /**
     * QQ 空间 包名
     */
    public static final String qzonePackage = "com.qzone";
    /**
     * 新浪微博 包名
     */
    public static final String weiboPackage = "com.sina.weibo";

    /**
     * 微信分享界面
     */
    public static final String wechatShareImgActivity = "com.tencent.mm.ui.tools.ShareImgUI";
    /**
     * 微信分享到朋友圈
     */
    public static final String wechatTimelineActivity = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    /**
     * 微信启动界面
     */
    public static final String wechatLauncherActivity = "com.tencent.mm.ui.LauncherUI";
    /**
     * QQ 分享 Activity
     */
    public static final String qqJumpActivity = "com.tencent.mobileqq.activity.JumpActivity";
    /**
     * QQ 分享到QQ 空间
     */
    public static final String qzonePublishMoodActivity = "com.qzonex.module.operation.ui.QZonePublishMoodActivity";
    /**
     * 新浪微博 分享 Activity
     */
    public static final String weiyouShareDispatcher = "com.sina.weibo.weiyou.share.WeiyouShareDispatcher";
    /**
     * 新浪微博 发送带图片的微博 Activity
     */
    public static final String weiboComposerActivity = "com.sina.weibo.composerinde.ComposerDispatchActivity";
    /*******************************   验证方法  START  **************************************/

    /**
     * 判断是否安装了指定包名的应用
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, packageName}, null, changeQuickRedirect, true, 10553, new Class[]{Context.class, String.class}, Boolean.TYPE);
        // When a patch handles the call, its Boolean is returned and the check below never runs.
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        try {
            // An empty or null name is turned into an exception so that it lands in the same catch
            // as any PackageUtil failure; both are logged and yield false instead of propagating.
            if (TextUtils.isEmpty(packageName)) {
                throw new Exception("请传入指定包名！");
            }
            return PackageUtil.isInstalled(context, packageName);
        } catch (Exception e) {
            LogUtils.logThrowable("Exception", e);
        }
        return false;
    }

    /**
     * 判断用户是否安装微信客户端
     */
    public static boolean isWechatInstalled(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 10554, new Class[]{Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Unlike isPackageInstalled, there is no empty check or try/catch here, so an exception
        // from PackageUtil reaches the caller.
        return PackageUtil.isInstalled(context, wechatPackage);
    }

    /**
     * 判断用户是否安装 qq 客户端
     */
    public static boolean isQqInstalled(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 10555, new Class[]{Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Same shape as isWechatInstalled, checking the QQ package.
        return PackageUtil.isInstalled(context, qqPackage);
    }

}
