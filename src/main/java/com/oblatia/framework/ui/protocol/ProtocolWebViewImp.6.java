package com.oblatia.framework.ui.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.statusbar.StatusBarController;
import com.oblatia.framework.ui.statusbar.StatusBarUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewFragment;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolWebViewImp extends ProtocolWebBaseImp {

    /**
     * Shared by every button this instance builds. Each build resets it to false, and each click
     * on a text button flips it, so the next click sees the opposite state.
     */
    boolean hasSelectd = false;
    /**
     * This is the framework context, taken when the object is created. It is used for resources
     * and image loading, not for view work that depends on the activity.
     */
    private Context mContext = QuavolixFramework.getContext();

    public void handleShowRightTopLayer() {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleShowRightTopLayer:");
            WebViewController.getInstance().handleShowRightTopLayer(getCurrentActivity(), getWebView());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleStatusBar(int need_color, int type) {
        LogUtils.i("ProtocolWebViewImp", "handleStatusBar: hide=" + need_color + " style=" + type);
        Activity activity = QuavolixWatcher.getInstance()
                .getActivityWatcher().getTopActivity();
        if (activity == null) {
            return;
        }
        // A non-zero need_color always turns on low-profile mode, and type is then ignored.
        // Otherwise type 2 and type 1 pass false and true as the first text-color flag. Any other
        // type does nothing.
        if (need_color != 0) {
            StatusBarController.getInstance().setLowProfileFlag(activity, true);
        } else if (type == 2) {
            StatusBarController.getInstance().setStatusTextColorWithFlag(activity, false, true);

        } else if (type == 1) {
            StatusBarController.getInstance().setStatusTextColorWithFlag(activity, true, true);

        }

    }

    /**
     * The result is JSON such as {"height":63} for a 63 px status bar. A CommomCallBack target
     * receives it on the main thread, and any other target gets it through the JS bridge under
     * "/statusbar/info/get".
     */
    public void handleStatusBarInfo(Object callback, CustomWebView callId, Object target) {
        int height = StatusBarUtil.getStatusBarHeight(QuavolixFramework.getContext());
        final HashMap<String, Integer> map = new HashMap<String, Integer>();
        map.put("height", height);

        if (target != null && target instanceof CommomCallBack) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((CommomCallBack) target).onResult(JSON.toJSONString(map));
                }
            });
        } else {
            OblaTiaJSBridgeUtil.getInstance()
                    .dispatchWait(getReallyWebView(callback, callId), "/statusbar/info/get", JSON.toJSONString(map));
        }

    }

    public void handleTemplateCacheHtml(CustomWebView callback) {
        LogUtils.i("ProtocolWebViewImp", "handleTemplateCacheHtml:");
        try {
            // The callback's web view supplies the module, but the HTML saved is that of
            // getWebView(). A null web view skips the save.
            CustomWebView mWebView = getWebView(callback);
            if (mWebView != null) {
                mWebView.getWebModule().saveHtml(getWebView());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleToast(String target) {
        LogUtils.i("ProtocolWebViewImp", "handleToast message :" + target);
        if (StringUtils.isNull(target)) {
            return;
        }

        ToastUtils.showToastDefault(QuavolixFramework.getContext(), target);
    }

    /**
     * This dismisses the progress dialog from handleToastShow. It does not cancel a plain toast
     * that is already shown.
     */
    public void handleToastHide() {

        Activity activity = QuavolixWatcher.getInstance()
                .getActivityWatcher().getTopActivity();
        if (activity != null) {
            PhoneProgressDialog.dismissDialog(activity);
        }
    }

    public void handleToastShow(final String target, boolean cancelable) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleToastShow text :" + target + "==>loading:" + cancelable);

            // When cancelable is true, a progress dialog is shown on the top activity, with an
            // empty message allowed and a cancel listener that does nothing. When it is false, a
            // plain toast is shown, and an empty text shows nothing.
            if (cancelable) {
                String message = "";
                if (StringUtils.isNull(target)) {
                } else {
                    message = target;
                }
                Activity activity = QuavolixWatcher.getInstance()
                        .getActivityWatcher().getTopActivity();
                if (activity != null) {
                    PhoneProgressDialog.showDialog(activity,
                            message,
                            new DialogInterface.OnCancelListener() {

                                public void onCancel(DialogInterface dialog) {


                                }
                            });
                }

            } else {
                if (StringUtils.isNull(target)) {
                    return;
                }

                ToastUtils.showToastDefault(QuavolixFramework.getContext(), target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The map is built on the main thread. An inner AB string of "3" gives {"tool":3}. An empty or
     * non-numeric string leaves it as {}, which is still delivered.
     */
    public void handleToolAbtest(Object callback, CustomWebView callId, Object target) {

        try {
            final CustomWebView finalWebView = getReallyWebView(callback, callId);

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, Integer> map = new HashMap<String, Integer>();
                        String innerABString = ProtocolInterpreter.getDefault().create(ToolsProxyUIStub.class).getPeriodToolInnerABString();
                        try {
                            if (!TextUtils.isEmpty(innerABString))
                                map.put("tool", Integer.parseInt(innerABString));
                        } catch (Exception e) {
                            //不处理
                        }
                        // Delivery goes through a second post on the main looper, so the callback
                        // runs one message later, not inline.
                        if (target != null && target instanceof CommomCallBack) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ((CommomCallBack) target).onResult(JSON.toJSONString(map));
                                }
                            });
                        } else {
                            OblaTiaJSBridgeUtil.getInstance().dispatchWait(finalWebView, "/tool/abtest", JSON.toJSONString(map));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleTopbarBottomLine(boolean target) {
        try {
            LogUtils.s("ProtocolWebViewImp", "handleTopbarBottomLine:" + target);
            RelativeLayout mRootLayout = getTitleBar();
            View lineView = getLineView(mRootLayout);
            if (lineView != null) {
                // True hides the line with INVISIBLE, so its space is kept. The same choice is
                // also stored on a WebViewActivity's fragment as 1 or 0.
                if (target)
                    lineView.setVisibility(View.INVISIBLE);
                else
                    lineView.setVisibility(View.VISIBLE);
            }

            Activity activity = QuavolixWatcher.getInstance()
                    .getActivityWatcher().getTopActivity();
            if (target) {
                if (activity != null && activity instanceof WebViewActivity) {
                    WebViewActivity webViewActivity = (WebViewActivity) activity;
                    webViewActivity.webViewFragment
                            .setHideNavBarBottomLine(1);
                }
            } else {
                if (activity != null && activity instanceof WebViewActivity) {
                    WebViewActivity webViewActivity = (WebViewActivity) activity;
                    webViewActivity.webViewFragment
                            .setHideNavBarBottomLine(0);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 顶部栏中的按钮项
     */
    public void handleTopbarButtonItem(final TopbarButton button,
                                       LinearLayout parentView, final CustomWebView webView,
                                       final Object target) {
        LogUtils.i("ProtocolWebViewImp", "handleTopbarRightButtonItem");
        // Only a title-only or an image-only button is drawn. An item with both a title and an
        // image, or with neither, adds no view at all.
        if (StringUtils.isEmpty(button.image)
                && StringUtils.isNotEmpty(button.title)) {
            final TextView textView = addTopbarTvButton(parentView);
            textView.setText(button.title);
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The handler gets the state from before this click, and only then is it
                    // flipped. So the first tap passes false and the second passes true.
                    handleClickTitleBarView(hasSelectd, button.title,
                            button.selected, button.callbackid,
                            textView, webView, target);
                    hasSelectd = !hasSelectd;
                }

            });
        }


        if (StringUtils.isEmpty(button.title)
                && StringUtils.isNotEmpty(button.image)) {
            // Image buttons are never added inside an activity whose class simple name contains
            // "SynchroActivity", or whose context is on the ignore list. Text buttons above are
            // still added there.
            if (parentView.getContext() instanceof Activity) {
                String className = ((Activity) parentView.getContext()).getClass().getSimpleName();
                if (className.contains("SynchroActivity")) {
                    return;
                }

            }

            if (ProtocolUIManager.getInstance().isInIgnoreTitleBarList(parentView.getContext()))
                return;

            final ImageView imageView = addTopbarIvButton(parentView, button.width);
            // This image name maps to a bundled drawable, so it needs no download. It is shown at
            // once, with wrap-content width and dp_15 padding on both sides in place of the
            // requested width.
            if (StringUtils.isEqual(button.image,
                    "nav_btn_back_black")) {
                imageView.setImageResource(R.drawable.nav_btn_back_black);
                imageView.setVisibility(View.VISIBLE);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                int padding = (int) (mContext.getResources().getDimension(R.dimen.dp_15));
                imageView.setPadding(padding, 0, padding, 0);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleClickTitleBarRightView(button.callbackid, webView, target);
                    }
                });
            } else {
                // The remote image view stays as addTopbarIvButton left it until the load
                // succeeds. If the load fails or returns a null bitmap, it gets no image and no
                // click listener.
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoadParams params = new ImageLoadParams();
                ImageLoader.getInstance().prefetchImage(mContext, button.image, params, new AbstractImageLoader.onCallBack() {
                    @Override
                    public void onFail(String url, Object... obj) {
                    }

                    @Override
                    public void onExtend(Object... obj) {
                    }

                    @Override
                    public void onSuccess(ImageView iv, Bitmap result, String loadUrl, Object... obj) {
                        if (result != null) {
                            imageView.setImageBitmap(result);

                            imageView.setVisibility(View.VISIBLE);

                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    handleClickTitleBarRightView(button.callbackid, webView, target);
                                }
                            });

                        }
                    }

                    @Override
                    public void onProgress(int current, int total) {
                    }
                });
            }


        }
    }

    class TopbarButton {
        public TopbarButton() {
            super();
        }

        /**
         * Missing keys become "" through optString, and width becomes 0. Note that the key is
         * "callbackID" while the field is callbackid. Input that is not a JSON object throws
         * JSONException, which aborts the calling list loop.
         */
        public TopbarButton(String json) throws JSONException {

            super();
            JSONObject jsonObject = new JSONObject(json);
            title = jsonObject.optString("title");
            callbackid = jsonObject.optString("callbackID");
            selected = jsonObject.optString("selected");
            image = jsonObject.optString("image");
            width = jsonObject.optInt("width", 0);
        }

        String title;
        String image;
        String callbackid;
        String selected;
        int width;

    }

    public void handleTopbarLeftBtn(final String imageurl, final String text,
                                    final String selected, final String callbackIDRaw,
                                    final CustomWebView webView,
                                    final Object target) {
        LogUtils.i("ProtocolWebViewImp", "handleTopbarLeftBtn:");
        // A null or empty callback id falls back to "topbar/leftButton", so a tap always reports
        // under some id.
        final String callbackID = StringUtils.isNull(callbackIDRaw) ?
                "topbar/leftButton" : callbackIDRaw;
        RelativeLayout mRootLayout = ProtocolUIManager.getInstance().getTopTitleBar();

        if (mRootLayout == null) {
            return;
        }
        hasSelectd = false;

        Activity activity = QuavolixWatcher.getInstance()
                .getActivityWatcher().getTopActivity();
        // The callback id is stored on a WebViewActivity before the ignore-list check. So it is
        // recorded even when the icon is left untouched.
        if (activity instanceof WebViewActivity) {
            ((WebViewActivity) activity)
                    .setLeftButtonCallbackId(callbackID);

        }
        final ImageView ivLeft = getIvLeft(mRootLayout);
        if (ivLeft == null) {
            return;
        }

        if (ProtocolUIManager.getInstance().isInIgnoreTitleBarList(ivLeft.getContext()))
            return;

        // An empty image URL leaves the left icon, its visibility and its click listener exactly
        // as they were.
        if (!StringUtils.isEmpty(imageurl)) {
            ImageLoadParams params = new ImageLoadParams();
            ImageLoader.getInstance().prefetchImage(mContext, imageurl, params, new AbstractImageLoader.onCallBack() {
                @Override
                public void onFail(String url, Object... obj) {
                    // On a failed load the old image stays, but taps still go to the new callback
                    // id. A successful load also replaces the image and forces it visible.
                    ivLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            handleClickTitleBarRightView(callbackID, webView, target);
                        }
                    });
                }

                @Override
                public void onExtend(Object... obj) {
                }

                @Override
                public void onSuccess(ImageView iv, Bitmap result, String gifUrlMD5, Object... obj) {
                    if (result != null) {
                        ivLeft.setImageBitmap(result);

                        ivLeft.setVisibility(View.VISIBLE);
                        ivLeft.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                handleClickTitleBarRightView(callbackID, webView, target);
                            }
                        });
                    }
                }

                @Override
                public void onProgress(int current, int total) {
                }
            });
        }
    }

    public void handleTopbarLeftButtonList(final String param, CustomWebView webView,
                                           Object target$Callback) {
        final String json = param;
        RelativeLayout mRootLayout = ProtocolUIManager.getInstance().getTopTitleBar();
        if (mRootLayout == null) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(json);
            int count = jsonArray.length();
            LinearLayout topBarLeftBtnLayout = getTopbarLeftButtonLayout(mRootLayout);
            if (topBarLeftBtnLayout == null) {
                return;
            }
            // Old buttons are cleared before parsing items, so each call replaces the whole left
            // list. If an item fails to parse, the buttons built before it stay, and the default
            // left icon and close button are not hidden.
            topBarLeftBtnLayout.removeAllViews();
            for (int i = 0; i < count; i++) {
                String itemString = jsonArray.optString(i);
                TopbarButton buttonItem = new TopbarButton(itemString);
                // Items without a callbackID fall back to the same default as the single left
                // button.
                if (StringUtils.isNull(buttonItem.callbackid))
                    buttonItem.callbackid = "topbar/leftButton";
                hasSelectd = false;
                handleTopbarButtonItem(buttonItem, topBarLeftBtnLayout,
                        webView, target$Callback);
            }

            // With an empty array, the layout is only cleared. Its visibility and the default left
            // icon and close button are not changed.
            if (count > 0) {
                topBarLeftBtnLayout.setVisibility(View.VISIBLE);
                ImageView ivLeft = getIvLeft(mRootLayout);
                if (ivLeft != null)
                    ivLeft.setVisibility(View.GONE);

                View topbarTvCloseButton = getTopbarTvCloseButton(mRootLayout);
                if (topbarTvCloseButton != null)
                    topbarTvCloseButton.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void handleTopbarRightButton(final String imageurl, final String text,
                                        final String selected, final String callbackIDTemp,
                                        final Object finalWebView,
                                        int which, final CustomWebView webView,
                                        final Object target$Callback) {
        LogUtils.i("ProtocolWebViewImp", "handleTopbarRightButton:");
        RelativeLayout parentLayout = null;
        final String callbackID = StringUtils.isNull(callbackIDTemp) ?
                "topbar/rightButton" : callbackIDTemp;

        // The title bar of the WebViewActivity passed in is preferred. The current top title bar
        // is used only when none is passed or its fragment has no custom title bar.
        if (finalWebView != null && finalWebView instanceof WebViewActivity) {

            final WebViewActivity webViewActivity = (WebViewActivity) finalWebView;
            final WebViewFragment fragment = webViewActivity.webViewFragment;
            if (fragment != null) {
                RelativeLayout rl_custom_title_bar = fragment.rl_custom_title_bar;
                parentLayout = rl_custom_title_bar;
            }
        }


        if (((parentLayout == null))) {
            parentLayout = ProtocolUIManager.getInstance().getTopTitleBar();
            if (parentLayout == null) {
                return;
            }
        }
        hasSelectd = false;


        try {
            //右侧按钮的全局拦截器
            final List<ProtocolInteceptor.ProtocolRightBtnInterceptor> rightBtnInterceptors = ProtocolInteceptor
                    .getRightBtnInterceptors();
            // Interceptors' before() runs first, on the views in their current state, and receives
            // the resolved callback id, not the raw one.
            if (rightBtnInterceptors != null && rightBtnInterceptors.size() > 0) {
                final TextView tv1 = getTvRight(parentLayout);
                final ImageView iv1 = getIvRight(parentLayout);
                for (ProtocolInteceptor.ProtocolRightBtnInterceptor interceptor : rightBtnInterceptors) {
                    interceptor.before(tv1, iv1, imageurl, text, selected,
                            callbackID);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final RelativeLayout layout = parentLayout;
        final TextView tv_right = getTvRight(parentLayout);
        if (tv_right != null) {
            tv_right.setVisibility(View.GONE);
            // Text mode is used only when no image URL is given. The text view is then shown even
            // for empty text, but it is left without a click listener.
            if (StringUtils.isEmpty(imageurl)) {
                tv_right.setText(text);
                tv_right.setVisibility(View.VISIBLE);

                if (!StringUtils.isEmpty(text)) {
                    tv_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            handleClickTitleBarView(hasSelectd, text,
                                    selected, callbackID, tv_right, webView,
                                    target$Callback);
                            hasSelectd = !hasSelectd;
                        }
                    });


                    //右侧按钮的全局拦截器
                    try {
                        final List<ProtocolInteceptor.ProtocolRightBtnInterceptor> rightBtnInterceptors = ProtocolInteceptor
                                .getRightBtnInterceptors();
                        if (rightBtnInterceptors != null && rightBtnInterceptors.size() > 0) {
                            final ImageView iv1 = getIvRight(layout);
                            for (ProtocolInteceptor.ProtocolRightBtnInterceptor interceptor : rightBtnInterceptors) {
                                interceptor.aftrer(tv_right, iv1);

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    tv_right.setOnClickListener(null);
                }
            } else {
                tv_right.setVisibility(View.GONE);
            }
        }

        final ImageView iv_right = getIvRight(parentLayout);
        if (iv_right != null) {
            // The right icon is hidden on every call. It reappears only when a remote image loads
            // with a non-null bitmap.
            iv_right.setVisibility(View.GONE);
        } else {
            return;
        }

        if (iv_right.getContext() instanceof Activity) {

            String className = ((Activity) iv_right.getContext()).getClass().getSimpleName();
            // Here the return comes after the right text has already been set up. In these
            // activities only the image part is skipped.
            if (className.contains("SynchroActivity")) {
                return;
            }

        }
        if (ProtocolUIManager.getInstance().isInIgnoreTitleBarList(iv_right.getContext()))
            return;

        if (!StringUtils.isEmpty(imageurl)) {
            ImageLoadParams params = new ImageLoadParams();
            ImageLoader.getInstance().prefetchImage(mContext, imageurl, params, new AbstractImageLoader.onCallBack() {
                @Override
                public void onFail(String url, Object... obj) {
                }

                @Override
                public void onExtend(Object... obj) {
                }

                @Override
                public void onSuccess(ImageView iv, Bitmap result, String gifUrlMD5, Object... obj) {
                    if (result != null) {
                        iv_right.setImageBitmap(result);
                        iv_right.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                        iv_right.setVisibility(View.VISIBLE);

                        iv_right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                handleClickTitleBarRightView(callbackID, webView, target$Callback);
                            }
                        });

                        // In image mode aftrer() runs only once the bitmap is applied. It is given
                        // the text view too, which is hidden at this point when a URL was given.
                        try {
                            final List<ProtocolInteceptor.ProtocolRightBtnInterceptor> rightBtnInterceptors = ProtocolInteceptor
                                    .getRightBtnInterceptors();
                            if (rightBtnInterceptors != null && rightBtnInterceptors.size() > 0) {
                                for (ProtocolInteceptor.ProtocolRightBtnInterceptor interceptor : rightBtnInterceptors) {
                                    interceptor.aftrer(tv_right, iv_right);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onProgress(int current, int total) {
                }
            });
        }
    }

    public void handleTopbarRightButtonList(final String param,
                                            CustomWebView webView, Object target$Callback) {
        final String json = param;
        RelativeLayout mRootLayout = ProtocolUIManager.getInstance().getTopTitleBar();
        if (mRootLayout == null) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(json);
            int count = jsonArray.length();
            LinearLayout topBarRightBtnLayout = getTopbarRightButtonLayout(mRootLayout);
            if (topBarRightBtnLayout == null) {
                return;
            }
            // Like the left list, each call replaces all right buttons. A parse failure leaves the
            // items built so far, and the default right icon and text stay visible.
            topBarRightBtnLayout.removeAllViews();

            TextView tvTitle = getTvTitle(getTitleBar());
            // Two or more buttons cap the title width with title_maxwidth_in_two_img, so the title
            // does not run into the buttons.
            if (count >= 2) {
                if (tvTitle != null) {
                    int maxWidth = (int) mContext.getResources().getDimension(R.dimen.title_maxwidth_in_two_img);
                    tvTitle.setMaxWidth(maxWidth);
                }
            }

            for (int i = 0; i < count; i++) {
                String itemString = jsonArray.optString(i);
                TopbarButton buttonItem = new TopbarButton(itemString);
                // Items without a callbackID fall back to the single right button's default id.
                if (StringUtils.isNull(buttonItem.callbackid))
                    buttonItem.callbackid = "topbar/rightButton";
                hasSelectd = false;
                handleTopbarButtonItem(buttonItem, topBarRightBtnLayout,
                        webView, target$Callback);
            }

            // Only a non-empty list hides the default right icon and text.
            if (count > 0) {
                topBarRightBtnLayout.setVisibility(View.VISIBLE);
                ImageView ivRight = getIvRight(mRootLayout);
                TextView tvRight = getTvRight(mRootLayout);
                if (ivRight != null)
                    ivRight.setVisibility(View.GONE);
                if (tvRight != null)
                    tvRight.setVisibility(View.GONE);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
