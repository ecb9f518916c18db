/*
 * Shows a coin-reward dialog after a video is watched. loadEarnCode asks NewSignSuccessManager to
 * earn coins for a video id and stores the returned model. refreshContent then fills in the coin
 * count, sizes and spins a light image and loads the coin picture, while the background picture is
 * prefetched and sized to the screen width. Only when that background load ends (in any way) is
 * the caller told to show or dismiss. show() is gated by an optional OnShowDialogListener, and
 * dismiss() also cancels the animations.
 */
package com.oblatia.ecomain.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.data.WatchVideoCompleteModel;
import com.oblatia.ecobase.listener.OnShowDialogListener;
import com.oblatia.ecobase.manager.NewSignSuccessManager;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.signdialog.OnNewSignDialogShowListener;
import com.oblatia.ecomain.R;
import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

public class WatchVideoCompleteDialog extends VelmefenDialog implements View.OnClickListener {
    Activity activity;
    LinearLayout contentLayout;
    private ImageView lightView;
    private LoaderImageView ucoinImage;
    private TextView coinNumView;
    private LoaderImageView btnImage;
    /**
     * Built in the constructor from the activity; its earnCoin call is the only source of a model.
     */
    private NewSignSuccessManager signSuccessManager;
    private WatchVideoCompleteListener completeListener;
    private OnShowDialogListener showDialogListener;
    private RotateAnimation rotateAnimation;
    private ScaleAnimation scaleAnimation;
    /**
     * Null until an earn call succeeds; refreshContent dismisses the dialog instead of drawing
     * while this is null.
     */
    WatchVideoCompleteModel model;

    public interface WatchVideoCompleteListener {
        void onWatchComplete();
    }

