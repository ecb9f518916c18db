/*
 * Handles a tap on one share item in ShareListDialog. onClick runs guard checks on the network and
 * the share info, and lets the dialog's chooser listener replace the share info. It then routes
 * SocialService.prepare through an aspect using a closure and a static join point, hands off to
 * the list controller and dismisses the dialog. The listener reads and writes the owning dialog's
 * fields directly, so they must be set before a click arrives.
 */
package com.oblatia.framework.share.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.ui.utils.ToastUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ShareListDialog$ItemClickListener implements android.view.View.OnClickListener {
    final ShareListDialog owner;
    final ShareType shareType;
    ShareListDialog$ItemClickListener(ShareListDialog owner, ShareType shareType) {
        this.owner = owner;
        this.shareType = shareType;
    }

    @Override
    public void onClick(View v) {
        // Each early return below shows a toast or does nothing, leaves the dialog open and calls
        // no controller.
        if (!NetWorkStatusUtils.isNetworkAvailable(owner.getContext())) {
            ToastUtils.showToast(owner.getContext(), R.string.network_error_no_network);
            return;
        }

        // The view tag, set in addShareItems, is what doShare receives, while onChoose receives
        // the constructor's shareType; addShareItems sets both from the same ShareType.
        ShareType shareType = (ShareType) v.getTag();
        if (owner.typeChoseListener != null) {
            // The chooser's return value replaces owner.shareInfo, so a null return ends in the
            // empty-content toast just below.
            owner.shareInfo = owner.typeChoseListener.onChoose(this.shareType, owner.shareInfo);
        }
        if (owner.shareInfo == null) {
            ToastUtils.showToast(owner.activity, R.string.share_content_empty);
            return;
        }
        if (!TextUtils.isEmpty(owner.shareInfo.getNoShareShowMessage())) {
            ToastUtils.showToast(owner.activity, owner.shareInfo.getNoShareShowMessage());
            return;
        }

        // 可以通过 shareInfo 里的字段控制分享的时候的一些行为
        if (owner.shareInfo.isInterceptShare()) {
            return;
        }

        // 经切面调用 SocialService.prepare
        SocialService ss = SocialService.getInstance();
        Activity activity = owner.activity;
        // The order of this array must match the indices that PrepareSocialClosure.run reads.
        Object[] closureState = new Object[]{this, ss, activity, Factory.makeJP(shareJoinPoint, this, (Object)ss, (Object)activity)};
        ShareListDialog$ItemClickListener$PrepareSocialClosure prepareSocialClosure = new ShareListDialog$ItemClickListener$PrepareSocialClosure(closureState);
        try {
            // The aspect decides how the linked closure is run; any value it returns is discarded
            // here.
            AspectjUtil.aspectOf().handleSDKInit(prepareSocialClosure.linkClosureAndJoinPoint(4112));
        } catch (Throwable throwable) {
            // handleSDKInit declares Throwable; what prepare throws goes on as it was.
            throw throwable instanceof RuntimeException ? (RuntimeException) throwable : new RuntimeException(throwable);
        }

        // Stored on the dialog so getItemController can still return it after the dialog is
        // dismissed.
        owner.itemController = owner.listController.doShare(owner.activity, shareType, owner.shareInfo, owner.resultCallback);
        owner.dismiss();
    }

    /**
     * aspect - sdk 切面连接点
     */
    static final SocialService prepareSocial(ShareListDialog$ItemClickListener listener, SocialService ss, Activity activity, JoinPoint thisJoinPoint) {
        // listener and thisJoinPoint are carried in by the closure but not read here.
        SocialService prepared = ss.prepare(activity);
        return prepared;
    }

    private static final void initJoinPoints() {
        Factory factory = new Factory("ShareListDialog.java", ShareListDialog$ItemClickListener.class);
        // Builds the static description of the prepare call site; onClick pairs it with its target
        // and arguments through Factory.makeJP.
        shareJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "prepare", "com.oblatia.framework.share.SocialService", "android.app.Activity", "activity", "", "com.oblatia.framework.share.SocialService"), 562);
    }
    static {
        // Runs at class load. shareJoinPoint has no initializer, so the value set here is kept and
        // is ready before any onClick.
        ShareListDialog$ItemClickListener.initJoinPoints();
    }
    private static JoinPoint.StaticPart shareJoinPoint;
}
