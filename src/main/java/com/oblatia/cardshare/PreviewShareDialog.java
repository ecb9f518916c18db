/*
 * Shows a card view as a scaled preview above a row of share channels. On a channel tap it
 * captures the card as a bitmap, compresses it to a file, attaches that as the share image and
 * hands off to ShareListController. A tap flows share, then a one-second poll while pendingLoads
 * is non-empty, then shareScreenshot, then doShare; once imagePath is set, later taps go straight
 * to doShare. The sharing flag allows one attempt at a time. When a ShareType is given up front,
 * the dialog stays invisible, shares that channel by itself a second after creation and dismisses
 * when the attempt ends.
 */
package com.oblatia.cardshare;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblatia.compressor.OnCompressListener;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.controller.ShareListController;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.data.ShareImage;
import com.oblatia.framework.share.ui.ShareListDialog;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 卡片分享时的预览界面
 *
 */
public class PreviewShareDialog extends ShareListDialog {
    /**
     * Set after the first successful compression and never cleared in this class, so every later
     * share reuses this file instead of capturing again.
     */
    private String imagePath; // 截图地址
    /**
     * ShareItemClickListener compares this with "003" to decide whether the forum_share config
     * switch applies.
     */
    String source; // 入口
    /**
     * Non-null switches on one-tap mode: a transparent window, an automatic share after a delay,
     * and dismissal whenever an attempt ends.
     */
    @Nullable
    private ShareType shareType; // 直接分享的渠道
    private View shareContentView; // 分享内容
    OnCheckPermission permissionChecker;
    private ScrollView scrollView;//预览
    private Activity activity2;// 弹框所在的 Activity
    private LinearLayout previewContainer;//预览
    /**
     * Only its size is read. While it holds entries the share waits and polls; null or empty means
     * the card is ready to capture.
     */
    private HashMap pendingLoads;
    public boolean sharing;
    /**
     * Remembered by share so that retryOrShare can capture with the same view and channel after
     * the wait.
     */
    private View pendingView;
    private ShareType pendingShareType;
    /**
     * retryRunnable is posted and removed through this one handler, which is what lets dismiss
     * cancel a queued retry.
     */
    private Handler handler = new Handler();
    private LinearLayout progressLayout;//加载loading

    public PreviewShareDialog(Activity activity, BaseShareInfo shareInfo, ShareTypeChoseListener
            typeChoseListener, View shareContentView, @Nullable ShareType shareType) {
        this(activity, shareInfo, typeChoseListener, shareContentView, shareType, null);
    }

