/*
 * Turns protocol calls into native work: calls come from web pages, or from native callers that
 * pass a CommomCallBack, and the work includes opening pages, changing the title bar, reading
 * device and user data, asking for permissions, uploading files and starting payments. Almost
 * every handler ends the same way: a CommomCallBack target gets the result, often posted to the
 * main looper, and any other target gets it through OblaTiaJSBridgeUtil on a fixed bridge path.
 * That web view is chosen by getWebView(CustomWebView) or getReallyWebView. Title-bar handlers
 * find their views by id, with fallback ids for a second layout, and build extra buttons from JSON
 * arrays. Instance state is small: the hasSelectd toggle shared by title buttons, and two payment
 * flags that the pay handlers set and handleisPaying reads. Slow work such as HTTP requests, app
 * and user info lookups, uploads and QR codes runs on task queues, so those replies arrive from
 * worker threads.
 */
package com.oblatia.framework.ui.protocol;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.abtest.ABTestHelper;
import com.oblatia.app.common.abtest.bean.ABTestBean;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.app.common.protocol.IReactProtocol;
import com.oblatia.common.new_apm.ApmController;
import com.oblatia.common.new_apm.db.ApmBean;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.utils.DilutionsUtil;
import com.oblatia.framework.abtest.ABTestDocker;
import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.common.App;
import com.oblatia.framework.common.BizResult;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.HttpCommomHeaderController;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.ImageUploaderResultListener;
import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.framework.imageuploader.ImageupLoaderType;
import com.oblatia.framework.imageuploader.UploadParams;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.imageuploader.result.ImageUploaderResult;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.normal.NormalManager;
import com.oblatia.framework.permission.PermissionsManager;
import com.oblatia.framework.permission.PermissionsResultAction;
import com.oblatia.framework.share.ui.TranscultShareActivity;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.statistics.apm.controller.SessionCreator;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.ui.configcenter.ConfigCenterResultData;
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK;
import com.oblatia.framework.ui.configcenter.OnConfigCenterCallback;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.event.RefreshTryoutEvent;
import com.oblatia.framework.ui.flutter.IFlutterProtocol;
import com.oblatia.framework.ui.http.AppHost;
import com.oblatia.framework.ui.keyboard.KeyboardController;
import com.oblatia.framework.ui.pay.OnPayListener;
import com.oblatia.framework.ui.pay.PayController;
import com.oblatia.framework.ui.pay.SubmitOrderModel;
import com.oblatia.framework.ui.permission.GpsPermissionActivity;
import com.oblatia.framework.ui.photo.controller.PhotoController;
import com.oblatia.framework.ui.statinfoaes.StatInfoAesManager;
import com.oblatia.framework.ui.statusbar.StatusBarController;
import com.oblatia.framework.ui.statusbar.StatusBarManager;
import com.oblatia.framework.ui.statusbar.StatusBarUtil;
import com.oblatia.framework.ui.subscribe.SubscribeSDK;
import com.oblatia.framework.ui.utils.DensityUtil;
import com.oblatia.framework.ui.utils.OrientationUtil;
import com.oblatia.framework.ui.utils.PermissionUtil;
import com.oblatia.framework.ui.utils.SandBoxUtils;
import com.oblatia.framework.ui.utils.SoundPoolUtils;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.utils.UIDiskCacheUtils;
import com.oblatia.framework.ui.utils.URLUtil;
import com.oblatia.framework.ui.utils.ZXingUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.MediaEvent;
import com.oblatia.framework.ui.webview.MyhFollowEvent;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.QuavolixWebViewChromeClient;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewBirthdayEvent;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.webview.WebViewFloatVideoManager;
import com.oblatia.framework.ui.webview.WebViewFragment;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.webview.WebViewParamsExtra;
import com.oblatia.framework.ui.webview.WebViewParamsTrans;
import com.oblatia.framework.ui.webview.WebViewToolParams;
import com.oblatia.framework.ui.webview.WebViewTransActivity;
import com.oblatia.framework.ui.webview.impl.PhotoChooseController;
import com.oblatia.framework.ui.webview.impl.PhotoPreviewController;
import com.oblatia.framework.ui.webview.protocol.Schema;
import com.oblatia.framework.ui.webview.protocol.model.AdPageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.PageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.SharePageInfo;
import com.oblatia.framework.ui.webview.webmodule.WebCache;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.framework.util.BitmapUtil;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.notifications_permission.NotificationsUtil;
import com.oblatia.sdk.common.download.bizs.DLManager;
import com.oblatia.sdk.common.download.interfaces.DLTaskListener;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.ScreenUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.UniqueIdUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;
import com.quavolix.media.player.client.util.Utils;
import com.tencent.smtt.sdk.WebView;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * webview协议实现类
 */
public class ProtocolWebViewImp extends ProtocolWebBaseImp {

    /**
     * Used only by the album-save logging. Every other log call in this class passes the class
     * name as a literal string.
     */
    private static final String TAG = "ProtocolWebViewImp";
    /**
     * Holds the same bridge path that handlePay's listeners write as a literal when a payment flow
     * ends. Nothing in this class reads this constant.
     */
    public static final String PATH_PAY_GO_BACK = "pay/goback";

    /**
     * Shared by every button this instance builds. Each build resets it to false, and each click
     * on a text button flips it, so the next click sees the opposite state.
     */
    boolean hasSelectd = false;
    /**
     * This is the framework context, taken when the object is created. It is used for resources
     * and image loading, not for view work that depends on the activity.
     * Captured once when the object is built. The goback handlers return early if it is still
     * null. The launch methods return early if it is null.
     */
    private Context mContext = QuavolixFramework.getContext();
    /**
     * Same rule as isWechatPaying, for the Alipay branch.
     */
    private int isZfbPaying = 0;//支付宝支付标识（是否正在支付中）
    /**
     * Set to 1 only while a WeChat payment started here is waiting for its result, and back to 0
     * when the pay listener reports.
     */
    private int isWechatPaying;//微信支付标识

    /**
     * Returns null for a null title bar and also for a bar whose layout has no left button
     * container. handleTopbarLeftButtonList treats either case as nothing to draw into and returns
     * before clearing anything.
     */
    private LinearLayout getTopbarLeftButtonLayout(RelativeLayout vg_title_layout) {
        if (vg_title_layout == null) {
            return null;
        }
        return (LinearLayout) vg_title_layout.findViewById(R.id.web_leftbutton_layout);
    }

    /**
     * Same contract as the left-side lookup. This finds the container that
     * handleTopbarRightButtonList clears and refills.
     */
    private LinearLayout getTopbarRightButtonLayout(RelativeLayout vg_title_layout) {
        if (vg_title_layout == null) {
            return null;
        }
        return (LinearLayout) vg_title_layout.findViewById(R.id.web_rightbutton_layout);
    }

    //关闭按钮
    private View getTopbarTvCloseButton(RelativeLayout vg_title_layout) {
        // Only the web layout's close id is tried, with no base-layout fallback. On the other
        // layout this returns null, and handleTopbarLeftButtonList then leaves the close control
        // alone.
        if (vg_title_layout == null) {
            return null;
        }
        View img_close = vg_title_layout.findViewById(R.id.web_tv_close);
        return img_close;
    }

    private TextView getTvTitle(RelativeLayout vg_title_layout) {
        if (vg_title_layout == null) {
            return null;
        }
        // The web layout's title id is tried first and the base layout's title id second, so one
        // helper serves both title-bar layouts. A bar with neither id yields null, which makes
        // handleTopbarTitle return early.
        TextView tv_Title = (TextView) vg_title_layout.findViewById(R.id.web_tv_title);
        if (tv_Title == null) {
            tv_Title = (TextView) vg_title_layout.findViewById(R.id.baselayout_tv_title);
        }
        return tv_Title;
    }

    private ViewGroup getLayoutTitle(RelativeLayout listlayout) {
        if (listlayout == null) {
            return null;
        }
        // handleTopbarTitle uses this to choose where the title click listener goes. When this
        // container is absent, the listener is put on the text view itself.
        ViewGroup listview = (ViewGroup) listlayout.findViewById(R.id.web_title_layout);
        return listview;
    }

    private View getLineView(RelativeLayout listlayout) {
        if (listlayout == null) {
            return null;
        }
        // Tries the web layout's divider id, then the base layout's bottom line id, so
        // handleTopbarBottomLine can show or hide the divider on either layout.
        View lineView = listlayout.findViewById(R.id.line);
        if (lineView == null) {
            lineView = listlayout.findViewById(R.id.baselayout_bottom_line);
        }
        return lineView;
    }

    private LoaderImageView getIvTitle(RelativeLayout vg_title_layout) {
        if (vg_title_layout == null) {
            return null;
        }
        // The view is cast to LoaderImageView because handleTopbarTitle hands it to the image
        // loader. A null result makes that handler skip all icon work.
        LoaderImageView iv_Title = (LoaderImageView) vg_title_layout.findViewById(R.id.web_img_title);
        return iv_Title;
    }

    private ImageView getIvLeft(RelativeLayout vg_title_layout) {
        if (vg_title_layout == null) {
            return null;
        }
        // There is no fallback id here, so only the web layout has a left icon that
        // handleTopbarLeftBtn and the left button list can change or hide.
        ImageView iv_Title = (ImageView) vg_title_layout.findViewById(R.id.web_iv_left);
        return iv_Title;
    }

    private ImageView getIvRight(RelativeLayout vg_title_layout) {
        if (vg_title_layout == null) {
            return null;
        }
        // Falls back to the base layout's right icon id, so the right-button handlers reach the
        // icon on either layout.
        ImageView iv_Title = (ImageView) vg_title_layout.findViewById(R.id.web_iv_right);
        if (iv_Title == null) {
            iv_Title = (ImageView) vg_title_layout.findViewById(R.id.baselayout_iv_right);
        }
        return iv_Title;
    }

    private TextView getTvRight(RelativeLayout vg_title_layout) {
        if (vg_title_layout == null) {
            return null;
        }
        // Falls back to the base layout's right text id. This is the view the share show and hide
        // handlers toggle and the right-button handler fills with text.
        TextView tv_Title = (TextView) vg_title_layout.findViewById(R.id.web_tv_right);
        if (tv_Title == null) {
            tv_Title = (TextView) vg_title_layout.findViewById(R.id.baselayout_tv_right_yunqi);
        }
        return tv_Title;
    }

    /**
     * Maps the raw type from NetWorkStatusUtils to the "state" value sent on "/device/network" and
     * "/register/networkchange". 0 and 5 give 0, 1 gives 2, 2 gives 3, 3 gives 4, 4 gives 1, and
     * any other value gives 0. For example, a raw type of 1 is reported as state 2.
     */
    public static int getStatusByNet(Context context) {
        int netType = NetWorkStatusUtils.getNetType(context);
        int netStatus = 0;
        switch (netType) {
            case 0:
            case 5:
                netStatus = 0;
                break;
            case 1:
                netStatus = 2;
                break;
            case 2:
                netStatus = 3;
                break;
            case 3:
                netStatus = 4;
                break;
            case 4:
                netStatus = 1;
                break;
            default:
                netStatus = 0;
                break;
        }
        return netStatus;
    }

    /**
     * This is a separate call from getStatusByNet, so "state" and "enable" are read at slightly
     * different moments. They can disagree if the network changes between the two reads.
     */
    public static int getEnableByNet(Context context) {
        int isEnable = 0;//是否可用（有网情况下是否可用）  (0不可用，1可用)。可用即网络连接正常
        if (NetWorkStatusUtils.isNetworkAvailable(context)) {
            isEnable = 1;
        }
        return isEnable;

    }

