/*
 * Shows a small image advertisement in a title-less, transparent dialog pinned to the right side,
 * the bottom right or the bottom centre of the screen. showAd records the position and sizes the
 * window from the image view plus 24dp of height. It then sizes the view, starts the image load
 * and shows the dialog with cancelling turned off. The close button and the image are the only
 * views this class registers for clicks. Each calls the listener and dismisses, and onDismiss
 * clears showing and always reports false. Apart from the constructor and the setter, each method
 * first offers the call to the static patchRedirect.
 */
package com.quavolix.eco.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quavolix.eco.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.UrlUtil;

public class NotifyAdTypeTwoDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    /**
     * These are the position values handled in applyWindowParams. Any other value leaves gravity
     * and offsets unset.
     */
    public final static int POSITION_RIGHT = 1;
    public final static int POSITION_BOTTOM_RIGHT = 2;
    public final static int POSITION_BOTTOM_CENTER = 3;

    public static ChangeQuickRedirect patchRedirect;

    private String imageUrl;// 图片地址
    private LoaderImageView adImage;
    private AdNotifyOnClickListener clickListener;
    private boolean showing = false;

    private Activity activity;
    /**
     * Starts at -1 and is replaced by the position passed to each showAd.
     */
    private int position = -1;

    public NotifyAdTypeTwoDialog(Context context, String imgUrl, int posi) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        imageUrl = imgUrl;
        position = posi;
        initViews();
    }

    public void setAdClickListener(AdNotifyOnClickListener listener) {
        clickListener = listener;
    }


    private void initViews() {
        // When the redirect supports this call, it runs through PatchProxy and the rest of the
        // method is skipped. Every method with this guard behaves the same way.
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3164)) {
        } else {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 3164);
            return;
        }
        setOnDismissListener(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The content must be set before the findViewById calls below can find these views.
        setContentView(R.layout.layout_pop_ad_type2);
        adImage = ((LoaderImageView) findViewById(R.id.loader_image));
        adImage.setOnClickListener(this);
        findViewById(R.id.image_btn).setOnClickListener(this);

    }

    /**
     * Builds a fresh window attribute set from the image view size: as wide as the view and 24dp
     * taller, as an application window that does not take key focus.
     */
    private void applyWindowParams(int positon, Window window, String imgUrl) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{positon,window,imgUrl}, this, patchRedirect, false, 3165)) {
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{positon,window,imgUrl}, this, patchRedirect, false, 3165);
            return;
        }

        int size[] = sizeImageByRatio(imgUrl);
        // 高度增加24dp
        size[1] += DeviceUtils.dip2px(getContext(), 24);

        WindowManager.LayoutParams windowParams =
                (size == null || size.length < 2 ? new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT) : new WindowManager.LayoutParams(
                        size[0], size[1], WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT));

        if (positon == POSITION_BOTTOM_RIGHT) {
            windowParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            windowParams.x = 0;
            // With bottom gravity, y raises the window 50dp above the bottom edge.
            windowParams.y = DeviceUtils.dip2px(activity, 50);
        } else if (positon == POSITION_RIGHT) {
            // The window is centred vertically against the right edge, with no offset.
            windowParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        } else if (positon == POSITION_BOTTOM_CENTER) {
            windowParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            windowParams.x = 0;
            windowParams.y = DeviceUtils.dip2px(activity, 50);
        }
        // setAttributes replaces the whole set, so this call also fixes the window type, flags and
        // pixel format.
        window.setAttributes(windowParams);
    }

    private void loadImage(String imgUrl) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{imgUrl}, this, patchRedirect, false, 3166)) {
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{imgUrl}, this, patchRedirect, false, 3166);
            return;
        }
        // The view is sized again with the same width rule before loading, so it matches the
        // window built in applyWindowParams.
        int[] size = sizeImageByRatio(imgUrl);
        ImageLoader.getInstance().displayImage(activity, adImage, imgUrl,
                R.drawable.apk_quavolix_two, R.drawable.apk_remind_noimage,
                R.drawable.apk_quavolix_two, -1, false, -1, -1, new ImageLoader.onCallBack() {
                    @Override
                    public void onFail(String source, Object... extra) {

                    }

                    @Override
                    public void onProgress(int state, int progress) {

                    }

                    @Override
                    public void onSuccess(ImageView view, Bitmap bitmap, String source, Object... extra) {

                    }

                    @Override
                    public void onExtend(Object... extra) {

                    }
                });
    }

    private void showDialog() {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3167)) {
        } else {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 3167);
            return;
        }
        super.show();
        // With both settings off, the back key and outside touches leave the dialog on screen. It
        // closes through the close button or the image in onClick.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        super.show();
    }


    public void showAd(String imgUrl, int posi) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{imgUrl, posi}, this, patchRedirect, false, 3168)) {
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{imgUrl, posi}, this, patchRedirect, false, 3168);
            return;
        }
        // Calls made while the dialog is visible are ignored, and showing is cleared in onDismiss.
        if (showing)
            return;
        showing = true;
        position = posi;
        // Placement and size are set before showing, so the dialog appears directly at the
        // requested position.
        applyWindowParams(position, getWindow(), imgUrl);
        loadImage(imgUrl);
        showDialog();
    }

    @Override
    public void onClick(View v) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 3169)) {
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{v}, this, patchRedirect, false, 3169);
            return;
        }
        // Both branches dismiss the dialog; they differ only in which listener callback runs
        // first.
        if (v.getId() == R.id.image_btn) {
            if (clickListener != null)
                clickListener.onClose(v);
            dismiss();
        } else if (v.getId() == R.id.loader_image) {
            if (clickListener != null)
                clickListener.onAdClick(v);
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{dialogInterface}, this, patchRedirect, false, 3170)) {
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{dialogInterface}, this, patchRedirect, false, 3170);
            return;
        }
        showing = false;
        // This always reports false; unlike NotifyAdTypeOneDialog, this dialog keeps no confirmed
        // state.
        if (clickListener != null)
            clickListener.onDismiss(false);
    }

    /**
     * Clamps the width between one third of the screen width and the full width, scales the height
     * in proportion, and returns the view's {width, height}. On a 1080px screen the minimum is
     * 360, so a 200x100 image becomes 360x180 and a 1500x600 image becomes 1080x432. With no
     * parsed size, the view is screen-wide and 100dp high.
     */
    private int[] fitImageToScreen(String imgUrl) { // 图片最小是屏幕宽度的三分之一, 最大是屏幕宽度
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{imgUrl}, this, patchRedirect, false, 3171)) {
        } else {
            return (int[]) PatchProxy.accessDispatch(new Object[]{imgUrl}, this, patchRedirect, false, 3171);
        }
        int w = DeviceUtils.getScreenWidth(activity);
        int h = w;
        int screenW = DeviceUtils.getScreenWidth(activity);
        int screenW_2 = screenW / 3;

        ViewGroup.LayoutParams params = adImage.getLayoutParams();
        int size[] = UrlUtil.parseImageSize(imgUrl);
        if (size != null && size.length == 2) {
            if (size[0] > screenW) { // 原始图片宽度大于屏幕宽度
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
        return new int[]{params.width, params.height};
    }

    /**
     * Fixes the view width at the screen width divided by 4.5, derives the height from the URL's
     * aspect ratio and returns {width, height}. A 1080px screen gives width 240, so a 300x450
     * image gets height 360. With no parsed size, the view is a 240x240 square.
     */
    private int[] sizeImageByRatio(String imgUrl) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{imgUrl}, this, patchRedirect, false, 3172)) {
        } else {
            return (int[]) PatchProxy.accessDispatch(new Object[]{imgUrl}, this, patchRedirect, false, 3172);
        }
        ViewGroup.LayoutParams params = adImage.getLayoutParams();
        // 图片宽度为屏幕宽度的4.5分之一
        int screenW = (int) (DeviceUtils.getScreenWidth(activity) * 1F / 4.5F);


        int size[] = UrlUtil.parseImageSize(imgUrl);
        if (size != null && size.length == 2) {
            // The float division keeps the fractional ratio, and the int cast truncates the
            // product.
            params.height = (int) (((float) size[1] / (size[0])) * screenW);
        } else {
            params.height = screenW;
        }
        params.width = screenW;
        adImage.setLayoutParams(params);
        adImage.requestLayout();
        return new int[]{params.width, params.height};
    }
}
