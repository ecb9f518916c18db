/*
 * Decides whether a newer app version exists and offers it to the user. requestVersion fetches
 * version details and caches them in shared preferences, where getCachedVersion and
 * hasCachedUpdate read them back. requestVersionRaw fetches update data without parsing it.
 * requestVersionUpdate turns that into a has-update flag in AppConfigurationManager and posts a
 * VersionUpdateEvent on the default EventBus for subscribers. showUpdateDialog shows an update
 * and, when the user confirms, clears that flag and starts the download service. Network and parse
 * failures are printed, and they produce a null return or no event.
 */
package com.oblatia.youzijie.manager.setting;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.oblatia.ecobase.model.VersionModel;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.http.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.youzijie.data.VersionUpdate;
import com.oblatia.youzijie.http.API;
import com.oblatia.youzijie.manager.AppConfigurationManager;
import com.oblatia.youzijie.manager.PsUserManager;
import com.oblatia.youzijie.user.service.UpdateService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 版本升级
 */
public class VersionManager extends PsUserManager {
    /**
     * 有缓存升级
     *
     * @return
     */
    public boolean hasCachedUpdate(Context context) {
        // Depends on an earlier successful requestVersion having filled the cache; with no cached
        // entry, or one that cannot be parsed, this returns false.
        VersionModel model = getCachedVersion();
        return model != null && isNewerVersion(context, model.version_name);
    }

    /**
     * 判断变量[version_name]是否是比较新的版本,比安装app版本高
     *
     * @param version_name
     */
    public boolean isNewerVersion(Context context, String version_name) {
        if (TextUtils.isEmpty(version_name)) {
            return false;
        }

        String appVersionName = PackageUtil.getVersionName(context);

        // Only identical strings end here, so "1.2" and "1.2.0" are not equal and go on to the
        // part-by-part comparison.
        if (appVersionName.equals(version_name)) {//版本号一模一样,不更新
            return false;
        }
        // Despite the names, appVersion holds the parts of the candidate version_name and
        // devceVersion holds the parts of the installed version.
        String[] appVersion = version_name.split("\\.");
        String[] devceVersion = appVersionName.split("\\.");
        // When every shared part matches, the sizes decide the result: the candidate is newer only
        // if it has more parts, so "1.2.0" counts as newer than an installed "1.2", but "1.2" does
        // not count as newer than "1.2.0".
        int appVersionSize = appVersion.length;
        int devceVersionSize = devceVersion.length;

        // Compares numerically up to the shorter length: candidate "2.10.1" against installed
        // "2.9.3" finds 2 equal to 2, then 10 greater than 9, and returns true without looking at
        // the third part.
        for (int i = 0; i < Math.min(appVersionSize, devceVersionSize); i++) {//逐级比较子版本号

            try {
                if (Integer.valueOf(appVersion[i]) > Integer.valueOf(devceVersion[i])) {//只要比安装的版本高
                    return true;
                } else if (Integer.valueOf(appVersion[i]) < Integer.valueOf(devceVersion[i])) {//只要比安装的版本低
                    return false;

                }
            } catch (Exception e) {
                // A part that is not a plain integer, such as "3-beta", throws when parsed, and
                // the whole check then answers false.
                e.printStackTrace();
                return false;

            }
        }
        //前面各级版本号都一样，级数多的版本更新
        return appVersionSize > devceVersionSize;

    }

    /**
     * 发起版本更新请求
     *
     * @param httpHelper
     * @param mode
     */
    public void requestVersionUpdate(HttpHelper httpHelper, int mode) {
        // A null or failed result leaves the has-update flag unchanged and posts no event.
        HttpResult httpResult = requestVersionRaw(httpHelper);
        if (httpResult != null && httpResult.isSuccess()) {
            VersionUpdate update = null;
            // An empty body counts as no update; otherwise the flag is set and the body is parsed
            // into VersionUpdate with fastjson.
            String result = httpResult.getResult().toString();
            if (TextUtils.isEmpty(result)) {
                setHasUpdate(false);
            } else {
                setHasUpdate(true);
                LogUtils.print(result);
                update = JSON.parseObject(result, VersionUpdate.class);
            }
            // Subscribers receive the caller's mode as requestType, and a null update when the
            // body was empty.
            EventBus.getDefault().post(new VersionUpdateEvent(update, mode));
        }
    }