    /**
     * The no-title feature is requested before setContentView, as Android requires, and initView
     * comes after it because it looks up views in that layout.
     */
    public WatchVideoCompleteDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        //do设置对话框
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_watch_vedio_complete);
        setupWindow();
        signSuccessManager = new NewSignSuccessManager(activity);
        initView();
    }

    /**
     * The light image is stretched to the full screen width, keeping the drawable's aspect ratio:
     * for a 600x400 drawable on a 1080-wide screen, wh is 0.6667 and h is 720.
     */
    final void refreshContent() {
        if (model != null) {
            // The earned coin count is formatted into the text_ucoin_num string resource.
            coinNumView.setText(String.format(activity.getResources().getString(R.string.text_ucoin_num), model.earn_coin));
            Drawable d = getContext().getResources().getDrawable(R.drawable.dialog_ucoin_sign_light);
            int screenW = DeviceUtils.getDisplayWidth(activity);
            float wh = d.getIntrinsicHeight() * 1.0f / d.getIntrinsicWidth();
            int h = (int) (screenW * wh);
            ViewGroup.LayoutParams layoutParams = lightView.getLayoutParams();
            layoutParams.width = screenW;
            layoutParams.height = h;
            lightView.setLayoutParams(layoutParams);
            lightView.setBackground(d);
            startLightAnimation();
            // Width 0 makes the coin picture take the bitmap's own width, and a null callback
            // means no one waits on it.
            loadBackgroundImage(model.coin_pict_url, ucoinImage, 0, 0, null);
        }else {
            dismiss();
        }
    }
    /**
     * A transparent window background with MATCH_PARENT size lets the dialog layout cover the
     * whole screen; a back press or a touch outside cancels the dialog.
     */
    private void setupWindow() {
        Window w = getWindow();
        if (w != null) {
            w.setBackgroundDrawableResource(android.R.color.transparent);
            w.setGravity(Gravity.CENTER);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }


    /**
     * Maps null or empty input to an empty string and returns any other input unchanged.
     */
    private String stringOrEmpty(String input) {
        if (TextUtils.isEmpty(input)) return "";
        return input;
    }

    private String intToSafeString(int num) {
        try {
            return stringOrEmpty(String.valueOf(num));
        } catch (NumberFormatException e) {
            LogUtils.error("Exception", e);
        }
        return "";
    }

    /**
     * The first call builds the rotation around the view's centre; later calls reset and restart
     * the same instance, so repeated refreshes reuse one animation rather than creating more.
     */
    private void startLightAnimation() {
        if (lightView != null) {
            if (rotateAnimation == null) {
                rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5f);
                // An infinite repeat count spins forever, one turn every 5 seconds. Only dismiss stops
                // it.
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setRepeatMode(Animation.RESTART);//设置重复模式
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setDuration(5000);
                rotateAnimation.start();
            } else {
                rotateAnimation.reset();
                rotateAnimation.start();
            }
            // Attaching the animation to the view is what makes it run on the next draw of
            // lightView.
            lightView.setAnimation(rotateAnimation);
        }
    }

    /**
     * Loads url into imageView with transparent placeholder and error images and FIT_XY scaling,
     * animating GIFs. It does nothing for a null view or an empty url.
     */
    private void loadImage(LoaderImageView imageView, int width, int height, String url) {
        if (imageView != null && !TextUtils.isEmpty(url)) {
            ImageLoadParams params = new ImageLoadParams();
            params.placeholderRes = params.errorRes = R.color.transparent;
            params.backgroundRes = R.color.bg_transparent;
            params.scaleType = ImageView.ScaleType.FIT_XY;
            params.width = width;
            params.height = height;
            if (GifUtil.isGif(url)) {
                params.animateGif = true;
            }
            ImageLoader.getInstance().displayImage(getContext(), imageView, url, params, null);
        }
    }

    /**
     * The button, the close icon and the whole root layout all send clicks to onClick, so a tap
     * anywhere on the layout can close the dialog.
     */
    private void initView() {
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.dialog_watch_video_complete_rl_layout);
        lightView = (ImageView) findViewById(R.id.dialog_watch_video_complete_iv_light);
        contentLayout = (LinearLayout) findViewById(R.id.dialog_watch_video_complete_ll_content);
        ucoinImage = (LoaderImageView) findViewById(R.id.dialog_watch_video_complete_iv_ucoin);
        coinNumView = (TextView) findViewById(R.id.dialog_watch_video_complete_tv_ucoin_num);
        ImageView close = (ImageView) findViewById(R.id.dialog_ucoin_sign_close);
        btnImage = (LoaderImageView) findViewById(R.id.dialog_watch_video_complete_iv_btn);


        btnImage.setOnClickListener(this);
        close.setOnClickListener(this);
        mainLayout.setOnClickListener(this);

    }

    //领取金币
    public void loadEarnCode(String vid, final OnNewSignDialogShowListener listener) {
        signSuccessManager.earnCoin(vid, new NewSignSuccessManager.LoadEarnCodeCallback() {
            @Override
            public void onFail(String message) {
                if (listener != null) {
                    listener.onSignDialogDismiss();
                }
            }

            @Override
            public void onSuccess(WatchVideoCompleteModel model) {
                // The model must be stored before refreshContent, which dismisses the dialog when
                // the model is null.
                WatchVideoCompleteDialog.this.model = model;
                refreshContent();
                // The background takes the full screen width; its height is worked out from the
                // bitmap's aspect ratio inside loadBackgroundImage.
                loadBackgroundImage(WatchVideoCompleteDialog.this.model.bg_pict_url, contentLayout, DeviceUtils.getDisplayWidth(activity), 0, new loadImgSuccessCallBack() {
                    @Override
                    public void onComplete() {
                        // The dialog is reported as showable only when coins were actually earned:
                        // an earn_coin of 0 leads to onSignDialogDismiss even if the images
                        // loaded.
                        if (listener != null && WatchVideoCompleteDialog.this.model != null && WatchVideoCompleteDialog.this.model.earn_coin > 0) {
                            listener.onSignDialogShow();
                        } else {
                            if (listener != null) {
                                listener.onSignDialogDismiss();
                            }
                        }
                    }
                });
            }
        });
    }

    public void setCompleteListener(WatchVideoCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setShowDialogListener(OnShowDialogListener showDialogListener) {
        this.showDialogListener = showDialogListener;
    }

    public interface loadImgSuccessCallBack {
        void onComplete();
    }

    /**
     * Prefetches the bitmap, then sets it as the target's background, with the given width (or the
     * bitmap's width when 0) and a height derived from the bitmap's aspect ratio.
     */
    public void loadBackgroundImage(String url, final View target, final int width, final int height, final loadImgSuccessCallBack callback) {
        // With an empty url or a null target nothing is loaded and the callback is called at once.
        if (!TextUtils.isEmpty(url) && target != null) {
            ImageLoadParams params = new ImageLoadParams();
            ImageLoader.getInstance().prefetchImage(getContext(), url, params, new AbstractImageLoader.onCallBack() {
                @Override
                public void onProgress(int progress, int total) {

                }

                @Override
                public void onSuccess(ImageView iv, Bitmap bitmap, String tag, Object... extras) {
                    // A null bitmap hides the target and completes without setting a background.
                    if (bitmap == null) {
                        ViewUtil.setVisible(target, false);
                        if (callback != null) {
                            callback.onComplete();
                        }
                        return;
                    }
                    ViewUtil.setVisible(target, true);
                    // With width 1080 and a 750x500 bitmap, wh is 0.6667 and h is 720; with width
                    // 0 the view takes the bitmap's 750x500 size.
                    int dialogWidth = width == 0 ? bitmap.getWidth() : width;
                    float wh = bitmap.getHeight() * 1.0f / bitmap.getWidth();
                    int h = (int) (dialogWidth * wh);
                    ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                    layoutParams.width = dialogWidth;
                    layoutParams.height = h;
                    target.setLayoutParams(layoutParams);
                    target.setBackground(new BitmapDrawable(bitmap));
                    if (callback != null) {
                        callback.onComplete();
                    }
                }

                @Override
                public void onFail(String tag, Object... extras) {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }

                @Override
                public void onExtend(Object... extras) {

                }

            });
        } else if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }

    }


    @Override
    public void onClick(View v) {
        // Only the button reports completion to completeListener, and only after dismissing; the
        // close icon and the background just dismiss.
        int i = v.getId();
        if (i == R.id.dialog_watch_video_complete_iv_btn) {
            dismiss();
            if (completeListener != null) {
                completeListener.onWatchComplete();
            }

        } else if (i == R.id.dialog_ucoin_sign_close) {
            dismiss();

        } else if (i == R.id.dialog_watch_video_complete_rl_layout) {
            dismiss();

        }
    }

    @Override
    public void show() {
        if (showDialogListener != null) {
            boolean allowShow = showDialogListener.canShow();
            if (allowShow) {
                super.show();
            }
        } else if (getContext() != null && !activity.isFinishing()) {
            super.show();
        }
    }
}
