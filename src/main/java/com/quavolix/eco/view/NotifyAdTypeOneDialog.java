/*
 * Shows an image advertisement with a short tip line in a title-less, transparent dialog that
 * spans the screen width and sits above the bottom edge. showAd runs the whole flow: it sizes the
 * outer frame and the window, sets the tip text, sizes the image view from the dimensions parsed
 * out of the URL, starts the image load and shows the dialog. Clicks and closeAd record in
 * confirmed how the dialog ended, call the listener and dismiss it. onDismiss then clears showing
 * and reports confirmed. Apart from the constructor and the setter, each method first offers the
 * call to the static patchRedirect.
 */
package com.quavolix.eco.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.util.TodaySaleNotifyAdController;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.UrlUtil;

public class NotifyAdTypeOneDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    /**
     * When this is set and PatchProxy reports support for a method, that method's body is skipped
     * and the call is forwarded through PatchProxy instead.
     */
    public static ChangeQuickRedirect patchRedirect;

    private TextView tipText;
    private LoaderImageView adImage;

    private Activity activity;

    private AdNotifyOnClickListener adClickListener;
    /**
     * True from showAd until onDismiss, so a second showAd while the dialog is up does nothing.
     */
    private boolean showing = false;
    /**
     * Reported to the listener in onDismiss. It is true after the close button, the image or
     * closeAd, and false after a tap on the outer frame or a cancel. showDialog resets it to
     * false.
     */
    private boolean confirmed = false;

    public NotifyAdTypeOneDialog(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException. The activity
        // supplies the screen width, the skin colour and the image-loading context.
        activity = (Activity) context;
        initViews();
    }

    public void setAdClickListener(AdNotifyOnClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    /**
     * 弹框展现
     *
     * @param imgUrl 图片地址
     * @param tip    文字提示
     */
    public void showAd(String imgUrl, String tip) {
        // If the redirect accepts these arguments, the dispatched call replaces this whole method
        // and nothing below runs. The same guard opens the other methods.
        if(patchRedirect == null || !PatchProxy.isSupport(new Object[]{imgUrl,tip}, this, patchRedirect, false, 3151)){
            
        }else{
            PatchProxy.accessDispatchVoid(new Object[]{imgUrl,tip}, this, patchRedirect, false, 3151);
            return;
        }
        if (showing)
            return;
        showing = true;
        // The layout is recomputed on every show, so the size follows the current
        // TodaySaleNotifyAdController.lastTabIndex.
        applyWindowParams(getWindow(), computeDialogSize());
        setTipText(tip);
        loadImage(imgUrl);
        showDialog();
    }

    public void closeAd() {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3152)) {
        } else {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 3152);
            return;
        }
        if (adClickListener!=null)
            adClickListener.onClose(null);
        // This is set before dismiss so that onDismiss, which runs as a result, reports true.
        confirmed = true;
        dismiss();
    }

    @Override
    public void onClick(View view) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 3153)) {
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{view}, this, patchRedirect, false, 3153);
            return;
        }
        // The close button and the image end the dialog as confirmed, while a tap on the
        // dialog_view frame ends it as unconfirmed.
        if (view.getId() == R.id.image_btn) {
            if (adClickListener!=null)
                adClickListener.onClose(view);
            confirmed = true;
            dismiss();
        } else if (view.getId() == R.id.img) {
            if (adClickListener!=null)
                adClickListener.onAdClick(view);
            confirmed = true;
            dismiss();
        } else if (view.getId() == R.id.dialog_view) {
            if (adClickListener!=null)
                adClickListener.onClose(view);
            // This is explicitly false, so a tap on the frame is reported as unconfirmed even
            // though onClose still runs.
            confirmed = false;
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{dialogInterface}, this, patchRedirect, false, 3154)) {
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{dialogInterface}, this, patchRedirect, false, 3154);
            return;
        }
        // Cleared before the listener runs, so the listener may call showAd again from inside
        // onDismiss.
        showing = false;
        if (adClickListener!=null)
            adClickListener.onDismiss(confirmed);
    }

    private void initViews() {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3155)) {
        } else {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 3155);
            return;
        }
        // Registering this object makes onDismiss run for clicks, closeAd and cancellation alike.
        setOnDismissListener(this);
        // This must come before setContentView, because Android throws if a window feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.todaysale_notify_type_new_one_view);
        // This has to follow setContentView, because computeDialogSize looks up dialog_view in the
        // inflated layout.
        applyWindowParams(getWindow(), computeDialogSize());
        adImage = ((LoaderImageView) findViewById(R.id.img));
        tipText = ((TextView) findViewById(R.id.tipTextView));
        adImage.setOnClickListener(this);
        tipText.setOnClickListener(this);
        findViewById(R.id.image_btn).setOnClickListener(this);
        findViewById(R.id.dialog_view).setOnClickListener(this);
        // This replaces the BOTTOM gravity applied just above. showAd applies the window
        // parameters again, which restores BOTTOM before the dialog appears.
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Returns {width, height}: the full screen width, and the screen height minus the status bar,
     * 50dp and lastTabIndex pixels. For example, a 1080x1920 screen with a 72px status bar, 50dp
     * converting to 150px and lastTabIndex 0 gives {1080, 1698}.
     */
    private int[] computeDialogSize() {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3156)) {
        } else {
            // A redirected call must return the same two-element int[], because applyWindowParams
            // reads indexes 0 and 1.
            return (int[]) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3156);
        }
        Log.d("EEECCC", "tabHost h:" + TodaySaleNotifyAdController.lastTabIndex);
        int w = DeviceUtils.getScreenWidth(getContext());
        int h = DeviceUtils.getScreenHeight(getContext()) - getStatusBarHeight(getContext()) - DeviceUtils.dip2px(getContext(), 50);
        h = h - TodaySaleNotifyAdController.lastTabIndex;
        // The frame gets the same width and height that the window is about to receive.
        FrameLayout dialogView = (FrameLayout) findViewById(R.id.dialog_view);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        dialogView.setLayoutParams(params);
        return new int[]{w, h};
    }

    /**
     * Replaces every window attribute with a new set: the given size, an application window that
     * does not take key focus, translucent pixels, bottom gravity and a vertical offset.
     */
    private void applyWindowParams(Window window, int[] screenSize) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{window,screenSize}, this, patchRedirect, false, 3157)) {
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{window,screenSize}, this, patchRedirect, false, 3157);
            return;
        }
        // ---------- set take up screen
        WindowManager.LayoutParams windowParams =
                new WindowManager.LayoutParams(screenSize[0], screenSize[1], WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // init parameter
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.x = 0;
        // With BOTTOM gravity, y lifts the window this many pixels above the bottom edge. This is
        // the same amount that computeDialogSize subtracts from the height.
        windowParams.y = TodaySaleNotifyAdController.lastTabIndex;
        window.setAttributes(windowParams);
    }

    private void showDialog() {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3158)) {
        } else {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 3158);
            return;
        }
        // Outside touches and the back key cancel the dialog, and the dismissal still reaches
        // onDismiss.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        WindowManager.LayoutParams popAdWindowparams = getWindow().getAttributes();
        // Only the width is overridden; the height, gravity and offset from applyWindowParams stay
        // in place.
        popAdWindowparams.width = DeviceUtils.getScreenWidth(activity);
        getWindow().setAttributes(popAdWindowparams);
        // Clears the value left from the previous showing, so a cancel is reported as unconfirmed.
        confirmed = false;
        super.show();
    }

    private void setTipText(String tip) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{tip}, this, patchRedirect, false, 3159)) {
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{tip}, this, patchRedirect, false, 3159);
            return;
        }
        tipText.setText(tip);
        SkinEngine.getInstance().setViewTextColor(activity, tipText, R.color.red_a);
    }

    private void loadImage(String imgUrl) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{imgUrl}, this, patchRedirect, false, 3160)) {
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{imgUrl}, this, patchRedirect, false, 3160);
            return;
        }
        // The view is sized before the load starts, so it already has its final size when the
        // image arrives.
        adjustImageSize(imgUrl);// 调整尺寸
        ImageLoader.getInstance().displayImage(activity, adImage, imgUrl,
                R.drawable.apk_quavolix_two, R.drawable.apk_remind_noimage,
                R.drawable.apk_quavolix_two, -1, false, -1, -1, new ImageLoader.onCallBack() {
                    @Override
                    public void onProgress(int state, int progress) {

                    }

                    @Override
                    public void onFail(String source, Object... extra) {

                    }

                    @Override
                    public void onSuccess(ImageView view, Bitmap bitmap, String source, Object... extra) {

                    }

                    @Override
                    public void onExtend(Object... extra) {

                    }
                });
    }

    /**
     * Scales the height in proportion to the clamped width, and returns the parsed size array,
     * which can be null. On a 1080px screen the minimum width is 810, so a 1200x600 image becomes
     * 1080x540, a 400x200 image becomes 810x405, and a 900x450 image keeps its size. With no
     * parsed size, the view is screen-wide and 100dp high.
     */
    private int[] resizeImage(String imgUrl) { // 图片最小 屏幕宽度 * 3/4   , 图片最大 屏幕宽度
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{imgUrl}, this, patchRedirect, false, 3161)) {
        } else {
            return (int[]) PatchProxy.accessDispatch(new Object[]{imgUrl}, this, patchRedirect, false, 3161);
        }
        int w = DeviceUtils.getScreenWidth(activity);
        int h = w;
        ViewGroup.LayoutParams params = adImage.getLayoutParams();
        int screenW = DeviceUtils.getScreenWidth(activity);
        int screenW_2 = (int) (screenW * 3 * 1F / 4);

        int size[] = UrlUtil.parseImageSize(imgUrl);
        if (size != null && size.length == 2) {
            if (size[0] > screenW) { // 原始图片宽度大于屏幕宽度
                // The multiplication comes before the integer division, so the ratio is not
                // truncated to zero.
                params.height = size[1] * screenW / size[0];
                w = screenW;
            } else if (size[0] < screenW_2) { // 原始图片宽度小于最小宽度值
                params.height = size[1] * (screenW_2) / size[0];
                w = screenW_2;
            } else {
                h = size[1];
                w = size[0];
                params.height = h;
            }
        } else {
            params.height = DeviceUtils.dip2px(activity, 100);
        }
        params.width = w;
        adImage.setLayoutParams(params);
        adImage.requestLayout();
        return size;
    }

    /**
     * Keeps the URL's aspect ratio at four fifths of the screen width. On a 1080px screen the
     * width is 864, so a 600x300 image gets height 432. If no size can be parsed, the view is a
     * square 864x864.
     */
    private void adjustImageSize(String imgUrl) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{imgUrl}, this, patchRedirect, false, 3162)) {
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{imgUrl}, this, patchRedirect, false, 3162);
            return;
        }
        ViewGroup.LayoutParams params = adImage.getLayoutParams();
        // 图片宽度为屏幕宽度的五分之四
        int w = (int) (DeviceUtils.getScreenWidth(activity) * 4 * 1F / 5);

        int size[] = UrlUtil.parseImageSize(imgUrl);
        if (size != null && size.length == 2) {
            // The float division keeps fractional ratios, and the int cast truncates the product
            // toward zero.
            params.height = (int) (((float) size[1] / (size[0])) * w);
        } else {
            params.height = w;
        }
        params.width = w;
        adImage.setLayoutParams(params);
        adImage.requestLayout();
    }


    /**
     * Looks up the platform's status_bar_height dimension. getIdentifier returns 0 when that
     * dimension is absent, and the method then returns 0.
     */
    private int getStatusBarHeight(Context context) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 3163)) {
        } else {
            return (Integer) PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, 3163);
        }
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }


}
