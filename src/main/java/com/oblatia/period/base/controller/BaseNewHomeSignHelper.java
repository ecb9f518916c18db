/*
 * Abstract helper that sizes, loads and animates a sign icon on a home screen, and can warm up the
 * home-sign request in the background. Subclasses supply the content view and the icon view.
 * applyImageSize sets the icon's layout params to 36dp high, with a width scaled from the image's
 * aspect ratio; loadImage then requests the image at those params, and a successful load starts
 * any animation held by the view's controller. startAnimation and stopAnimation cast the icon to
 * DraweeView, so subclasses must return a DraweeView-based view or null. Protocol objects are
 * built from a per-instance HttpProtocolHelper that is created lazily.
 */
package com.oblatia.period.base.controller;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.DraweeView;
import com.oblatia.app.common.http.HttpProtocolHelper;
import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.CommonProtocolHelper;
import com.oblatia.framework.http.CompatParams;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.period.api.API;
import com.oblatia.period.base.event.BaseNetEvent;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

public abstract class BaseNewHomeSignHelper extends FrameworkManager {
    public abstract View getContentView();

    public abstract LoaderImageView getImageView();

    /**
     * Created on the first getHttpBizProtocol call and reused after that; because that method is
     * synchronized, two threads cannot create it twice.
     */
    private HttpProtocolHelper protocolHelper;

    public static boolean isEnabled() {
        return true;
    }

    /**
     * Runs the home-sign request on a ThreadUtil background task. It builds a fresh protocol from
     * the app context, adapts empty request params and the protocol to the API's URL and method,
     * and sends the request without parsing the body. Any exception is printed and swallowed, and
     * onFinish does nothing, so callers get no result back.
     */
    public static void requestPreload() {
        ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                try {
                    HttpProtocolHelper helper = new HttpProtocolHelper(QuavolixFramework.getContext());
                    VelmefenProtocol protocol = CommonProtocolHelper.createProtocol(QuavolixFramework.getContext(), helper.getProtocolParams());
                    String url = API.HOME_SIGN.getUrl();
                    int method = API.HOME_SIGN.getMethod();
                    RequestParams requestParams = CompatParams.adaptParams(url,
                            new RequestParams(null), protocol);
                    HttpBizProtocol protocolResult = CompatParams.adaptProtocol(requestParams, protocol, method);
                    HttpResult result = requestWithoutParse(new HttpHelper(), url, method, protocolResult, requestParams);
                    BaseNetEvent baseNetEvent = new BaseNetEvent(result, -1L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFinish(Object result) {
            }
        });
    }


    /**
     * 按 36dp 的高度等比计算图片宽度
     */
    public int calcImageWidth(int[] imageSize) {
        // Scales the width so the image keeps its aspect ratio at a fixed 36dp height, using
        // integer math that truncates. For example, if 36dp converts to 108 px, a {200, 100} image
        // gives 108 * 200 / 100 = 216. A null array, or one whose length is not 2, yields 0.
        if (imageSize != null && imageSize.length == 2) {
            int imageWidth = imageSize[0];
            int imageHeight = imageSize[1];
            int finalHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 36.0F);
            int finalWidth = finalHeight * imageWidth / imageHeight;
            return finalWidth;
        }
        return 0;
    }

    public void loadImage(String icon) {
        LoaderImageView mIcon = getImageView();
        if (mIcon == null) {
            return;
        }
        // A null or empty icon URL leaves the view untouched.
        if (!StringUtils.isNotEmpty(icon)) {
            return;
        }

        ViewGroup.LayoutParams params = mIcon.getLayoutParams();
        ImageLoadParams loadParams = new ImageLoadParams();
        // The view's current layout size becomes the requested load size, so calling
        // applyImageSize first makes the image load at the 36dp-high size.
        loadParams.width = params.width;
        loadParams.height = params.height;
        ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), mIcon, icon,
                loadParams, new AbstractImageLoader.onCallBack() {

                    @Override
                    public void onSuccess(ImageView imageView, Bitmap bitmap,
                                          String url, Object... loadparams) {
                        // Playback starts once the image is shown, because an animated image has
                        // an animatable only after its load completes.
                        startAnimation();
                    }

                    @Override
                    public void onProgress(int position, int total) {

                    }

                    @Override
                    public void onFail(String path, Object... loadparams) {

                    }

                    @Override
                    public void onExtend(Object... loadparams) {

                    }
                });
    }

    /**
     * 应用图片尺寸的大小
     */
    public void applyImageSize(int[] imageSize) {
        LoaderImageView mIcon = getImageView();
        if (mIcon == null) {
            return;
        }
        ViewGroup.LayoutParams params = mIcon.getLayoutParams();
        // Only the LayoutParams fields are written here; the new size reaches the screen when the
        // view is next laid out.
        params.width = calcImageWidth(imageSize);
        params.height = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 36.0F);
    }


    @Override
    public synchronized HttpBizProtocol getHttpBizProtocol() {
        if (null == protocolHelper) {
            protocolHelper = new HttpProtocolHelper(QuavolixFramework.getContext());
        }
        return CommonProtocolHelper.createProtocol(QuavolixFramework.getContext(),
                protocolHelper.getProtocolParams());
    }

    public void startAnimation() {
        // The cast throws ClassCastException if getImageView returns something other than a
        // DraweeView; a null view is skipped. Both null checks are needed because a view may have
        // no controller, and a controller holding a still image has no animatable.
        DraweeView draweeView = (DraweeView) getImageView();
        if (draweeView != null) {
            if (draweeView.getController() != null
                    && draweeView.getController().getAnimatable() != null) {
                draweeView.getController().getAnimatable().start();
            }
        }
    }

    /**
     * Uses the same checks as startAnimation, so calling it on a still image or on a view with no
     * controller does nothing.
     */
    public void stopAnimation() {
        DraweeView draweeView = (DraweeView) getImageView();
        if (draweeView != null) {
            if (draweeView.getController() != null
                    && draweeView.getController().getAnimatable() != null) {
                draweeView.getController().getAnimatable().stop();
            }
        }
    }
}
