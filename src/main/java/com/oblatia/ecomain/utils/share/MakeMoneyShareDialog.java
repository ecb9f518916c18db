/*
 * Bottom-anchored dialog that shares or saves an optional local main image (imagePath) together
 * with a list of image URLs. Each share button first reports the share with a platform code. It
 * then shares directly, downloads the URLs through ShareImageDownloader and shares the result, or,
 * for WX_CIRCLES with more than one image, copies the text, saves everything to the gallery and
 * shows a tip dialog. The save button copies the main image into the pictures cache and gallery,
 * downloads the http URLs, then shows a toast and reports the outcome. The dialog dismisses itself
 * straight after an action while any download callbacks finish later.
 */
package com.oblatia.ecomain.utils.share;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.listener.CommonCallback;
import com.oblatia.ecobase.manager.EcoCacheManager;
import com.oblatia.ecobase.utils.ClipboardUtils;
import com.oblatia.ecobase.view.LoadingDialog;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.utils.share.download.ShareImageDownloader;
import com.oblatia.ecomain.utils.share.utils.ShareCreateNodeUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.framework.ui.photo.controller.PhotoController;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MakeMoneyShareDialog extends VelmefenDialog implements View.OnClickListener {
    private static final String TAG = "MakeMoneyShareDialog";
    /**
     * Does the platform share itself, given the image list, the target type and shareId.
     */
    private ShareImageManager shareImageManager = new ShareImageManager();
    private String imagePath;
    private List<String> imageUrls;
    private Activity activity;
    private LoadingDialog loadingDialog;
    private String copyText;//复制的文案
    private String shareId;//分享记录统计id
    private String tipText;//提示文案

    /**
     * imageUrls must be non-null because show and shareTo call size() on it without a check. The
     * window is fully set up here through initDialog, before any show.
     */
    public MakeMoneyShareDialog(@NonNull Activity activity, String imagePath, @NonNull List<String> imageUrls, String copyText, String shareId, String tipText) {
        super(activity);
        this.activity = activity;
        this.imagePath = imagePath;
        this.imageUrls = imageUrls;
        this.copyText = copyText;
        this.shareId = shareId;
        this.tipText = tipText;
        initDialog();
    }

    /**
     * Maps the target to a stats code: WX_FRIENDS "1", WX_CIRCLES "2", QQ_FRIENDS "3", QQ_ZONE
     * "4", anything else "5". saveImages also reports saves under "5".
     */
    private String getShareTypeCode(ShareType type) {
        return type == ShareType.WX_FRIENDS ? "1" : type == ShareType.WX_CIRCLES ? "2" : type == ShareType.QQ_FRIENDS ? "3" : type == ShareType.QQ_ZONE ? "4" : "5";
    }


    /**
     * 复制文案
     */
    private void copyShareText(boolean showToast) {
        // An empty copyText copies nothing and shows no toast, even when showToast is true.
        if (!StringUtil.isEmpty(copyText)) {
            ClipboardUtils.copyToClipboard(QuavolixFramework.getContext(), (CharSequence) copyText);
            if (showToast) {
                ToastUtils.showToast(QuavolixFramework.getContext(), "复制文案成功");
            }
        }
    }


    private void showLoading(boolean show) {
        // Checks isShowing before each change, so repeated show or hide calls never show or
        // dismiss twice.
        if (loadingDialog == null) return;
        if (show) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }


    private void initDialog() {
        // Android needs requestWindowFeature before setContentView adds content, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_share_create_dialog);
        bindClickListeners();
        final Window window = getWindow();
        // The alpha byte is zero, so the window background is fully transparent and only the
        // layout's own drawing shows.
        final ColorDrawable transparent = new ColorDrawable(0x0000ff00);
        window.setBackgroundDrawable(transparent);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogBottomAnimation);
        loadingDialog = new LoadingDialog(activity);
    }


    /**
     * Returns false when imagePath is null, when the file is missing or when any copy step throws;
     * the exception is only logged.
     */
    private boolean copyImageToGallery() {
        try {
            String copyDir = EcoCacheManager.getInstance().getPicturesCachePath();
            File dirFile = new File(copyDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File image = new File(imagePath);
            if (image.exists()) {
                // A millisecond timestamp prefix keeps repeated saves of the same image from
                // overwriting each other, e.g. "<millis>_main" followed by the source file name.
                File copyFile = new File(dirFile.getAbsolutePath() + "/" + System.currentTimeMillis() + "_main" + image.getName());
                FileUtils.copyFile(image, copyFile);
                PhotoController.saveToGallery(activity, copyFile);
                return true;
            }

        } catch (Exception e) {
            LogUtils.d("Exception", e);
        }
        return false;
    }


    private void bindClickListeners() {

        findViewById(R.id.eco_tae_share_qq).setOnClickListener(this);
        findViewById(R.id.eco_tae_share_qq_circle).setOnClickListener(this);
        findViewById(R.id.eco_tae_share_wechat).setOnClickListener(this);
        findViewById(R.id.eco_tae_share_wechat_circle).setOnClickListener(this);
        findViewById(R.id.eco_tae_share_save).setOnClickListener(this);
        findViewById(R.id.eco_tae_share_cancel).setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.eco_tae_share_wechat) {
            shareTo(ShareType.WX_FRIENDS);
        } else if (v.getId() == R.id.eco_tae_share_wechat_circle) {
            shareTo(ShareType.WX_CIRCLES);
        } else if (v.getId() == com.oblatia.ecobase.R.id.eco_tae_share_qq) {
            shareTo(ShareType.QQ_FRIENDS);
        } else if (v.getId() == R.id.eco_tae_share_qq_circle) {
            shareTo(ShareType.QQ_ZONE);
        } else if (v.getId() == R.id.eco_tae_share_save) {
            // The save button takes the path that shows a toast and reports status, with no
            // callback.
            saveImages(true, null);
        } else if (v.getId() == R.id.eco_tae_share_cancel) {
            dismiss();
        }

    }


    @Override
    public void show() {
        super.show();
        // Width is set after super.show() so that the attributes apply to the window now showing,
        // stretching the sheet to the display width.
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext());
        getWindow().setAttributes(attributes);
        // True only for exactly one image in total. A main path with no URLs copies; no main path
        // with one URL copies; a main path plus two URLs does not.
        if ((StringUtil.isEmpty(imagePath) == false && imageUrls.size() == 0) || (StringUtil.isEmpty(imagePath) == true && imageUrls.size() == 1)) {
            //只有一张图片时，打开弹窗即复制文案
            copyShareText(true);
        }
    }

    /**
     * 分享到具体平台
     */
    private void shareTo(ShareType type) {
        // The share is reported before anything is sent, whatever the outcome.
        ShareCreateNodeUtil.reportShare(shareId, getShareTypeCode(type));
        // Taken when there is more than one image: a non-null imagePath plus at least one URL, or
        // two or more URLs.
        if (type == ShareType.WX_CIRCLES && ((imagePath != null && imageUrls.size() > 0) || imageUrls.size() > 1)) {
            //多张图片分享到朋友圈时先保存到相册，保存成功后弹窗提示
            copyShareText(false);
            saveImages(false, (success) -> {
                if (success && !StringUtil.isEmpty(tipText)) {
                    //保存成功后弹提示
                    new WXCircleTipDialog(activity, tipText).show();
                }
            });
            // Dismissal does not wait for the save. The later callback opens the tip dialog on the
            // activity, not on this dialog.
            dismiss();
            return;
        }
        if (imagePath != null) {
            // A main image with no URLs is shared alone, with no download.
            if (imageUrls.size() == 0) {
                List<String> shareImgs = new ArrayList<>();
                shareImgs.add(imagePath);
                shareImageManager.share(activity, shareImgs, type, shareId);
                logShareImages(imagePath, null);
            } else {
                //主图+多张小图
                downloadImages(list -> {
                    List<String> shareImgs = new ArrayList<>();
                    // The main image stays first and the downloaded images follow it. A null or
                    // empty download result shares the main image alone.
                    shareImgs.add(0, imagePath);
                    if (list != null && list.size() > 0) {
                        shareImgs.addAll(list);
                    }
                    shareImageManager.share(activity, shareImgs, type, shareId);
                });
            }
        } else {
            // A single URL is handed to the share manager as it is, without a download.
            if (imageUrls.size() == 1) {
                //只有一张图片，直接分享
                shareImageManager.share(activity, imageUrls, type, shareId);
            } else {
                //多张图片下载后分享
                downloadImages(list -> {
                    // A null download result shares nothing.
                    if (list != null) {
                        shareImageManager.share(activity, list, type, shareId);
                        logShareImages(imagePath, list);
                    }
                });
            }
        }
        // Dismisses at once; any download started above keeps running and shares from its
        // callback.
        dismiss();
    }

    /**
     * Shows the loading dialog, downloads every entry of imageUrls, hides the loading dialog, then
     * passes the list (possibly null) to the callback and logs it.
     */
    private void downloadImages(CommonCallback<List<String>> callback) {
        showLoading(true);
        new ShareImageDownloader(true, imageUrls).downloadAll((list) -> {
            showLoading(false);
            if (callback != null) {
                callback.onResult(list);
            }
            logShareImages(imagePath, list);
        });
    }

    /**
     * 打印下载的图片信息
     */
    private void logShareImages(String mainImage, List<String> list) {
        // Logs the main path, if any, then each downloaded entry in order.
        if (!TextUtils.isEmpty(mainImage)) {
            LogUtils.d(TAG, mainImage);
        }
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            LogUtils.d(TAG, list.get(i));
        }
    }


    /**
     * 保存图片到相册
     */
    private void saveImages(boolean showToast, CommonCallback<Boolean> callback) {
        // With neither a main path nor URLs, nothing happens and the dialog stays open.
        if (StringUtil.isEmpty(imagePath) && (imageUrls == null || imageUrls.size() == 0)) {
            return;
        }
        List<String> urlList = new ArrayList<>();
        for (int i = 0; i < imageUrls.size(); i++) {
            String url = imageUrls.get(i);
            // Only entries starting with "http" are downloaded, which includes https. Local file
            // paths and empty entries are skipped.
            if (!StringUtil.isEmpty(url) && url.startsWith("http")) {
                //过滤非http开头（文件路径）和空链接
                urlList.add(url);
            }
        }
        // A failed main-image copy is reported as a failed save below; no main path counts as saved.
        final boolean mainSaved = copyImageToGallery() || StringUtil.isEmpty(imagePath);
        // The main-image result is known before the download starts, so an overall success needs
        // both parts. Example: the main copy fails and the downloads succeed, so the toast is
        // "保存失败" and status "2" is reported.
        if (showToast) {
            if (urlList.size() > 0) {
                showLoading(true);
                new ShareImageDownloader(false, urlList).downloadAll((list) -> {
                    showLoading(false);
                    ToastUtils.showToast(QuavolixFramework.getContext(), list == null || !mainSaved ? "保存失败" : "保存成功");
                    ShareCreateNodeUtil.reportShareStatus(shareId, "5", list == null || !mainSaved ? "2" : "1");
                });
            } else {
                ToastUtils.showToast(QuavolixFramework.getContext(), mainSaved ? "保存成功" : "保存失败");
                ShareCreateNodeUtil.reportShareStatus(shareId, "5", mainSaved ? "1" : "2");
            }
        } else {
            // On the silent path, used by the WX_CIRCLES share, the callback fires only when there
            // are http URLs to download. A failure shows a toast but reports no status.
            if (urlList.size() > 0) {
                new ShareImageDownloader(false, urlList).downloadAll((list) -> {
                    if (list == null || !mainSaved) {
                        ToastUtils.showToast(QuavolixFramework.getContext(), "保存失败");
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }
                });
            }
        }
        // Dismisses before the asynchronous download completes; the results arrive through the
        // lambdas above.
        dismiss();
    }

}
