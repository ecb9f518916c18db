/*
 * Floats a single ad image in a non-focusable, translucent dialog window at one of four screen
 * positions, with the image width fixed to a fraction of the screen. The caller constructs it with
 * an Activity, may set a listener, and then calls showAd or showTopRightAd. Each of these sizes
 * the image view, builds the window's size and gravity from that size, starts the image load, and
 * then shows the dialog. The showing flag blocks further show calls until onDismiss clears it. A
 * tap on the image or on the button reports to the listener and dismisses the dialog.
 */
package com.oblatia.ecomain.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.utils.EcoStatusBarController;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.inf.AdNotifyOnClickListener;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

public class NotifyAdTypeTwoDialog extends VelmefenDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Position codes read by layoutWindow; any other value keeps the default gravity and offsets
     * of the new LayoutParams.
     */
    public static final int POSITION_RIGHT = 1;
    public static final int POSITION_BOTTOM_RIGHT = 2;
    public static final int POSITION_BOTTOM_CENTER = 3;//下方居中
    public static final int POSITION_TOP_RIGHT = 4;//顶部右侧

    private AdNotifyOnClickListener listener;
    private Activity activity;
    private String adUrl;
    /**
     * Set by both show methods and cleared only in onDismiss, so a second show request made while
     * the dialog is up is ignored.
     */
    private boolean showing = false;
    private int position = -1;
    private LoaderImageView loaderImage;
    private LinearLayout adLinear;

    /**
     * The context must be an Activity or the cast throws; setUpLayout runs here, so the views
     * exist before any show call.
     */
    public NotifyAdTypeTwoDialog(Context context, String imageUrl, int position) {
        super(context);
        this.activity = (Activity) context;
        this.adUrl = imageUrl;
        this.position = position;
        setUpLayout();
    }

    /**
     * 布局弹窗
     *
     * @param position
     * @param window
     */
    private void layoutWindow(int position, double valueBathHieght, Window window, String url) {
        // The window size comes from the image view's size. For example, a 1080 px wide screen
        // gives a 240 px width, a 600x300 image gives a 120 px height, and the 24dp added here (72
        // px at density 3) makes the window 192 px tall.
        int[] wh = sizeLoaderImage(url);
        wh[1] += DeviceUtils.dp2px(getContext(), 24);
        WindowManager.LayoutParams params;
        int extra = 0;
        // Only the top-right window is widened, by dp_10, so the image sits that far from the
        // right edge.
        if (position == POSITION_TOP_RIGHT) {//增加右侧margin
            extra = (int) QuavolixFramework.getContext().getResources().getDimension(R.dimen.dp_10);
        }
        if (wh != null && wh.length >= 2) {
            params = new WindowManager.LayoutParams(wh[0] + extra, wh[1], WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        }

        if (position == POSITION_BOTTOM_RIGHT) {
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            params.x = 0;
            // Raises the window 50dp above the bottom edge; BOTTOM_CENTER uses the same lift.
            params.y = DeviceUtils.dp2px(QuavolixFramework.getContext(), 50);
        } else if (position == POSITION_RIGHT) {
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        } else if (position == POSITION_BOTTOM_CENTER) {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.x = 0;
            params.y = DeviceUtils.dp2px(QuavolixFramework.getContext(), 50);
        } else if (position == POSITION_TOP_RIGHT) {
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            params.x = 0;
            // top代表的就是屏幕顶部0的位置，由于状态栏高度不一样，所以这里根据状态栏高度适配
            params.y = (int) (DeviceUtils.getScreenHeight(QuavolixFramework.getContext()) * valueBathHieght) - EcoStatusBarController.getStatusBarHeight();
            adLinear = findViewById(R.id.ad_linear);
        }
        // Size, gravity and offsets take effect here, before showSafely shows the window.
        window.setAttributes(params);
    }

    /**
     * 重置
     *
     * @param url
     * @return
     */
    private int[] resizeLoaderImage(String url) {
        Context context = QuavolixFramework.getContext();
        int maxWidth = DeviceUtils.getScreenWidth(context);//宽度不超过屏幕宽,高度等比例伸缩。 不足1/3的宽度补齐
        int minWidth = DeviceUtils.getScreenWidth(context);
        minWidth /= 3;
        ViewGroup.LayoutParams params = loaderImage.getLayoutParams();
        int[] wh = UrlUtil.getImageSize(url);
        if (wh == null || wh.length != 2) {
            params.height = DeviceUtils.dp2px(context, 100);
            params.width = maxWidth;
        } else {
            if (wh[0] > maxWidth) {
                params.height = wh[1] * maxWidth / wh[0];
                params.width = maxWidth;
            } else if (wh[0] < minWidth) {
                params.height = wh[1] * minWidth / wh[0];
                params.width = minWidth;
            } else {
                params.height = wh[1];
                params.width = wh[0];
            }
        }

        loaderImage.setLayoutParams(params);
        loaderImage.requestLayout();

        return new int[]{params.width, params.height};
    }


    private int[] sizeLoaderImage(String url) {
        ViewGroup.LayoutParams params = loaderImage.getLayoutParams();
        // Sets the width to screen width / 4.5; for example, 1080 px gives 240 px whatever the
        // image's own size.
        int maxWidth = (int) (DeviceUtils.getScreenWidth(QuavolixFramework.getContext()) * 1.0f / 4.5f);//固定宽
        int[] wh = UrlUtil.getImageSize(url);
        if (wh == null || wh.length != 2) {
            params.height = maxWidth;
        } else {

            // Keeps the image's aspect ratio at the fixed width; when the URL carries no usable
            // size, the fallback above makes the view square.
            params.height = (int) (wh[1] / (float) wh[0] * maxWidth);
        }
        params.width = maxWidth;
        loaderImage.setLayoutParams(params);
        loaderImage.requestLayout();

        return new int[]{params.width, params.height};
    }


    /**
     * requestWindowFeature must run before setContentView, because Android rejects feature
     * requests after content is set.
     */
    private void setUpLayout() {
        setOnDismissListener(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null)
            window.setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(R.layout.layout_pop_ad_type2);
        adLinear = findViewById(R.id.ad_linear);
        loaderImage = findViewById(R.id.loader_image);
        loaderImage.setOnClickListener(this);
        findViewById(R.id.image_btn).setOnClickListener(this);
    }

    /**
     * Sizes the view again and asks the loader to decode at that size; the transparent holders
     * keep the window blank until the image arrives.
     */
    private void loadImage(String url) {
        int[] wh = sizeLoaderImage(url);

        ImageLoadParams params = new ImageLoadParams();
        params.defaultHolder = R.color.bg_transparent;
        params.failHolder = R.color.bg_transparent;
        params.retryHolder = R.color.bg_transparent;
        params.bgHolder = R.color.bg_transparent;
        params.anim = false;
        params.width = wh[0];
        params.height = wh[1];
        // GIF URLs are flagged so the loader handles them as animated images.
        if (GifUtil.isGif(url)) {
            params.isGif = true;
        }
        ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), loaderImage, url, params, null);
    }


    /**
     * Back and outside taps cannot close the dialog, so only the two click targets dismiss it. The
     * show is skipped when the activity is finishing, because a window cannot be added for a dying
     * activity.
     */
    private void showSafely() {
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        if (activity != null && !activity.isFinishing()) {
            super.show();
        }
    }

    public void setListener(AdNotifyOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Forces the top-right position; valueBathHieght is the fraction of screen height used for the
     * vertical offset.
     */
    public void showTopRightAd(String url, double valueBathHieght) {
        if (showing) {
            return;
        }
        showing = true;
        position = POSITION_TOP_RIGHT;
        layoutWindow(position, valueBathHieght, getWindow(), url);
        loadImage(url);
        showSafely();
    }


    /**
     * Passes 0 as the height fraction, so a POSITION_TOP_RIGHT given here ends up with y equal to
     * minus the status bar height.
     */
    public void showAd(String url, int position) {
        if (showing) {
            return;
        }
        showing = true;
        this.position = position;
        layoutWindow(this.position, 0, getWindow(), url);
        loadImage(url);
        showSafely();
    }

    /**
     * Each branch calls a different listener method and then dismisses, which in turn runs
     * onDismiss.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_btn) {
            if (listener != null) {
                listener.onAdLongClicked(v);
            }
            dismiss();
        } else if (v.getId() == R.id.loader_image) {
            if (listener != null) {
                listener.onAdShown(v);
            }
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the flag re-allows show calls; the listener also learns that the ad is no
        // longer visible.
        showing = false;
        if (listener != null)
            listener.onAdVisibilityChanged(false);
    }


}