    /**
     * isSelected is the toggle state from before the tap. Callers pass the button title as
     * selectedImageUrl and the button's selected text as btnImageUrl. So a first tap (false) shows
     * the selected text and reports {"selected":1}, and the next tap (true) restores the title and
     * reports {"selected":0}. An empty replacement text leaves the label as it is, but the flag is
     * still reported.
     */
    private void handleClickTitleBarView(final boolean isSelected, final String selectedImageUrl, final String btnImageUrl,
                                         final String callback, final TextView tvRight, CustomWebView webView, final Object object) {
        try {
            // Declared final so the posted Runnable can still read the object after this method
            // has returned.
            final JSONObject jsonObject = new JSONObject();
            if (isSelected) {
                if (!StringUtils.isEmpty(selectedImageUrl)) {
                    tvRight.setText(selectedImageUrl);
                }
                jsonObject.put("selected", 0);
            } else {
                if (!StringUtils.isEmpty(btnImageUrl)) {
                    tvRight.setText(btnImageUrl + "");
                }
                jsonObject.put("selected", 1);
            }
            // A CommomCallBack receives the JSON on the main looper. Otherwise the JSON goes out
            // with dispatchListener under the button's callback id, the same dispatch kind the
            // title and float-video events use, rather than dispatchWait.
            if (object != null && object instanceof CommomCallBack) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((CommomCallBack) object).onResult(jsonObject.toString());
                    }
                });
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchListener(getWebView(webView), callback, jsonObject.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A tap on an image button reports an empty JSON object, "{}", because nothing is ever put
     * into it. Image buttons have no selected state, so this needs no toggle.
     */
    private void handleClickTitleBarRightView(String callback, CustomWebView webView, final Object object) {
        try {
            final JSONObject jsonObject = new JSONObject();
            // Same routing as the text-button tap: a main-looper post for a CommomCallBack, or
            // dispatchListener under the callback id for a page.
            if (object != null && object instanceof CommomCallBack) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((CommomCallBack) object).onResult(jsonObject.toString());
                    }
                });
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchListener(getWebView(webView), callback, jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the full app-info object. It is sent when a page asks for app info without naming
     * keys, and as the fallback when a keyed request fails. Each step adds to one JSONObject. The
     * outer catch returns whatever was added before a failure, so a partial object can reach the
     * caller.
     */
    private JSONObject getAllParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", DeviceUtils.getDeviceId(mContext));
            // statinfo is added only when StatInfoAesManager does not list the statistics host as
            // ignored. The keyed path in doAppInfoGet applies the same check before adding it.
            if (!StatInfoAesManager.INSTANCE.isIgnoredHost("data.seeyouyima.com")) {
                jsonObject.put("statinfo", ChannelUtil.getStatisticInfoForUrl(mContext, "data.seeyouyima.com"));
            }
            jsonObject.put("myclient", ChannelUtil.getChannel(mContext));
            jsonObject.put("ua", DeviceUtils.getUserAgent(mContext));
            jsonObject.put("sdkversion", Build.VERSION.SDK_INT);
            jsonObject.put("platform", DeviceUtils.getPlatform());
            jsonObject.put("session_id", SessionCreator.getInstance().getId());
            jsonObject.put("resolution", DeviceUtils.getDisplayWidth(mContext) + "," + DeviceUtils.getScreenHeight(mContext));
            // The notch check prefers the activity at index 0 of the watcher and falls back to the
            // framework context when that slot is empty.
            Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getActivityAt(0);
            if (activity != null) {
                jsonObject.put("isnotch", ScreenUtils.isNotchScreen(activity));
            } else {
                jsonObject.put("isnotch", ScreenUtils.isNotchScreen(mContext));
            }

            Map<String, Object> map = null;
            try {
                // Business code can extend the object through IUI.getAppInfo. Any failure to
                // create or call it is printed and leaves map null, so only the built-in keys are
                // sent.
                map = ProtocolInterpreter.getDefault().create(IUI.class).getAppInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Entries are put after the built-in keys, so a business key with the same name
            // replaces the built-in value. A null value removes that key entirely, because
            // JSONObject.put with a null value removes the mapping.
            if (map != null && map.entrySet() != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    String k = entry.getKey();
                    Object v = entry.getValue();
                    try {
                        jsonObject.put(k, v);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // "is-em" is added only when detection returns a non-null, successful result.
            // Otherwise the key is absent rather than empty.
            BizResult<String> bizResult = NormalManager.getInstance().detect(mContext);
            if (null != bizResult) {
                if (bizResult.isSuccess()) {
                    jsonObject.put("is-em", bizResult.getData());
                }
            }
            // These two are put after the business map, so the map cannot override them. openudid
            // carries the same device id value as device_id.
            jsonObject.put("openudid", DeviceUtils.getDeviceId(mContext));
            jsonObject.put("mac_real", UniqueIdUtils.getDeviceInfoValue(mContext, UniqueIdUtils.DEVICES_INFO.MAC));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Reads the object under "params" and copies its top-level entries into a map, keeping nested
     * values as org.json objects. Empty input gives an empty map. Input that is not JSON, or that
     * has no "params" object, ends in the catch and also returns an empty map.
     */
    private HashMap<String, Object> getMap(String params) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        try {
            if (!StringUtils.isEmpty(params)) {
                JSONObject jsonObject = new JSONObject(params);
                JSONObject params_Object = jsonObject.optJSONObject("params");
                Iterator<String> iterator = params_Object.keys();
                while (iterator.hasNext()) {
                    String name = iterator.next();
                    Object obj = params_Object.get(name);
                    paramsMap.put(name, obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramsMap;
    }

    /**
     * 图集
     */
    private void doAlbumSelector(int type, String storageRationale, String cameraRationale, int compressWidth, int compressHeight, String notifyAttr,
                                 boolean saveToAlbum, String chooseText, int maxCount, int style, String identifys, String babyInfo, int callbackInt, int addType,
                                 String lastText, String secondText, boolean backSaveChoose, CustomWebView webView, String pWebUniqueId) {
        try {
            // A new controller is made for each request. It is bound to the current activity, the
            // resolved web view, the protocol path passed as pWebUniqueId, the selector type and
            // the maximum count. The remaining options are set on it before handleChooseImage
            // starts the flow.
            PhotoChooseController mPhotoChooseController = new PhotoChooseController(getCurrentActivity(), getWebView(webView), pWebUniqueId, type, maxCount);
            mPhotoChooseController.setStyle(style);
            mPhotoChooseController.setChooseText(chooseText);
            mPhotoChooseController.setCallbackInt(callbackInt);
            mPhotoChooseController.setIdentifys(identifys);
            mPhotoChooseController.setBabyInfo(babyInfo);
            // The app name comes from the framework context's resources. It is used only to build
            // the default rationale texts below.
            String appName = QuavolixFramework.getContext().getResources().getString(R.string.app_name);

            // Empty rationale texts are replaced with defaults that start with the app name.
            // Non-empty ones pass through unchanged, so a page can supply its own wording for both
            // the storage and the camera prompt.
            mPhotoChooseController.handleChooseImage(notifyAttr, saveToAlbum, addType, compressWidth, compressHeight,
                    (StringUtils.isEmpty(storageRationale) ? appName + "请求存储权限，用于上传相册相片" : storageRationale),
                    (StringUtils.isEmpty(cameraRationale) ? appName + "请求拍摄权限，用于拍摄照片" : cameraRationale),
                    lastText, secondText, backSaveChoose);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 处理相册保存
     */
    private void handleAlbumSaveImp(String imageUrls, CustomWebView webView, Object object) {
        // imageUrls must be a JSON array of URL strings. Anything else goes to the catch, which
        // shows a toast and reports error 3.
        try {
            JSONArray jsonArray = new JSONArray(imageUrls);
            LogUtils.i(TAG, "handleAlbumSave:");
            // Each URL starts its own background download through saveImage, so this loop returns
            // before any file has been saved.
            for (int i = 0; i < jsonArray.length(); i++) {
                String calendarInfo = jsonArray.optString(i);
                saveImage(calendarInfo);
            }
            // The success reply {"success":1,"error":0} is sent right after the downloads are
            // queued. It does not confirm that the images reached the gallery.
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("success", 1);
            hashMap.put("error", 0);
            if (object != null && object instanceof CommomCallBack) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((CommomCallBack) object).onResult(JSON.toJSONString(hashMap));
                    }
                });
            } else {
                // The page gets the reply with dispatchWait on "album/save". This is the same path
                // handleAlbumSaveFail uses, so a page reads success and failure from one place.
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "album/save", JSON.toJSONString(hashMap));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Error 3 is a failure after permission was already settled, unlike codes 1 and 2 from
            // handleAlbumSaveFail. The toast is shown in every such case, whichever route the
            // reply takes.
            ToastUtils.showToast(mContext, "保存图片失败");
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("success", 0);
            hashMap.put("error", 3);
            if (object != null && object instanceof CommomCallBack) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((CommomCallBack) object).onResult(JSON.toJSONString(hashMap));
                    }
                });
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "album/save", JSON.toJSONString(hashMap));
            }

        }
    }

    /**
     * 是否有可处理该 Intent 的页面
     */
    private boolean canOpenIntent(Context context, Intent intent) {
        // Asks the package manager for every activity that could take the intent, with no query
        // flags, and returns true when that list is non-empty.
        final PackageManager manager = context.getPackageManager();
        List<ResolveInfo> info = manager.queryIntentActivities(intent, 0);
        return info.size() > 0;
    }

    /**
     * The deprecated overload resolves the view from the caller object in three cases: the
     * "disableWebViewProtocolOpt" switch is on, no view was passed, or the config check throws.
     * Only otherwise is the passed web view returned.
     */
    private CustomWebView getReallyWebView(Object currentCallback, CustomWebView pTag_WebView) {
        try {
            if (ConfigHelper.Companion.isEnabled(QuavolixFramework.getContext(), "disableWebViewProtocolOpt"))//是否关闭了和webview分离的功能
            {
                return getReallyWebView(currentCallback);
            }
            if (pTag_WebView == null) {
                return getReallyWebView(currentCallback);
            }
            return pTag_WebView;
        } catch (Exception e) {
            e.printStackTrace();
            return getReallyWebView(currentCallback);
        }
    }

    /**
     * This is what most handlers use. The passed view wins unless the "disableWebViewProtocolOpt"
     * switch is on, the view is null, or the config check throws. In those cases the inherited
     * getWebView() decides.
     */
    private CustomWebView getWebView(CustomWebView pTag_WebView) {
        try {
            if (ConfigHelper.Companion.isEnabled(QuavolixFramework.getContext(), "disableWebViewProtocolOpt"))//是否关闭了和webview分离的功能
            {
                return getWebView();
            }
            if (pTag_WebView == null) {
                return getWebView();
            }
            return pTag_WebView;
        } catch (Exception e) {
            e.printStackTrace();
            return getWebView();
        }
    }

    /**
     * 传递信息给js页面
     */
    private String formatResult(int code, Object data, String message) {
        // Wraps an HTTP outcome for the page as {"code":…,"data":…,"message":…}, with null data or
        // message sent as empty strings. For example, formatResult(-1, null, "") gives
        // {"code":-1,"data":"","message":""}. If building the object fails, an empty string is
        // returned instead.
        String jsonResult;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("data", data == null ? "" : data);
            jsonObject.put("message", message == null ? "" : message);
            jsonResult = jsonObject.toString();
        } catch (Exception e) {
            jsonResult = "";
            e.printStackTrace();
        }
        return jsonResult;
    }

    /**
     * Appends an image button to the bar. Its height is the title_height dimension, and its width
     * equals that height unless pX is non-zero, in which case pX is read as dp. For example, pX 30
     * gives a width of dp2px(30) at title height, while 0 keeps the button square.
     */
    private ImageView addTopbarIvButton(ViewGroup vgTopbar, int pX) {
        if (vgTopbar == null) {
            return null;
        }
        ImageView img_close = new ImageView(vgTopbar.getContext());
        int height = (int) mContext.getResources().getDimension(R.dimen.title_height);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.height = height;
        int width = height;
        if (pX != 0) {
            width = DensityUtil.dp2px(pX);
        }
        layoutParams.width = width;
        img_close.setLayoutParams(layoutParams);
        img_close.setBackgroundResource(R.drawable.selector_trans_grey_bg);
        // The view is added at the end of the container, so buttons appear in the order the list
        // handlers create them from the JSON array.
        vgTopbar.addView(img_close);
        return img_close;
    }

    /**
     * Appends a 16sp text button. The 45 px left margin below depends on the last existing child.
     * In an empty container getChildAt(-1) returns null, which is not an ImageView, so the first
     * text button also gets the margin.
     */
    private TextView addTopbarTvButton(ViewGroup vgTopbar) {
        if (vgTopbar == null) {
            return null;
        }
        TextView tv = new TextView(vgTopbar.getContext());
        tv.setTextSize(16);
        tv.setTextColor(vgTopbar.getContext().getResources().getColor(R.color.black_at));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (!(vgTopbar.getChildAt(vgTopbar.getChildCount() - 1) instanceof ImageView)) {
            /**
             * 最后一个子视图不是图片按钮时，设置 margin-left，拉开与前一元素的间距
             */
            layoutParams.setMargins(45, 0, 0, 0);
        }
        layoutParams.gravity = Gravity.CENTER;
        tv.setLayoutParams(layoutParams);
        vgTopbar.addView(tv);
        return tv;
    }

    /**
     * Reports a save that could not get storage permission. success is always 0. The error code is
     * 1 when shouldShowRequestPermissionRationale is false and 2 when it is true.
     */
    private void handleAlbumSaveFail(CustomWebView webView, Object object) {
        final HashMap hashMap = new HashMap<>();
        hashMap.put("success", 0);
        // The rationale check uses whatever activity is on top now, not the activity that asked
        // for the save.
        boolean isShouldShow = ActivityCompat.shouldShowRequestPermissionRationale(QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!isShouldShow) {//用户点了不再提示
            hashMap.put("error", 1);
        } else {
            hashMap.put("error", 2);
        }
        if (object != null && object instanceof CommomCallBack) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((CommomCallBack) object).onResult(JSON.toJSONString(hashMap));
                }
            });
        } else {
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "album/save", JSON.toJSONString(hashMap));
        }
    }

    /**
     * Runs on the task started by handleAppInfoGet. Without keys it sends the full set from
     * getAllParams. With a JSON array of keys it builds only the named entries, and a parse error
     * falls back to the full set.
     */
    private void doAppInfoGet(String params, Object currentCallback, CustomWebView pTag_WebView) {
        try {
            if (!StringUtils.isNotEmpty(params)) {
                // Here the CommomCallBack is called directly on the worker thread, not posted to
                // the main looper as many other handlers do.
                if (currentCallback != null && currentCallback instanceof CommomCallBack) {
                    ((CommomCallBack) currentCallback).onResult(getAllParams().toString());
                    return;
                }
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(pTag_WebView), "/appInfo/get", getAllParams().toString());
                return;
            }
            // Keys not handled below are ignored. "auth", "v_auth", "source" and "themeid" are
            // only available through this keyed path, because getAllParams does not add them. For
            // example, ["ua","auth"] returns those two values plus any business entries.
            JSONArray jsonArray = new JSONArray(params);
            int len = jsonArray.length();
            JSONObject result = new JSONObject();
            for (int i = 0; i < len; i++) {
                String key = jsonArray.optString(i);
                if (key.equals("device_id")) {
                    result.put("device_id", DeviceUtils.getDeviceId(mContext));
                }
                if (key.equals("openudid")) {
                    result.put("openudid", DeviceUtils.getDeviceId(mContext));
                }
                if (key.equals("mac_real")) {
                    result.put("mac_real", UniqueIdUtils.getDeviceInfoValue(mContext, UniqueIdUtils.DEVICES_INFO.MAC));
                }
                if (key.equals("statinfo")) {
                    // The continue drops statinfo for an ignored host and moves on to the next
                    // key. Each key matches only one branch, so no other branch is skipped by it.
                    if (StatInfoAesManager.INSTANCE.isIgnoredHost("data.seeyouyima.com"))
                        continue;
                    result.put("statinfo", ChannelUtil.getStatisticInfoForUrl(mContext, "data.seeyouyima.com"));
                }
                if (key.equals("myclient")) {
                    result.put("myclient", ChannelUtil.getChannel(mContext));
                }
                if (key.equals("ua")) {
                    result.put("ua", DeviceUtils.getUserAgent(mContext));
                }
                if (key.equals("sdkversion")) {
                    result.put("sdkversion", Build.VERSION.SDK_INT);
                }
                if (key.equals("resolution")) {
                    result.put("resolution", DeviceUtils.getDisplayWidth(mContext) + "," + DeviceUtils.getScreenHeight(mContext));
                }
                if (key.equals("themeid")) {
                    // "themeid" is always reported as the constant 0, whatever the app's state.
                    result.put("themeid", 0);
                }
                if (key.equals("auth")) {
                    // Only named requests return the real and virtual tokens. The full set from
                    // getAllParams never contains them.
                    result.put("auth", FrameworkDocker.getInstance().getRealToken());
                }
                if (key.equals("v_auth")) {
                    result.put("v_auth", FrameworkDocker.getInstance().getVirtualToken());
                }
                if (key.equals("source")) {
                    result.put("source", ChannelUtil.getSourceTag());
                }
                if (key.equals("platform")) {
                    result.put("platform", DeviceUtils.getPlatform());
                }
                if (key.equals("isnotch")) {
                    Activity topActivity = QuavolixWatcher.getInstance().getActivityWatcher().getActivityAt(0);
                    if (topActivity != null) {
                        result.put("isnotch", ScreenUtils.isNotchScreen(topActivity));
                    } else {
                        result.put("isnotch", ScreenUtils.isNotchScreen(mContext));
                    }
                }
                if (key.equals("session_id")) {
                    result.put("session_id", SessionCreator.getInstance().getId());
                }
                if (key.equals("is-em")) {
                    BizResult<String> bizResult = NormalManager.getInstance().detect(mContext);
                    if (null != bizResult) {
                        if (bizResult.isSuccess()) {
                            result.put("is-em", bizResult.getData());
                        }
                    }
                }
            }
            //给业务方留入口，返回自定义的参数
            Map<String, Object> map = null;
            // Every business entry from IUI.getAppInfo is added whether or not it was requested.
            // An entry overrides a requested key with the same name, and a null value removes it.
            try {
                map = ProtocolInterpreter.getDefault().create(IUI.class).getAppInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (map != null && map.entrySet() != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    String k = entry.getKey();
                    Object v = entry.getValue();
                    try {
                        result.put(k, v);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // As above, a CommomCallBack receives the result on the worker thread. The page gets
            // it with dispatchWait on "/appInfo/get".
            if (currentCallback != null && currentCallback instanceof CommomCallBack) {
                ((CommomCallBack) currentCallback).onResult(result.toString());
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(pTag_WebView), "/appInfo/get", result.toString());
            }
        } catch (Exception e) {
            // Any failure in the keyed path falls back to the full set on the same route, so the
            // caller still gets an answer.
            e.printStackTrace();
            if (currentCallback != null && currentCallback instanceof CommomCallBack) {
                ((CommomCallBack) currentCallback).onResult(getAllParams().toString());
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(pTag_WebView), "/appInfo/get", getAllParams().toString());
            }
        }
    }

    /**
     * 获取用户信息
     * @param pParams 需要返回的字段名数组；为空或无匹配字段时返回全部字段
     */
    private void doGetUserInfo(String pParams, final Object currentCallback, CustomWebView pTag_WebView) {
        // A null framework context returns without any reply. A page waiting on "userInfo/get"
        // then gets nothing.
        if (mContext==null){
            return;
        }
        try {
            // Starts from getUserInfo and then lets IUI.getUserInfo add or override fields. This
            // is the same merge order used for app info.
            JSONObject resultObject = getUserInfo(mContext);
            //业务方留入口，返回自定义的参数
            Map<String, Object> map = null;
            try {
                map = ProtocolInterpreter.getDefault().create(IUI.class).getUserInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (map != null && map.entrySet() != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    String k = entry.getKey();
                    Object v = entry.getValue();
                    try {
                        resultObject.put(k, v);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            JSONObject outputJsobObject = null;
            // With a key array, only keys whose values are present are copied. For example,
            // ["userid","unknown"] gives {"userid":…}, while ["unknown"] leaves an empty object,
            // which is then replaced by the full set. Malformed JSON also falls back to the full
            // set.
            if (pParams != null) {
                try {
                    JSONArray jsonArray = new JSONArray(pParams);
                    int len = jsonArray.length();
                    outputJsobObject = new JSONObject();
                    for (int i = 0; i < len; i++) {
                        String key = jsonArray.optString(i);
                        if (!StringUtils.isEmpty(key)) {
                            if (resultObject.opt(key) != null) {
                                outputJsobObject.put(key, resultObject.opt(key));
                            }
                        }
                    }
                    if (outputJsobObject.length() <= 0) {
                        outputJsobObject = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    outputJsobObject = null;
                }
            }
            if (outputJsobObject == null) {
                outputJsobObject = resultObject;
            }
            // As with app info, a CommomCallBack is called on the worker thread, not posted.
            if (currentCallback != null && currentCallback instanceof CommomCallBack) {
                ((CommomCallBack) currentCallback).onResult(outputJsobObject.toString());
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(pTag_WebView), "userInfo/get", outputJsobObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * p_params is the config key. A null context or an empty key returns with no reply.
     */
    private void doGetConfig(String p_params, Object currentCallback, CustomWebView pTag_WebView) {
        if (mContext == null) {
            return;
        }
        try {
            if (StringUtils.isEmpty(p_params)) {
                return;
            }
            String output_json = new JSONObject().toString();
            // The reply is the "list" object of the valid config for the key. It is "{}" when
            // there is no config or the config has no list.
            JSONObject config_object = ConfigHelper.Companion.getValidConfig(QuavolixFramework.getContext(), p_params);
            if (config_object != null) {
                JSONObject list_object = config_object.optJSONObject("list");
                if (list_object != null) {
                    output_json = list_object.toString();
                }
            }
            if (currentCallback != null && currentCallback instanceof CommomCallBack) {
                ((CommomCallBack) currentCallback).onResult(output_json);
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(pTag_WebView), "common/config", output_json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Here callback is the bridge path, not a callback object; handleRequestPermission passes
     * "/request/permission". The result is 2 for granted and 1 for denied or cancelled.
     */
    private void handleRequestPermissionResult(String callback, int result, Object currentCallback, CustomWebView pTag_WebView) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", result);
            if (currentCallback != null && currentCallback instanceof CommomCallBack) {
                ((CommomCallBack) currentCallback).onResult(jsonObject.toString());
            } else {
                //未指定 webview 时回传给最上层的 webview
                CustomWebView targetWebView = pTag_WebView == null ? ProtocolUIManager.getInstance().getTopWebView() : pTag_WebView;
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(targetWebView, callback, jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断是否是美柚或者投放渠道的schemal
     */
    private boolean isDilutionUrl(String url) {
        if (StringUtils.isNullOrEmpty(url)) {
            return false;
        }
        return !url.startsWith("http") && (url.startsWith("oblatia:///") || Schema.isQuavolixAppSchema(url));
    }


    /**
     * 判断分享更多页是否可以弹出
     */
    private boolean isShowShareMoreDialog(WebViewDO wvdo) {
        // True when at least one of copy-link, collect-tip, refresh-URL or report-error is turned
        // on in the share data.
        if (wvdo == null) {
            return false;
        }
        return wvdo.isShowCopylinks()
                || wvdo.isShowCollectTip()
                || wvdo.isShowRefreshUrl() || wvdo.isShowReportError();
    }


    /**
     * 权限拒绝
     */
    private void permissionDeny(Object callback, CustomWebView webview) {
        // Sends {"status":1} on "request/locationpermission". A CommomCallBack is called on the
        // current thread, with no main-looper post.
        try {
            JSONObject json = new JSONObject();
            json.put("status", 1);//1-拒绝，2-通过
            CustomWebView mWebView = getWebView(webview);

            if (callback != null && callback instanceof CommomCallBack) {
                ((CommomCallBack) callback).onResult(json.toString());
            } else {
                OblaTiaJSBridgeUtil
                        .getInstance()
                        .dispatchWait(mWebView,
                                "request/locationpermission",
                                json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 权限通过
     */
    private void permissionOk(Object callback, CustomWebView webview) {
        // Sends {"status":2} on the same path. As in permissionDeny, the web view is resolved
        // before the callback check.
        try {
            JSONObject json = new JSONObject();
            json.put("status", 2);
            CustomWebView mWebView = getWebView(webview);

            if (callback != null && callback instanceof CommomCallBack) {
                ((CommomCallBack) callback).onResult(json.toString());
            } else {
                OblaTiaJSBridgeUtil
                        .getInstance()
                        .dispatchWait(mWebView,
                                "request/locationpermission",
                                json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 权限通过后触发获取用户位置
     */
    private void permissionOkAfterAllow(final Object callback, final CustomWebView webview) {
        // The granted reply waits until IUI.startLocation calls back, and the value it calls back
        // with is ignored. If the interface cannot be created or startLocation throws, the granted
        // reply is sent right away.
        try {
            IUI iui = ProtocolInterpreter.getDefault().create(IUI.class);
            iui.startLocation(new CommomCallBack() {
                @Override
                public void onResult(Object object) {
                    permissionOk(callback, webview);
                }

            });
        } catch (Exception e) {
            try {
                e.printStackTrace();
                permissionOk(callback, webview);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }


    /**
     * 保存图片
     */
    private void saveImage(final String imageUrl) {
        // Downloads into the pictures cache directory, creating it when absent, and then copies
        // the finished file into the gallery. Only onFinish is overridden here.
        File temp = UIDiskCacheUtils.getPicturesDir(QuavolixFramework.getContext());
        if (!temp.exists()) {
            temp.mkdirs();
        }
        DLManager.getInstance(mContext).startDownloadAuto(imageUrl, null, temp.getAbsolutePath(), true, new DLTaskListener() {
            @Override
            public void onFinish(final File file) {
                PhotoController.saveToGallery(mContext, file);
            }
        });
    }


    /**
     * 打电话
     */
    public void callPhone(String phone) {
        // Opens the dialer with the number filled in rather than placing the call.
        // FLAG_ACTIVITY_NEW_TASK is needed because the framework context starts it, not an
        // activity. The number is used as given, and any failure is only printed.
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("tel:" + phone));
            QuavolixFramework.getContext().startActivity(intent);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The float player is created for the inherited getWebView(), while its events go to the web
     * view resolved from the webView argument. Three events are forwarded with dispatchListener:
     * seek changes, play-state changes and actions.
     */
    public void creatFloatVideo(final String poster, final String playSrc, final String title, final CustomWebView webView, final Object callback) {
        LogUtils.i("ProtocolWebViewImp", "FloatVideo:create()");
        WebViewFloatVideoManager.getInstance().createFloatVideo(getWebView(), poster, playSrc, title);
        WebViewFloatVideoManager.getInstance().setFloatVideoListener(new WebViewFloatVideoManager.OnFloatVideoListener() {

            @Override
            public void onStopSeek(float oldTime, float newTime) {
                LogUtils.i("ProtocolWebViewImp", "FloatVideo:seekTimeChange()"
                        + "  oldTime=" + oldTime + " newTime=" + newTime);
                try {
                    JSONObject json = new JSONObject();
                    json.put("oldTime", oldTime);
                    json.put("newTime", newTime);
                    OblaTiaJSBridgeUtil
                            .getInstance()
                            .dispatchListener(getWebView(webView),
                                    "/FloatVideo/seekTimeChange",
                                    json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPlayStateChange(int oldState, int newState) {
                // Callbacks where the state did not change are logged and dropped, so the page
                // sees only real transitions.
                if (oldState == newState) {
                    LogUtils.i("ProtocolWebViewImp", "FloatVideo:onPlayStateChange() state never changed");
                    return;
                }
                LogUtils.i("ProtocolWebViewImp", "FloatVideo:onPlayStateChange()"
                        + "  oldState=" + oldState + " newState=" + newState);
                try {
                    JSONObject json = new JSONObject();
                    json.put("oldstate", oldState);
                    json.put("newstate", newState);
                    // The current player info is parsed and nested as "info". If it is not a JSON
                    // object, the catch drops the whole event.
                    json.put("info", new JSONObject(WebViewFloatVideoManager.getInstance().getFloatVideoInfo(getWebView())));
                    OblaTiaJSBridgeUtil
                            .getInstance()
                            .dispatchListener(getWebView(webView),
                                    "/FloatVideo/playStateChange",
                                    json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onActionChange(String action) {
                LogUtils.i("ProtocolWebViewImp", "FloatVideo:onActionChange()" + action);
                try {
                    JSONObject json = new JSONObject();
                    json.put("action", action);
                    OblaTiaJSBridgeUtil
                            .getInstance()
                            .dispatchListener(getWebView(webView),
                                    "/FloatVideo/actionChange",
                                    json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The info is read for the inherited web view and sent to the resolved one with dispatchWait
     * on "/FloatVideo/getInfo". It is sent exactly as returned, without parsing.
     */
    public void getFloatVideoInfo(CustomWebView webView) {
        String info = WebViewFloatVideoManager.getInstance().getFloatVideoInfo(getWebView());
        OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "/FloatVideo/getInfo", info);
        LogUtils.i("ProtocolWebViewImp", "FloatVideo:getFloatVideoInfo() info=" + info);
    }


    /**
     * Builds the user fields sent on "userInfo/get". Tokens, channel id, app_id, tbuid, exp and
     * isol are added only when they have a value. The privacy switches are sent as text. If
     * anything throws, the object built so far is returned.
     */
    public JSONObject getUserInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            BizHelper mBizHelper = BizHelper.getInstance();
            // The id is narrowed to int by the cast. hasLogin is computed from the real user id,
            // not from the userid value put here.
            json.put("userid", (int) FrameworkDocker.getInstance().getUserId());
            json.put("hasLogin", FrameworkDocker.getInstance().getRealUserId() > 0);
            String usertoken = FrameworkDocker.getInstance().getUserToken();
            if (!StringUtils.isNullOrEmpty(usertoken)) {
                json.put("userToken", usertoken);
            }
            String virtualToken = mBizHelper.getVirtualToken();
            if (!StringUtils.isNullOrEmpty(virtualToken)) {
                json.put("virtualToken", virtualToken);
            }
            json.put("myclient", ChannelUtil.getChannel(QuavolixFramework.getContext()));
            json.put("userMode", FrameworkDocker.getInstance().getMode());
            json.put("babyBirthday", FrameworkDocker.getInstance().getBabyBirthday());
            String channel = ChannelUtil.getChannelId(context);
            if (!StringUtils.isNullOrEmpty(channel)) {
                json.put("channelID", channel);
            }
            int appId = mBizHelper.getAppId();
            // An app id of 0 is treated as unset and left out.
            if (appId != 0) {
                json.put("app_id", appId);
            }

            String tbuid = mBizHelper.getTbUserId2();
            if (!StringUtils.isNullOrEmpty(tbuid)) {
                json.put("tbuid", tbuid);
            }

            String exp = ABTestDocker.getInstance().getExp();
            String isol = ABTestDocker.getInstance().getIsol();
            if (!TextUtils.isEmpty(exp)) {
                json.put("exp", exp);
            }

            if (!TextUtils.isEmpty(isol)) {
                json.put("isol", isol);
            }
            // 私人推荐开关
            if (!FrameworkDocker.getInstance().isOpenPersonalRecommand()) {
                // "recomm" is present only when personal recommendation is off, as "0". When it is
                // on, the key is absent, not "1".
                json.put("recomm", "0");
            }
            // "young" follows the same pattern: it is present, as "1", only in young mode.
            if (FrameworkDocker.getInstance().isYoungMode()) {
                json.put("young", "1");
            }
            // 个人化广告开关
            if (!FrameworkDocker.getInstance().isOpenAdRecommand()) {
                // Unlike the two keys above, the ad and eco switches are always sent, as "1" for
                // on and "2" for off.
                json.put("open-person-ad", "2");
            } else {
                json.put("open-person-ad", "1");
            }
            // 生态推荐商品开关
            if (!FrameworkDocker.getInstance().isOpenEcoRecommend()) {
                json.put("open-person-eb-recomm", "2");
            } else {
                json.put("open-person-eb-recomm", "1");
            }
            // Its return value replaces json, so the caller receives whatever applyOrgJson gives
            // back. If it throws, the catch keeps the object from before this call.
            json = HttpCommomHeaderController.getInstance().applyOrgJson(json, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * callback only chooses the web view, and webCallback decides how the result is delivered. A
     * known alias is serialized with fastjson, and an unknown key gives "{}".
     */
    public void handleAbtest(String key, Object callback, CustomWebView webView, final Object webCallback) {
        try {
            // Resolved before the lookup, so a failure in resolving the web view ends the call
            // with no reply on either route.
            CustomWebView mwebView = getReallyWebView(callback, webView);
            ABTestBean.ABTestAlias abTestAlias = ABTestHelper.getAlias(QuavolixFramework.getContext(), key);
            final String result;
            if (abTestAlias != null) {
                result = JSON.toJSONString(abTestAlias);
            } else {
                result = "{}";
            }
            LogUtils.print("ProtocolWebViewImp", "handleAbtest key:" + key);
            if (webCallback != null && webCallback instanceof CommomCallBack) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((CommomCallBack) webCallback).onResult(result);
                    }
                });

            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(mwebView, "/abtest", result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replies on "album/authorized". A CommomCallBack receives the same JSON, but posted to the
     * main looper.
     */
    public void handleAlbumAuthorized(CustomWebView webView, final Object callback) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleAlbumAuthorized.");
            boolean flag = PermissionsManager.getInstance().hasPermission(QuavolixFramework.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (SandBoxUtils.isScopedStorage()) {//如果是沙盒模式,默认返回有权限
                flag = true;
            }
            final JSONObject json = new JSONObject();
            if (flag) {
                json.put("status", 2);//权限打开
            } else {
                json.put("status", 1);//权限关闭
            }
            if (callback != null && callback instanceof CommomCallBack) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((CommomCallBack) callback).onResult(json.toString());
                    }
                });
            } else {
                OblaTiaJSBridgeUtil
                        .getInstance()
                        .dispatchWait(getWebView(webView), "album/authorized",
                                json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Arguments reach doAlbumSelector by position. title is the storage rationale, type the camera
     * rationale, and maxSelectNum and countable the compress width and height. itemDescription is
     * notifyAttr, maxSelectWarn is saveToAlbum, maxSelectWarnTip is the choose text, and flag1 is
     * maxCount. tabTitle and tabDescription are identifys and babyInfo. cropWith is callbackInt,
     * height is addType, the compress strings are the last and second texts, and useContrast is
     * backSaveChoose.
     */
    public void handleAlbumCropWithTopTips(int flag, String cropShape, String outputShape, String title, String type, int maxSelectNum, int countable,
                                           String itemDescription, boolean maxSelectWarn, String maxSelectWarnTip, int flag1, int finalX, String tabTitle, String tabDescription, int cropWith,
                                           int height, String compressFormat, String compressThreshold, Boolean useContrast, CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "handleAlbumCropWithTopTips:");
        // Unlike handleAlbumSelector, the style here is fixed at 10001, and the controller is
        // tagged "/album/selector/crop/topTip".
        doAlbumSelector(flag, title, type, maxSelectNum, countable, itemDescription, maxSelectWarn, maxSelectWarnTip, flag1, 10001, tabTitle, tabDescription, cropWith, height, compressFormat, compressThreshold, useContrast, webView, "/album/selector/crop/topTip");
    }


    /**
     * imageUrl is passed on untouched, and handleAlbumSaveImp parses it as a JSON array. Under
     * scoped storage the save runs at once. Otherwise the top activity decides: a VelmefenActivity
     * with both title and message uses its own rationale dialog, and every other case goes through
     * PermissionsManager.
     */
    public void handleAlbumSave(String imageUrl, String title, String message, CustomWebView webView, Object callback) {
        try {
            if (SandBoxUtils.isScopedStorage()) {
                handleAlbumSaveImp(imageUrl, webView, callback);
            } else {
                Activity context = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
                if (context instanceof VelmefenActivity) {
                    if (!StringUtils.isNullOrEmpty(title) && !StringUtils.isNullOrEmpty(message)) {
                        String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        // A permission already held skips the dialog and saves directly.
                        if (((VelmefenActivity) context).hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            handleAlbumSaveImp(imageUrl, webView, callback);
                        } else {
                            ((VelmefenActivity) context).requestPermissions(title, message, PERMS, new PermissionsResultAction() {
                                @Override
                                public void onGranted() {
                                    handleAlbumSaveImp(imageUrl, webView, callback);
                                }

                                @Override
                                public void onDenied(String permission) {
                                    handleAlbumSaveFail(webView, callback);
                                }
                            }, new XiuAlertDialog.onDialogClickListener() {
                                @Override
                                public void onCancle() {
                                    handleAlbumSaveFail(webView, callback);
                                }

                                @Override
                                public void onOk() {
                                    handleAlbumSaveFail(webView, callback);
                                }
                            });
                        }
                    } else {
                        String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        // Without both texts, the check goes through PermissionsManager with the
                        // framework context, and no rationale dialog is shown before the system
                        // request.
                        if (PermissionsManager.getInstance().hasPermission(QuavolixFramework.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            handleAlbumSaveImp(imageUrl, webView, callback);
                        } else {
                            PermissionsManager.getInstance().requestPermissions(context, PERMS, new PermissionsResultAction() {
                                @Override
                                public void onGranted() {
                                    handleAlbumSaveImp(imageUrl, webView, callback);
                                }

                                @Override
                                public void onDenied(String permission) {
                                    handleAlbumSaveFail(webView, callback);
                                }
                            });
                        }
                    }
                } else {
                    // A top activity that is not a VelmefenActivity uses the same
                    // PermissionsManager path, with that activity as the requester.
                    String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (PermissionsManager.getInstance().hasPermission(QuavolixFramework.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        handleAlbumSaveImp(imageUrl, webView, callback);
                    } else {
                        PermissionsManager.getInstance().requestPermissions(context, PERMS, new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                handleAlbumSaveImp(imageUrl, webView, callback);
                            }

                            @Override
                            public void onDenied(String permission) {
                                handleAlbumSaveFail(webView, callback);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Uses the same positional mapping as the crop variant, except that finalX becomes the style
     * and from becomes backSaveChoose.
     */
    public void handleAlbumSelector(int flag, String cropShape, String outputShape, String title, String type, int maxSelectNum, int countable, String itemDescription,
                                    boolean maxSelectWarn, String maxSelectWarnTip, int flag1, int finalX, String tabTitle,
                                    String tabDescription, int cropWith, int height, String compressFormat,
                                    String compressThresold, boolean from, CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "handleAlbumSelector:");
        // The controller is tagged "/album/selector", which keeps its results apart from the crop
        // variant's path.
        doAlbumSelector(flag, title, type, maxSelectNum, countable, itemDescription, maxSelectWarn, maxSelectWarnTip, flag1, finalX, tabTitle, tabDescription, cropWith, height, compressFormat, compressThresold, from, webView, "/album/selector");
    }


    /**
     * Events数据上报点
     *
     * @param type 事件类型
     * @param body 拓展参数
     */
    public void handleApm(String type, String body) {
        // body must be a JSON object. Otherwise the event is still sent, with only its type and no
        // body.
        try {
            LogUtils.trace("ApmTag", "handleApm type：" + type + " body:" + body);
            ApmBean apmBean = new ApmBean();
            apmBean.type = type;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(body);
                // The top page's name is added to the body and overwrites any "page" the caller
                // set.
                jsonObject.put("page", "" + QuavolixWatcher.getInstance().getActivityWatcher().getTopPageName());//当前所在页面
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                apmBean.body = jsonObject.toString();
            }
            // The event is handed over even when the body could not be parsed, so the type is
            // always recorded.
            ApmController.getInstance().onEvent(apmBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The lookup runs as a local "opt" task. The reply, whether to a CommomCallBack or the page,
     * comes from that task's thread.
     */
    public void handleAppInfoGet(final String keys, final Object callback, final CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "handleAppInfoGet:");
        TaskManager.getInstance().submitLocal("opt", new Runnable() {
            @Override
            public void run() {
                doAppInfoGet(keys, callback, webView);
            }
        });

    }


    /**
     * Opens the device's general settings screen, not this app's detail page. The framework
     * context starts it, so a new task is required.
     */
    public void handleAppSetting() {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleAppSetting.");
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            QuavolixFramework.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Every cached web view other than the one that sent the protocol gets "/audio/pause/listen"
     * with an empty payload. The loop is skipped when the list is empty or the sender is unknown.
     */
    public void handleAudioPause() {
        List<CustomWebView> webviews = ProtocolUIManager.getInstance().getCacheWebView();
        CustomWebView currentWebView = ProtocolUIManager.getInstance().getSendProtocolWebView();
        // 新开页面，默认停止其他详情页的音频
        if (webviews != null && webviews.size() > 0 && currentWebView != null) {
            for (CustomWebView mWebView : webviews) {
                if (mWebView != currentWebView) {
                    OblaTiaJSBridgeUtil.getInstance()
                            .dispatchListener(mWebView, "/audio/pause/listen", "");
                }
            }
        }
        // MediaEvent(1) is posted in every case, even when no web view was notified.
        EventBus.getDefault().post(new MediaEvent(1));
    }


    /**
     * Mirrors handleAudioPause with "/audio/resume/listen", but posts no MediaEvent.
     */
    public void handleAudioResume() {
        List<CustomWebView> webviews = ProtocolUIManager.getInstance().getCacheWebView();
        CustomWebView currentWebView = ProtocolUIManager.getInstance().getSendProtocolWebView();
        // 通知其他详情页恢复音频
        if (webviews != null && webviews.size() > 0 && currentWebView != null) {
            for (CustomWebView mWebView : webviews) {
                if (mWebView != currentWebView) {
                    OblaTiaJSBridgeUtil.getInstance()
                            .dispatchListener(mWebView, "/audio/resume/listen", "");
                }
            }
        }
    }


    /**
     * Only a WebViewActivity caller can hide or show its back button. Any other object is ignored.
     */
    public void handleBackButtonHidden(Object activity, boolean flag) {
        if (activity != null && activity instanceof WebViewActivity) {
            ((WebViewActivity) activity).setBackButtonHidden(flag);
        }
    }


    /**
     * params is a URI string tested with ACTION_VIEW. An empty params or a null context returns
     * without a reply, and no CommomCallBack route exists here, so the answer always goes through
     * the bridge.
     */
    public void handleCanOpen(String params, CustomWebView webView) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleCanOpen:" + params);
            if (TextUtils.isEmpty(params)) {
                return;
            }
            if (mContext == null) {
                return;
            }
            Uri uri = Uri.parse(params);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            boolean isCanOpen = canOpenIntent(QuavolixFramework.getContext(), intent);
            String result = "0";
            if (isCanOpen) {
                result = "1";
            } else {
                result = "0";
            }
            // The page gets "1" when some activity can take the URI and "0" when none can. The
            // catch also sends "0".
            OblaTiaJSBridgeUtil.getInstance()
                    .dispatchWait(getWebView(webView), "/canOpen", result);
        } catch (Exception e) {
            e.printStackTrace();
            OblaTiaJSBridgeUtil.getInstance()
                    .dispatchWait(getWebView(webView), "/canOpen", "0");
        }
    }


    /**
     * makeStyle is a colour string for Color.parseColor, such as "#FFFFFF". A parsed value of 0,
     * which "#00000000" also gives, is treated like no colour and leaves the bar untouched.
     */
    public void handleChangeStatusBar(String makeStyle, int textColor) {
        Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
        if (activity == null) {
            return;
        }
        int color = 0;
        if (!StringUtils.isNullOrEmpty(makeStyle)) {
            color = Color.parseColor(makeStyle);
        }
        // On SDK 19 or lower the colour is parsed but never applied.
        if (Build.VERSION.SDK_INT > 19) {
            if (color != 0) {
                StatusBarUtil.setStatusBarColor(activity, color, textColor);
            }
        }
    }


    /**
     * The home activity class is looked up by name at runtime, so if it is absent the exception is
     * only printed. The intent carries "/circles" as the call path and
     * {"community_category_tab":"1"} as its parameter.
     */
    public void handleCirclesFind() {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleCirclesFind:");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("community_category_tab", "1");
            Class<?> main = Class.forName("com.velmefen.seeyou.ui.activity.main.SeeyouActivity");
            Intent homeIntent = new Intent(mContext, main);
            homeIntent.putExtra("uri-call-path", "/circles");
            homeIntent.putExtra("uri-call-param", jsonObject.toString());
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(homeIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handleCollectStatusUpdate(int collectTip, int collectTipStatus, int reportError, String reportErrorTitle) {
        LogUtils.i("ProtocolWebViewImp", "handleCollectStatusUpdate:"
                + " collectTip=" + collectTip
                + " collectTipStatus=" + collectTipStatus
                + " , reportError : " + reportError
                + " , reportErrorTitle : " + reportErrorTitle);
        Activity context = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
        if (context == null) {
            return;
        }
    }


    /**
     * When the fetch reports back, the group's JSON is read from the SDK again by project and
     * group key. An absent group gives "{}". A CommomCallBack is called on whatever thread the SDK
     * reports on.
     */
    public void handleConfigsGet(String param, final CustomWebView webView, final Object callback, final String project_key, final String group_key) {
        try {
            LogUtils.print("ProtocolWebViewImp", "handleConfigsGet project_key:" + project_key + " group_key:" + group_key);
            ConfigCenterSDK.getSharedInstance().fetchProjectAsync(QuavolixFramework.getContext(), project_key, group_key,
                    new OnConfigCenterCallback() {
                        @Override
                        public void onResult(@Nullable ConfigCenterResultData result) {
                            JSONObject jsonObject = ConfigCenterSDK.getSharedInstance().getJsonObjectByGroup(QuavolixFramework.getContext(), project_key, group_key);
                            if (jsonObject == null) {
                                jsonObject = new JSONObject();
                            }
                            String javascript = jsonObject.toString();
                            // The page route uses dispatchWait on "/newconfigs/get", so a page
                            // waits for one reply per fetch.
                            if (callback != null && callback instanceof CommomCallBack) {
                                ((CommomCallBack) callback).onResult(javascript);
                            } else {
                                OblaTiaJSBridgeUtil
                                        .getInstance()
                                        .dispatchWait(getWebView(webView),
                                                "/newconfigs/get",
                                                javascript);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 调起设备支付
     */
    public void handleOblatiaPay(final int payType, String order_info, int next_step, String publicInfo, String publicType, final CustomWebView webView, final Object callback) {
        // Every failure in this method, including malformed order_info for payType 1, ends in the
        // catch below. In that case the caller gets no callback and the web view gets no dispatch.
        try {
            // Both flags are cleared before any branch runs, so a new request always starts from
            // "not paying".
            isWechatPaying = 0;
            isZfbPaying = 0;
            LogUtils.i("ProtocolWebViewImp", "handleOblatiaPay:");
            // Unlike handlePay, the activity comes from getCurrentActivity rather than from the
            // top of the activity stack.
            Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getCurrentActivity();
            // payType 2 is the Alipay path. PayController is called with channel 1 here and
            // channel 2 for payType 1, so the two numbering schemes must not be mixed up. Any
            // other payType does nothing.
            if (payType == 2) {
                final SubmitOrderModel model = new SubmitOrderModel();
                model.order_info = order_info;
                // The same order_info string goes into both fields of the model.
                model.html = order_info;
                // With no current activity neither pay branch starts, and no result is ever sent
                // back.
                if (activity != null) {
                    // next_step 1 skips the PayController flow. It hands order_info to an outside
                    // app and returns without waiting for a payment result.
                    if (next_step == 1) {
                        //是否安装支付宝
                        boolean isPackage = DeviceUtils.isPackageInstalled(mContext, "com.eg.android.AlipayGphone");
                        //支付宝未安装
                        if (!isPackage) {
                            ToastUtils.showToastDefault(QuavolixFramework.getContext(), "您未安装支付宝");
                            final HashMap<String, Object> map = new HashMap<String, Object>();
                            // -5 is the code for both "Alipay not installed" and "could not
                            // launch". The caller cannot tell these two cases apart from the code
                            // alone.
                            map.put("errorCode", -5);
                            if (callback != null && callback instanceof CommomCallBack) {
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((CommomCallBack) callback).onResult(JSON.toJSONString(map));
                                    }
                                });
                            }
                            // In this early exit only a CommomCallBack caller is told. A web-view
                            // caller gets nothing.
                            return;
                        }

                        boolean result = WebViewActivity.enterActivityOutsideBoolean(
                                QuavolixFramework.getContext(), order_info);
                        //跳转支付宝异常
                        if (!result) {
                            ToastUtils.showToastDefault(QuavolixFramework.getContext(), "跳转失败，请稍后重试");
                            final HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("errorCode", -5);
                            if (callback != null && callback instanceof CommomCallBack) {
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((CommomCallBack) callback).onResult(JSON.toJSONString(map));
                                    }
                                });
                            }
                            return;
                        } else {
                            // Only a successful launch is reported to analytics. The public_*
                            // values are concatenated with "", so null arrives as the text "null".
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("action", "1");
                            params.put("event", "dy_zdxf");
                            // subscribe_type carries SubscribeSDK's last check time, not a
                            // subscription kind chosen by the page.
                            params.put("subscribe_type", SubscribeSDK.getInstance().getLastCheckTime());
                            params.put("public_type", publicType + "");
                            params.put("public_info", publicInfo + "");
                            GaController.getInstance(QuavolixFramework.getContext()).onEvent("/event", params);
                            return;
                        }
                    }

                    // Set just before pay() and cleared first thing in onResult, so it stays 1
                    // exactly while the SDK call is outstanding.
                    isZfbPaying = 1;
                    PayController.getInstance().pay(activity, 1, model, new OnPayListener() {
                        @Override
                        public void onResult(final SubmitOrderModel submitOrderModel) {
                            isZfbPaying = 0;
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            // The result is built on the main thread. The CommomCallBack is then
                            // posted once more, so it runs on a later main-loop turn than the map
                            // building.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    // A null model means no result came back: errorCode -1 and
                                    // empty strings.
                                    if (submitOrderModel == null) {
                                        map.put("errorCode", -1);
                                        map.put("errorMsg", "");
                                        map.put("result", "");
                                    } else {
                                        // errorCode carries out_trade_no. errorMsg repeats
                                        // pay_result only when that code is non-zero, and is empty
                                        // on 0.
                                        map.put("errorCode", submitOrderModel.out_trade_no);
                                        map.put("errorMsg", submitOrderModel.out_trade_no != 0 ? submitOrderModel.pay_result : "");
                                        map.put("result", submitOrderModel.pay_result);
                                    }
                                    if (callback != null && callback instanceof CommomCallBack) {
                                        Handler mainHandler = new Handler(Looper.getMainLooper());
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((CommomCallBack) callback).onResult(JSON.toJSONString(map));
                                            }
                                        });
                                    } else {
                                        // Without a CommomCallBack, the result goes to the page
                                        // through the JS bridge on "/oblatia/pay".
                                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "/oblatia/pay", JSON.toJSONString(map));
                                    }
                                }
                            });
                        }
                    });
                }
            } else if (payType == 1) {
                // order_info must be a JSON object string here, unlike the raw string used for
                // Alipay. A parse error skips the payment without any reply.
                SubmitOrderModel model = new SubmitOrderModel(new JSONObject(order_info));
                if (activity != null) {
                    isWechatPaying = 1;
                    PayController.getInstance().pay(activity, 2, model, new OnPayListener() {
                        @Override
                        public void onResult(final SubmitOrderModel model) {
                            isWechatPaying = 0;
                            // Unlike the Alipay branch, the map is built on whatever thread the
                            // pay listener calls back on. Only the CommomCallBack delivery is
                            // moved to the main thread.
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            if (model == null) {
                                map.put("errorCode", -1);
                                map.put("errorMsg", "");
                                map.put("result", "");
                            } else {
                                map.put("errorCode", model.out_trade_no);
                                map.put("errorMsg", model.out_trade_no != 0 ? model.pay_result : "");
                                map.put("result", model.pay_result);
                            }
                            if (callback != null && callback instanceof CommomCallBack) {
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((CommomCallBack) callback).onResult(JSON.toJSONString(map));
                                    }
                                });
                            } else {
                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "/oblatia/pay", JSON.toJSONString(map));
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 打开资讯评论
     */
    public void handleNewsCommentOpen(int topicId) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleNewsCommentOpen:");
            // Ids of zero or below are dropped without posting an event.
            if (topicId > 0) {
                EventBus.getDefault().post(new WebViewEvent(18, topicId + "", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 拉起我的收藏
     */
    public void handleMyFavor(String url) {
        LogUtils.i("ProtocolWebViewImp", "handleMyFavor:");
        // A null or empty url opens nothing.
        if (!StringUtils.isEmpty(url)) {
            WebViewParams params = WebViewParams.newBuilder()
                    .withUrl(url).withTitle("我的收藏").withUseWebTitle(false)
                    .withIgnoreNight(true).withRefresh(false).withShowTitleBar(true)
                    .build();
            WebViewActivity.enterActivity(mContext.getApplicationContext(), params);
        }
    }


    public void handleDeviceNetwork(CustomWebView webView, final Object object) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleDeviceNetwork:");
            final HashMap<String, Integer> map = new HashMap<String, Integer>();
            // For example, with raw type 1 and the network available, the reply is
            // {"state":2,"enable":1}.
            int statusByNet = getStatusByNet(mContext);
            int enableByNet = getEnableByNet(mContext);
            map.put("state", statusByNet);
            map.put("enable", enableByNet);
            // Results go either to a CommomCallBack, posted to the main thread, or to the page via
            // the JS bridge. The same split is used by most handlers below.
            if (object != null && object instanceof CommomCallBack) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((CommomCallBack) object).onResult(JSON.toJSONString(map));
                    }
                });
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "/device/network", JSON.toJSONString(map));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 读取开关配置，回传给调用方
     */
    public void handleDoor(String key, final Object object) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleDoor:");
            String content = DoorHelper.getString(mContext, key);
            // When the key has no value, "{}" is sent, so the receiver always gets a JSON object
            // text rather than an empty reply.
            if (StringUtils.isNull(content)) {
                content = "{}";
            }
            if (object != null && object instanceof CommomCallBack) {
                final String contentFinal = content;
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((CommomCallBack) object).onResult(contentFinal);
                    }
                });
            } else {
                // This dispatch uses the default web view, because no web view is passed in.
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "/door", content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 异步读取配置
     */
    public void handleGetConfig(final String key, final Object object, final CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "handleGetConfig:" + key);
        // The work runs on the "opt" task queue, so the calling thread is never blocked, and the
        // reply comes from that worker.
        TaskManager.getInstance().submit("opt", new Runnable() {
            @Override
            public void run() {
                doGetConfig(key, object, webView);
            }
        });
    }


    /**
     * 全屏截取右滑返回手势
     */
    public void handleFullPopGesture(int type) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleFullPopGesture:");
            if (getCurrentActivity() instanceof FrameworkActivity) {
                FrameworkActivity frameworkActivity = (FrameworkActivity) getCurrentActivity();
                // Only 1 and 0 are acted on. Other values, and activities that are not a
                // FrameworkActivity, leave the gesture as it is.
                if (type == 1) {
                    frameworkActivity.setSwipeEdgeSize(0);
                } else if (type == 0) {
                    frameworkActivity.forceSwipeEdge();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 隐藏右上角浮层
     */
    public void handleHideRightTopLayer() {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleHideRightTopLayer:");
            // The hide is left to WebViewController, which needs no activity or web view for it.
            WebViewController.getInstance().handleHideRightTopLayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 更新小工具顶栏
     */
    public void handleMiniToolTopBar(Object webViewActivity, HashMap<String, String> params) {
        // Calls with anything other than a WebViewActivity are ignored.
        if (webViewActivity != null && webViewActivity instanceof WebViewActivity) {
            ((WebViewActivity) webViewActivity).updateMiniToolTopbar(params);
        }
    }


    public void handleMiniToolMore(Object webViewActivity, String data) {
        if (webViewActivity != null && webViewActivity instanceof WebViewActivity) {
            ArrayList<String> params = new ArrayList<String>();
            try {
                // Only the "name" field of each object element is kept. Non-object elements are
                // skipped, and an object without "name" adds an empty string. Malformed JSON
                // leaves the menu unchanged.
                JSONArray jsonArray = new JSONArray(data);
                int i = 0;
                int length = jsonArray.length();
                while (i < length) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        params.add(jsonObject.optString("name"));
                    }
                    i++;
                }
                ((WebViewActivity) webViewActivity).updateMiniToolMore(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 多图预览
     */
    public void handleGallery(int currentItem, String data) {
        try {
            // Each array element is turned into a string in order. currentItem is passed through
            // unchecked against the list size.
            JSONArray jsonArray = new JSONArray(data);
            LogUtils.i("ProtocolWebViewImp", "handleGallery:");
            ArrayList<String> images = new ArrayList<String>();
            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                images.add(jsonArray.optString(i));
            }
            PhotoPreviewController.getInstance().handlePreview(mContext, currentItem, images);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * webview 展现本地内容
     */
    public void handleLocalWeb(String url, CustomWebView webView, Object object, String localType) {
        try {
            LogUtils.d("ProtocolWebViewImp", "handleLocalWeb keyPath:" + localType);
            // Only localType is used to open the page.
            WebViewActivity.enterActivity(mContext, WebViewParams.newBuilder().withUrl(localType).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 回退页面，back为0时按1处理
     */
    public void handleGoback(int back) {
        LogUtils.i("ProtocolWebViewImp", "handleGoback:");
        if (mContext == null) {
            return;
        }
        // 0 is treated as 1, so a call without a count still goes back one page.
        ProtocolUIManager.getInstance().handleGoBack(back == 0 ? 1 : back);
    }


    /**
     * As in handleGoback, a null framework context makes this a silent no-op.
     */
    public void handleGobackTop() {
        LogUtils.i("ProtocolWebViewImp", "handleGobackTop:");
        if (mContext == null) {
            return;
        }
        ProtocolUIManager.getInstance().handleGoBackTop();
    }



    /**
     * Same null-context guard. ProtocolUIManager carries out the dismiss.
     */
    public void handleGobackDismiss() {
        LogUtils.i("ProtocolWebViewImp", "handleGobackDismiss:");
        if (mContext == null) {
            return;
        }
        ProtocolUIManager.getInstance().handleGoBackDismiss();
    }


    /**
     * 变更webview背景透明度
     */
    public void handleMaskViewAlpha(double alphaVal, CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "handleMaskViewAlpha:");
        // alphaVal is taken as a 0..1 fraction and scaled to 0..255. For example, 0.5 gives 127.5,
        // which the cast truncates to 127.
        int alpha = (int) (alphaVal * 255);
        CustomWebView wv = getWebView(webView);
        if (wv != null) {
            // Colour 0 installs a fully transparent background first. The alpha on the next line
            // is then applied to that drawable.
            wv.setBackgroundColor(0);
            wv.getBackground().setAlpha(alpha);
        }
    }


    /**
     * 设置地址信息
     */

    public void handleMapSet(String data) {
        // A new MapGetSetManager is made for each call, and data is passed on unparsed.
        LogUtils.i("ProtocolWebViewImp", "handleMapSet:" + data);
        MapGetSetManager mapGetSetManager = new MapGetSetManager(mContext);
        mapGetSetManager.handleMapSet(data);
    }


    /**
     * 获取地址
     */
    public void handleMapGet(final String wrapperId, final Object object, final CustomWebView webView, boolean isMallLocation) {
        try {
            MapGetSetManager mapGetSetManager = new MapGetSetManager(mContext);
            mapGetSetManager.handleMapGet(wrapperId, isMallLocation, new CommomCallBack() {
                @Override
                public void onResult(final Object resultObj) {
                    // The map manager's result is expected to be a String. The callback runs on
                    // the thread the manager reports on, with no main-thread post.
                    final String res = (String) resultObj;
                    if (object != null && object instanceof CommomCallBack) {
                        ((CommomCallBack) object).onResult(res);
                    } else {
                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "/map/get", res);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 跳转设置医院
     */
    public void handleMineHospital() {
        try {
            // Delegates to the business IUI implementation. If it cannot be created, the failure
            // is only printed.
            ProtocolInterpreter.getDefault().create(IUI.class).jumpToSetHospital();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 关注状态切换
     */
    public void handleFollowStatusChanged(int userId, int status, com.alibaba.fastjson.JSONObject iconJson) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleFollowStatusChanged:");
            String iconJsonStr = null;
            if (iconJson != null) {
                iconJsonStr = iconJson.toString();
            }
            // Status 1 and 4 both post event type 0. Every other status posts type 1.
            if (status == 1 || status == 4) {
                EventBus.getDefault().post(new MyhFollowEvent(0, userId, true, iconJsonStr, false));
            } else {
                EventBus.getDefault().post(new MyhFollowEvent(1, userId, true, iconJsonStr, false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 生成二维码并上传，回传图片地址
     */
    public void handleCreateQrcode(final String options, final int width, final int height, final CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "handleCreateQrcode:" + options + ",width:" + width + ",height:" + height);
        // The QR bitmap is made and saved inside onExcute. onFinish then receives the value
        // onExcute returned: the saved file name or null.
        ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                try {
                    Bitmap qrcode = ZXingUtil.createQrCode(options, width, height);
                    // The file name is derived from the QR content, so the same options string
                    // always maps to the same file name.
                    String fileName = Utils.base64(options);
                    boolean isSuc = BitmapUtil.saveBitmap(QuavolixFramework.getContext(), qrcode, fileName, 0, Integer.MAX_VALUE);
                    if (isSuc) {
                        return fileName;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Null means either generation or saving failed. onFinish turns that into an error
                // reply.
                return null;
            }

            @Override
            public void onFinish(Object obj) {
                try {
                    if (obj == null) {
                        LogUtils.i("ProtocolWebViewImp", "二维码路径：" + obj);
                        JSONObject json = new JSONObject();
                        json.put("error", "Create QrCode error in client.");
                        // The error reply goes to the default web view, not to the webView
                        // argument used by the upload replies.
                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "qrcode/create", json.toString());

                    } else {
                        LogUtils.i("ProtocolWebViewImp", "二维码路径：" + obj);
                        // The path is rebuilt from the sized cache dir and the returned name. It
                        // has to be where saveBitmap put the file.
                        File file = new File(CacheDisc.getCacheDirPath(QuavolixFramework.getContext()), (String) obj);
                        UnUploadPicModel upModel = new UnUploadPicModel();
                        upModel.setStrFilePathName(file.getAbsolutePath());
                        upModel.setStrFileName((String) obj);
                        // The page receives only the uploaded URL, or the uploader's error
                        // message, on "qrcode/create". Progress is not forwarded.
                        ImageUploader.getInstance().uploadFileWithResult(upModel, null, null, new ImageUploaderResultListener() {
                            @Override
                            public void onSuccess(ImageUploaderResult resultOk) {
                                try {
                                    String url = resultOk.getUrl();
                                    JSONObject json = new JSONObject();
                                    json.put("url", url);
                                    OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "qrcode/create", json.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onProcess(String sourcePath, int process) {
                            }

                            @Override
                            public void onFail(ImageUploaderResult resultFail) {
                                try {
                                    JSONObject json = new JSONObject();
                                    json.put("error", resultFail.getErrorMessage());
                                    OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "qrcode/create", json.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }


    /**
     * 统计点击事件
     */
    public void handleMobClick(String eventId, String attributes) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleMobClick:" + eventId + "==>attributes:" + attributes);
            // Empty attributes sends a plain event. Otherwise attributes must be a JSON object:
            // anything else fails the cast, the catch swallows it, and nothing is tracked.
            if (TextUtils.isEmpty(attributes)) {
                AnalysisClickAgent.trackEventSimple(mContext, eventId);
            } else {
                Map<String, String> properties = (Map<String, String>) JSON.parse(attributes);
                AnalysisClickAgent.postEvent(mContext, eventId, properties);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置当前页面返回键是否可用
     *
     * @param enable 0为禁用，其余为可用
     */
    public void handleDisalbeBackPress(int enable) {
        try {
            LogUtils.d("ProtocolWebViewImp", "handleDisalbeBackPress enable:" + enable);
            Activity currentActivity = QuavolixWatcher.getInstance().getActivityWatcher().getCurrentActivity();
            // Only a VelmefenActivity has the flag. Any other current activity keeps its back key as
            // is.
            if (currentActivity instanceof VelmefenActivity) {
                if (enable == 0) {
                    ((VelmefenActivity) currentActivity).enableBackPress = false;
                } else {
                    ((VelmefenActivity) currentActivity).enableBackPress = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void handleKeepScreenOn() {
        try {
            Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getCurrentActivity();
            // A null current activity ends in the catch, and the flag is simply not set.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * mine is the event path and map its fields, passed straight to GaController. handleOblatiaPay
     * sends its "/event" record the same way.
     */
    public void handleGA(String mine, HashMap<String, Object> map) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleGA.");
            GaController.getInstance(mContext).onEvent(mine, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 键盘状态查询
     *
     * @param object   直接返回方式的回调
     */
    public void handleGetKeyboardStatus(Object object, CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "handleGetKeyboardStatus");
        try {
            Activity activity = QuavolixWatcher.getInstance().getActivityWatcher()
                    .getCurrentActivity();
            JSONObject json = new JSONObject();
            // isShow is sent as 1 or 0, not as a boolean. height comes straight from the
            // controller for the same activity.
            json.put("isShow", KeyboardController.getInstance().isKeyboardShowing(activity) ? 1 : 0);
            json.put("height", KeyboardController.getInstance().getKeyboardHeight(activity));
            // Unlike the posting handlers, the CommomCallBack here runs right away on the calling
            // thread.
            if (object != null && object instanceof CommomCallBack) {
                ((CommomCallBack) object).onResult(json.toString());
            } else {
                CustomWebView wv = getWebView(webView);
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(wv, "keyboard/getStatus", json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 查询GPS授权状态
     *
     * @param object   直接返回方式的回调
     */
    public void handleGpsAuthorized(Object object, CustomWebView webView) {
        try {
            boolean permisson = PermissionUtil.hasLocationPermission();// 是否有定位权限
            boolean open = PermissionUtil.isLocationServiceEnabled(QuavolixFramework.getContext());
            boolean isNotDenied = PermissionUtil.isNotDenied();
            // All three checks must pass for status 2. Any single failure reports status 1.
            int isOpen = (permisson && open && isNotDenied) ? 1 : 0;
            JSONObject json = new JSONObject();
            if (isOpen == 0) {
                json.put("status", 1);//未授权
            } else {
                json.put("status", 2);//已授权
            }
            if (object != null && object instanceof CommomCallBack) {
                ((CommomCallBack) object).onResult(json.toString());
            } else {
                CustomWebView wv = getWebView(webView);
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(wv, "gps/authorized", json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * swipeRange is a JSON array whose first object gives top and bottom in dp. Later elements are
     * ignored. The blocked band starts at top and is bottom minus top high. Nothing happens unless
     * top or bottom is positive and the top activity is a FrameworkActivity.
     */
    public void handleNoSwipeRange(String swipeRange, boolean noTitleBar,
                                   boolean noStatusBar) {
        // swipeRange 是@[{"top":100,"bottom":100}]

        try {
            LogUtils.debug("ProtocolWebViewImp", "/h5/disablePop/size SwipeLayout handleNoSwipeRange："
                    + swipeRange);

            if (StringUtils.isEmpty(swipeRange)) {
                return;
            }
            JSONArray jsonArray = new JSONArray(swipeRange);
            if (jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.optJSONObject(0);
                int top = jsonObject.optInt("top");
                int bottom = jsonObject.optInt("bottom");
                if (top > 0 || bottom > 0) {
                    LogUtils.debug("ProtocolWebViewImp", "top:" + top + " bottom:"
                            + bottom);
                    int topPx = DeviceUtils.dip2px(QuavolixFramework.getContext(), top);
                    // Worked example at density 2: top 100 and bottom 300 give topPx 200 and
                    // heightPx 400. With a title bar, 88 px for its 44 dp is added, and with a 50
                    // px status bar as well the band becomes 338 to 738.
                    int heightPx = DeviceUtils.dip2px(QuavolixFramework.getContext(), bottom
                            - top);
                    // bottom在OS里边是高度，不是bottom坐标值，so，这里减一下 top
                    LogUtils.debug("ProtocolWebViewImp", "转换为px后：top:" + topPx
                            + " bottom:" + bottom);

                    // Both this activity and the status-bar height below come from the activity
                    // stack's top activity.
                    Activity activity = QuavolixWatcher.getInstance().getActivityStack().getTopActivity();
                    if (activity instanceof FrameworkActivity) {
  /**
   * 无SwipeRange的from to y都是页面当前位置开始，
   * fromY是距离页面顶部的值，toY是距离页面顶部的终点值
   * */
                        LogUtils.debug("ProtocolWebViewImp", "SwipeLayout ActivityName："
                                + activity.getClass().getSimpleName());
                        // Both branches pass the band from topPx to topPx plus heightPx. They
                        // differ only in which bar heights are added to topPx first.
                        if (!noTitleBar) {  // 存在标题栏
                            int titlebarHeight = DeviceUtils.dip2px(
                                    QuavolixFramework.getContext(), 44.0F);

                            topPx = topPx + titlebarHeight;
                            // H5默认有一个title高度。
                            if (!noStatusBar) {   // 存在状态栏
                                int statusBar = DeviceUtils
                                        .getStatusBarHeight(QuavolixWatcher.getInstance().getActivityStack()
                                                .getTopActivity());

                                topPx += statusBar;
                                LogUtils.debug("ProtocolWebViewImp",
                                        "有标题栏和状态栏 SwipeLayout设置FromY:" + topPx + " toY:"
                                                + (topPx + heightPx) + " titlebarHeight:" + titlebarHeight
                                                + " statusBar:" + statusBar);
                            } else {
                                LogUtils.debug("ProtocolWebViewImp",
                                        "有标题栏,无状态栏，SwipeLayout设置FromY:" + topPx + " toY:"
                                                + (topPx + heightPx) + " titlebarHeight:" + titlebarHeight);
                            }
                            ((FrameworkActivity) activity)
                                    .setNoSwipeRange(topPx,
                                            heightPx + topPx);

                        } else {
                            if (!noStatusBar) {   // 存在状态栏
                                int statusBar = DeviceUtils
                                        .getStatusBarHeight(QuavolixWatcher.getInstance().getActivityStack()
                                                .getTopActivity());

                                topPx += statusBar;
                                LogUtils.debug("ProtocolWebViewImp", "无标题栏，有状态栏 SwipeLayout设置FromY:" + topPx
                                        + " toY:" + (topPx + heightPx) + " statusBar:" + statusBar);
                            } else {
                                LogUtils.debug("ProtocolWebViewImp", "无标题栏，无状态栏，SwipeLayout设置FromY:" + topPx
                                        + " toY:" + (topPx + heightPx));
                            }
                            ((FrameworkActivity) activity)
                                    .setNoSwipeRange(topPx,
                                            heightPx + topPx);

                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends {"enable":1} when notifications are enabled and {"enable":0} otherwise, on
     * "device/remotePush". A CommomCallBack gets the same JSON on the main looper.
     */
    public void handleNotificationEnabled(final CustomWebView customWebView, final Object object) {
        LogUtils.i("ProtocolWebViewImp", "handleNotificationEnabled:");
        try {
            boolean val = NotificationsUtil.isNotificationsEnabled(QuavolixFramework.getContext());
            final JSONObject jsonObj = new JSONObject();
            jsonObj.put("enable", val ? 1 : 0);

            if (object != null && object instanceof CommomCallBack) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((CommomCallBack) object).onResult(jsonObj.toString());
                    }
                });
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "device/remotePush", jsonObj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts WebViewEvent type 17 for subscribers. Nothing is returned to the page.
     */
    public void handleOnShared() {
        EventBus.getDefault().post(new WebViewEvent(17));
    }



    /**
     * The URL is opened outside through WebViewActivity, and then "1" is sent on "/open". An empty
     * URL or a null context returns without a reply.
     */
    public void handleOpen(String url, CustomWebView customWebView0) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleOpen:" + url);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (mContext == null) {
                return;
            }
            WebViewActivity.enterActivityOutside(mContext, url);
            CustomWebView customWebView = getWebView(customWebView0);
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(customWebView, "/open", "1");

        } catch (Exception e) {
            e.printStackTrace();
            // The failure reply goes to the inherited web view, not to the one resolved from the
            // argument.
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "/open", "0");
        }
    }



    /**
     * The current activity and the requested value go straight to OrientationUtil, with no checks
     * here.
     */
    public void handleOrientation(int w) {
        Activity mCurrentActivity = getCurrentActivity();
        OrientationUtil.getInstance().setOrientation(mCurrentActivity, w);
    }



    /**
     * With no identify, data names the target file: any old file is deleted and the decoded base64
     * is written to a fresh one. With identify, identify is an existing file path. The file is
     * then uploaded through the OSS loader. Failures before the upload are only logged, so the
     * caller gets no reply.
     */
    public void handleOssUpload(final String data, final String base64, final String identify,
                                final int uploadType, String idType, final Object object, final CustomWebView customWebView0) {
        ThreadUtil.addTaskIoMsg(mContext, true, "", new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                try {
                    File file = null;
                    if (StringUtils.isEmpty(identify)) {
                        file = ImageUploaderUtil.getImageFile(mContext, data);
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(file);
                            out.write(Base64Str.decode(base64));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The write error is rethrown so the outer catch logs it. The finally
                            // block still closes the stream first.
                            throw e;
                        } finally {
                            if (out != null) {
                                out.close();
                            }
                        }
                    } else {
                        // A path that does not exist returns null from onExcute, and neither the
                        // page nor a callback hears about it.
                        file = new File(identify);
                        if (!file.exists()) {
                            LogUtils.debug("ProtocolWebViewImp", "handleOssUpload 文件不存在：" + identify);
                            return null;
                        }
                    }
                    UnUploadPicModel unUploadPicModel = new UnUploadPicModel();
                    unUploadPicModel.strFileName = file.getName();
                    unUploadPicModel.strFilePathName = file.getAbsolutePath();
                    // The upload uses the OSS loader type, the caller's uploadType and sync mode.
                    UploadParams uploadParams = UploadParams.newBuilder().setLoaderType(ImageupLoaderType.OSS.value())
                            .setUploadType(uploadType)
                            .setSync(true).build();
                    // The target web view is resolved once, before the upload starts, and both
                    // result branches reuse it.
                    final CustomWebView webView = getWebView(customWebView0);
                    ImageUploader.getInstance().uploadFileWithResult(unUploadPicModel, uploadParams,
                            null, new ImageUploaderResultListener() {

                                @Override
                                public void onProcess(String key, int progress) {

                                }

                                @Override
                                public void onSuccess(
                                        ImageUploaderResult imageUploaderResult) {
                                    final Map<String, Object> dataMap = new HashMap<String, Object>();
                                    // success is 1 or 0 from the uploader result, and url is added
                                    // only when non-empty. A null result sends an empty object.
                                    if (imageUploaderResult != null) {
                                        try {
                                            dataMap.put(
                                                    "success",
                                                    imageUploaderResult.isSuccess() ? 1
                                                            : 0);
                                            String url = imageUploaderResult.getUrl();
                                            if (!TextUtils.isEmpty(url)) {
                                                dataMap.put("url", url);
                                            }
                                        } catch (Exception e) {
                                        }
                                    }

                                    if (object != null && object instanceof CommomCallBack) {
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((CommomCallBack) object).onResult(JSON.toJSONString(dataMap));
                                            }
                                        });
                                    } else {
                                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(
                                                webView, "/oss/upload",
                                                JSON.toJSONString(dataMap));
                                    }

                                }

                                @Override
                                public void onFail(
                                        ImageUploaderResult imageUplaodeResult) {
                                    final Map<String, Object> dataMap = new HashMap<String, Object>();
                                    // The failure reply has the same shape, plus "error" holding
                                    // the uploader's message when there is one.
                                    if (imageUplaodeResult != null) {
                                        try {
                                            dataMap.put("success", imageUplaodeResult.isSuccess() ? 1 : 0);
                                            String error = imageUplaodeResult.getErrorMessage();
                                            String url = imageUplaodeResult.getUrl();
                                            if (!TextUtils.isEmpty(url)) {
                                                dataMap.put("url", url);
                                            }
                                            if (!TextUtils.isEmpty(error)) {
                                                dataMap.put("error", error);
                                            }
                                        } catch (Exception e) {
                                        }
                                    }

                                    if (object != null && object instanceof CommomCallBack) {
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((CommomCallBack) object).onResult(JSON.toJSONString(dataMap));
                                            }
                                        });
                                    } else {
                                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(
                                                webView, "/oss/upload",
                                                JSON.toJSONString(dataMap));
                                    }

                                }
                            });
                } catch (Exception e) {
                    LogUtils.i("ProtocolWebViewImp",
                            "handleOssUpload failed, occurs exception:" + e);
                }
                return null;
            }

            // Nothing happens here. All replies come from the upload listener.
            @Override
            public void onFinish(Object result) {

            }
        });
    }



    /**
     * An older pay entry whose numbering differs from handleOblatiaPay. Here type 1 is Alipay with
     * order_info and html, and type 2 is WeChat with a JSON order; they go to PayController as
     * channels 1 and 2. The page learns only that the flow ended: "pay/goback" with "1" for Alipay
     * and "0" for WeChat, whatever the payment result.
     */
    public void handlePay(int type, String order_info, String html, String jsonObject, CustomWebView customWebView0) {

        try {
            isZfbPaying = isWechatPaying = 0;
            LogUtils.i("ProtocolWebViewImp", "handlePay:");
            // The activity comes from the top of the activity stack. With none, no payment starts
            // and no reply is sent.
            Activity currentActivity = QuavolixWatcher.getInstance().getActivityStack()
                    .getTopActivity();
            if (type == 1) {//支付宝，web是 String order_info, String html
                SubmitOrderModel submitOderModel = new SubmitOrderModel();
                submitOderModel.order_info = order_info;
                submitOderModel.html = html;


                if (currentActivity != null) {
                    isZfbPaying = 1;
                    PayController.getInstance().pay(currentActivity, 1,
                            submitOderModel, new OnPayListener() {
                                @Override
                                public void onResult(SubmitOrderModel model) {
                                    isZfbPaying = 0;
                                    // The reply is posted through the inherited web view. If that
                                    // view is null when the result arrives, nothing is sent.
                                    if (getWebView() != null) {
                                        getWebView().post(new Runnable() {
                                            public void run() {
                                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView0),
                                                        "pay/goback", "1");
                                            }
                                        });
                                    }
                                }
                            });
                }
            } else if (type == 2) {// 微信，web是 String jsonObject
                // jsonObject must be JSON object text. A parse error lands in the catch, so no
                // payment starts and no reply is sent.
                SubmitOrderModel submitOderModel = new SubmitOrderModel(new JSONObject(jsonObject));
                if (currentActivity != null) {
                    isWechatPaying = 1;
                    PayController.getInstance().pay(currentActivity, 2, submitOderModel,
                            new OnPayListener() {
                                @Override
                                public void onResult(SubmitOrderModel model) {
                                    isWechatPaying = 0;
                                    // Same delivery rule as the Alipay branch: nothing is sent
                                    // while the inherited web view is null.
                                    if (getWebView() != null) {
                                        getWebView().post(new Runnable() {
                                            public void run() {
                                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView0),
                                                        "pay/goback", "0");
                                            }
                                        });
                                    }
                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Replies "1" when the Alipay app is installed and "0" otherwise, on "/pay/install/alipay".
     */
    public void handlePayInstallAlipay(final CustomWebView customWebView0, final Object object) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handlePayInstallAlipay:");

            //1:安装  0:未安装

            if (DeviceUtils.isAppInstalled(mContext, "com.eg.android.AlipayGphone")) {
                // Both routes first post through the inherited web view. While that view is null,
                // nothing is delivered, not even to a CommomCallBack, which is then posted once
                // more to the main looper.
                if (getWebView() != null) {
                    getWebView().post(new Runnable() {
                        public void run() {


                            if (object != null && object instanceof CommomCallBack) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((CommomCallBack) object).onResult("1");
                                    }
                                });
                            } else {
                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView0),
                                        "/pay/install/alipay", "1");
                            }

                        }
                    });
                }

            } else {

                if (getWebView() != null) {
                    getWebView().post(new Runnable() {
                        public void run() {
                            if (object != null && object instanceof CommomCallBack) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((CommomCallBack) object).onResult("0");
                                    }
                                });
                            } else {
                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView0),
                                        "/pay/install/alipay", "0");
                            }

                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Same as the Alipay check, but for the WeChat app, on "/pay/install/wechat", with the same
     * dependence on the inherited web view.
     */
    public void handlePayInstallWechat(final CustomWebView customWebView0, final Object object) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handlePayInstallWechat:");

            //1:安装  0:未安装
            if (DeviceUtils.isAppInstalled(mContext, "com.tencent.mm")) {
                if (getWebView() != null) {
                    getWebView().post(new Runnable() {
                        public void run() {
                            if (object != null && object instanceof CommomCallBack) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((CommomCallBack) object).onResult("1");
                                    }
                                });
                            } else {
                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView0),
                                        "/pay/install/wechat", "1");
                            }

                        }
                    });
                }

            } else {

                if (getWebView() != null) {
                    getWebView().post(new Runnable() {
                        public void run() {


                            if (object != null && object instanceof CommomCallBack) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((CommomCallBack) object).onResult("0");
                                    }
                                });
                            } else {
                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView0),
                                        "/pay/install/wechat", "0");
                            }
                        }
                    });
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }



    /**
     * from 0 turns swipe-back off and from 1 turns it on; any other value changes nothing. With
     * from 1, disable_realtion_pop_gesture 1 sets the edge size to 0. Otherwise distance 0 uses
     * forceSwipeEdge, and any other distance is passed unconverted as the edge size.
     */
    public void handlePopGesture(int from, int disable_realtion_pop_gesture, int distance) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handlePopGesture:");
            Activity currentActivity = getCurrentActivity();
            if (currentActivity instanceof FrameworkActivity) {
                FrameworkActivity frameworkActivity = (FrameworkActivity) getCurrentActivity();
                if (from == 0) {
                    frameworkActivity.setSwipeBackEnable(false);
                } else if (from == 1) {
                    frameworkActivity.setSwipeBackEnable(true);
                    if (disable_realtion_pop_gesture == 1) {
                        frameworkActivity.setSwipeEdgeSize(0);
                    } else {
                        if (distance == 0) {
                            frameworkActivity.forceSwipeEdge();
                        } else {
                            frameworkActivity.setSwipeEdgeSize(distance);

                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A non-empty api is preloaded directly, and app_url is then ignored. Otherwise app_url is a
     * URI whose "params" query holds base64 JSON, and its "url" field is preloaded when present.
     * Decoding or parsing failures are only printed.
     */
    public void handlePrefetch(String api, String app_url) {
        try {
            if (!StringUtils.isEmpty(api)) {
                WebCache.getInstance().handlePreloadApiData(QuavolixFramework.getContext(), api);

            } else if (!StringUtils.isEmpty(app_url)) {
                Uri uri = Uri.parse(app_url);
                String params = uri.getQueryParameter("params");
                params = DilutionsUtil.decodeBase64(params);
                JSONObject jsonObject = new JSONObject(params);
                String url = jsonObject.optString("url");

                if (!StringUtils.isEmpty(url)) {
                    WebCache.getInstance().handlePreloadApiData(QuavolixFramework.getContext(), url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void handlePullRefreshClose() {
        try {
            LogUtils.i("ProtocolWebViewImp", "handlePullRefreshClose:");
            // Both pull-refresh handlers act only on the top pull-to-refresh view. When there is
            // none, nothing changes and nothing is reported.
            if (ProtocolUIManager.getInstance().getTopPullToRefreshView() != null) {
                ProtocolUIManager.getInstance().getTopPullToRefreshView().setPullToRefreshEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void handlePullRefreshOpen() {
        try {
            LogUtils.i("ProtocolWebViewImp", "handlePullRefreshOpen:");
            if (ProtocolUIManager.getInstance().getTopPullToRefreshView() != null) {
                ProtocolUIManager.getInstance().getTopPullToRefreshView().setPullToRefreshEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void handlePushSystem() {
        LogUtils.i("ProtocolWebViewImp", "handlePushSystem:");
        // Opens notification settings every time. pushSettings does so only when notifications are
        // off.
        NotificationsUtil.openNotificationSettings(QuavolixFramework.getContext(), QuavolixFramework.getContext().getString(R.string.app_name));
    }



    public void handleRNPreload(String component, String params) {
        try {
            // Returns early only when both are empty. Either one alone is still forwarded to the
            // React protocol.
            if (StringUtils.isEmpty(component) && StringUtils.isEmpty(params)) {
                return;
            }
            ProtocolInterpreter.getDefault().create(IReactProtocol.class).handleRNPreload(component, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Reads the current state once, on a background task. Nothing here subscribes to later network
     * changes.
     */
    public void handleRegisterNetworkChange(final CustomWebView customWebView0, final Object object) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleRegisterNetworkChange:");
            ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    final Map<String, Object> data = new HashMap<>();
                    int state = getStatusByNet(mContext);
                    int enable = getEnableByNet(mContext);
                    data.put("state", state);
                    data.put("enable", enable);
                    // Unlike most handlers, both routes are used: a CommomCallBack gets the data
                    // on the main looper, and the page also gets it.
                    if (object != null && object instanceof CommomCallBack) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((CommomCallBack) object).onResult(JSON.toJSONString(data));
                            }
                        });
                    }
                    // The page copy goes out with dispatchListener on "/register/networkchange"
                    // whether or not a callback was given.
                    OblaTiaJSBridgeUtil.getInstance().dispatchListener(getWebView(customWebView0),
                            "/register/networkchange", JSON.toJSONString(data));

                    return null;
                }

                @Override
                public void onFinish(Object result) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The activity argument wins. Otherwise a View whose context is an Activity has that activity
     * finished, and anything else is ignored.
     */
    public void handleRemoveSelf(Object activity, Object customWebView0) {

        if (activity != null && activity instanceof Activity) {
            ((Activity) activity).finish();
        } else if (customWebView0 != null && customWebView0 instanceof View) {
            View view = (View) customWebView0;
            if (view.getContext() instanceof Activity) {
                ((Activity) view.getContext()).finish();
            }
        }

    }


    public void handleRemoveWebPage(String like_url, String uri) {
        LogUtils.debug("ProtocolWebViewImp","handleRemoveWebPage like:"+like_url+" uri:"+uri);
        try {
            // Walks the activity stack from the top. The top entry is always finished. Below it,
            // each WebViewActivity or ReactActivity is finished while its start URL contains
            // like_url, and the walk stops at the first one that does not. Other activity types
            // and cleared references are passed over without stopping it.
            List<SoftReference<Activity>> activityRefList = QuavolixWatcher.getInstance().getActivityStack().getActivityList();
            if(activityRefList != null && activityRefList.size() > 0 && !StringUtils.isBlank(like_url)){
                // Example: stack [A web ".../home", B web ".../sale/1", top C] with like_url
                // "sale". C is finished, B matches and is finished, and A does not match, so the
                // walk stops.
                int curIndex = activityRefList.size() -1;// 当前activity的下标
                for (int i = activityRefList.size()-1; i>=0; i--){
                    SoftReference<Activity> activityRef = activityRefList.get(i);
                    if(activityRef != null && activityRef.get() != null){
                        Activity activity = activityRef.get();
                        if(i == curIndex){
                            // 当前界面
                            activity.finish();
                            continue;
                        }else if(activity instanceof WebViewActivity){
                            String startUrl = ((WebViewActivity) activity).getStartUrl();
                            LogUtils.debug("ProtocolWebViewImp","遍历url:"+startUrl);
                            if(!StringUtils.isBlank(startUrl) && startUrl.contains(like_url)){
                                LogUtils.debug("ProtocolWebViewImp","handleRemoveWebPage finish activity:"+activity.getClass().getName());
                                activity.finish();
                            }else {
                                LogUtils.debug("ProtocolWebViewImp","handleRemoveWebPage 不匹配，结束"+activity.getClass().getName());
                                break;
                            }
                        }else if(activity.getClass().getSimpleName().equalsIgnoreCase("ReactActivity")){
                            String RNH5Source = "";
                            try {
                                // A React page's source comes from IUI.getRNH5Source. If that
                                // fails, the source stays empty, which counts as a mismatch and
                                // ends the walk.
                                RNH5Source = ProtocolInterpreter.getDefault().create(IUI.class).getRNH5Source(activity);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            LogUtils.debug("ProtocolWebViewImp","遍历React startUrl:"+RNH5Source);
                            if(!StringUtils.isBlank(RNH5Source) && RNH5Source.contains(like_url)){
                                LogUtils.debug("ProtocolWebViewImp","ReactActivity handleRemoveWebPage finish activity:"+activity.getClass().getName());
                                activity.finish();
                            }else {
                                LogUtils.debug("ProtocolWebViewImp","ReactActivity  handleRemoveWebPage 不匹配，结束"+activity.getClass().getName());
                                break;
                            }
                        }
                    }
                }

            }
            // The dilution uri is removed even when like_url is blank and no page was finished.
            if(isDilutionUrl(uri)) QuavolixDilutions.getInstance().remove(uri);

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Runs on the "request" task queue. The URL is split into a base (scheme, host and any
     * explicit port) and a relative path. Headers and params are copied onto the request, and the
     * reply is either the raw body or a formatResult wrapper. It goes out on "request", or to a
     * CommomCallBack on the worker thread.
     */
    public void handleRequest(final String orgin_url, final String method,
                              final HashMap<String, String> header,
                              final HashMap<String, Object> params, final Object obj,
                              final int identify, final int no_wrap,final CustomWebView customWebView) {
        LogUtils.i("ProtocolWebViewImp", "handleRequest:");

        TaskManager.getInstance().submit("request", new HttpRunnable() {

            @Override
            public void run() {
                try {
                    // AppHost rewrites the URL for the current environment before it is parsed.
                    String url = AppHost.rewriteUrlForEnv(orgin_url);
                    Uri uri = null;
                    // If parsing throws, the URL is parsed again after URLUtil encodes its query
                    // parameters.
                    try {
                        uri = Uri.parse(url);
                    }catch (Exception e){
                        uri = Uri.parse(URLUtil.encodeQueryParams(url));
                    }
                    String protocol = uri.getScheme();
                    String domain = uri.getHost();
                    // The port is kept only when the URL states one, since Uri.getPort returns -1
                    // otherwise.
                    String port = uri.getPort() != -1 ? ":" + String.valueOf(uri.getPort()) : "";
                    String path = "";
                    if (!StringUtils.isEmpty(uri.getPath())) {
                        path = uri.getPath();
                    }
                    if (!StringUtils.isEmpty(uri.getEncodedQuery())) {
                        path += ("?" + uri.getEncodedQuery());
                    }
                    // The leading slash is dropped because the path is relative to the base. For
                    // example, a path "/api/list" with query "p=1" becomes "api/list?p=1".
                    if (StringUtils.startsWith(path, "/")) {
                        path = path.substring(1, path.length());
                    }
                    String method_request = method;
                    // A null or empty method means GET.
                    if(TextUtils.isEmpty(method_request)){
                        method_request = "GET";
                    }
                    if(method_request.equalsIgnoreCase("GET") || method_request.equalsIgnoreCase("HEAD") ){
                        // 如果是get或head那么没有body，只有query
                        if(params != null && params.size() > 0){
                            // For GET and HEAD, params are appended to the query as key=value
                            // without encoding, in HashMap order. Continuing the example, params
                            // {n:2} give "api/list?p=1&n=2".
                            for (String key:params.keySet()) {
                                if(path.contains("?")){
                                    path = path+"&"+key+"="+String.valueOf(params.get(key));
                                }else {
                                    path = path+"?"+key+"="+String.valueOf(params.get(key));
                                }
                            }
                        }
                    }
                    // The method is upper-cased, so "post" and "POST" build the same request.
                    RequestBuilder requestBuilder = Mountain.create(protocol + "://" + domain + port, null).newRequest().method(method_request.toUpperCase()).path(path);
                    requestBuilder.acceptErrorResponse(true);
                    Map<String, String> headers = new HashMap<String, String>();
                    // The caller's maps are copied, so nothing below alters them.
                    Map<String, Object> parames = new HashMap<String, Object>();
                    if(header != null){
                        headers.putAll(header);
                    }
                    if(params != null){
                        parames.putAll(params);
                    }
                    String content_type = null;
                    if (headers != null && headers.size() > 0) {
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            try {
                                Object od = entry.getValue();
                                if (od == null) {
                                    requestBuilder.addHeaderString(entry.getKey(), "");
                                } else if (od.getClass() == Integer.TYPE) {
                                    requestBuilder.addHeaderInt(entry.getKey(), (Integer) od);
                                } else if (od.getClass() == Long.TYPE) {
                                    requestBuilder.addHeaderLong(entry.getKey(), (Long) od);
                                } else if (od.getClass() == Float.TYPE) {
                                    requestBuilder.addHeaderFloat(entry.getKey(), (Float) od);
                                } else if (od.getClass() == Boolean.TYPE) {
                                    requestBuilder.addHeaderBoolean(entry.getKey(), (Boolean) od);
                                } else if (od.getClass() == String.class) {
                                    requestBuilder.addHeaderString(entry.getKey(), (String) od);
                                } else if (od.getClass() == Double.TYPE) {
                                    requestBuilder.addHeaderDouble(entry.getKey(), (Double) od);
                                } else {
                                    LogUtils.i("ProtocolWebViewImp", "不识别的参数");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only the exact lowercase key "content-type" is recognised. A header
                            // written as "Content-Type" is still sent, but the body then defaults
                            // to JSON.
                            if (StringUtils.isEqual(entry.getKey(), "content-type")) {
                                content_type = entry.getValue();
                            }

                        }
                    }
                    // Any content type containing "form" sends params as form fields. This covers
                    // both urlencoded and multipart types.
                    if (StringUtils.contains(content_type, "form")) {
                        if (parames != null && parames.size() > 0) {
                            for (Map.Entry<String, Object> entry : parames.entrySet()) {
                                Object od = entry.getValue();
                                if (od == null) {
                                    requestBuilder.addFormString(entry.getKey(), null);
                                } else if (od.getClass() == Integer.TYPE) {
                                    requestBuilder.addFormInt(entry.getKey(), (Integer) od);
                                } else if (od.getClass() == Long.TYPE) {
                                    requestBuilder.addFormLong(entry.getKey(), (Long) od);
                                } else if (od.getClass() == Float.TYPE) {
                                    requestBuilder.addFormFloat(entry.getKey(), (Float) od);
                                } else if (od.getClass() == Boolean.TYPE) {
                                    requestBuilder.addFormBoolean(entry.getKey(), (Boolean) od);
                                } else if (od.getClass() == String.class) {
                                    requestBuilder.addFormString(entry.getKey(), (String) od);
                                } else if (od.getClass() == Double.TYPE) {
                                    requestBuilder.addFormDouble(entry.getKey(), (Double) od);
                                } else {
                                    requestBuilder.addForm(entry.getKey(), od);
                                }
                            }
                        }
                    } else {
                        // Otherwise the whole params map becomes a JSON body. For GET and HEAD
                        // that body is removed again, because their params already went into the
                        // query.
                        requestBuilder.setBody(JSON.toJSONString(parames));
                        // 如果是get或head那么没有body，只有query
                        if(method_request.equalsIgnoreCase("GET") || method_request.equalsIgnoreCase("HEAD")){
                            requestBuilder.setBody(null);
                        }
                        // 如果是get或head那么没有body，只有query
                        if(method_request.equalsIgnoreCase("GET") || method_request.equalsIgnoreCase("HEAD")){
                            requestBuilder.setBody(null);
                        }
                    }
                    // The request runs to completion on this worker thread before any reply is
                    // shaped.
                    HttpResult result = requestBuilder.build().execute();
                    String returnString = "";
                    if (result.isSuccess()) {
                        // no_wrap 1 returns the raw body, or "" when it is blank, for success and
                        // failure alike. Otherwise a raw body passes through only when there is no
                        // parsed result. In every other case formatResult wraps the result, with
                        // code 0 on success and the response code on failure.
                        if (no_wrap == 1) {
                            if(!StringUtils.isBlank(result.getBody())) {
                                returnString = result.getBody();
                            }else {
                                returnString = "";
                            }
                        } else {
                            if (result.getResult() == null && !TextUtils.isEmpty(result.getBody())) {
                                returnString = result.getBody();
                            } else {
                                returnString = formatResult(0, result.getResult(), result.getMessage());
                            }
                        }
                    } else {
                        if (no_wrap == 1) {
                            if(!StringUtils.isBlank(result.getBody())) {
                                returnString = result.getBody();
                            }else {
                                returnString = "";
                            }
                        } else {
                            if (result.getResult() == null && !TextUtils.isEmpty(result.getBody())) {
                                returnString = result.getBody();
                            } else {
                                returnString = formatResult(result.getCode(), result.getResult(), result.getMessage());
                            }
                        }


                    }
                    // A CommomCallBack is called right here on the request thread, not posted.
                    if (obj != null && obj instanceof CommomCallBack) {

                        ((CommomCallBack) obj).onResult(returnString);

                    } else {
                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "request", returnString);
                    }
                } catch (Exception e) {
                    // On any exception the caller gets {"code":-1,"data":"","message":""}. A
                    // failure while sending that reply is swallowed.
                    e.printStackTrace();
                    try {
                        String returnString;
                        returnString = formatResult(-1, null, "");
                        if (obj != null && obj instanceof CommomCallBack) {
                            ((CommomCallBack) obj).onResult(returnString);
                        } else {
                            OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "request", returnString);
                        }
                    }catch (Exception e1){
                    }
                }
            }
        });
    }


    public void handleRequestLocationPermission(final Object obj,final CustomWebView customWebView) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleRequestPermission");
            // b1 is the location permission, b2 the GPS switch and b3 whether location is allowed.
            // Together they decide the branch below.
            boolean b1 = PermissionUtil.hasLocationPermission();
            boolean b2 = PermissionUtil.isGpsEnabled(QuavolixFramework.getContext());
            boolean b3 = PermissionUtil.isLocationAllowed();
            Activity activity = QuavolixWatcher.getInstance().getActivityStack().getTopActivity();
            // Only a VelmefenActivity on top is handled. For any other top activity, no reply is
            // sent.
            if (activity instanceof VelmefenActivity) {
                //步骤：1、判断gps是否开启、判断权限是否开启【定位、受限】，有权限无需操作，没权限跳转设置
                if(b1 && b2 && b3){//定位权限，gps都开启。不用再申请权限
                    LogUtils.debug("ProtocolWebViewImp","已有权限，无需申请");
                    // Even with everything already in place, the status 2 reply waits for a
                    // location start through permissionOkAfterAllow.
                    permissionOkAfterAllow(obj, customWebView);
                    return;
                } else if(!b1){//定位权限，没有开启，开始申请权限
                    ((VelmefenActivity)activity).requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                            false, new PermissionsResultAction() {
                                @Override
                                public void onGranted() {//权限获取成功的回调
                                    try {
                                        // After a grant, GPS is checked again. When it is off,
                                        // GpsPermissionActivity asks the user, and its Boolean
                                        // result chooses between the granted and the denied reply.
                                        if(PermissionUtil.isGpsEnabled(QuavolixFramework.getContext())) {//判断gps是否开启
                                            permissionOkAfterAllow(obj, customWebView);
                                        }else {
                                            GpsPermissionActivity.enterActivity(QuavolixFramework.getContext(), new CommomCallBack() {
                                                @Override
                                                public void onResult(Object object) {
                                                    if((Boolean)object){
                                                        permissionOkAfterAllow(obj, customWebView);
                                                    }else {
                                                        permissionDeny(obj, customWebView);
                                                    }
                                                }
                                            });
                                        }
                                    }catch (Exception e1){
                                        e1.printStackTrace();
                                    }
                                }

                                @Override
                                public void onDenied(String permission) {//权限获取失败的回调
                                    permissionDeny(obj, customWebView);
                                }
                            });
                    // Returning here keeps the GPS branch below from also running while the
                    // permission request is still pending.
                    return;
                } else if(!b2 || !PermissionUtil.isLocationAllowed()){//gps，
                    // Reached when the permission is held but GPS is off or location is not
                    // allowed. isLocationAllowed is read again here instead of reusing b3.
                    GpsPermissionActivity.enterActivity(QuavolixFramework.getContext(), new CommomCallBack() {
                        @Override
                        public void onResult(Object object) {
                            if((Boolean)object){
                                permissionOkAfterAllow(obj, customWebView);
                            }else {
                                permissionDeny(obj, customWebView);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 权限处理总入口
     * permission 权限值
     * permissionDialogTitle 权限请求弹框title
     * permissionDialogContent 权限请求弹框content
     * <p>
     * 第一步： 弹框确认后再去唤起系统权限框，否则不弹
     * 第二步： 权限允许（或已授权）时回调结果 2，拒绝或点击取消时回调结果 1
     */
    public void handleRequestPermission(final String permission, final String permissionDialogTitle, final String permissionDialogContent,
                                        final CustomWebView customWebView, final Object obj) {
        try {
            LogUtils.debug("ProtocolWebViewImp","-->handleRequestPermission permission:"+permission + " permissionDialogTitle:"+permissionDialogTitle
                    + " permissionDialogContent:"+permissionDialogContent);
            // A permission that is already held reports 2 at once, with no dialog.
            if (!PermissionUtil.hasPermission(permission)) {//未授权
                Activity activity = QuavolixWatcher.getInstance().getActivityStack().getTopActivity();
                // When the permission is missing and the top activity is not a VelmefenActivity,
                // no request is made and no reply is sent.
                if (activity instanceof VelmefenActivity) {
                    ((VelmefenActivity)activity).requestPermissions(permissionDialogTitle, permissionDialogContent, new String[]{permission},
                            new PermissionsResultAction() {
                                @Override
                                public void onGranted() {//权限获取成功的回调
                                    handleRequestPermissionResult("/request/permission", 2, obj, customWebView);

                                }

                                @Override
                                public void onDenied(String permission) {//权限获取失败的回调
                                    handleRequestPermissionResult("/request/permission", 1, obj, customWebView);
                                }
                            }, new XiuAlertDialog.onDialogClickListener() {
                                @Override
                                public void onCancle() {
                                    handleRequestPermissionResult("/request/permission", 1, obj, customWebView);
                                }

                                @Override
                                public void onOk() {
                                }
                            });
                }
            } else {
                handleRequestPermissionResult("/request/permission", 2, obj, customWebView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies the share arguments into a WebViewDO and then routes it. A mini-tool share starts the
     * share activity by action inside this package and returns before any interceptor runs.
     * Otherwise interceptors may replace the data, and channel_id picks the route: 0 to 6 open the
     * share activity, 7 copies the link, and any other id does nothing.
     */
    public void handleShareDo(int channel_id, String title, String content, String onlineImg, String url, int is_group, String loction,
                              boolean hasNavBar, int useMiniToolShare, int showDynamicFlag, String uri, int showImage, int showSaveButton,
                              String miniProgramUserName, String miniProgramPath, int miniProgramType, int copyLinksFlag, int collectTipFlag, int collectTipStatusFlag, int clickCallbackFlag,
                              int reportErrorFlag, String reportErrorTitle, String reportErrorTypeId, int from,
                              boolean showDingTalk, int feedbackFlag, String feedbackName, int douyinFlag, int xhsFlag, com.alibaba.fastjson.JSONArray mediaResources, String hashtags,
                              boolean wxBigImage, boolean wbBigImage, int hideWeixinFlag, int hideTimelineFlag, int hideQQFlag, int hideQZoneFlag, int hideWeiboFlag) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleShareDo:");
            WebViewDO datum = new WebViewDO();
            datum.setType(channel_id + "");
            datum.setTitle(title);
            // The no-status-bar field receives hasNavBar exactly as given.
            datum.setNoStatusBar(hasNavBar);
            datum.setContent(content);
            datum.setImage_url(onlineImg);
            datum.setUrl(url);
            datum.setLocation(loction);
            datum.setMediaType(is_group);
            datum.setSupportDouyinShare(douyinFlag == 1);
            datum.setSupportXHSShare(xhsFlag == 1);
            if (mediaResources != null) {
                datum.setMediaResources(mediaResources.toString());
            }
            datum.setHashtags(hashtags);
            datum.setShowDynamic(showDynamicFlag == 1);
            datum.setUri(uri);
            datum.setShowImage(showImage);
            datum.setShowSaveButton(showSaveButton);
            datum.showCopylinks(copyLinksFlag == 1);
            datum.showCollectTip(collectTipFlag == 1);
            datum.setShowCollectTipStatus(collectTipStatusFlag == 1);
            datum.showReportError(reportErrorFlag == 1);
            datum.setShowReportErrorTitle(reportErrorTitle);
            datum.setShowFeedback(feedbackFlag == 1);
            datum.setShowFeedbackName(feedbackName);
            datum.setClickCallback(clickCallbackFlag == 1);
            datum.setShowReportErrorTypeID(reportErrorTypeId);
            // This must stay after the copy-link, collect-tip and report-error flags are set,
            // because isShowShareMoreDialog reads them from this same object.
            datum.setUseMoreShareDialog(isShowShareMoreDialog(datum));
            datum.setFrom(from);
            datum.setShowDingTalk(showDingTalk);
            datum.setSupportWxBigImage(wxBigImage);
            datum.setSupportWBBigImage(wbBigImage);
            //隐藏分享入口
            datum.setHideQQ(hideQQFlag == 1);
            datum.setHideWeixinTimeline(hideTimelineFlag == 1);
            datum.setHideWeibo(hideWeiboFlag == 1);
            datum.setHideQZone(hideQZoneFlag == 1);
            datum.setHideWeixin(hideWeixinFlag == 1);

            boolean isLine = false;
            try{
                if(ProtocolUIManager.getInstance().getTopTitleBar() != null){
                    View line = ProtocolUIManager.getInstance().getTopTitleBar().findViewById(R.id.line);
                    if(line != null){
                        isLine = line.getVisibility() == View.VISIBLE;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //小程序分享信息
            datum.setMinProgramPath(miniProgramPath);
            datum.setMinProgramUserName(miniProgramUserName);
            datum.setMiniProgramType(miniProgramType);

            // The implicit intent is limited to this app's package, so only a share activity
            // declared here can receive it.
            if (useMiniToolShare == 1) {
                Intent intent = new Intent();
                intent.setPackage(mContext.getPackageName());
                intent.putExtra("share_data", datum);
                intent.setAction("com.quavolix.tool.share.MINI_TOOL_SHARE_ACTIVITY");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                return;
            }

            // Interceptors run in list order, and each sees the previous one's result. A null
            // return keeps the current data.
            if (null != ProtocolInteceptor.getShareInterceptorList() && ProtocolInteceptor.getShareInterceptorList().size() > 0) {
                for (ProtocolInteceptor.ProtocolShareInteceptor shareInterceptor : ProtocolInteceptor.getShareInterceptorList()) {
                    WebViewDO newDatum = shareInterceptor.beforeShare(datum);
                    if (newDatum != null) {
                        datum = newDatum;
                    }
                }
            }
            // The current page URL comes from the inherited web view after interception. When that
            // view exists, it overwrites any value an interceptor set.
            if (null != getWebView()) {
                datum.setCurrentWebViewUrl(getWebView().getUrl());
            }
            switch (channel_id) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    try {
                        // A share-activity interceptor that returns true consumes the share, and
                        // the activity is not started.
                        if(null != ProtocolInteceptor.getShareDoActivityInterceptor() && ProtocolInteceptor.getShareDoActivityInterceptor().onIntercept(datum)){
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClass(QuavolixFramework.getContext(), TranscultShareActivity.class);
                        intent.putExtra("share_data", datum);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 7: //复制链接
                    // Copy-link needs a non-null content and a non-blank url. After a successful
                    // copy the page gets the user info on "share/do" through the inherited web
                    // view, and a toast confirms the copy.
                    if (null != content) {
                        if (!StringUtils.isBlank(url)) {
                            if (StringUtils.copyToClipboard(mContext,url)) {
                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "share/do", getUserInfo(mContext).toString());
                                ToastUtils.showToast(mContext, R.string.copy_already);
                            }

                        }
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * 隐藏右上角按钮
     */
    public void handleShareHideTopRightButton() {
        // INVISIBLE keeps the button's space in the bar, so the title does not shift. The show
        // handler restores VISIBLE.
        LogUtils.i("ProtocolWebViewImp", "handleShareHideTopRightButton:");
        if(getTitleBar() != null){
            TextView tvRight = getTvRight(getTitleBar());
            if(tvRight != null){
                tvRight.setVisibility(View.INVISIBLE);
            }
        }

    }


    /*
     * 显示右上角按钮
     */
    public void handleShareShowTopRightButton() {
        LogUtils.i("ProtocolWebViewImp", "handleShareShowTopRightButton:");
        if(getTitleBar() != null){
            TextView tvRight = getTvRight(getTitleBar());
            if(tvRight != null){
                tvRight.setVisibility(View.VISIBLE);
            }
        }
    }


    /*
     * 刷新試用頁
     */
    public void handleShiyongRefresh(int type) {
        // Posts RefreshTryoutEvent with the given type for subscribers. No reply is sent.
        LogUtils.i("ProtocolWebViewImp", "handleShiyongRefresh:" + type);
        EventBus.getDefault().post(new RefreshTryoutEvent(type));
    }


    public void handleShowRightTopLayer() {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleShowRightTopLayer:");
            // The layer is shown for the current activity and the inherited web view.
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
        // callback and callId only choose the web view for the bridge route. target decides which
        // route is used.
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


    /**
     * A null or empty message shows nothing.
     */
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
                    PhoneProgressDialog.show(activity,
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
            LogUtils.d("ProtocolWebViewImp", "handleTopbarBottomLine:" + target);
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
            // Each text button gets its own listener, but all of them share the instance's
            // hasSelectd. Taps on two different buttons therefore flip the same flag.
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


        // Only reached for image-only items. The title-only check above and this one cannot both
        // pass for the same item.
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

            // Contexts on ProtocolUIManager's ignore list get no image buttons. The text buttons
            // added above are not affected.
            if (ProtocolUIManager.getInstance().isInIgnoreTitleBarList(parentView.getContext()))
                return;

            // The JSON width is passed as dp to addTopbarIvButton. A width of 0 keeps the square
            // title-height size.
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
                // The image is only fetched here. The bitmap is placed into the prebuilt view by
                // the success callback.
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


    /**
     * Fields filled from a JSON string. Missing keys become "" and width becomes 0, while
     * malformed JSON throws JSONException from the constructor.
     */
    class TopbarButton {
        /**
         * Leaves every field null and width 0.
         */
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

        /**
         * Package-private fields, set by the JSON constructor and, for callbackid, by the list
         * handlers when they supply a default.
         */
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
        // Always works on the top title bar. Unlike the right button, there is no WebViewActivity
        // argument to pick a different bar.
        RelativeLayout mRootLayout = ProtocolUIManager.getInstance().getTopTitleBar();

        if (mRootLayout == null) {
            return;
        }
        // The shared toggle is reset, so the next text-button tap starts from the unselected
        // state.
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

        // Contexts on the ignore list keep their left icon unchanged, but the callback id stored
        // above still applies.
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
                // optString turns an object element into its JSON text, which TopbarButton parses
                // back. For example, {"title":"Done"} becomes a text button titled Done with
                // callback id "topbar/leftButton".
                TopbarButton buttonItem = new TopbarButton(itemString);
                // Items without a callbackID fall back to the same default as the single left
                // button.
                if (StringUtils.isNull(buttonItem.callbackid))
                    buttonItem.callbackid = "topbar/leftButton";
                // The toggle is reset before each item. Since all items share it, the reset before
                // the last item is the one that stands.
                hasSelectd = false;
                handleTopbarButtonItem(buttonItem, topBarLeftBtnLayout,
                        webView, target$Callback);
            }

            // With an empty array, the layout is only cleared. Its visibility and the default left
            // icon and close button are not changed.
            if (count > 0) {
                // Showing the container and hiding the default icon and close control happens only
                // after every item has been built.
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


        // Falls back to the top title bar. If that is also absent, nothing is changed and no
        // interceptor runs.
        if (((parentLayout == null))) {
            parentLayout = ProtocolUIManager.getInstance().getTopTitleBar();
            if (parentLayout == null) {
                return;
            }
        }
        // Reset before the right button is rebuilt, so its first tap reports {"selected":1}.
        hasSelectd = false;


        try {
            //右侧按钮的全局拦截器
            final List<ProtocolInteceptor.ProtocolRightBtnInterceptor> rightBtnInterceptors = ProtocolInteceptor
                    .getRightBtnInterceptors();
            // Interceptors' before() runs first, on the views in their current state, and receives
            // the resolved callback id, not the raw one.
            if (rightBtnInterceptors != null && rightBtnInterceptors.size() > 0) {
                // The interceptors see the views as they are before this call changes them.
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
            // The text view is hidden first and shown again only in text mode, so a call with an
            // image URL leaves no stale label behind.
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


                            // The label text is passed as selectedImageUrl and the selected text
                            // as btnImageUrl, the same order the list buttons use.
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

        // The image part is skipped in activities whose simple name contains "SynchroActivity",
        // and also for ignore-listed contexts just below.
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

        // An empty URL leaves the icon hidden from above. A non-empty one shows it only once the
        // bitmap arrives.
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

            // The title is looked up on getTitleBar(), while the buttons go into the top title bar
            // from ProtocolUIManager.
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
                // Items are parsed one by one. A malformed item throws and ends the loop, so
                // earlier items stay and later ones are never built.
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
                // The container is shown and the default right icon and text are hidden only after
                // all items were built.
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



    /**
     * topbar标题
     *
     * @param title   标题文字
     * @param iconUrl 标题icon url
     */
    public void handleTopbarTitle(final String title, final String iconUrl, boolean animated, final CustomWebView webView) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleTopbarTitle:" + title);
            // In these two apps, title updates are dropped while MainActivity or YunyuHomeActivity
            // is on top, matched by simple class name.
            if (App.isBabyApp() || App.isPregnancyApp()) {
                // The top activity's simple class name is compared, so any class named
                // MainActivity or YunyuHomeActivity blocks the update.
                Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
                if (activity != null) {
                    String currentActivityname = activity.getClass().getSimpleName();
                    if (currentActivityname.equals("MainActivity") || currentActivityname.equals("YunyuHomeActivity")) {
                        LogUtils.d("ProtocolWebViewImp", "handleTopbarTitle 命中宝宝记  MainActivity 或  YunyuHomeActivity return");
                        return;
                    }
                }
            }
            if (getTitleBar() != null) {
                // All three views are looked up on getTitleBar() at each call. A missing text view
                // ends the call before any listener is set.
                final LoaderImageView ivTitle = getIvTitle(getTitleBar());
                final TextView tvTitle = getTvTitle(getTitleBar());
                final ViewGroup layoutTitle = getLayoutTitle(getTitleBar());
                if (tvTitle == null)
                    return;
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps dispatch with dispatchListener, so the page can receive one event
                        // per tap.
                        OblaTiaJSBridgeUtil.getInstance().dispatchListener(getWebView(webView), "/topbar/title", "");
                    }
                };
                // Taps on the title container, or on the text when there is no container, send
                // "/topbar/title" with an empty payload to the page.
                if (layoutTitle != null) {
                    layoutTitle.setOnClickListener(clickListener);
                }else {
                    tvTitle.setOnClickListener(clickListener);
                }
                // With no icon and animated set, the change fades instead of swapping. An empty
                // title fades the current text out and clears it when the fade ends. A non-empty
                // title is set when the fade starts, so it fades in. With an icon URL present, the
                // animated flag is ignored and the plain path below runs.
                if (animated && TextUtils.isEmpty(iconUrl)) {
                    // isHide is fixed when the animation is built. The listener below uses it to
                    // decide when the text changes.
                    final boolean isHide = TextUtils.isEmpty(title);

                    Animation mAnimation;
                    if (isHide) {
                        mAnimation = new AlphaAnimation(1.0f, 0.0f);
                    } else {
                        mAnimation = new AlphaAnimation(0.0f, 1.0f);
                    }
                    mAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            if (!isHide) {
                                tvTitle.setText(title);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (isHide) {
                                tvTitle.setText(title);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // The fade lasts 100 ms.
                    mAnimation.setDuration(100);
                    // Fill-after keeps the end alpha. After a hide, the text view stays at alpha 0
                    // until a later fade-in replaces that animation.
                    mAnimation.setFillAfter(true);
                    tvTitle.startAnimation(mAnimation);
                } else {
                    // A title set without animation does not start a new animation. A text view
                    // left at alpha 0 by an earlier hide keeps that alpha here.
                    tvTitle.setText(title);
                    if (ivTitle != null) {
                        if (!TextUtils.isEmpty(iconUrl)) {
                            ivTitle.setVisibility(View.VISIBLE);
                            ImageLoadParams params = new ImageLoadParams();
                            // The icon is loaded at original size with displayImage, which binds
                            // it directly to the view.
                            params.loadOriginal = true;
                            ImageLoader.getInstance().displayImage(mContext, ivTitle, iconUrl, params, null);
                        } else {
                            ivTitle.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handleUserBirthday(String birthday) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleUserBirthday:");
            // Null or empty birthdays are not posted.
            if (!StringUtils.isNull(birthday)) {
                EventBus.getDefault().post(new WebViewBirthdayEvent(birthday));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void handleUserInfoGet(final String keys, final Object object, final CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "handleUserInfoGet:");
        // The user-info lookup runs as a local "opt" task, not on the caller's thread.
        TaskManager.getInstance().submitLocal("opt", new Runnable() {
            @Override
            public void run() {
                doGetUserInfo(keys, object, webView);
            }
        });
    }


    /**
     * Refresh and sign-in post the same event, so receivers cannot tell them apart.
     */
    public void handleUserInfoYouBiRefresh() {
        LogUtils.i("ProtocolWebViewImp", "handleUserInfoYouBiRefresh:");
        EventBus.getDefault().post(new WebViewEvent(6));
    }


    public void handleUserInfoYouBiSigned() {
        LogUtils.i("ProtocolWebViewImp", "handleUserInfoYouBiSigned:");
        EventBus.getDefault().post(new WebViewEvent(6));
    }


    /**
     * Only noBack == 1 makes back finish the page. Any other value clears it. Nothing happens
     * unless the top activity is a WebViewActivity.
     */
    public void handleWeb(int noBack) {
        try {
            Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
            if (activity instanceof WebViewActivity) {
                ((WebViewActivity) activity).setFinishIfClickBack(noBack == 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handleWebCool(String url, SharePageInfo sharePageInfo, String rightButton, int hideTopbar
            , PageLoadStatistics statistics, int noback, int noAutoPlay, int isdownloadapk, int immersive,
                              String dilutionUri, int isThirdUrl, int hideShowLeftCool, String statusBarColor,
                              int statusBarAlpha, int orientation, int hideBottomNavigationBar, int gestureFinish
            , AdPageLoadStatistics adStatistics, String searchKey, int showLoading, int isCheckUrl, int fromType,
                              String downAppId, Object downListener) {
        LogUtils.i("ProtocolWebViewImp", "handleWebCool:" + url);
        // A null context or an empty URL returns silently, with no page and no reply.
        if (mContext == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Dilution URIs are routed before fixUrl and return without opening a web page.
        if (isDilutionUrl(url)) {
            QuavolixDilutions.getInstance().openUri(url);
            return;
        }

        url = fixUrl(url);

        // The extra is stored on the shared controller before launch and is also carried in the
        // params.
        WebViewParamsExtra extra = new WebViewParamsExtra();
        // dilutionUri can be null here. It is stored as given on both the controller and the
        // params.
        extra.setDilutionUri(dilutionUri);
        WebViewController.getInstance().setWebViewParamsExtra(extra);

        // Callbacks are keyed by downAppId when given, otherwise by the fixed URL. A lookup must
        // use the same key.
        if (downListener != null) {
            if (!StringUtils.isEmpty(downAppId)) {
                WebViewController.getInstance().putDownloadCallback(downAppId, downListener);
            } else {
                WebViewController.getInstance().putDownloadCallback(url, downListener);
            }

        }


        // The page opens without a native title bar and takes its title from the web page.
        // hideShowLeftCool 1 hides the left control, and noAutoPlay 1 turns autoplay off.
        // isThirdUrl 1 or 3 marks a third-party page, while 2 turns off the new web view style.
        WebViewParams params = WebViewParams.newBuilder()
                .withIsFromWebPureProtocol(false)
                .withUrl(url)
                .withDilutionUri(dilutionUri)
                .withSharePageInfo(sharePageInfo)
                .withUseWebTitle(true)
                .withIgnoreNight(true)
                .withRefresh(false)
                .withShowTitleBar(false)
                .withShowLeftCool(hideShowLeftCool != 1)
                .withIsImmersive(immersive == 1)
                .withHideNavBarBottomLine(hideTopbar)
                .withFinishIfClickBack(noback == 1)
                .withIsAutoPlay(!(noAutoPlay == 1))
                .withIsDownloadApk(isdownloadapk == 1)
                .withDownloadKey(downAppId)
                .withNavBarStyle(rightButton)
                .withWebViewParamsExtra(extra)
                .withPageLoadStatistics(statistics)
                .withIsThirdUrl(isThirdUrl == 1 || isThirdUrl == 3)
                .withIsThirdUrlInt(isThirdUrl)
                .withOrientation(orientation)
                .withIsNoUseNewWebviewStyle(isThirdUrl == 2)
                .withGestureFinish(gestureFinish == 1)
                .withStatusBarAlpha(statusBarAlpha)
                .withStatusBarColor(statusBarColor)
                .withIsCheckUrl(isCheckUrl == 1)
                .withIsHideBottomNavigationBar(hideBottomNavigationBar == 1)
                .withAdPageLoadStatistics(adStatistics)
                .withSearchKey(searchKey)
                .withFromType(fromType)
                .withShowLoading(showLoading == 1).build();

        // The launch uses the framework context, not an activity.
        WebViewActivity.enterActivity(mContext, params);
    }

    /**
     * Unlike handleWebCool, dilution URIs are not intercepted here, and the page opens with
     * refresh enabled.
     */
    public void handleWebCoolRefresh(String url, SharePageInfo sharePageInfo, int noback, String rightButton,
                                     int hideTopbar, PageLoadStatistics statistics) {
        LogUtils.i("ProtocolWebViewImp", "handleWebCoolRefresh:" + url);
        if (mContext == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = fixUrl(url);
        WebViewParams params = WebViewParams.newBuilder()
                .withUrl(url)
                .withSharePageInfo(sharePageInfo)
                .withUseWebTitle(true)
                .withIgnoreNight(true)
                .withRefresh(true)
                .withShowTitleBar(false)
                .withFinishIfClickBack(noback == 1)
                .withNavBarStyle(rightButton)
                .withHideNavBarBottomLine(hideTopbar)
                .withPageLoadStatistics(statistics)
                .build();
        WebViewActivity.enterActivity(mContext, params);
    }


    /**
     * Failures here, including a missing web view, are only printed.
     */
    public void handleWebEnableScroll(boolean enableScroll, CustomWebView webView) {


        try {
            LogUtils.d("ProtocolWebViewImp", "handleWebEnableScroll enable:" + enableScroll);
            getWebView(webView).setEnableScroll(enableScroll);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void handleWebMiniTool(String url, SharePageInfo sharePageInfo, String rightButton, int hideTopbar,
                                  PageLoadStatistics statistics, int noback, int noAutoPlay, int isdownloadapk,
                                  int isFullScreen, int showLeftCoolBack, String dilutionUri, int isThirdUrl,
                                  String statusBarColor, String topTitle, int statusBarAlpha, int orientation, int simple
            , int gestureFinish, HashMap<String, Integer> statusBarInfo, HashMap<String, String> toolInfo, String toolMores,
                                  String searchKey, int fromType) {
        // Uses the same guards and the same dilution routing as handleWebCool, in the same order.
        LogUtils.i("ProtocolWebViewImp", "handleWebMiniTool:" + url);
        if (mContext == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (isDilutionUrl(url)) {
            QuavolixDilutions.getInstance().openUri(url);
            return;
        }

        url = fixUrl(url);

        // As in handleWebCool, the extra is registered on the controller and also carried in the
        // params.
        WebViewParamsExtra extra = new WebViewParamsExtra();
        extra.setDilutionUri(dilutionUri);
        WebViewController.getInstance().setWebViewParamsExtra(extra);

        WebViewToolParams webViewToolParams = new WebViewToolParams();
        // Full-screen also drives the immersive flag in the params below.
        webViewToolParams.isFullScreen = isFullScreen == 1;
        // Any parse failure here jumps to the outer catch and leaves every later field at its
        // default. For example, a non-numeric "style" skips both colour fields. The title,
        // keyboard and shortcut fields are assigned before the parsing steps, so they survive such
        // a failure.
        try {
            if (toolInfo != null) {
                String toolTitle = toolInfo.get("toolTitle");
                String backgroundColor = toolInfo.get("backgroundColor");
                String tools = toolInfo.get("style");
                String tools_image_color = toolInfo.get("titleColor");
                String closeKeyboard = toolInfo.get("closeKeyboard");
                String toolShortcutIcon = toolInfo.get("shortcutIcon");
                // Mores are read only when toolInfo is non-null. Their own try means bad JSON
                // there leaves mores unset but lets the other fields continue.
                if (!TextUtils.isEmpty(toolMores)) {
                    try {
                        JSONArray ja_right = new JSONArray(toolMores);
                        ArrayList<String> mRightButtons = new ArrayList<>();
                        if (ja_right != null && ja_right.length() > 0) {
                            for (int i = 0; i < ja_right.length(); i++) {
                                // Each element is stored in its string form. For example,
                                // [1,"share"] becomes ["1","share"].
                                mRightButtons.add(ja_right.opt(i) + "");
                            }
                        }
                        webViewToolParams.mores = mRightButtons;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                webViewToolParams.toolTitle = toolTitle;
                if (!TextUtils.isEmpty(closeKeyboard)) {
                    webViewToolParams.closeKeyboard = closeKeyboard;
                }
                if (!TextUtils.isEmpty(toolShortcutIcon)) {
                    webViewToolParams.shortcutIcon = toolShortcutIcon;
                }
                if (!TextUtils.isEmpty(tools)) {
                    webViewToolParams.toolRightButtonStyle = Integer.parseInt(tools);
                }
                if (!TextUtils.isEmpty(backgroundColor)) {
                    webViewToolParams.toolBackgroundColor = Color.parseColor(backgroundColor);
                }
                if (!TextUtils.isEmpty(tools_image_color)) {
                    webViewToolParams.titleColor = Color.parseColor(tools_image_color);
                }

            }
        } catch (Exception e) {
        }

        // isThirdUrl is mapped as in handleWebCool. The top title and the tool parameters built
        // above travel with the page.
        WebViewParams params = WebViewParams.newBuilder()
                .withUrl(url)
                .withIsFromWebPureProtocol(false)
                .withDilutionUri(dilutionUri)
                .withTitle(topTitle)
                .withSharePageInfo(sharePageInfo)
                .withUseWebTitle(true)
                .withIgnoreNight(true)
                .withRefresh(false)
                .withShowTitleBar(false)
                .withShowLeftCool(showLeftCoolBack != 1)
                .withIsImmersive(isFullScreen == 1)
                .withHideNavBarBottomLine(hideTopbar)
                .withFinishIfClickBack(noback == 1)
                .withIsAutoPlay(!(noAutoPlay == 1))
                .withIsDownloadApk(isdownloadapk == 1)
                .withNavBarStyle(rightButton)
                .withWebViewParamsExtra(extra)
                .withPageLoadStatistics(statistics)
                .withIsThirdUrl(isThirdUrl == 1 || isThirdUrl == 3)
                .withIsThirdUrlInt(isThirdUrl)
                .withIsNoUseNewWebviewStyle(isThirdUrl == 2)
                .withStatusBarAlpha(statusBarAlpha)
                .withStatusBarColor(statusBarColor)
                .withStatusBarInfo(statusBarInfo)
                .withOrientation(orientation)
                .withShowLeftCool(false)
                .withIsHandleLoadingView(false)
                .withSimple(simple)
                .withWebViewToolParams(webViewToolParams)
                .withGestureFinish(gestureFinish == 1)
                .withIsFromWebMiniToolProtocol(true)
                .withSearchKey(searchKey)
                .withFromType(fromType)
                .build();

        // The launch uses the framework context, as the other page handlers do.
        WebViewActivity.enterActivity(mContext, params);
    }


    /**
     * No null or empty check on url. The sheet opens with the framework context directly.
     */
    public void handleWebPageSheet(String url, String title, int topbar_hidden, int pan_close, int blank_close,
                                   double height_ratio, int height_pixel) {
        LogUtils.d("ProtocolWebViewImp", "-->handleWebPageSheet url:" + url);

        // The sheet options are copied as raw ints and a ratio. WebViewTransActivity interprets
        // them.
        WebViewParamsTrans webViewParamsTrans = new WebViewParamsTrans();
        webViewParamsTrans.topbarHidden = topbar_hidden;
        webViewParamsTrans.panClose = pan_close;
        webViewParamsTrans.blankClose = blank_close;
        webViewParamsTrans.heightPixel = height_pixel;
        webViewParamsTrans.heightRatio = height_ratio;

        // The sheet always opens with refresh enabled and the web title in use, whatever title was
        // passed.
        WebViewTransActivity.enterActivity(QuavolixFramework.getContext(), WebViewParams.newBuilder()
                .withUrl(url)
                .withShowTitleBar(false)
                .withUseWebTitle(true)
                .withTitle(title)
                .withRefresh(true)
                .withWebViewParamsTrans(webViewParamsTrans)
                .build());
    }


    public void handleWebPageSheetDismiss(String goto_uri, String replace_from_web) {
        LogUtils.d("ProtocolWebViewImp", "handleWebPageSheetDismiss goto_uri:" + goto_uri + " replace_from_web:" + replace_from_web);
        // Both activities are read before anything is finished, so the one from index 1 is still
        // the page under the sheet.
        Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
        // The page below the top is captured before the sheet is finished, so it still refers to
        // the page that opened the sheet.
        Activity beforeActivity = QuavolixWatcher.getInstance().getActivityWatcher().getActivityFromTop(1);
        if (activity instanceof WebViewTransActivity) {
            // The sheet is finished only when it is the top activity and not already destroyed.
            if (!activity.isDestroyed()) {
                activity.finish();
            }
        }

        // A goto URI takes precedence. When it is set, replace_from_web is ignored.
        if (!StringUtils.isNull(goto_uri)) {
            QuavolixDilutions.getInstance().openUri(goto_uri);
            return;
        }

        if (!StringUtils.isNull(replace_from_web)) {
            // The reload URL is handed over only when the page under the sheet is a
            // WebViewActivity, matched by simple class name.
            if (beforeActivity != null && beforeActivity.getClass().getSimpleName().equals(WebViewActivity.class.getSimpleName())) {
                WebViewController.getInstance().setTempReloadUrl(replace_from_web);
            }
        }
    }


    public void handleWebPure(String url, SharePageInfo sharePageInfo, String rightButton, int hideTopbar,
                              PageLoadStatistics statistics, int noback, int noAutoPlay, int isdownloadapk,
                              int immersive, int hideShowLeftCool, String dilutionUri, int isThirdUrl,
                              String statusBarColor, int statusBarAlpha, int orientation, int simple, int gestureFinish
            , int backkey, HashMap<String, Integer> statusBarInfo, boolean isHandleLoadingView, String search_key, int isCheckUrl,
                              Object downloadListener) {
        LogUtils.i("ProtocolWebViewImp", "handleWebPure:" + url);

        // A null context or an empty URL returns silently.
        if (mContext == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (isDilutionUrl(url)) {
            QuavolixDilutions.getInstance().openUri(url);
            return;
        }

        url = fixUrl(url);


        // Photo-book URLs open the native picture-book route with the raw protocol values as a
        // map, not a WebViewActivity. The download listener is not forwarded on this path.
        if (!StringUtils.isEmpty(url) && url.contains("/photo-book/")) {//兼容原生相册功能。
            HashMap<String, Object> actionBean = new HashMap<>();
            actionBean.put("url", url);
            actionBean.put("sharePageInfo", sharePageInfo);
            actionBean.put("navBarStyle", rightButton);
            actionBean.put("hideNavBarBottomLine", hideTopbar);
            actionBean.put("adStatistics", statistics);
            actionBean.put("noback", noback);
            actionBean.put("noAutoPlay", noAutoPlay);
            actionBean.put("isdownloadapk", isdownloadapk);
            actionBean.put("immersive", immersive);
            actionBean.put("hideShowLeftCool", hideShowLeftCool);
            actionBean.put("uri-call-all", dilutionUri);
            actionBean.put("isThirdUrl", isThirdUrl);
            actionBean.put("statusBarColor", statusBarColor);
            actionBean.put("statusBarAlpha", statusBarAlpha);
            actionBean.put("orientation", orientation);
            actionBean.put("simple", simple);
            actionBean.put("isGestureFinish", gestureFinish);
            actionBean.put("backStyle", backkey);
            actionBean.put("statusBarInfo", statusBarInfo);
            actionBean.put("isHandleLoadingView", isHandleLoadingView);
            actionBean.put("search_key", search_key);
            actionBean.put("isCheckUrl", isCheckUrl);

            QuavolixDilutions.getInstance().openWithParams("oblatia://", "/picture/book", actionBean);
        } else {  //否则是普通h5逻辑，走标准的 新pure协议。

            // dilutionUri is stored as given. It reaches both the controller and the params.
            WebViewParamsExtra extra = new WebViewParamsExtra();
            extra.setDilutionUri(dilutionUri);
            WebViewController.getInstance().setWebViewParamsExtra(extra);
            // The download callback is always keyed by the fixed URL here, even when the listener
            // is null.
            WebViewController.getInstance().putDownloadCallback(url, downloadListener);

            // Immersive is always on for pure pages. The immersive argument reaches only the
            // photo-book route.
            WebViewParams params = WebViewParams.newBuilder()
                    .withUrl(url)
                    .withDilutionUri(dilutionUri)
                    .withSharePageInfo(sharePageInfo)
                    .withUseWebTitle(true)
                    .withIgnoreNight(true)
                    .withRefresh(false)
                    .withShowTitleBar(false)
                    .withShowLeftCool(hideShowLeftCool != 1)
                    .withIsImmersive(true)
                    .withHideNavBarBottomLine(hideTopbar)
                    .withFinishIfClickBack(noback == 1)
                    .withIsAutoPlay(!(noAutoPlay == 1))
                    .withIsDownloadApk(isdownloadapk == 1)
                    .withNavBarStyle(rightButton)
                    .withWebViewParamsExtra(extra)
                    .withPageLoadStatistics(statistics)
                    .withIsThirdUrl(isThirdUrl == 1 || isThirdUrl == 3)
                    .withIsThirdUrlInt(isThirdUrl)
                    .withIsNoUseNewWebviewStyle(isThirdUrl == 2)
                    .withStatusBarAlpha(statusBarAlpha)
                    .withStatusBarColor(statusBarColor)
                    .withStatusBarInfo(statusBarInfo)
                    .withOrientation(orientation)
                    .withIsCheckUrl(isCheckUrl == 1)
                    .withIsHandleLoadingView(isHandleLoadingView)
                    .withSimple(simple)
                    .withBackStyle(backkey)
                    .withGestureFinish(gestureFinish == 1)
                    .withIsFromWebPureProtocol(true)
                    .withSearchKey(search_key)
                    .build();

            // The launch uses the framework context.
            WebViewActivity.enterActivity(mContext, params);

        }

    }



    public void handleWebPureChangeLoadingState(int type, CustomWebView mWebView) {
        try {
            LogUtils.d("ProtocolWebViewImp", "handleWebPureChangeLoadingState:" + type);
            // Choice of loading view: start from the top loading view. Unless config
            // "disalbe_webpure_opt1" exists, switch to the web view's top loading view. Then,
            // unless "disalbe_webpure_opt" exists, a view whose context is SeeyouActivity is also
            // replaced by the web view's one.
            LoadingView loadingView = ProtocolUIManager.getInstance().getTopLoadingView();
            if (!ConfigHelper.Companion.hasConfig(QuavolixFramework.getContext(), "disalbe_webpure_opt1")) {
                loadingView = ProtocolUIManager.getInstance().getWebViewTopLoadingView();
            }

            // A null loading view only logs, so the page's request changes nothing.
            if (loadingView != null) {
                if (!ConfigHelper.Companion.hasConfig(QuavolixFramework.getContext(), "disalbe_webpure_opt")) {
                    if (loadingView.getContext().getClass().getSimpleName().equalsIgnoreCase("SeeyouActivity")) {
                        loadingView = ProtocolUIManager.getInstance().getWebViewTopLoadingView();
                    }
                }

                // Only types 0, 2, 3, 4 and 5 act. Any other value leaves the loading view
                // unchanged.
                if (type == 0) {
                    loadingView.hide();
                    LogUtils.d("ProtocolWebViewImp", "/web/pure/changeLoadingState 协议隐藏loadingview，context：" + loadingView.getContext());
                    // Hiding the loading view also makes the web view and pull-refresh container
                    // visible and hides the left close button.
                    WebView webview = getWebView(mWebView);
                    if (webview != null) {
                        LogUtils.d("ProtocolWebViewImp", "webview hashcode:" + webview.hashCode());
                        webview.setVisibility(View.VISIBLE);
                    }
                    // Both views are taken from ProtocolUIManager, and either one may be absent.
                    LinearLayout mPullRefreshView = ProtocolUIManager.getInstance().getPullRefreshView();
                    if (mPullRefreshView != null) {
                        LogUtils.d("ProtocolWebViewImp", "PullRefreshView hashcode:" + mPullRefreshView.hashCode());
                        mPullRefreshView.setVisibility(View.VISIBLE);
                    }
                    if (ProtocolUIManager.getInstance().getIvLeftClose() != null) {
                        ProtocolUIManager.getInstance().getIvLeftClose().setVisibility(View.GONE);
                    }
                    // Status-bar mode changes only when the top activity is a WebViewActivity,
                    // matched by simple name. In that case, offline gives light mode and online
                    // gives dark mode.
                    if(!StatusBarManager.INSTANCE.isStatusBarOptDisabled()) {
                        Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
                        if (activity.getClass().getSimpleName().equals(WebViewActivity.class.getSimpleName())) {
                            if (!NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
                                StatusBarManager.INSTANCE.setLightMode(activity, true);
                            } else {
                                StatusBarManager.INSTANCE.setDarkMode(activity, true);
                            }
                        }
                    }
                } else if (type == 2) {
                    // Types 2, 3, 4 and 5 each set a fixed status code on the loading view.
                    loadingView.setStatus(111101);
                } else if (type == 3) {
                    loadingView.setStatus(50500001);
                } else if (type == 4) {
                    loadingView.setStatus(20200001);
                    // Types 4 and 5 set light mode under the same top-activity rule as type 0.
                    if(!StatusBarManager.INSTANCE.isStatusBarOptDisabled()) {
                        Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
                        if (activity.getClass().getSimpleName().equals(WebViewActivity.class.getSimpleName())) {
                            StatusBarManager.INSTANCE.setLightMode(activity, true);
                        }
                    }
                } else if (type == 5) {
                    loadingView.setStatus(30300001);
                    if(!StatusBarManager.INSTANCE.isStatusBarOptDisabled()) {
                        Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
                        if (activity.getClass().getSimpleName().equals(WebViewActivity.class.getSimpleName())) {
                            StatusBarManager.INSTANCE.setLightMode(activity, true);
                        }
                    }

                }


            } else {
                LogUtils.d("ProtocolWebViewImp", "loadinngview 为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handleWebRefresh(String url, SharePageInfo sharePageInfo, String navBarStyle,
                                 int isShowBottomLine, PageLoadStatistics pageLoadStatistics,
                                 String dilutionUri) {
        LogUtils.i("ProtocolWebViewImp", "handleWebRefresh:" + url);
        // A null context or an empty URL returns without opening anything.
        if (mContext == null) return;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = fixUrl(url);

        WebViewParamsExtra webViewParamsExtra = new WebViewParamsExtra();
        webViewParamsExtra.setDilutionUri(dilutionUri);
        // The same extra object is registered on the controller and passed in the params, so both
        // see the dilution URI.
        WebViewController.getInstance().setWebViewParamsExtra(webViewParamsExtra);

        // Only the exact string "hide" hides the title bar. null or any other style shows it.
        boolean isShowTitleBar = navBarStyle == null || !navBarStyle.equals("hide");
        // The bottom-line value is passed through as given, not turned into a boolean.
        WebViewParams params = WebViewParams.newBuilder().withDilutionUri(dilutionUri).withUrl(url)
                .withSharePageInfo(sharePageInfo).withUseWebTitle(true).withIgnoreNight(true)
                .withRefresh(true).withShowTitleBar(isShowTitleBar).withNavBarStyle(navBarStyle)
                .withWebViewParamsExtra(webViewParamsExtra).withHideNavBarBottomLine(isShowBottomLine)
                .withPageLoadStatistics(pageLoadStatistics).build();

        // The launch uses the framework context.
        WebViewActivity.enterActivity(mContext, params);
    }


    /**
     * 关闭当前容器，同时打开新的容器
     */
    public void handleWebRemoveSelf(String url, final SharePageInfo sharePageInfo, String navBarStyle,
                                    int isShowBottomLine, PageLoadStatistics pageLoadStatistics,
                                    int finishIfClickBack, int isAutoPlay, int isDownloadApk,
                                    int isImmersive, int showLeftCool, String dilutionUri,
                                    int isThirdUrl, String statusBarColor, int statusBarAlpha,
                                    int orientation, int isHideBottomNavigationBar,
                                    int gestureFinish, AdPageLoadStatistics adPageLoadStatistics,
                                    HashMap<String, Integer> statusBarInfo, int embedJsCode,
                                    String specialJsEmbedurl, int hideDownloadUi) {
        LogUtils.i("ProtocolWebViewImp", "handleWebRemoveSelf:" + url);
        if (mContext == null) return;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = fixUrl(url);
        // When this config flag is true, the current container is finished at once, before the new
        // page opens. When it is false, the finish is deferred until 1000 ms after the new
        // WebViewActivity has been launched.
        boolean useDelayFinish = ConfigHelper.Companion.getBoolean(QuavolixFramework.getContext(), "disaleWebRemoveSelfOpt");

        // The top activity is read before the new page is launched, so it still refers to the
        // container being replaced.
        final Activity currentTopActivity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
        Activity finalActivityFinish = null;
        // A top activity whose simple class name is "ReactActivity" (case ignored) is the
        // container to close. Otherwise it is the Activity hosting the top web view. If neither is
        // found, the new page still opens and nothing is finished.
        if (currentTopActivity != null && currentTopActivity.getClass().getSimpleName().equalsIgnoreCase("ReactActivity")) {
            finalActivityFinish = currentTopActivity;
            if (useDelayFinish) {
                currentTopActivity.finish();
            }
        } else {
            final FrameLayout topWebView = ProtocolUIManager.getInstance().getTopWebView();
            if (topWebView != null && topWebView.getContext() instanceof Activity) {
                final Activity wvContext = (Activity) topWebView.getContext();
                finalActivityFinish = wvContext;
                if (useDelayFinish) {
                    wvContext.finish();
                }
            }
        }
        boolean isShowTitleBar = navBarStyle == null || !navBarStyle.equals("hide");
        WebViewParamsExtra webViewParamsExtra = new WebViewParamsExtra();
        webViewParamsExtra.setDilutionUri(dilutionUri);
        WebViewController.getInstance().setWebViewParamsExtra(webViewParamsExtra);
        // isThirdUrl values 1 and 3 both count as a third-party URL, and 2 only turns off the new
        // web view style. Any other value sets neither flag. The raw value is also passed on
        // through withIsThirdUrlInt.
        boolean isThirdUrlInt = isThirdUrl == 1 || isThirdUrl == 3;
        boolean isNoUseNewWebviewStyle = isThirdUrl == 2;
        WebViewParams params = WebViewParams.newBuilder().withUrl(url).withUseWebTitle(true)
                .withDilutionUri(dilutionUri).withShowTitleBar(isShowTitleBar)
                .withNavBarStyle(navBarStyle).withHideNavBarBottomLine(isShowBottomLine)
                .withPageLoadStatistics(pageLoadStatistics).withIsAutoPlay(isAutoPlay != 1)
                .withIsDownloadApk(isDownloadApk == 1).withShowLeftCool(showLeftCool != 1)
                .withFinishIfClickBack(finishIfClickBack == 1).withSharePageInfo(sharePageInfo)
                .withWebViewParamsExtra(webViewParamsExtra).withOrientation(orientation)
                .withIsImmersive(isImmersive == 1).withIsThirdUrl(isThirdUrlInt)
                .withIsThirdUrlInt(isThirdUrl).withIsNoUseNewWebviewStyle(isNoUseNewWebviewStyle)
                .withStatusBarAlpha(statusBarAlpha).withStatusBarColor(statusBarColor)
                .withStatusBarInfo(statusBarInfo)
                .withIsHideBottomNavigationBar(isHideBottomNavigationBar == 1)
                .withGestureFinish(gestureFinish == 1)
                .withAdPageLoadStatistics(adPageLoadStatistics).withEmbedJsCode(embedJsCode)
                .withSpecialJsEmbedurl(specialJsEmbedurl).withHideDownloadUi(hideDownloadUi == 1)
                .build();

        // The new page is launched from the framework context. In the deferred case the old
        // container is still alive at this point.
        WebViewActivity.enterActivity(mContext, params);
        // The deferred finish runs on the main looper one second after enterActivity. The null
        // check covers the case where no container was found above, and any exception during
        // finish is only printed.
        if (!useDelayFinish) {
            // Copied into a final local so the Runnable can capture it, because
            // finalActivityFinish is reassigned in the branches above.
            final Activity activityFinish = finalActivityFinish;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (activityFinish != null) {
                            activityFinish.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        }
    }


    /**
     * 处理web视频全屏的方向
     */
    public void handleWebVideoSize(int videoWidth, int videoHeight) {
        try {
            LogUtils.d("ProtocolWebViewImp", "handleWebVideoSize width:" + videoWidth + " height:" + videoHeight);

            SoftReference<QuavolixWebViewChromeClient> chromeClientSoftReference = ProtocolUIManager.getInstance().getWebViewChromeClientSoftReference();
            // Nothing happens without a chrome client reference or with a non-positive size.
            if (chromeClientSoftReference != null && videoWidth > 0 && videoHeight > 0) {
                QuavolixWebViewChromeClient quavolixWebViewChromeClient = chromeClientSoftReference.get();
                // Square videos count as portrait, so 720x1280 and 1000x1000 do not rotate on
                // fullscreen, while 1920x1080 does. Non-positive sizes leave the current setting
                // unchanged.
                if (videoHeight >= videoWidth) {
                    quavolixWebViewChromeClient.setRotatoVideoIfClickVideoFullScreen(false);
                    LogUtils.d("ProtocolWebViewImp", "视频是竖屏，设置视频全屏不旋转");
                } else {
                    quavolixWebViewChromeClient.setRotatoVideoIfClickVideoFullScreen(true);
                    LogUtils.d("ProtocolWebViewImp", "视频是横屏，设置视频全屏要旋转");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void handleYoubiExchange() {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleYoubiExchange:");
            Class clazz;
            // The activity class is resolved by name at runtime, so if it is absent the
            // ClassNotFoundException is only printed. isFromMsgType is 2 here, 1 for the record
            // entry and 0 for the task entry.
            clazz = Class.forName("com.velmefen.seeyou.ui.activity.my.coin.UCoinDetailActivity");
            // This entry point sends isFromMsgType 2.
            Intent intent = new Intent(mContext, clazz);
            intent.putExtra("isFromMsgType", 2);
            // FLAG_ACTIVITY_NEW_TASK is required because mContext is not guaranteed to be an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handleYoubiRecord() {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleYoubiRecord:");
            Class clazz;
            clazz = Class.forName("com.velmefen.seeyou.ui.activity.my.coin.UCoinDetailActivity");
            // Same launch as handleYoubiExchange. Only the isFromMsgType extra differs.
            Intent intent = new Intent(mContext, clazz);
            intent.putExtra("isFromMsgType", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handleYoubiTask() {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleYoubiTask:");
            Class clazz;
            clazz = Class.forName("com.velmefen.seeyou.ui.activity.my.coin.UCoinDetailActivity");
            // Same launch again, with isFromMsgType 0.
            Intent intent = new Intent(mContext, clazz);
            intent.putExtra("isFromMsgType", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断是否正在支付
     *
     * @param type 支付渠道  1:微信
     *             2:支付宝
     */
    public void handleisPaying(int type, final CustomWebView webView, final Object callback) {
        try {
            int isPaying = 0;
            // Channel 1 reads the WeChat flag and 2 the Alipay flag. Any other type reports
            // isPaying 0.
            if (type == 1) {
                isPaying = isWechatPaying;
            } else if (type == 2) {
                isPaying = isZfbPaying;
            }
            // The reply is always {"isPaying":0} or {"isPaying":1}, since the flags only take
            // those values.
            final JSONObject json = new JSONObject();
            json.put("isPaying", isPaying);

            // Native callers implementing CommomCallBack get the result posted to the main thread.
            // Any other caller, including a null callback, gets it through the JS bridge on
            // "/oblatia/isPaying".
            if (callback != null && callback instanceof CommomCallBack) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((CommomCallBack) callback).onResult(json.toString());
                    }
                });
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView),
                        "/oblatia/isPaying", json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 处理跳转到某个页面的协议
     */
    public void handlerunURI(String uri) {
        LogUtils.i("ProtocolWebViewImp", "handlerunURI uri :" + uri);
        if (TextUtils.isEmpty(uri)) return;
        // Only dilution URIs are run. Anything else is logged and dropped, and the user data tags
        // the call with "/runURI".
        if (isDilutionUrl(uri)) {
            HashMap<String, Object> userData = new HashMap<>();
            userData.put("callBackProtocol", "/runURI");
            // No listener is passed to runWithParams.
            QuavolixDilutions.getInstance().runWithParams(uri, userData, null);
        }
    }


    /**
     * 检查日历操作权限
     */
    public void hasCalendarPermission(final CustomWebView webView, final Object callback) {
        try {
            LogUtils.i("ProtocolWebViewImp", "hasCalendarPermission.");
            // Read once, before the routing below. Both routes then use the same value.
            final boolean hasPermission = PermissionUtil.hasCalendarPermission();

            // Same split as handleisPaying: CommomCallBack receives a boolean, while the JS bridge
            // receives "1" or "0".
            if (callback != null && callback instanceof CommomCallBack) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((CommomCallBack) callback).onResult(hasPermission);
                    }
                });
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView),
                        "/has/calendar", hasPermission ? "1" : "0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean hasPermission(String permission) {

        try {
            // Returns false only when the permission is missing on SDK 23 or higher. Below 23 it
            // always returns true, and an exception returns false.
            if (!PermissionsManager.getInstance().hasPermission(mContext, permission)
                    && Build.VERSION.SDK_INT >= 23) { //android6.0及其以上
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 删除浮层播放器
     */
    public void invlidFloatVideo(final CustomWebView webView) {
        // Destroys the player tied to the resolved web view.
        LogUtils.i("ProtocolWebViewImp", "FloatVideo:invlidFloatVideo() ");
        WebViewFloatVideoManager.getInstance().destroyFloatVideo(getWebView(webView));
    }


    /**
     * 打开通知系统设置
     */
    public void pushSettings() {
        // The settings screen opens only when notifications are currently disabled. When they are
        // enabled, nothing happens.
        if (!NotificationsUtil.isNotificationsEnabled(QuavolixFramework.getContext())) {
            NotificationsUtil.openNotificationSettings(QuavolixFramework.getContext(), QuavolixFramework.getContext().getString(R.string.app_name));
        }
    }


    /**
     * 请求日历权限
     */
    public void requestCalendarPermission(final CustomWebView webView, final Object callback) {
        try {
            LogUtils.i("ProtocolWebViewImp", "requestCalendarPermission.");
            final Activity topActivity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();

            // A request is made only when the top activity is a VelmefenActivity and the permission
            // is not yet held. In every other case neither the callback nor the bridge receives a
            // result.
            if (topActivity instanceof VelmefenActivity) {
                if (!PermissionUtil.hasCalendarPermission()) {
                    PermissionsResultAction listener = new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            try {
                                if (callback != null && callback instanceof CommomCallBack) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((CommomCallBack) callback).onResult("1");
                                        }
                                    });
                                } else {
                                    OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView),
                                            "/request/calendar", "1");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDenied(String permission) {
                            // The denial code depends only on READ_CALENDAR. It is "0" when the
                            // top activity may still show a rationale (it can be asked again),
                            // otherwise "2". A grant reports "1".
                            final String returnCode = ActivityCompat.shouldShowRequestPermissionRationale(
                                    QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity(),
                                    Manifest.permission.READ_CALENDAR)
                                    ? "0" : "2";
                            if (callback != null && callback instanceof CommomCallBack) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((CommomCallBack) callback).onResult(returnCode);
                                    }
                                });
                            } else {
                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView),
                                        "/request/calendar", returnCode);
                            }
                        }
                    };
                    // Read and write are requested together, while the denial code above checks
                    // only the read permission.
                    String[] permission = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

                    ((VelmefenActivity) topActivity).requestPermissions(topActivity,
                            permission, false, listener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * 设置播放器动作
     *
     * @param action 播放器动作
     */
    public void setFloatVideoAction(final String action, final CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "FloatVideo:setFloatVideoAction() ");
        // action is passed unparsed to the float-video manager for the resolved web view.
        WebViewFloatVideoManager.getInstance().doActionChange(getWebView(webView), action);
    }


    /**
     * 设置播放器信息
     *
     * @param seektime 视频seek time
     * @param location 视频位置
     * @param size     视频尺寸
     * @param hide     浮层播放器是否隐藏
     * @param url      视频地址
     */
    public void setInfoToFloatVideo(final String seektime, final String location, final String size,
                                    final String hide, final String url, final CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "FloatVideo:setInfoToFloatVideo() " + "seektime=" + seektime
                + " location=" + location + " size=" + size + " hide=" + hide + "url=" + url);
        // Every value arrives as a string and is passed on unparsed.
        WebViewFloatVideoManager.getInstance().setFloatVideoInfo(getWebView(webView),
                seektime, location, size, hide, url);
    }


    public void vibrateWithStyle(String style, int duration, float volume, boolean isBeepEnabled) {
        // Base vibration length in milliseconds. Any non-zero duration multiplies it by 4, so 500
        // becomes 2000 ms, and the actual duration value is not used otherwise.
        long vibrateTs = 500; //msec
        if (isBeepEnabled) {
            // The beep path and the silent path use the same length rule. Only the sound differs.
            SoundPoolUtils.getInstance(QuavolixFramework.getContext()).playSoundAndVibrate(R.raw.vibrateaudio,
                    (duration != 0) ? vibrateTs * 4 : vibrateTs);
        } else {
            SoundPoolUtils.getInstance(QuavolixFramework.getContext()).vibrate(
                    (duration != 0) ? vibrateTs * 4 : vibrateTs);
        }
    }


    public void handleWeb(String url, SharePageInfo sharePageInfo, String navBarStyle,
                          int isShowBottomLine, PageLoadStatistics pageLoadStatistics,
                          int finishIfClickBack, int isAutoPlay, int isDownloadApk,
                          int isImmersive, int showLeftCool, String dilutionUri, int isThirdUrl,
                          String statusBarColor, int statusBarAlpha, int orientation,
                          int isHideBottomNavigationBar, int gestureFinish,
                          AdPageLoadStatistics adPageLoadStatistics,
                          HashMap<String, Integer> statusBarInfo, int embedJsCode,
                          String specialJsEmbedurl, int hideDownloadUi, int verticalAnim,
                          String searchKey, String adKey, int isShowLoading, int isUseWebTitle,
                          String titleBarColor, int isCheckUrl, String title, int notComplianceApk,
                          String rightBtnText, String rightBtnUrl, String rightBtnImage,
                          int fromType, String downloadKey, Object downloadCallback) {
        LogUtils.i("ProtocolWebViewImp", "handleWeb:" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The URL check runs before the context check, so an empty URL returns even when the
        // context is null.
        if (mContext == null) return;
        try {
            //flutter拦截判断
            boolean isFlutterIntercept = ProtocolInterpreter.getDefault().create(IFlutterProtocol.class).webInterceptor(url);
            if (isFlutterIntercept) return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A dilution URL is run as is, and every other parameter of this call is ignored for it.
        if (isDilutionUrl(url)) {
            QuavolixDilutions.getInstance().run(url);
        } else {
            String fixUrl = fixUrl(url);
            // Only the exact string "hide" hides the title bar, as in handleWebRefresh.
            boolean isShowTitleBar = navBarStyle == null || !navBarStyle.equals("hide");
            WebViewParamsExtra webViewParamsExtra = new WebViewParamsExtra();
            webViewParamsExtra.setDilutionUri(dilutionUri);
            WebViewController.getInstance().setWebViewParamsExtra(webViewParamsExtra);
            // The download callback is keyed by downloadKey when one is given, otherwise by the
            // fixed URL. Code that looks it up must use the same key.
            if (downloadCallback != null) {
                // A null or empty downloadKey counts as no key.
                if (!StringUtils.isNull(downloadKey)) {
                    WebViewController.getInstance().putDownloadCallback(downloadKey, downloadCallback);
                } else {
                    WebViewController.getInstance().putDownloadCallback(fixUrl, downloadCallback);
                }
            }
            boolean isThirdUrlInt = isThirdUrl == 1 || isThirdUrl == 3;
            boolean isNoUseNewWebviewStyle = isThirdUrl == 2;
            // The web title is used only when isUseWebTitle is 0 and no title was given. Any
            // non-empty title, or an isUseWebTitle other than 0, turns the web title off.
            WebViewParams params = WebViewParams.newBuilder()
                    .withIsFromWebPureProtocol(false)
                    .withIsAutoPlay(isAutoPlay != 1)
                    .withDilutionUri(dilutionUri)
                    .withIsDownloadApk(isDownloadApk == 1)
                    .withDownloadKey(downloadKey)
                    .withUrl(fixUrl)
                    .withUseWebTitle((isUseWebTitle == 0 && StringUtils.isEmpty(title)))
                    .withTitle(title)
                    .withShowTitleBar(isShowTitleBar)
                    .withShowLeftCool(showLeftCool != 1)
                    .withFinishIfClickBack(finishIfClickBack == 1)
                    .withSharePageInfo(sharePageInfo)
                    .withNavBarStyle(navBarStyle)
                    .withHideNavBarBottomLine(isShowBottomLine)
                    .withWebViewParamsExtra(webViewParamsExtra)
                    .withOrientation(orientation)
                    .withIsImmersive(isImmersive == 1)
                    .withPageLoadStatistics(pageLoadStatistics)
                    .withIsThirdUrl(isThirdUrlInt)
                    .withIsThirdUrlInt(isThirdUrl)
                    .withIsNoUseNewWebviewStyle(isNoUseNewWebviewStyle)
                    .withStatusBarAlpha(statusBarAlpha)
                    .withStatusBarColor(statusBarColor)
                    .withStatusBarInfo(statusBarInfo)
                    .withIsHideBottomNavigationBar(isHideBottomNavigationBar == 1)
                    .withGestureFinish(gestureFinish == 1)
                    .withAdPageLoadStatistics(adPageLoadStatistics)
                    .withEmbedJsCode(embedJsCode)
                    .withSpecialJsEmbedurl(specialJsEmbedurl)
                    .withHideDownloadUi(hideDownloadUi == 1)
                    .withVerticalAnim(verticalAnim == 1)
                    .withSearchKey(searchKey)
                    .withAdKey(adKey)
                    .withIsCheckUrl(isCheckUrl == 1)
                    .withShowLoading(isShowLoading == 1)
                    .withNotComplianceApk(notComplianceApk == 1)
                    .withRightBtnText(rightBtnText)
                    .withRightBtnUrl(rightBtnUrl)
                    .withRightBtnImage(rightBtnImage)
                    .withFromType(fromType)
                    .withTitleBarColor(titleBarColor)
                    .build();

            // The launch uses the framework context, as in the other page handlers.
            WebViewActivity.enterActivity(mContext, params);
        }
    }


    /**
     * 传入WebViewActivity时取其中的webView，否则取全局的webview
     */
    @Deprecated
    private CustomWebView getReallyWebView(Object commomCallBack) {
        // A WebViewActivity supplies its fragment's web view directly. Any other object, or null,
        // falls back to the inherited getWebView().
        if (commomCallBack != null) {
            if (commomCallBack instanceof WebViewActivity) {
                return ((WebViewActivity) commomCallBack).webViewFragment.mWebView;
            }
        }
        return getWebView();
    }
}
