/*
 * Fetches a remote configuration list once, stores its values in local preferences, and then
 * applies several settings that depend on those preferences. requestTaeConfig runs the request on
 * a background task and passes a successful String body to processConfigResponse. That method
 * indexes the JSON array by each entry's "type", then walks the public fields of
 * TaeConfigKeyConstants. For each field, its Switch or Config annotation decides whether
 * applySwitch or applyConfig writes status flags and parameter values, with saveParams doing the
 * per-parameter writes. The static ecoInitialized flag blocks repeat requests and is cleared on
 * failure so a later call can retry.
 */
package com.oblatia.ecobase.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.oblatia.app.common.support.BeanManager;
import com.oblatia.ecobase.constants.TaeConfigKeyConstants;
import com.oblatia.ecobase.event.EcoTaeConfigLoadEvent;
import com.oblatia.ecobase.manager.ApiSwitchManager;
import com.oblatia.ecobase.utils.DownloadZipUtil;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.framework.common.App;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.config.OKHttpConfig;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcoTeaConfigHelper {

    /**
     * Set before the request starts and cleared again when the request or its body fails, so calls
     * made while a load is running, or after one has succeeded, return at once; volatile so the
     * background task's reset is seen by other threads.
     */
    public volatile static boolean ecoInitialized;

    private static EcoTeaConfigHelper instance;
    private static final String logTag = EcoTeaConfigHelper.class.getSimpleName();
    /**
     * Reflects only whether the HTTP request succeeded, not whether its body could be parsed and
     * applied.
     */
    private boolean loaded = false;

    /**
     * Runs after the config is applied: when "notice_open_config" holds no value, both per-user
     * notification counters go back to 0 so the show logic starts over.
     */
    private static void resetNoticeShowTimes(Context context) {
        //动态开关生效,通知展示逻辑重新计算
        if (StringUtils.isNull(EcoSPHepler.getShareInstance().getString4("notice_open_config"))) {
            // Keys are prefixed with the current user id, so only that user's counters are reset.
            EcoSPHepler.getShareInstance().putLong(BeanManager.getInstance().getUserId(context) + "notify_first_show_time", 0);
            EcoSPHepler.getShareInstance().putInt(BeanManager.getInstance().getUserId(context) + "notify_show_at_times", 0);
        }
    }
    /**
     * Only the three app variants checked here use the "http_cache_opt" setting; other apps leave
     * OKHttpConfig untouched.
     */
    private static void applyHttpCacheConfig() {
        if (App.isPrimaryApp() || App.isSecondaryApp() || App.isTertiaryApp()) {
            // Cleared first so hosts from an earlier run do not remain when the new config lists
            // fewer or none.
            OKHttpConfig.getExcludeUrls().clear();
            try {
                String value = EcoSPHepler.getShareInstance().getString4("http_cache_opt");
                if (!StringUtils.isEmpty(value)) {
                    JSONObject jsonObject = new JSONObject(value);
                    // Example: {"status":true,"data":{"hosts":["h1",5]}} enables the flag and adds
                    // only "h1", because non-String entries are skipped; a missing "data" or
                    // "hosts" throws and lands in the catch, which turns the flag off.
                    boolean httpCacheOpen = EcoStringUtils.getBooleanOrFalse(jsonObject,"status");
                    OKHttpConfig.setDebugEnabled(httpCacheOpen);
                    if (httpCacheOpen) {
                        JSONArray hostArray = jsonObject.getJSONObject("data").getJSONArray("hosts");
                        for (int i = 0; i < hostArray.length(); i++) {
                            Object object = hostArray.get(i);
                            if (object instanceof String) {
                                OKHttpConfig.addExcludeUrl((String) object);
                            }
                        }
                    }
                } else {
                    OKHttpConfig.setDebugEnabled(false);
                }
            } catch (Exception e) {
                LogUtils.error("Exception", e);
                OKHttpConfig.setDebugEnabled(false);
            }
        }
    }

    private static void unzipLivePraiseImg(Context context, String downLoadUrl) {
        if (!StringUtils.isNull(downLoadUrl)) {
            try {
                // Download or unzip failures are only logged, so the target directory may be left
                // empty.
                DownloadZipUtil.download(downLoadUrl, context.getFilesDir() + File.separator + "live_praise_img", true);
            } catch (ZipException e) {
                LogUtils.error("Exception", e);
            } catch (IOException e) {
                LogUtils.error("Exception", e);
            } catch (Exception e) {
                LogUtils.error("Exception", e);
            }
        }
    }

    private static void refreshLivePraiseImg(Context context) {
        String url = EcoSPHepler.getShareInstance().getString4("live_praise_img_zip_url");
        if (!StringUtils.isNull(url)) {
            // The old directory is deleted before the new archive is unpacked, so images from an
            // earlier archive never mix with the new set.
            FileUtils.deleteDir(context.getFilesDir() + File.separator + "live_praise_img");
            unzipLivePraiseImg(context,url);
        }
    }


    /**
     * 下载储物工具的引导图
     */
    private static void downloadSavingToolGuide(Context context) {
        String downLoadUrl = EcoSPHepler.getShareInstance().getString4("save_tool_guide");
        Log.i(logTag,"downloadSavingToolGuideSource: downLoadUrl = "+downLoadUrl);
        if (!StringUtils.isNull(downLoadUrl)) {
            // The flag key is built from the URL before any suffix is added, so each distinct URL
            // is tracked separately and a changed URL downloads again.
            String showTag = "show_guide_tag" + downLoadUrl;
            if (EcoSPHepler.getShareInstance().getBoolean(showTag, false)) {
                return;
            }
            // GIF URLs get the "?ifixed=true" query appended before download; other URLs are used
            // as they are.
            downLoadUrl = GifUtil.isGif(downLoadUrl) ? downLoadUrl + "?ifixed=true" : downLoadUrl;
            EcoImageLoaderUtils.downloadSavingToolGuide(downLoadUrl);
        }

    }

    /**
     * Lazily created and holds only the loaded flag; every config method is static.
     */
    public static EcoTeaConfigHelper getInstance () {
        if (instance == null) {
            instance = new EcoTeaConfigHelper();
        }
        return instance;
    }

    public static void requestTaeConfig(Context context) {
        LogUtils.debug(EcoTeaConfigHelper.class.getSimpleName(),"getTaeConfig: mEcoInit = " + ecoInitialized);
        if (ecoInitialized) return;
        // The flag is set before the task is queued, which closes the window in which a second
        // call could start a second request.
        ecoInitialized = true;
        ThreadUtil.addTaskIoMsg(context, false, null, new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                HttpResult httpResult = EcoHttpManager.getInstance().requestEcoGet(context, EcoHttpConfigures.taeConfigUrl, null);
                // Recorded before the body is checked, so a successful response whose result is
                // not a String still counts as loaded.
                EcoTeaConfigHelper.getInstance().setLoaded(httpResult.isSuccess());
                if (httpResult.isSuccess()) {
                    Object object = httpResult.getResult();
                    if (object instanceof String) {
                        processConfigResponse((String) object,context);//处理配置
                    }else
                    {
                        ecoInitialized = false;
                    }
                }else
                {
                    ecoInitialized = false;
                }
                return null;
            }

            @Override
            public void onFinish(Object o) {
            }
        });
    }


    /**
     * For a Config-annotated key: when the entry exists and its "status" is true, the trimmed
     * "data" string is stored under the key itself and its fields are unpacked into the
     * annotation's parameter keys. In any other case the parameters are reset and the key is
     * stored as "".
     */
    private static void applyConfig(String key, Map<String, String> configData, String[] paramsKeys, Class[] paramsValues) {
        if (!TextUtils.isEmpty(key) && configData.containsKey(key)) {
            String data = configData.get(key);
            boolean isOpen = EcoStringUtils.getBooleanFromJson(data, "status", false);
            if (isOpen) {
                String appFrequence4String = EcoStringUtils.getTrimmedStringFromJson(data, "data");
                LogUtils.debug(logTag,"key :" + key + "；data :" + appFrequence4String);
                EcoSPHepler.getShareInstance().putString(key, appFrequence4String);
                saveParams(appFrequence4String, paramsKeys, paramsValues);
                return;
            }
        }

        saveParams(null, paramsKeys, paramsValues);
        EcoSPHepler.getShareInstance().putString(key, "");
    }
    /**
     * Writes each parameter key's value from the JSON object text in data, choosing the preference
     * type from the matching entry in paramsValues. A null or empty data resets every key to its
     * empty or zero value.
     */
    private static void saveParams(String data, String[] paramsKeys, Class[] paramsValues) {
        if (paramsKeys == null || paramsKeys.length == 0) {
            return;
        }
        if (StringUtils.isEmpty(data)) {
            data = "";
        }
        try {
            for (int i = 0; i < paramsKeys.length; i++) {
                String key = paramsKeys[i];
                // An empty key ends the whole loop, so the keys after it keep their previous
                // values.
                if (StringUtils.isEmpty(key)) {
                    return;
                }

                // A missing or short types array falls back to String, e.g. keys {"a","b"} with
                // types {Boolean.class} store "a" as a boolean and "b" as a string; types outside
                // the five handled here write nothing.
                Class type = paramsValues != null && i < paramsValues.length ? paramsValues[i] : String.class;
                if (type.equals(String.class)) {
                    EcoSPHepler.getShareInstance().putString(key, EcoStringUtils.getTrimmedStringFromJson(data,key));
                } else if (type.equals(Boolean.class)) {
                    EcoSPHepler.getShareInstance().putBoolean(key, EcoStringUtils.getBooleanFromJson(data,key,false));
                } else if (type.equals(Integer.class)) {
                    // Unlike the other branches, this one parses data directly, so non-object text
                    // throws and the catch below stops the remaining keys from being written.
                    EcoSPHepler.getShareInstance().putInt(key, StringUtils.isEmpty(data) ? 0 : EcoStringUtils.getIntOrDefault(new JSONObject(data),key,0));
                } else if (type.equals(Long.class)) {
                    String value = EcoStringUtils.getTrimmedStringFromJson(data, key);
                    EcoSPHepler.getShareInstance().putLong(key, StringUtils.isEmpty(value) ? 0 : StringUtils.parseLong(value));
                } else if (type.equals(Float.class)) {
                    String value = EcoStringUtils.getTrimmedStringFromJson(data,key);
                    EcoSPHepler.getShareInstance().putFloat(key, StringUtils.isEmpty(value) ? 0 : StringUtils.parseFloat(value));
                }
                LogUtils.debug(logTag,"type : " + type + "; paramskey : " + key);
            }
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
    }

    /**
     * Returns null for a null or empty array; elements that are not JSON objects are logged and
     * skipped, and a later entry with the same "type" replaces an earlier one.
     */
    private static Map<String, String> parseTypeMap(JSONArray dataArray) {
        if (dataArray == null || dataArray.length() == 0) {
            return null;
        }

        Map<String, String> map = new HashMap<>();
        int size =  dataArray.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject jsonObject =  dataArray.getJSONObject(i);
                String type = EcoStringUtils.getStringOrEmpty(jsonObject, "type");
                LogUtils.debug(logTag,"下发的type : " + type);
                LogUtils.debug(logTag,"下发的data : " + jsonObject.toString());

                map.put(type, jsonObject.toString());
            } catch (JSONException e) {
                LogUtils.error("Exception", e);
            }
        }
        return map;
    }

    /**
     * For a Switch-annotated key: the boolean status is stored under the type itself, and
     * parameters are unpacked from "data" only while it is true. When the type is absent from the
     * response, parameters are reset and defaultOpen is stored instead.
     */
    private static void applySwitch(String type, Map<String, String> configData, String[] paramsKeys, Class[] paramsValues, boolean defaultOpen) {
        if (!TextUtils.isEmpty(type) && configData.containsKey(type)) {
            String data = configData.get(type);
            String status= "status";
            boolean isOpen = EcoStringUtils.getBooleanFromJson(data, status, false);
            LogUtils.debug(logTag,"switch : key :" + type + " ; status :" + isOpen);
            if (isOpen) {
                saveParams(EcoStringUtils.getTrimmedStringFromJson(data, "data"), paramsKeys, paramsValues);
            } else {
                saveParams(null, paramsKeys, paramsValues);//如果关闭，则不保存。
            }
            EcoSPHepler.getShareInstance().putBoolean(type, isOpen);
            return;
        }
        saveParams(null, paramsKeys, paramsValues);

        EcoSPHepler.getShareInstance().putBoolean(type, defaultOpen);
    }

    private static void processConfigResponse(String data,Context context) {
        // An empty body counts as a failed load, so the flag is cleared to let a later call retry.
        if (TextUtils.isEmpty(data)) {
            ecoInitialized = false;
            return;
        }
        JSONArray dataArray = null;
        try {
            dataArray = new JSONArray(data);
            Map<String, String> configData = parseTypeMap(dataArray);
            // A null map becomes an empty one so every annotated key still goes through its reset
            // or default path below.
            if (configData == null) {
                configData = new HashMap<>();
            }

            // getFields returns only public fields; Field.get ignores its argument for static
            // fields, and any value that is not a String is skipped.
            Field[] fields  = TaeConfigKeyConstants.class.getFields();

            for (Field j : fields) {
                Object key = j.get(fields);
                LogUtils.debug(logTag,"配置的key : " + key);

                if (!(key instanceof String)) {
                    continue;
                }
                TaeConfigKeyConstants.Switch switchAnn = j.getAnnotation(TaeConfigKeyConstants.Switch.class);
                TaeConfigKeyConstants.Config configAnn = j.getAnnotation(TaeConfigKeyConstants.Config.class);

                // A field carrying both annotations is treated only as a switch; a field with
                // neither is ignored.
                if (switchAnn != null) {
                    String[] paramsKeys = switchAnn.keys();
                    Class[] paramsValues = switchAnn.types();
                    boolean defaultOpen = switchAnn.defaultEnable();
                    applySwitch((String) key, configData, paramsKeys, paramsValues, defaultOpen);
                } else if (configAnn != null) {
                    String[] paramsKeys = configAnn.keys();
                    Class[] paramsValues = configAnn.types();
                    applyConfig((String) key, configData, paramsKeys, paramsValues);
                }
            }
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
        LogUtils.info("QQQQ","配置处理完毕");

        // These steps run even when parsing threw above, and they come after the loop because they
        // read preference values the loop may have just written.
        ApiSwitchManager.getInstance().reloadHostList();
        resetNoticeShowTimes(context);
        applyHttpCacheConfig();
        refreshLivePraiseImg(context);
        downloadSavingToolGuide(context);

        // Posted last so listeners see the fully applied configuration and follow-up state.
        EventBus.getDefault().post(new EcoTaeConfigLoadEvent());
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }



}
