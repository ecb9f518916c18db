/*
 * Fetches the app's remote configuration list and the splash-screen data from the server, and
 * applies them to local settings. fetchConfig runs the config request on a background task and
 * records whether it succeeded. When the result is a string, it hands it to parseConfigs.
 * parseConfigs decodes each array entry into a ConfigModel keyed by its type, stores the raw JSON,
 * and passes every non-jspatch entry to DoorCommonController; it then applies the address_config,
 * phone_bind and login_phone_bind entries through the private apply methods. fetchSplashScreen
 * posts the locally stored advertise filter list built by buildFilterDataParams and parses the
 * reply into a SplashScreenModel.
 */
package com.oblatia.youzijie.controller;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblatia.app.common.door.DoorCommonController;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.app.common.door.DoorPref;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.model.ConfigModel;
import com.oblatia.ecobase.utils.EcoDeviceUtils;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.data.AdvertiseInfoDo;
import com.oblatia.youzijie.data.SplashScreenModel;
import com.oblatia.youzijie.manager.AppConfigurationManager;
import com.oblatia.youzijie.manager.MainManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeController extends PsController {

    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static WelcomeController instance;
    /**
     * Written by fetchConfig from the config request's outcome; stays false until that request has
     * finished at least once.
     */
    private boolean requestSuccess = false;
    /**
     * Entries whose type equals this key are still stored and kept in the map, but they are not
     * passed to handleDoor.
     */
    private String jsPatchKey = "jspatch";//和服务端约定的key

    private static final String ORDER_LIST_URL = "http://h5.m.taobao.com/mlapp/olist.html";
    /**
     * Created eagerly here; getMainManager also creates a new one if the field has been set to
     * null.
     */
    MainManager mainManager = new MainManager();

    /**
     * Package-private, so code outside this package obtains the object through getInstance.
     */
    WelcomeController() {
    }

    public static WelcomeController getInstance() {
        if (instance == null) {
            instance = new WelcomeController();
        }
        return instance;
    }


    /**
     * The JSONObject is built before anything is written, so if data is not a Map the cast throws,
     * the exception is caught, and the stored url is left untouched.
     */
    private void applyAddressConfig(Context context, ConfigModel model) {
        try {
            JSONObject jsonObject = new JSONObject((Map) model.data);
            // The stored url is cleared first, so a false status leaves an empty string instead of
            // an earlier value; with status true, a missing h5_url also stores an empty string
            // because optString returns one.
            SharedPreferencesUtil.saveString("address_h5_url", "", QuavolixFramework.getContext());
            if (model.status) {
                String content = jsonObject.optString("h5_url");
                LogUtils.i("DOOR", "address_config-h5_url-->" + content);
                SharedPreferencesUtil.saveString("address_h5_url", content, QuavolixFramework.getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyWordsConfig(Context context, ConfigModel model) {
        try {
            // Status is not consulted; a missing "words" key passes an empty string to
            // setCopyRightTail.
            JSONObject jsonObject = new JSONObject((Map) model.data);
            String content = jsonObject.optString("words");
            AppConfigurationManager.getInstance().setCopyRightTail(context, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 圈子首页等配置
     */
    private void applyCircleConfig(Context context, ConfigModel model, boolean status) {
        // A data value that is not a Map fails the cast, and the exception skips all three
        // settings below.
        try {
            JSONObject jsonObject = new JSONObject((Map) model.data);
            int circle_home = EcoStringUtils.getJsonInt(jsonObject, "circle_home_ydata");
            // The community mode flag is true only when circle_home_ydata equals exactly 1; 0 or
            // any other value stores false.
            AppConfigurationManager.getInstance().setNotYqSwitchModeCommunity(context, circle_home == 1);
            int timeView = EcoStringUtils.getJsonInt(jsonObject, "time_view");
            AppConfigurationManager.getInstance().setHomeTimeView(context, timeView);
            int yqBottomContent = EcoStringUtils.getJsonInt(jsonObject, "yq_bottom_content");
            AppConfigurationManager.getInstance().setCommunityFeedsBottomContentType(context, yqBottomContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 默认数量配置
     */
    private void applyDefaultNumsConfig(Context context, ConfigModel model, boolean status) {
        try {
            //布尔值 "status":true
            AppConfigurationManager.getInstance().setHotReviewStatus(context, status);
            JSONObject jsonObject = new JSONObject((Map) model.data);
            // optInt returns 0 when default_nums is missing or not numeric, so 0 is stored in that
            // case.
            int content = jsonObject.optInt("default_nums");
            AppConfigurationManager.getInstance().setHotReviewDefaultCount(context, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyLoginConfig(Context context, ConfigModel model) {
        try {
            // Status is not checked; the four integer flags are read and forwarded to
            // DoorCommonController unchanged.
            JSONObject jsonObject = new JSONObject((Map) model.data);
            int othLogin = EcoStringUtils.getJsonInt(jsonObject, "othLogin");
            int email = EcoStringUtils.getJsonInt(jsonObject, "email");
            int othLogin_is_force = EcoStringUtils.getJsonInt(jsonObject, "othLogin_is_force");
            int email_is_force = EcoStringUtils.getJsonInt(jsonObject, "email_is_force");
            DoorCommonController.getInstance().setOthLoginBindingPhone(context, othLogin);
            DoorCommonController.getInstance().setOthLoginForce(context, othLogin_is_force);
            DoorCommonController.getInstance().setEmailBindingPhone(context, email);
            DoorCommonController.getInstance().setEmailIsForce(context, email_is_force);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据服务端返回结果，处理绑定手机号相关配置
     */
    private void applyPhoneBindConfig(Context context, ConfigModel model) {
        try {
            JSONObject jsonObject = new JSONObject((Map) model.data);
            // The door status is stored before the nested data is read, so it is kept even if the
            // limits fail to parse.
            AppConfigurationManager.getInstance().setPhoneBindDoorStatus(context, model.status);
            // The limits are only updated when data holds a nested "data" key; if that value is
            // not an object, getJSONObject throws and the catch skips the update.
            if (jsonObject.has("data")) {
                JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                int limit_platform = EcoStringUtils.getJsonInt(jsonObject2, "others_platform");
                int limit_email = EcoStringUtils.getJsonInt(jsonObject2, "email");
                int limit_all = EcoStringUtils.getJsonInt(jsonObject2, "all");
                AppConfigurationManager.getInstance().setPhoneBindDoorOthers(context, limit_platform, limit_email, limit_all);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyTimeConfig(Context context, ConfigModel model, boolean status) {
        try {
            // As with the default-count config, the status is stored first, and a missing or
            // non-numeric "time" stores 0.
            AppConfigurationManager.getInstance().setTopicCacheHourTimeStatus(context, status);
            JSONObject jsonObject = new JSONObject((Map) model.data);
            int content = jsonObject.optInt("time");
            AppConfigurationManager.getInstance().setTopicCacheHourTime(context, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在后台任务中拉取配置
     */
    public void fetchConfig(Context context) {
        ThreadUtil.addTask(context, false, null, new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                //1.初始化自动埋点数据持久化
                DoorHelper.saveString(QuavolixFramework.getContext(), "auto_tracker",
                        "{\"type\": \"auto_tracker\",\"status\": true,\"message\": \"\",\"data\": {\"sdkEnableCondition\": \"1-100\",\"trackPageWhiteList\": [],\"bindingEvents\": []}}");
                // The request runs inside the task on the worker side, with a new HttpHelper for
                // each call.
                HttpResult result = getMainManager().requestConfigs(new HttpHelper());
                // The flag records the raw outcome even when the result is not parsed below.
                setRequestSuccess(result.isSuccess());
                // Only string results are parsed, because parseConfigs reads the result's text as
                // a JSON array.
                if(result.isSuccess() && result.getResult() instanceof String){
                    parseConfigs(result);
                }
                return null;
            }

            // No follow-up work is done when the task finishes; the outcome is only visible
            // through isRequestSuccess.
            @Override
            public void onFinish(Object o) {

            }
        });
    }

    /**
     * 解析配置列表并分别处理
     */
    public void parseConfigs(HttpResult httpResult) {
        if (httpResult == null || httpResult.getResult() == null) {
            return;
        }
        // Keyed by type, so if two entries share a type the later one replaces the earlier in the
        // map, while each is still saved and handled in array order.
        ArrayMap<String, ConfigModel> arrayMap = new ArrayMap<>();
        try {
            // If the whole text is not a JSON array, the loop is skipped and the map stays empty,
            // so none of the apply steps below run.
            JSONArray jsonArray = new JSONArray(httpResult.getResult().toString());
            int len = jsonArray.length();
            Gson gson = new Gson();
            for (int i = 0; i < len; i++) {
                // Each entry has its own try, so a malformed entry skips only itself and the loop
                // continues.
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String configJson = jsonObject.toString();
                    ConfigModel model = gson.fromJson(jsonObject.toString(), ConfigModel.class);
                    if (model != null) {
                        arrayMap.put(model.type, model);
                        // The entry's full JSON is saved under its type name before any handling,
                        // so it is stored even if handleDoor throws.
                        DoorPref.saveString(model.type, configJson, QuavolixFramework.getContext());
                        //如果是jspatch，先不处理了
                        if (!jsPatchKey.equals(model.type)) {
                            DoorCommonController.getInstance().handleDoor(FrameworkApplication.getContext(), model.type, jsonObject, model.status);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Applied after the loop, so the map already holds every entry and the last one of this
        // type wins.
        if (arrayMap.containsKey("address_config")) {
            ConfigModel model = arrayMap.get("address_config");
            applyAddressConfig(FrameworkApplication.getContext(), model);
        }

        // Wrapped separately, so a failure in the jspatch entry does not stop the phone-binding
        // steps below.
        try {

            if (arrayMap.containsKey(jsPatchKey)) {
                //201渠道不处理jspatch
                String currentChannel = ChannelUtil.getChannel(QuavolixFramework.getContext());
                // On channel "201" the jspatch entry is not applied; the phone_bind and
                // login_phone_bind handling below still runs.
                ConfigModel model = arrayMap.get(jsPatchKey);
                JSONObject jsonObject = new JSONObject((Map) model.data);
                if (model.status && !"201".equals(currentChannel)) {
                    String url = jsonObject.optString("url");
                    String version = jsonObject.optString("version");
                    String platform_version = jsonObject.optString("name");
                    if (!StringUtils.isNull(version) && !StringUtils.isEqual(version, "0")) {
                        PackageUtil.getPackageInfo(FrameworkApplication.getContext()).versionName
                                .equals(version);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The phone_bind and login_phone_bind entries are applied independently; either may be
        // absent.
        if (arrayMap.containsKey("phone_bind")) {
            ConfigModel model = arrayMap.get("phone_bind");
            applyPhoneBindConfig(FrameworkApplication.getContext(), model);
        }
        if (arrayMap.containsKey("login_phone_bind")) {
            ConfigModel model = arrayMap.get("login_phone_bind");
            applyLoginConfig(FrameworkApplication.getContext(), model);
        }
    }

    public MainManager getMainManager() {
        if (mainManager == null) {
            mainManager = new MainManager();
        }
        return mainManager;
    }

    /**
     * 同步获取闪屏信息
     */
    public SplashScreenModel fetchSplashScreen(Context context) {
        // Returns null when the network is unavailable, the request fails, the body is empty, or
        // any step throws.
        SplashScreenModel model = null;
        try {
            if (EcoNetWorkStatusUtils.isNetworkAvailable()) {
                // 发起req请求，获取服务端数据
                HttpResult result = EcoHttpManager.getInstance().requestPostBody(context, buildFilterDataParams());
                if (result.isSuccess()) {
                    // A non-string result makes this cast throw; the catch then leaves the model
                    // null.
                    String jsonStr = (String) result.getResult();
                    if (!StringUtils.isEmpty(jsonStr)) {
                        model = new Gson().fromJson(jsonStr, SplashScreenModel.class);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    private String buildFilterDataParams() {
        Gson gson = new Gson();
        // The stored list is keyed by the device OAID followed by a fixed suffix, and defaults to
        // an empty JSON array when nothing has been stored.
        String paramsJsonString = EcoSPHepler.getInstance().getString(EcoDeviceUtils.getOaid2() + "key_request_advertise", "[]");
        if (!TextUtils.isEmpty(paramsJsonString)) {
            ArrayList<AdvertiseInfoDo> requestModels = gson.fromJson(paramsJsonString, new TypeToken<ArrayList<AdvertiseInfoDo>>() {
            }.getType());
            // Gson returns null for a stored "null", so both checks are needed before iterating.
            if (null != requestModels && requestModels.size() > 0) {
                for (AdvertiseInfoDo item : requestModels) {
                    // Each item's today_num is reset to 0 unless its stored last-shown day equals
                    // today's formatted date. For example, an item last shown on an earlier day is
                    // sent with 0, while one shown today keeps its count.
                    if (!TextUtils.equals(CalendarUtil.formatDate(Calendar.getInstance()), EcoSPHepler.getInstance().getString4(EcoDeviceUtils.getOaid2() + item.getId() + "advertise_show_same_day"))) {
                        item.setToday_num(0);
                    }
                }
                // Re-serialized only when the list was non-empty, so the reset counts are sent;
                // otherwise the stored string is used as read.
                paramsJsonString = gson.toJson(requestModels);
            }
        }
        LogUtils.log("=test=", "paramsJsonString： " + paramsJsonString);
        // The list is wrapped as the value of filter_data; the default "[]" gives a body with an
        // empty filter_data array.
        return "{ \"filter_data\":" + paramsJsonString + "}";
    }


    public boolean isRequestSuccess() {
        return requestSuccess;
    }

    public void setRequestSuccess(boolean requestSuccess) {
        this.requestSuccess = requestSuccess;
    }
}