    /**
     * share calls retryOrShare once with retryCount at 0, and each run here raises the count
     * before checking again. A card that is still loading therefore gets ten re-checks one second
     * apart and is given up on the eleventh run, about 11 s after the tap. While the activity is
     * finishing, a run does nothing further.
     */
    Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (!activity.isFinishing()) {//卡片分享，最多重试10次
                if (retryCount < 10) {//1秒检测一次，总时间10s
                    retryCount++;
                    retryOrShare();
                } else {//超过10次不再重试
                    sharing = false;
                    hideLoading();
                    if (!activity.isFinishing()) {
                        // In one-tap mode the dialog is invisible and offers nothing to tap again,
                        // so it is closed.
                        if (shareType != null) {
                            dismiss();//有传入特定项时，dialog弹框要消失
                        }
                        ToastUtils.showToast(QuavolixFramework.getContext(), "当前网络缓慢，请稍后再试");
                    }
                }
            }
        }
    };


    public interface OnCheckPermissionCallBack {
        void onGranted();
    }

    public interface OnCheckPermission {
        /**
         * 对外传入的进行基本权限检查
         *
         * @param retryCallBack 有些权限没有开启，申请后，需要回调进行分享
         * @return true 时拦截本次分享，false 时继续分享
         */
        boolean checkPermission(OnCheckPermissionCallBack retryCallBack);
    }

    public void setPermissionChecker(OnCheckPermission p) {
        permissionChecker = p;
    }

    public Bitmap captureScreenshot() {
        return ShareHelper.captureViewBitmap(shareContentView, null);
    }

    @Override
    protected int getListLayoutId() {
        return R.layout.layout_card_share_dialog;
    }

    @Override
    protected ShareType[] getShareTypes() {
        return new ShareType[]{ShareType.WX_CIRCLES, ShareType.WX_FRIENDS, ShareType.QQ_FRIENDS,
                ShareType.QQ_ZONE, ShareType.SINA};
    }

    protected void initPreview() {
        // The condition reduces to shareInfo being non-null with isShowImage() true; a null
        // shareInfo still builds the preview.
        if (shareInfo != null && (shareInfo == null || shareInfo.isShowImage())) {
            return; // 显示图片时不展示预览
        }
        final ScrollView sv_preview = scrollView = (ScrollView) findViewById(R.id.sv_preview);
        if (sv_preview == null)
            return;
        sv_preview.setVisibility(View.VISIBLE);
        final LinearLayout ll_preview_padding = (LinearLayout) findViewById(R.id.ll_preview_padding);
        // 将预览和分享的列表分开,防止滑动是误触分享列表
        previewContainer = (LinearLayout) findViewById(R.id.share_preview);
        // shareContentView is moved into this container; it is the same view that
        // captureScreenshot later draws.
        previewContainer.removeAllViews();
        previewContainer.addView(shareContentView);
        // Scaling needs measured sizes, so it waits for the first layout pass in which the scroll
        // view has a width, then removes the listener so it runs once. Below API 16 the removal
        // call is unavailable and the preview stays unscaled.
        sv_preview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (sv_preview.getWidth() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    sv_preview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int shareContentViewH = shareContentView.getHeight();
                    // The card is the screen width minus 56dp on each side. Example: a 1080px
                    // screen at density 3 gives 1080 - 2*168 = 744px, so scale is about 0.689.
                    int CardWith = DeviceUtils.getScreenWidth(QuavolixFramework.getContext()) - DeviceUtils.dip2px
                            (QuavolixFramework.getContext(), 56) * 2;
                    float scale = CardWith * 1f / DeviceUtils.getScreenWidth(QuavolixFramework.getContext());
                    // 增加圆角
                    int addRadius = (int) (DeviceUtils.dip2px(QuavolixFramework.getContext(), 12) / scale);
                    // The radius is divided by scale so the corners still look 12dp after
                    // shrinking: 36px / 0.689 gives about 52px on the example screen.
                    ShareHelper.setRoundCorners(shareContentView, addRadius);
                    shareContentView.setScaleX(scale);
                    shareContentView.setScaleY(scale);

                    // 因为缩放会使shareContentView变小到中心，所以将高度之差的一半作为负边距给previewContainer
                    int paddingTopH = (int) (shareContentViewH - scale * shareContentViewH) / 2;
                    // Scaling shrinks the view about its centre but it keeps its full layout
                    // height, so negative margins remove the gap. Example: a 2000px card at scale
                    // 0.689 draws about 1378px tall, leaving about 622px, so each margin becomes
                    // -311.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) previewContainer
                            .getLayoutParams();
                    lp.topMargin = lp.bottomMargin = -paddingTopH;
                    previewContainer.setLayoutParams(lp);
                    // The changed margins shift the content, so the scroll position is reset to
                    // the top once layout has settled.
                    sv_preview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sv_preview.scrollTo(0, 0);
                        }
                    }, 100);
                }
            }
        });
        // The window draws under the status bar on every version (see the constructor), so the
        // status bar height is subtracted to keep the preview 80dp from the screen top.
        ll_preview_padding.setPadding(0, DeviceUtils.dip2px(QuavolixFramework.getContext(), 80) - DeviceUtils
                .getStatusBarHeight(activity), 0, DeviceUtils.dip2px(QuavolixFramework.getContext(), 40));

        // 点击预览背景区关闭dialog
        shareContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//拦截点击，防止穿透到上级
            }
        });
        // Taps on the card itself are consumed by its empty listener, so only taps on the padding
        // around it reach this dismiss.
        ll_preview_padding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreviewShareDialog.this.isShowing()) {
                    PreviewShareDialog.this.dismiss();
                }
            }
        });
    }

    private int retryCount = 0;

    /**
     * Called by share and by each retryRunnable run. It polls again in one second while loads
     * remain, and otherwise captures with the remembered view and channel.
     */
    private void retryOrShare() {
        if (pendingLoads.size() > 0) {
            handler.postDelayed(retryRunnable, 1000);
        } else {
            shareScreenshot(pendingView, pendingShareType);
        }
    }


    /**
     * The `sharing` guard drops repeat taps until dismiss, a listener change, a retry give-up, or
     * an attempt that ends without sharing clears it.
     */
    protected void share(final View view, ShareType shareType) {

        if (sharing) {
            return;
        }
        sharing = true;

        // An empty imagePath means no file exists yet, so the code either waits for loads or
        // captures now. Otherwise the earlier file is shared again.
        if (TextUtils.isEmpty(imagePath)) {
            if (pendingLoads != null && pendingLoads.size() > 0) {//仅针对卡片分享：需要等内容加载完毕
                showLoading();
                pendingView = view;
                pendingShareType = shareType;
                // Reset so that each waiting attempt gets its full run of re-checks.
                retryCount = 0;
                retryOrShare();
            } else {
                shareScreenshot(view, shareType);
            }
        } else {
            doShare(view, shareType);
        }
    }

    private void doShare(final View view, ShareType shareType) {
        // 根据不同渠道切换分享内容
        ShareType tempShareType = (ShareType) view.getTag();
        if (typeChoseListener != null) {
            // The listener may substitute different content for each channel, and a null result
            // stops the share.
            shareInfo = typeChoseListener.onChoose(shareType, shareInfo);
        }
        if (shareInfo == null) {
            ToastUtils.showToastRes(activity, R.string.share_content_empty);
            endShareAttempt();
            return;
        }
        if (!TextUtils.isEmpty(shareInfo.getNoShareShowMessage())) {
            ToastUtils.showToast(activity, shareInfo.getNoShareShowMessage());
            endShareAttempt();
            return;
        }
        SocialService.getInstance().prepare(activity);
        // The channel sent here is the view's tag, read above, while the shareType parameter goes
        // only to typeChoseListener. Items from addShareItems, the one-tap view and
        // PermissionResultCallback all carry a matching tag.
        ShareListController.share(activity, tempShareType, shareInfo,
                resultCallback);

        // dismiss also clears sharing and cancels any queued retry.
        if (!activity.isFinishing()) {
            dismiss();
        }
    }


    public PreviewShareDialog(Activity activity, BaseShareInfo shareInfo,
                              ShareTypeChoseListener typeChoseListener, View shareContentView,
                              @Nullable ShareType shareType, HashMap pendingLoads) {
        // Because this delegates first, initPreview runs before shareType and pendingLoads are
        // assigned, so it must not read them.
        this(activity, shareInfo, typeChoseListener, shareContentView);
        this.shareType = shareType;
        this.pendingLoads = pendingLoads;
    }

    public PreviewShareDialog(Activity activity, BaseShareInfo shareInfo,
                              ShareTypeChoseListener typeChoseListener, View shareContentView) {
        super(activity, shareInfo, typeChoseListener);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        // On Lollipop and later the layout extends under a transparent but still visible status
        // bar; earlier versions get a translucent status bar. Either way the content starts at the
        // screen top, which the preview padding allows for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // 不隐藏状态栏
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        this.shareContentView = shareContentView;
        this.activity2 = activity;
        // Runs from the constructor, so the preview is built before onCreate.
        initPreview();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing the callback stops a queued retry from capturing and sharing after the dialog
        // is gone.
        handler.removeCallbacks(retryRunnable);
        sharing = false;
        if (scrollView != null) {
            scrollView.setVisibility(View.INVISIBLE);//dismiss后将预览设为不可见
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Looked up before super.onCreate so that showLoading below can already use it in one-tap
        // mode.
        progressLayout = (LinearLayout) findViewById(R.id.progress);
        // 如果是一键分享，则不显示dialog,延迟后直接调用 share 方法
        if (shareType != null) {
            configureWindow();
            findViewById(R.id.rl_share_dialog).setAlpha(0f);
            showLoading();
        }
        super.onCreate(savedInstanceState);

        if (shareType != null) {
            // Applied again after super.onCreate so these window settings are the ones left in
            // effect.
            configureWindow();
            new Handler(activity2.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A new view tagged with the channel is passed because doShare reads the
                    // channel from the view's tag.
                    View shareTypeView = new View(activity2);
                    shareTypeView.setTag(shareType);
                    share(shareTypeView, shareType);
                }
            }, 1000);
        }
    }

    /**
     * 为了处理在 dialog 弹起之前时显示一个焦点在中间的 loading 图
     */
    private void showLoading() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ImageView progress = (ImageView) progressLayout.findViewById(R.id.iv_loading);
            if (progress != null) {
                Drawable drawable = progress.getDrawable();
                // Only frame animations are started; any other drawable is shown as it is.
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
            }
        }
    }

    /**
     * 隐藏loading
     */
    private void hideLoading() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
            try {
                ImageView progress = (ImageView) progressLayout.findViewById(R.id.iv_loading);
                if (progress != null) {
                    Drawable drawable = progress.getDrawable();
                    if (drawable instanceof AnimationDrawable) {
                        ((AnimationDrawable) drawable).stop();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 结束本次分享尝试，一键分享时关闭不可见的弹框
     */
    private void endShareAttempt() {
        // The failure paths in doShare and shareScreenshot come through here, so the next tap is
        // accepted again.
        sharing = false;
        hideLoading();
        if (shareType != null && !activity.isFinishing()) {
            dismiss();
        }
    }

    /**
     * 配置 dialog 窗口为自适应大小、透明背景且不变暗
     */
    private void configureWindow() {
        Window win = getWindow();
        if (win != null) {
            android.view.WindowManager.LayoutParams params = win.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(params);
            win.setBackgroundDrawableResource(android.R.color.transparent);
            win.setDimAmount(0);
        }
        // Outside taps cannot cancel the hidden window while the delayed share is pending.
        setCanceledOnTouchOutside(false);
    }

    private void shareScreenshot(final View v, final ShareType shareType) {

        // A null capture ends the attempt with a failure toast below.
        final Bitmap bitmap = captureScreenshot();
        // 获取截图之后再分享
        if (bitmap != null) {
            showLoading();
            String imageDir = "screenshotshare";
            String fileName = ImageUploaderUtil.getImageFileName(imageDir, bitmap, 0l);
            ShareHelper.compressBitmapToFile(isShareEnabled(), bitmap, fileName, new OnCompressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(File file) {
                    if (file != null && !activity.isFinishing()) {
                        imagePath = file.getAbsolutePath();
                        if (!StringUtils.isEmpty(imagePath)) {
                            ShareImage image = new ShareImage();
                            if (imagePath.startsWith("http")) {
                                image.setImageUrl(imagePath);
                            } else if (imagePath.startsWith("/")) {
                                image.setImageUrl("file://" + imagePath);
                            }
                            if (shareInfo != null) {
                                shareInfo.setShareMediaInfo(image);
                            }
                        }
                        // What gets shared is the compressed file, so the bitmap can be recycled
                        // after doShare returns.
                        doShare(v, shareType);
                    }
                    // With no file, or with the activity finishing, nothing is shared, but the
                    // loading is still hidden and the bitmap recycled.
                    hideLoading();
                    ShareHelper.recycleBitmap(bitmap);
                }

                @Override
                public void onError(Throwable e) {
                    hideLoading();
                    ShareHelper.recycleBitmap(bitmap);
                    ToastUtils.showToast(QuavolixFramework.getContext(), "分享失败");
                    endShareAttempt();
                }
            });

        } else {
            ToastUtils.showToast(activity, "分享失败");
            endShareAttempt();
        }
    }

    /**
     * 是否可以分享，待确定权限申请选择后回调再分享
     */
    final boolean isShareEnabled() {
        // Also gates the permission check in ShareItemClickListener: when false, the checker is
        // skipped and the share goes ahead.
        return shareEnabled;
    }

    /*** 是否可以分享，权限有关 */
    boolean shareEnabled = true;

    /*** 设置是否可以分享，待确定权限申请选择后回调再分享 */
    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    /**
     * 是否禁用某项操作
     */
    static boolean isOperationDisabled(String itemKey) {
        // A config value of 1 under disable_operation with itemKey disables the operation. An
        // optional message is read from itemKey + "_toast", for example forum_share_toast.
        if ((int) ConfigHelper.Companion
                .getConfigValue(QuavolixFramework.getContext(), "disable_operation", itemKey, 0) == 1) {
            String toastMsg = (String) ConfigHelper.Companion.getConfigValue(QuavolixFramework.getContext(), "disable_operation", itemKey + "_toast", "");
            if (StringUtils.isNotEmpty(toastMsg)) {
                ToastUtils.showToast(QuavolixFramework.getContext(),
                        toastMsg);
            }
            return true;
        }
        return false;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    protected void addShareItems() {
        // An empty shareTypes array hides the whole channel row.
        if (shareTypes.length > 0) {
            topScrollView.setVisibility(View.VISIBLE);
            for (int i = 0; i < shareTypes.length; i++) {
                final ShareType shareType = shareTypes[i];
                View shareItem = viewFactory.getLayoutInflater().inflate(getItemLayoutId(), null); // 下面每个
                ImageView logo = (ImageView) shareItem.findViewById(R.id.ivShare);
                SkinManager.getInstance().setImageDrawable(logo, shareType.getIconId());
                TextView tips = (TextView) shareItem.findViewById(R.id.tvShare);
                tips.setText(shareType.getTitleId());
                // doShare reads this tag back as the channel to share to.
                shareItem.setTag(shareType);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams
                                .WRAP_CONTENT);
                params.rightMargin = getItemMargin();
                shareItem.setLayoutParams(params);
                topShareLayout.addView(shareItem);
                // Each item gets its own listener that holds its channel.
                shareItem.setOnClickListener(new ShareItemClickListener(this, shareType));
            }
        } else {
            topScrollView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnCancelListener(@Nullable OnCancelListener onCancelListener) {
        super.setOnCancelListener(onCancelListener);
        // Resetting here as well lets a dialog given a new listener accept a share again.
        sharing = false;
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
        sharing = false;
    }

}
