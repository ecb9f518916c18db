/*
 * Shows a full-screen ad reminder with one image, a tip text and a close button, and reports
 * events to an AdNotifyOnClickListener. The constructor configures the window and binds the views.
 * showAd then fills the layout, replaces the window attributes, binds the tip, sizes and loads the
 * image, and clears the click flag. show() displays the dialog and fires onAdExposure. The close
 * button, the image and closeAd each set hasClicked and dismiss. onDismiss passes hasClicked to
 * the listener and clears isShowing so showAd can run again.
 */
package com.oblatia.ecomain.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.inf.AdNotifyOnClickListener;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

/**
 * 广告提醒弹窗
 */
public class NotifyAdTypeOneDialog extends VelmefenDialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    String logTag;
    /**
     * Set by showAd and cleared only in onDismiss; it blocks a second showAd until the dialog
     * closes.
     */
    private boolean isShowing = false;
    private Activity activity;

    private TextView tipTextView;

    private AdNotifyOnClickListener clickListener;
    /**
     * Reported through onAdVisibilityChanged on dismiss. It is set by clicks and closeAd and
     * cleared by resetState at the end of showAd.
     */
    private boolean hasClicked = false;

    protected LoaderImageView imageView;
    private int adType;


    public NotifyAdTypeOneDialog(Context context, int adType) {
        super(context);
        logTag = getClass().getSimpleName();
        configureWindow();
        // The context must be an Activity; any other type throws ClassCastException here. show
        // later checks this activity before displaying.
        activity = (Activity) context;
        this.adType = adType;
        // Views are bound here, so imageView and tipTextView exist before showAd sizes and fills
        // them.
        initViews();
    }

    /**
     * Looks up the platform dimen by name; getIdentifier returns 0 when it is absent, and the
     * result then stays 0.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void initViews() {
        // The dialog is its own dismiss listener so that onDismiss can report hasClicked.
        setOnDismissListener(this);
        setContentView(getLayout());
        if (contentView != null)
            contentView.setFocusable(true);
        imageView = findViewById(R.id.img);
        tipTextView = findViewById(R.id.tipTextView);

        imageView.setOnClickListener(this);
        tipTextView.setOnClickListener(this);
        findViewById(R.id.image_btn).setOnClickListener(this);
        // dialog_view shares this handler, but onClick has no branch for its id, so taps on the
        // backdrop do nothing.
        findViewById(R.id.dialog_view).setOnClickListener(this);

        setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Log.i(logTag, "setOnKeyListener onKey: keyCode = " + keyCode);
                // Back dismisses and consumes the key; other keys go on to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
    }

    private void configureWindow() {
        // Runs before initViews adds content, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // Any one of these four App flags selects pop_ad_bg_color; otherwise the background is
            // fully transparent.
            if (App.isOpaquePopupApp() || App.isNoImmersiveApp() || App.isNoTranslucentBarApp() || App.isDimPopupApp()) {
                window.setBackgroundDrawableResource(R.color.pop_ad_bg_color);//设置半透明背景
            } else {
                window.setBackgroundDrawableResource(R.color.transparent);
            }
            window.setGravity(Gravity.CENTER);

            View decorView = window.getDecorView();

            // No decor padding, MATCH_PARENT size and zero margins let the window cover the whole
            // screen until applyWindowParams replaces the attributes.
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            windowParams.horizontalMargin = 0;
            windowParams.verticalMargin = 0;
            window.setAttributes(windowParams);
        }
    }

    private void resetState() {
        // Outside touches never cancel, so the dialog closes only through back, the close button,
        // the image or closeAd.
        setCanceledOnTouchOutside(false);
        hasClicked = false;
    }

    /**
     * 弹窗相关的一些属性设置
     *
     * @param window
     */
    private void applyWindowParams(Window window, int[] imageSize) {

        // These attributes are built fresh, so they replace everything configureWindow set. showAd
        // passes MATCH_PARENT for both sizes. The window stays focusable so it receives key
        // input.
        WindowManager.LayoutParams attributes = new WindowManager.LayoutParams(imageSize[0],
                imageSize[1],
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                ,
                PixelFormat.TRANSLUCENT);
        // Top-centred at 0,0 with FLAG_LAYOUT_IN_SCREEN places the window from the very top of the
        // screen.
        attributes.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        attributes.x = 0;
        attributes.y = 0;
        window.setAttributes(attributes);

        // Translucent system bars are added only when neither flag is set and the device runs
        // KitKat or later.
        if (!App.isNoTranslucentBarApp()) {
            if (!App.isNoImmersiveApp()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    window.addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
            }
        }
    }

    /**
     * 返回根据图片尺寸转化的真实尺寸
     *
     * @param imageUrl 地址中可带宽高,没有时使用默认尺寸
     * @return
     */
    private int[] applyImageSize(String imageUrl) {

        Context context = QuavolixFramework.getContext();
        int displayWidth = DeviceUtils.getDisplayWidth(context);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        int defaultWidth = displayWidth;

        //最小尺寸 占屏宽的3/4
        int minImageWidth = (int) (displayWidth * 3 * 1.0F / 4);
        int imageWidth = defaultWidth;
        int imageHeight;

        // Without a parsed two-element size, the image uses the full display width and a height of
        // 100dp.
        int[] imageWidthAndHeight = UrlUtil.parseImageSize(imageUrl);
        if (imageWidthAndHeight == null || imageWidthAndHeight.length != 2) {
            //无宽高时 默认高度100dp
            imageHeight = DeviceUtils.dpToPx(context, 100);
        } else {
            // Wider than the display scales down to display width, narrower than three quarters
            // scales up to that minimum, and anything else keeps its size. On a 1080-wide display,
            // 2160x400 becomes 1080x200 and 540x300 becomes 810x450.
            if (imageWidthAndHeight[0] > defaultWidth) {
                imageHeight = imageWidthAndHeight[1] * defaultWidth / imageWidthAndHeight[0];
                imageWidth = defaultWidth;
            } else if (imageWidthAndHeight[0] < minImageWidth) {
                imageHeight = minImageWidth * imageWidthAndHeight[1] / imageWidthAndHeight[0] ;
                imageWidth = minImageWidth;
            } else {
                //原图尺寸
                imageHeight = imageWidthAndHeight[1];
                imageWidth = imageWidthAndHeight[0];
            }

        }
        layoutParams.height = imageHeight;
        layoutParams.width = imageWidth;

        imageView.setLayoutParams(layoutParams);
        imageView.requestLayout();
        // Returns the parsed size rather than the computed one, so the result can be null.
        return imageWidthAndHeight;
    }


    /**
     * 绑定文案
     *
     * @param tip
     */
    private void bindTip(String tip) {
        tipTextView.setText(EcoStringUtils.orEmptyString(tip));
        // The red text colour is applied through SkinEngine each time showAd binds a tip.
        SkinEngine.getInstance().setTextColor(QuavolixFramework.getContext(), tipTextView, R.color.red_a);

    }

    /**
     * 弹窗布局铺满
     *
     * @return
     */
    private int[] applyFullScreenLayout() {
        ((FrameLayout) findViewById(R.id.dialog_view)).setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // This MATCH_PARENT pair becomes the window width and height in applyWindowParams.
        return new int[]{ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT};
    }

    /**
     * 加载广告图片，用于展示
     *
     * @param url
     */
    protected void loadAdImage(String url, double scale) {
        // computeImageSize also writes the image view's layout params, so the request size matches
        // the view size.
        int[] imageWidthAndHeight = computeImageSize(url, scale);
        ImageLoadParams imageLoadParams = new ImageLoadParams();

        //透明背景色
        int transparentBgColor = R.color.bg_transparent;
        imageLoadParams.defaultHolder = transparentBgColor;
        imageLoadParams.beforeTransformHolder = transparentBgColor;//autoTransformBitmap前的背景
        imageLoadParams.afterTransformHolder = transparentBgColor;//autoTransformBitmap后的背景
        imageLoadParams.failHolder = transparentBgColor;//加载失败的背景色
        imageLoadParams.showAnimation = false;

        imageLoadParams.width = imageWidthAndHeight[0];
        imageLoadParams.height = imageWidthAndHeight[1];

        if (GifUtil.isGif(url)) {
            imageLoadParams.isGif = true;
            //gif 过大
            int maxWidth = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext()) / 2;
            int maxHeight = DeviceUtils.getScreenHeightPixels(QuavolixFramework.getContext()) / 2;
            if (imageLoadParams.width > maxWidth || imageLoadParams.height > maxHeight) {
                imageLoadParams.height = 0;
                imageLoadParams.width = 0;
                url = url + "?ifixed=true";
            }
        }
        // The request uses the computed view size and the URL, which for an oversized GIF now
        // carries the suffix.
        EcoImageLoaderUtils.loadImageWithPlaceholderAndError(
                getContext(),
                imageView,
                url,
                ImageView.ScaleType.CENTER_CROP,
                imageWidthAndHeight[0],
                imageWidthAndHeight[1],
                transparentBgColor,
                transparentBgColor);

    }

    /**
     * @param url
     * @return
     */
    @NonNull
    protected int[] computeImageSize(String url, double scale) {
        Context context = QuavolixFramework.getContext();
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        int displayWidth = DeviceUtils.getDisplayWidth(context);
        // clampScale keeps the fraction of display width between 0.6 and 1.0 and otherwise uses
        // 0.7.
        scale = clampScale(scale);//控制宽占屏幕的比例
        int defaultWidth =  (int) (displayWidth * scale);
        final int maxImageWidth = defaultWidth;
        int imageWidth, imageHeight;
        int[] imageWidthAndHeight = UrlUtil.parseImageSize(url);
        // Without a parsed size the image is a square. At 1080 and scale 0.7 it is 756x756.
        if (imageWidthAndHeight == null || imageWidthAndHeight.length != 2) {
            //无宽高时 默认正方形
            imageHeight = imageWidth =  defaultWidth;
        } else {
            //有宽高时 按宽度等比缩放
            imageHeight = (int) (imageWidthAndHeight[1] * 1.0F / imageWidthAndHeight[0] * maxImageWidth);
            imageWidth = maxImageWidth;
        }
        layoutParams.height = imageHeight;
        layoutParams.width = imageWidth;

        LogUtils.debug("蒙版弹窗大小--宽适配->params.width-->" + layoutParams.width +
                "--params.height-->" + layoutParams.height);

        int screenHeight = DeviceUtils.getScreenHeightPixels(QuavolixFramework.getContext());
        // When the height reaches the screen height, the height becomes scale times the screen
        // height and the width follows the aspect ratio. With a 1920 screen and scale 0.7, a
        // 600x2400 image first gets height 3024, then becomes 336x1344.
        if (layoutParams.height >= screenHeight) {
            int paddingHeight = (int) (screenHeight * scale);
            //根据图片等比例缩放
            if (imageWidthAndHeight != null && imageWidthAndHeight.length == 2) {
                layoutParams.width = imageWidthAndHeight[0] * paddingHeight / imageWidthAndHeight[1];
            } else {
                layoutParams.width = paddingHeight;
            }
            layoutParams.height = paddingHeight;
            LogUtils.debug("蒙版弹窗大小--高适配->params.width-->" + layoutParams.width +
                    "--params.height-->" + layoutParams.height);
        }

        imageView.setLayoutParams(layoutParams);
        imageView.requestLayout();
        // This pair is the final view size, which loadAdImage uses as the load size.
        return new int[]{layoutParams.width, layoutParams.height};
    }

    @Override
    public void onClick(View v) {
        // The listener is called before dismiss, and hasClicked is set first, so onDismiss reports
        // true for both the close button and the image.
        if (v.getId() == R.id.image_btn) {//关闭按钮
            if (clickListener != null) {
                clickListener.onAdLongClicked(v);
            }
            hasClicked = true;
            dismiss();
        } else if (v.getId() == R.id.img) {
            if (clickListener != null) {
                clickListener.onAdShown(v);
            }
            hasClicked = true;
            dismiss();
        } else if (v.getId() == R.id.tipTextView) {//暂无文案点击
        }
    }

    /**
     * @param l 点击后先于关闭回调
     */
    public void setOnAdClickListener(AdNotifyOnClickListener l) {
        this.clickListener = l;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing isShowing lets a later showAd run again.
        isShowing = false;
        if (clickListener != null) {
            clickListener.onAdVisibilityChanged(hasClicked);
        }
    }

    public void showAd(String adUrl, double scale, String tip) {
        if (isShowing) {
            return;
        }
        isShowing = true;

        int[] size = applyFullScreenLayout();
        applyWindowParams(getWindow(), size);

        bindTip(tip);
        loadAdImage(adUrl, scale);

        // Runs last, so a new showing starts with hasClicked false even if an earlier one set it.
        resetState();
    }

    protected int getLayout() {
        return R.layout.todaysale_notify_type_new_one_view;
    }


    /**
     * 关闭广告并标记为已点击
     */
    public void closeAd() {
        // Passes a null view to the same callback the close button uses.
        if (clickListener != null) {
            clickListener.onAdLongClicked(null);
        }
        hasClicked = true;
        dismiss();
    }

    @Override
    public void show() {
        // Nothing is shown if there is no activity or it is finishing. onAdExposure fires on each
        // successful show.
        if (activity != null && !activity.isFinishing()) {
            super.show();
            if (clickListener != null) {
                clickListener.onAdExposure();
            }
        }
    }


    /**
     * 比例大于1.0或小于0.6时取默认值0.7
     *
     * @param scale
     * @return
     */
    private double clampScale(double scale) {
        // 0.5 and 1.2 both become 0.7, while 0.6 and 1.0 are kept.
        if (scale > 1 || scale < 0.6) {
            return 0.7d;
        }
        return scale;
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        Log.i(logTag, "onKeyDown: keyCode = " + keyCode);
        // Back dismisses, and the key still goes on to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回键时关闭弹窗
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        Log.i(logTag, "dispatchKeyEvent: getKeyCode = " + event.getKeyCode());
        // No action check is made, so dismiss is called for both the down and the up event of a
        // back press before the event is passed on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.dispatchKeyEvent(event);
    }
}
