/*
 * Shows a full-screen, transparent, centered dialog holding one image loaded from a URL, plus a
 * close control. Everything is built in the constructor through initView, so the URL must be
 * supplied at construction and cannot be changed later. Tapping the image calls
 * NativeShareTool.openWechatApp and then dismisses the dialog. Tapping outside, pressing back or
 * tapping the close view only dismisses it.
 */
package com.oblatia.ecomain.utils.share;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.utils.share.utils.NativeShareTool;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 微信朋友圈提示
 */
public class WXCircleTipDialog extends VelmefenDialog {

    private String imageUrl;

    public WXCircleTipDialog(@NonNull Context context, String imageUrl) {
        super(context);
        this.imageUrl = imageUrl;
        // Must come after the field assignment, because initView reads imageUrl when it starts the
        // image load.
        initView();
    }


    private void initView() {
        // The window feature is requested before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // MATCH_PARENT on both axes with a transparent background makes the window fill the
            // screen, so the layout alone decides what is visible.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        }
        setContentView(R.layout.dialog_wxcicle_tip);
        LoaderImageView livImage = findViewById(R.id.liv_image);

        // The width is 260 dp converted to pixels with the framework's context. The loader
        // receives that width and the fixed ratio below, and draws with FIT_XY.
        int width = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 260);
        float ratio = 0.76153845f;
        EcoImageLoaderUtils.loadImageByWidthRatio(QuavolixFramework.getContext(), livImage, imageUrl, width, ratio, ImageView.ScaleType.FIT_XY, 0);
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
        });
        // The launch call runs first and dismiss second, so the dialog closes even though another
        // app is being opened.
        livImage.setOnClickListener((v) -> {
            NativeShareTool.openWechatApp();
            dismiss();
        });

        setCanceledOnTouchOutside(true);
        setCancelable(true);

    }
}
