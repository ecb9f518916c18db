/*
 * Shows a full-screen, transparent, undimmed check-in guide dialog. The constructor sets the
 * layout, then initAttrs expands the window and initView does two things. It loads an optional
 * guide image whose URL comes from a stored setting, and it wires title_sale_rl_Qian so a tap
 * dismisses the dialog and then calls the listener from setOnSignClickListener. Touches the dialog
 * does not consume are forwarded to the host activity. loadGuideImage prefetches the bitmap and,
 * on success, sizes the target to the bitmap's aspect ratio and sets it as the background.
 */
package com.oblatia.ecomain.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;

/**
 * 签到引导弹窗
 */
public class NewSignUserGuideDialog extends VelmefenDialog {

    private OnSignClickListener clickListener;

    public NewSignUserGuideDialog(Activity context) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_new_sign_user);
        initAttrs();
        initView();
    }

    private void initView() {
        View rlQian = findViewById(R.id.title_sale_rl_Qian);
        LoaderImageView ivTips = findViewById(R.id.iv_new_user_tips);
        // A null or empty stored URL skips loading, and the image view keeps its layout defaults.
        String imgUrl = EcoSPHepler.getShareInstance().getString4("auto_sign_guide_img_url");
        if (!TextUtils.isEmpty(imgUrl)) {
            // Zero width means the bitmap's own width is used; the height argument is ignored.
            loadGuideImage(imgUrl, ivTips, 0, 0);
        }
        rlQian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after construction still applies.
                // The dialog is dismissed before the callback, and a null listener only closes it.
                dismiss();
                if (clickListener != null) {
                    clickListener.onSignClick();
                }
            }
        });
    }

    private void initAttrs() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Zero dim keeps the screen behind fully visible through the transparent full-screen
        // window.
        params.dimAmount = 0.0f;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Forwarding lets the activity's views receive touches; returning false reports that the
        // dialog did not handle the event.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).dispatchTouchEvent(event);
        }
        return false;
    }

    /**
     * 加载弹窗引导图片
     *
     * @param imgPath  引导图片地址
     * @param target   加载目标
     * @param measureW 设置引导图片的显示宽度,为0时取图片宽度
     * @param measureH 未使用
     */
    public void loadGuideImage(String imgPath, final View target, final int measureW, final int measureH) {
        // Returns without loading or changing visibility.
        if (TextUtils.isEmpty(imgPath) || target == null) {
            return;
        }
        ImageLoadParams imageLoadParams = new ImageLoadParams();
        ImageLoader.getInstance().prefetchImage(getContext(), imgPath, imageLoadParams,
                new AbstractImageLoader.onCallBack() {
                    @Override
                    public void onProgress(int progress, int total) {
                    }

                    @Override
                    public void onSuccess(ImageView imageView, final Bitmap resource, String url, Object... obj) {
                        // A null bitmap hides the target instead of sizing it.
                        if (null == resource) {
                            ViewUtil.setVisible(target, false);
                            return;
                        }
                        ViewUtil.setVisible(target, true);
                        int resourceMeasureW = measureW != 0 ? measureW : resource.getWidth();
                        // Height keeps the bitmap's aspect ratio. A 750x300 bitmap with measureW 0
                        // gives 750x300, and with measureW 375 it gives 375x150. The float cast
                        // keeps the ratio from truncating to zero.
                        int resourceMeasureH = (int) ((float) resource.getHeight() / resource.getWidth() * resourceMeasureW);
                        ViewGroup.LayoutParams params = target.getLayoutParams();
                        params.width = resourceMeasureW;
                        params.height = resourceMeasureH;
                        target.setLayoutParams(params);
                        // Set as background, so the bitmap stretches to the size just assigned.
                        target.setBackground(new BitmapDrawable(resource));
                    }

                    @Override
                    public void onFail(String s, Object... obj) {
                    }

                    @Override
                    public void onExtend(Object... extras) {
                    }
                });
    }

    public void setOnSignClickListener(OnSignClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnSignClickListener {
        void onSignClick();
    }
}
