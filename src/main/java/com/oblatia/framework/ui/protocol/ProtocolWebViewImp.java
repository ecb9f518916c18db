package com.oblatia.framework.ui.protocol;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.common.BizResult;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.normal.NormalManager;
import com.oblatia.framework.statistics.apm.controller.SessionCreator;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.statinfoaes.StatInfoAesManager;
import com.oblatia.framework.ui.utils.DensityUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.impl.PhotoChooseController;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.ScreenUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.UniqueIdUtils;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolWebViewImp extends ProtocolWebBaseImp {

    private static final String TAG = "ProtocolWebViewImp";
    public static final String PATH_PAY_GO_BACK = "pay/goback";

    boolean hasSelectd = false;
    private Context mContext = QuavolixFramework.getContext();
    private int isZfbPaying = 0;
    private int isWechatPaying;

    private LinearLayout getTopbarLeftButtonLayout(RelativeLayout vg_title_layout) {
        if (vg_title_layout == null) {
            return null;
        }
        return (LinearLayout) vg_title_layout.findViewById(R.id.web_leftbutton_layout);
    }

    private LinearLayout getTopbarRightButtonLayout(RelativeLayout vg_title_layout) {
        if (vg_title_layout == null) {
            return null;
        }
        return (LinearLayout) vg_title_layout.findViewById(R.id.web_rightbutton_layout);
    }

    //关闭按钮
    private View getTopbarTvCloseButton(RelativeLayout vg_title_layout) {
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
        ViewGroup listview = (ViewGroup) listlayout.findViewById(R.id.web_title_layout);
        return listview;
    }

    private View getLineView(RelativeLayout listlayout) {
        if (listlayout == null) {
            return null;
        }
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
        LoaderImageView iv_Title = (LoaderImageView) vg_title_layout.findViewById(R.id.web_img_title);
        return iv_Title;
    }

    private ImageView getIvLeft(RelativeLayout vg_title_layout) {
        if (vg_title_layout == null) {
            return null;
        }
        ImageView iv_Title = (ImageView) vg_title_layout.findViewById(R.id.web_iv_left);
        return iv_Title;
    }

    private ImageView getIvRight(RelativeLayout vg_title_layout) {
        if (vg_title_layout == null) {
            return null;
        }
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
        TextView tv_Title = (TextView) vg_title_layout.findViewById(R.id.web_tv_right);
        if (tv_Title == null) {
            tv_Title = (TextView) vg_title_layout.findViewById(R.id.baselayout_tv_right_yunqi);
        }
        return tv_Title;
    }

    public static int getStatusByNet(Context context) {
        int netType = NetWorkStatusUtils.c(context);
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

    public static int getEnableByNet(Context context) {
        int isEnable = 0;//是否可用（有网情况下是否可用）  (0不可用，1可用)。可用即网络连接正常
        if (NetWorkStatusUtils.f(context)) {
            isEnable = 1;
        }
        return isEnable;

    }

    private void handleClickTitleBarView(final boolean isSelected, final String selectedImageUrl, final String btnImageUrl,
                                         final String callback, final TextView tvRight, CustomWebView webView, final Object object) {
        try {
            final JSONObject jsonObject = new JSONObject();
            if (isSelected) {
                if (!StringUtils.x0(selectedImageUrl)) {
                    tvRight.setText(selectedImageUrl);
                }
                jsonObject.put("selected", 0);
            } else {
                if (!StringUtils.x0(btnImageUrl)) {
                    tvRight.setText(btnImageUrl + "");
                }
                jsonObject.put("selected", 1);
            }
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

    private void handleClickTitleBarRightView(String callback, CustomWebView webView, final Object object) {
        try {
            final JSONObject jsonObject = new JSONObject();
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

    private JSONObject getAllParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", DeviceUtils.h(mContext));
            if (!StatInfoAesManager.a.e("data.seeyouyima.com")) {
                jsonObject.put("statinfo", ChannelUtil.B(mContext, "data.seeyouyima.com"));
            }
            jsonObject.put("myclient", ChannelUtil.r(mContext));
            jsonObject.put("ua", DeviceUtils.P(mContext));
            jsonObject.put("sdkversion", Build.VERSION.SDK_INT);
            jsonObject.put("platform", DeviceUtils.t());
            jsonObject.put("session_id", SessionCreator.b().a());
            jsonObject.put("resolution", DeviceUtils.C(mContext) + "," + DeviceUtils.z(mContext));
            Activity activity = QuavolixWatcher.l().i().c(0);
            if (activity != null) {
                jsonObject.put("isnotch", ScreenUtils.f(activity));
            } else {
                jsonObject.put("isnotch", ScreenUtils.f(mContext));
            }

            Map<String, Object> map = null;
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
                        jsonObject.put(k, v);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            BizResult<String> bizResult = NormalManager.a().b(mContext);
            if (null != bizResult) {
                if (bizResult.d()) {
                    jsonObject.put("is-em", bizResult.c());
                }
            }
            jsonObject.put("openudid", DeviceUtils.N(mContext));
            jsonObject.put("mac_real", UniqueIdUtils.e(mContext, UniqueIdUtils.DEVICES_INFO.MAC));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private HashMap<String, Object> getMap(String params) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        try {
            if (!StringUtils.u0(params)) {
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
            PhotoChooseController mPhotoChooseController = new PhotoChooseController(getCurrentActivity(), getWebView(webView), pWebUniqueId, type, maxCount);
            mPhotoChooseController.setStyle(style);
            mPhotoChooseController.setChooseText(chooseText);
            mPhotoChooseController.setCallbackInt(callbackInt);
            mPhotoChooseController.setIdentifys(identifys);
            mPhotoChooseController.setBabyInfo(babyInfo);
            String appName = QuavolixFramework.getContext().getResources().getString(R.string.app_name);

            mPhotoChooseController.handleChooseImage(notifyAttr, saveToAlbum, addType, compressWidth, compressHeight,
                    (StringUtils.x0(storageRationale) ? appName + "请求存储权限，用于上传相册相片" : storageRationale),
                    (StringUtils.x0(cameraRationale) ? appName + "请求拍摄权限，用于拍摄照片" : cameraRationale),
                    lastText, secondText, backSaveChoose);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 处理相册保存
     */
    private void handleAlbumSaveImp(String imageUrls, CustomWebView webView, Object object) {
        try {
            JSONArray jsonArray = new JSONArray(imageUrls);
            LogUtils.i(TAG, "handleAlbumSave:");
            for (int i = 0; i < jsonArray.length(); i++) {
                String calendarInfo = jsonArray.optString(i);
                saveImage(calendarInfo);
            }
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
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(webView), "album/save", JSON.toJSONString(hashMap));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.o(mContext, "保存图片失败");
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
        final PackageManager manager = context.getPackageManager();
        List<ResolveInfo> info = manager.queryIntentActivities(intent, 0);
        return info.size() > 0;
    }

    private CustomWebView getReallyWebView(Object currentCallback, CustomWebView pTag_WebView) {
        try {
            if (ConfigHelper.a.b(QuavolixFramework.getContext(), "disableWebViewProtocolOpt"))//是否关闭了和webview分离的功能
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

    private CustomWebView getWebView(CustomWebView pTag_WebView) {
        try {
            if (ConfigHelper.a.b(QuavolixFramework.getContext(), "disableWebViewProtocolOpt"))//是否关闭了和webview分离的功能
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
            width = DensityUtil.a(pX);
        }
        layoutParams.width = width;
        img_close.setLayoutParams(layoutParams);
        img_close.setBackgroundResource(R.drawable.selector_trans_grey_bg);
        vgTopbar.addView(img_close);
        return img_close;
    }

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

    private void handleAlbumSaveFail(CustomWebView webView, Object object) {
        final HashMap hashMap = new HashMap<>();
        hashMap.put("success", 0);
        boolean isShouldShow = ActivityCompat.shouldShowRequestPermissionRationale(QuavolixWatcher.l().i().i(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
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

    private void doAppInfoGet(String params, Object currentCallback, CustomWebView pTag_WebView) {
        try {
            if (!StringUtils.w0(params)) {
                if (currentCallback != null && currentCallback instanceof CommomCallBack) {
                    ((CommomCallBack) currentCallback).onResult(getAllParams().toString());
                    return;
                }
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(pTag_WebView), "/appInfo/get", getAllParams().toString());
                return;
            }
            JSONArray jsonArray = new JSONArray(params);
            int len = jsonArray.length();
            JSONObject result = new JSONObject();
            for (int i = 0; i < len; i++) {
                String key = jsonArray.optString(i);
                if (key.equals("device_id")) {
                    result.put("device_id", DeviceUtils.h(mContext));
                }
                if (key.equals("openudid")) {
                    result.put("openudid", DeviceUtils.N(mContext));
                }
                if (key.equals("mac_real")) {
                    result.put("mac_real", UniqueIdUtils.e(mContext, UniqueIdUtils.DEVICES_INFO.MAC));
                }
                if (key.equals("statinfo")) {
                    if (StatInfoAesManager.a.e("data.seeyouyima.com"))
                        continue;
                    result.put("statinfo", ChannelUtil.B(mContext, "data.seeyouyima.com"));
                }
                if (key.equals("myclient")) {
                    result.put("myclient", ChannelUtil.r(mContext));
                }
                if (key.equals("ua")) {
                    result.put("ua", DeviceUtils.P(mContext));
                }
                if (key.equals("sdkversion")) {
                    result.put("sdkversion", Build.VERSION.SDK_INT);
                }
                if (key.equals("resolution")) {
                    result.put("resolution", DeviceUtils.C(mContext) + "," + DeviceUtils.z(mContext));
                }
                if (key.equals("themeid")) {
                    result.put("themeid", 0);
                }
                if (key.equals("auth")) {
                    result.put("auth", FrameworkDocker.getInstance().getRealToken());
                }
                if (key.equals("v_auth")) {
                    result.put("v_auth", FrameworkDocker.getInstance().getVirtualToken());
                }
                if (key.equals("source")) {
                    result.put("source", ChannelUtil.y());
                }
                if (key.equals("platform")) {
                    result.put("platform", DeviceUtils.t());
                }
                if (key.equals("isnotch")) {
                    Activity topActivity = QuavolixWatcher.l().i().c(0);
                    if (topActivity != null) {
                        result.put("isnotch", ScreenUtils.f(topActivity));
                    } else {
                        result.put("isnotch", ScreenUtils.f(mContext));
                    }
                }
                if (key.equals("session_id")) {
                    result.put("session_id", SessionCreator.b().a());
                }
                if (key.equals("is-em")) {
                    BizResult<String> bizResult = NormalManager.a().b(mContext);
                    if (null != bizResult) {
                        if (bizResult.d()) {
                            result.put("is-em", bizResult.c());
                        }
                    }
                }
            }
            //给业务方留入口，返回自定义的参数
            Map<String, Object> map = null;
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

            if (currentCallback != null && currentCallback instanceof CommomCallBack) {
                ((CommomCallBack) currentCallback).onResult(result.toString());
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(pTag_WebView), "/appInfo/get", result.toString());
            }
        } catch (Exception e) {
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
        if (mContext==null){
            return;
        }
        try {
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
            if (pParams != null) {
                try {
                    JSONArray jsonArray = new JSONArray(pParams);
                    int len = jsonArray.length();
                    outputJsobObject = new JSONObject();
                    for (int i = 0; i < len; i++) {
                        String key = jsonArray.optString(i);
                        if (!StringUtils.x0(key)) {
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
            if (currentCallback != null && currentCallback instanceof CommomCallBack) {
                ((CommomCallBack) currentCallback).onResult(outputJsobObject.toString());
            } else {
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(pTag_WebView), "userInfo/get", outputJsobObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void doGetConfig(String p_params, Object currentCallback, CustomWebView pTag_WebView) {
        if (mContext == null) {
            return;
        }
        try {
            if (StringUtils.x0(p_params)) {
                return;
            }
            String output_json = new JSONObject().toString();
            JSONObject config_object = ConfigHelper.a.e(QuavolixFramework.getContext(), p_params);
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

}