    /**
     * 是否有新版本
     *
     * @return
     */
    public boolean isUpdateEnabled() {
        // Reads the same AppConfigurationManager flag that setHasUpdate writes.
        return AppConfigurationManager.getInstance().isNewVersion();
    }

    /**
     * 版本更新dialog是否显示过
     *
     * @param context
     */
    public boolean isVersionDialogShown(Context context) {
        // Backed by the "version_dialog_show" preference that setVersionDialogShown writes, and
        // false until it is first set.
        return EcoSPHepler.getShareInstance().getBoolean("version_dialog_show", false);
    }

    public VersionModel getCachedVersion() {
        // Returns null when nothing is cached or when Gson cannot parse the stored JSON.
        String json = EcoSPHepler.getShareInstance().getString4("version_tips");
        if (!TextUtils.isEmpty(json)) {
            try {
                VersionModel model = new Gson().fromJson(json, VersionModel.class);
                return model;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 发起版本请求
     *
     * @param httpHelper
     * @return
     */
    public HttpResult<VersionModel> requestVersion(HttpHelper httpHelper) {
        Map<String, String> params = new HashMap<String, String>();
        // A fixed app_id is sent with every version request.
        params.put("app_id", "07");
        try {
            RequestParams requestParams = new RequestParams(params);
            HttpResult<VersionModel> result = requestWithinParseJson(httpHelper, API.VERSION.getUrl(), API.VERSION.getMethod(), requestParams, VersionModel.class);
            // The answer is kept as "version_tips", which the update checks read.
            if (result != null && result.isSuccess()) {
                EcoSPHepler.getShareInstance().putString("version_tips", new Gson().toJson(result.getResult()));
            }
            return result;

        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return null;
    }


    public HttpResult requestVersionRaw(HttpHelper httpHelper) {
        Map param = new HashMap();
        try {
            RequestParams requestParams = new RequestParams(param);
            // No parameters go in the body; mode=1 is joined to the URL with "&", and the unparsed
            // response is left for requestVersionUpdate to read.
            return requestWithoutParse(httpHelper, API.APP_UPDATES.getUrl() + "&mode=1", API.APP_UPDATES.getMethod(), requestParams);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveVersionInfo(String versionInfo) {
        AppConfigurationManager.getInstance().setVersionName(versionInfo);
    }

    public void setHasUpdate(boolean hasUpdate) {
        AppConfigurationManager.getInstance().setNewVersion(hasUpdate);
    }

    public void setVersionDialogShown(Context context, boolean isShow) {
        EcoSPHepler.getShareInstance().putBoolean("version_dialog_show", isShow);
    }

    /**
     * 显示版本提示Dialog
     *
     * @param activity
     * @param update
     */
    public void showUpdateDialog(final Activity activity, final VersionUpdate update) {
        // Needs a non-null update, because getWhats_new is called on it at once to fill the dialog
        // body.
        XiuAlertDialog psAlertDialog = new XiuAlertDialog(activity, "该升级啦~", update.getWhats_new());
        psAlertDialog.setContentGravity(3);
        psAlertDialog.setButtonOkText("确认");
        psAlertDialog.setButtonCancelText("下次再说");
        psAlertDialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                // Confirming clears the has-update flag first, then hands the download URL to
                // UpdateService together with the application context rather than the activity.
                setHasUpdate(false);
                UpdateService.startDownload(activity.getApplicationContext(), update.getDownload_url());
            }

            // Cancelling does nothing, so the has-update flag stays set.
            @Override
            public void onCancle() {

            }

        });
        psAlertDialog.show();
    }

    /**
     * Event posted by requestVersionUpdate; update is null when the server sent an empty body, and
     * the TYPE_ fields list the mode values that can arrive in requestType.
     */
    public static class VersionUpdateEvent {
        public VersionUpdate update = null;
        public static int TYPE_TAB_SWITCH = 0;
        public static int TYPE_MANUAL = 1;
        public static int TYPE_HOME = 2;
        public static int TYPE_FORCE = 3;
        public int requestType;

        public VersionUpdateEvent(VersionUpdate update, int mode) {
            this.update = update;
            this.requestType = mode;
        }
    }

}
