/*
 * Shows a sign-in reward dialog with a remote background picture, a coloured coin count and a
 * close button. The constructor sizes the window to 90% of the display width and half the screen
 * height, inflates the layout and wires the listeners. setData then fills in the count and loads
 * the picture, resizing the image and the window to the picture's proportions when its size can be
 * read from the URL. Showing the dialog plays a scale animation on the decor view. Tapping the
 * picture opens the model's redirect URL, if set, and dismisses; the close button only dismisses.
 */
package com.oblatia.ecobase.view;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.SignSuccessDialogDataModel;
import com.oblatia.ecobase.utils.EcoAnimationUtils;
import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

public class SignSuccessDialog extends VelmefenDialog implements DialogInterface.OnDismissListener {

    private SignSuccessDialogDataModel dataModel;

    private LoaderImageView backgroundImage;
    private TextView ucoinCountsText;
    private ImageView closeButton;

    /**
     * Static, so it is shared by all instances and rewritten by each configureWindow. loadPicture
     * uses it as the image width.
     */
    private static int dialogWidth;

    private static final int DEFAULT_ANIMATION_DURATION = 300;

    public SignSuccessDialog(@NonNull Context context) {
        super(context);
        initDialog(context);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    private void configureWindow() {
        // Integer percentage: a display 1080 pixels wide gives 1080 * 90 / 100 = 972.
        dialogWidth = DeviceUtils.getDisplayWidth(getContext()) * 90 / 100;
        // 一定先调用，放到窗口创建后面，事件分发之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dialogWidth;
        lp.height = DeviceUtils.getScreenHeightPixels(getContext()) / 2;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * 初始化
     */
    private void initDialog(Context context) {
        configureWindow();
        setOnDismissListener(this);
        setContentView(R.layout.dialog_sign_success);
        backgroundImage = (LoaderImageView) findViewById(R.id.iv_bg);
        ucoinCountsText = (TextView) findViewById(R.id.tv_sign_ucoin_counts);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        // Needs closeButton and backgroundImage to be found first. clickListener is already set at
        // this point, because field initializers run when super() returns, before initDialog.
        initListener();
    }

    /**
     * 提供的数据是否合法
     *
     * @param model
     * @return true 合法，否则不合法
     */
    private boolean hasPicture(SignSuccessDialogDataModel model) {
        // Returns true only for a non-null model with a non-empty picture. setData drops the whole
        // model otherwise, so the coin text is not set either.
        if (model == null || TextUtils.isEmpty(model.picture)) {
            return false;
        }
        return true;
    }

    private void dismissWithAnimation() {
        final View decorView = getWindow().getDecorView();
        //带动画的dialog dismiss
        // 如果在主线程中运行
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runDismissAnimation(decorView, DEFAULT_ANIMATION_DURATION);
        } else {
            // 如果不在主线程中运行，就post到主线程再执行动画
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    runDismissAnimation(decorView, DEFAULT_ANIMATION_DURATION);
                }
            });
        }
    }


    /**
     * 执行dismiss动画
     *
     * @param view     隐藏的view
     * @param duration 动画时长
     */
    private void runDismissAnimation(final View view, int duration) {
        // Called with false here and with true from the show listener. Both end and cancel hide
        // the decor view before dismiss, so a cancelled animation still closes the dialog.
        EcoAnimationUtils.startScaleAnimator(view, duration, false, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void loadPicture(String picture) {
        if (TextUtils.isEmpty(picture)) {
            return;
        }
        RelativeLayout.LayoutParams adLp;
        int viewHeight = 0;
        int viewWidth = dialogWidth;

        String imgSize = picture;
        // When the URL yields at least two numbers, they are taken as width and then height.
        int[] imgWandH = UrlUtil.getImageSizeFromUrl(imgSize);
        //如果获取图片宽高，就按比例设置imageview的高度
        if (imgWandH != null && imgWandH.length > 1) {
            // Keeps the aspect ratio at the dialog width, multiplying before dividing so integer
            // division loses little: a 600x400 picture at width 972 gives 400 * 972 / 600 = 648.
            viewHeight = imgWandH[1] * viewWidth / imgWandH[0];
            adLp = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
            if (adLp != null) {
                adLp.width = viewWidth;
                adLp.height = viewHeight;
            } else {
                adLp = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
                backgroundImage.setLayoutParams(adLp);
            }
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = viewWidth;
            // The window height becomes the picture height plus 60dp (for example 648 px plus 60dp
            // in pixels), replacing the half-screen height set by configureWindow.
            lp.height = DeviceUtils.dpToPx(getContext(), 60.0F) + viewHeight;
            getWindow().setAttributes(lp);
        } else {
            // Without a readable size, the image loads as a square at the dialog width and the
            // window keeps its configured size.
            viewHeight = dialogWidth;
        }

        ImageLoadParams params = new ImageLoadParams();
        params.defaultHolder = R.color.bg_transparent;
        params.failHolder = R.color.bg_transparent;
        params.retryHolder = R.color.bg_transparent;
        params.animate = false;
        params.scaleType = ImageView.ScaleType.FIT_XY;
        params.width = viewWidth;
        params.height = viewHeight;
        // Full GIF loading is requested only when GifUtil recognises the URL as a GIF.
        if (GifUtil.isGif(picture)) {
            params.loadFullGif = true;
        }
        ImageLoader.getInstance().displayImage(getContext(), backgroundImage, picture, params, null);
    }

    private void setUcoinText(String ucoinCounts) {
        if (TextUtils.isEmpty(ucoinCounts)) {
            return;
        }
        String text = String.format(getContext().getResources().getString(R.string.sign_success_dialog_ucoin_counts), ucoinCounts);
        // The span starts one character before the first '+' and ends just before the coin unit
        // word. The formatted resource must therefore contain both, with the '+' not at index 0.
        // If '+' is at index 6, colouring starts at index 5.
        int startFlag = text.indexOf("+") - 1;
        int endFlag = text.indexOf("柚币");
        SpannableString spanString = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(getContext().getResources().getColor(R.color.ali_tae_title_bg));
        spanString.setSpan(span, startFlag, endFlag, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ucoinCountsText.setText(spanString);
    }

    private void initListener() {
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                EcoAnimationUtils.startScaleAnimator(getWindow().getDecorView(), DEFAULT_ANIMATION_DURATION, true, null);
            }
        });
        closeButton.setOnClickListener(clickListener);
        backgroundImage.setOnClickListener(clickListener);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Compares ids rather than view references. Both dismiss paths skip the scale-out
            // animation.
            if (backgroundImage.getId() == id) {
                if (dataModel != null && !TextUtils.isEmpty(dataModel.redirect_url)) {
                    EcoUriHelper.openUri(getContext(), dataModel.redirect_url);
                }
                dismiss();
            } else if (closeButton.getId() == id) {
                dismiss();
            }
        }
    };

    /**
     * 设置dialog数据
     *
     * @param model
     */
    public void setData(SignSuccessDialogDataModel model) {
        if (!hasPicture(model)) {
            return;
        }

        this.dataModel = model;
        // The count text is set before the picture loads, and loading the picture may resize the
        // window afterwards.
        setUcoinText(model.ucoin_counts + "");

        loadPicture(model.picture);
    }

}
