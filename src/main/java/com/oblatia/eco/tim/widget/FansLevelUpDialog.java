/*
 * Full-screen dialog that shows a fan level-up icon loaded from a URL and closes itself after five
 * seconds. setIconUrl passes the screen width and a default height to loadIconImage. loadIconImage
 * shows GIFs straight away, but shows other images only after a prefetch has returned a bitmap.
 * show() skips a dialog that is already showing or whose activity is finishing, and it schedules
 * the auto-dismiss.
 */
package com.oblatia.eco.tim.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.eco.tim.R;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

public class FansLevelUpDialog extends EcoBaseDialog {

    private Activity activity;
    private LoaderImageView iconView;
    private Runnable autoDismiss;

    public FansLevelUpDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
        initWindow();
    }

    private void initWindow() {

        Window window = getWindow();
        if (window != null) {

            window.setBackgroundDrawableResource(R.color.color_level_up_pop_window_bg);

            // A fresh LayoutParams set to MATCH_PARENT on both sides makes the dialog fill the
            // window.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);

            window.setWindowAnimations(R.style.level_up_dialog_animation);
        }

        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }


    /**
     * Picks a load height from the size encoded in the URL, or defaultHeight when no usable size
     * is found, and uses displayWidth as the width.
     */
    private void loadIconImage(final LoaderImageView iconImage, String url, final int displayWidth, final int defaultHeight) {

        ImageLoadParams params = new ImageLoadParams();
        params.placeholder = params.failHolder = R.color.transparent;
        params.backgroundHolder = R.color.bg_transparent;

        int[] size = UrlUtil.parseImageSize(url);
        if (size != null && size.length == 2) {
            if (size[0] != 0) {
                // Example: the URL reports 750 by 1000 and displayWidth is 1080, so height is 1000
                // * 1080 / 750 = 1440; the long cast keeps the product from overflowing int.
                params.height = (int) ((long) size[1] * displayWidth / size[0]);// 按比例重新计算高度
            } else {
                // A zero width would divide by zero, so the default height is used instead.
                params.height = defaultHeight;
            }

        } else {
            params.height = defaultHeight;
        }

        params.width = displayWidth;
        params.scaleType = ImageView.ScaleType.CENTER_INSIDE;

        // GIFs are displayed straight into the view, and the dialog shows at once.
        if (GifUtil.isGif(url)) {
            params.isGif = true;
            ImageLoader.getInstance().displayImage(getContext(), iconImage, url, params, null);
            show();
        } else {
            // Non-GIF images are fetched as a bitmap first; on failure or a null bitmap, the icon
            // is hidden and this path never shows the dialog.
            ImageLoader.getInstance().prefetchImage(getContext(), url, params, new AbstractImageLoader.onCallBack() {
                @Override
                public void onFail(String msg, Object... obj) {
                    ViewUtil.setVisible(iconImage, false);
                }

                @Override
                public void onSuccess(ImageView iv, Bitmap bitmap, String path, Object... obj) {
                    if (bitmap == null) {
                        ViewUtil.setVisible(iconImage, false);
                        return;
                    }ViewUtil.setVisible(iconImage, true);

                    try {
                        // Example: a 500 by 250 bitmap at displayWidth 1080 gives 540. Any
                        // exception here, such as a zero bitmap width, is logged, and the bitmap
                        // is still applied.
                        int realH = (int) ((long) bitmap.getHeight() * displayWidth / bitmap.getWidth());
                        ViewGroup.LayoutParams lparams = iconImage.getLayoutParams();
                        lparams.width = displayWidth;
                        lparams.height = realH;
                        iconImage.setLayoutParams(lparams);

                    } catch (Exception ex) {
                        LogUtils.printException("Exception", ex);
                    }

                    // The bitmap is set as the background, not the image source, and is stretched
                    // to the layout params set above.
                    iconImage.setBackground(new BitmapDrawable(bitmap));

                    show();

                }


                @Override
                public void onProgress(int arg0, int arg1) {

                }

                @Override
                public void onExtend(Object... obj) {
                    Log.i("TAG", "onExtend: ");
                }
            });
        }

    }

    public void setIconUrl(String iconUrl) {
        // A null or empty URL loads nothing, so the dialog is never shown by this call.
        if (!TextUtils.isEmpty(iconUrl)) {
            int displayWidth = DeviceUtils.getDisplayWidth(getContext());
            // The default height, from the dp_value_305 dimension, is used when the URL carries no
            // size.
            loadIconImage(iconView, iconUrl, displayWidth, mContext.getResources().getDimensionPixelSize(R.dimen.dp_value_305));
        }

    }


    @Override
    protected int getLayout() {
        return R.layout.dialog_fans_level_up;
    }

    @Override
    protected void initView() {

        iconView = findViewById(R.id.liv_level_up_icon);

        ImageView closeIcon = findViewById(R.id.level_up_close);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    protected void initLogic() {

    }

    @Override
    public void show() {

        // Without this guard, repeated calls would post more dismiss timers, and showing for a
        // finishing activity is skipped.
        if (!isShowing() && !activity.isFinishing()) {

            super.show();

            // Each show stores a new runnable; an older pending one finds autoDismiss replaced and
            // does nothing. Example: shown at 0 s, closed at 2 s, shown again at 3 s; the first
            // runnable fires at 5 s and skips, and the second dismisses at 8 s.
            autoDismiss = new Runnable() {
                        @Override
                        public void run() {
                            if (autoDismiss == this) {
                                dismiss();
                            }
                        }
                    };
            // Posted on the decor view, so the dialog closes 5000 ms after it is shown unless
            // closed earlier.
            getWindow().getDecorView().postDelayed(autoDismiss, 5000);
        }
    }

}
