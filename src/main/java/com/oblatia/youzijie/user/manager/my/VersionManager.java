/*
 * Checks the server for newer app versions and drives the update prompt. checkAndNotifyVersion
 * fetches the check result, records in AppConfigurationManager whether a prompt is pending, and
 * posts a VersionUpdateEvent on EventBus for subscribers. showUpdateDialog then lets the user
 * start a download through UpdateService. A separate path fetches a VersionDO, and hasNewVersion
 * compares the version_name of the VersionDO returned by getLatestVersion with the installed
 * version, segment by segment.
 */
package com.oblatia.youzijie.user.manager.my;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.youzijie.common.app.API;
import com.oblatia.youzijie.common.data.VersionDO;
import com.oblatia.youzijie.common.widget.PsAlertDialog;
import com.oblatia.youzijie.user.data.VersionUpdate;
import com.oblatia.youzijie.user.manager.PsUserManager;
import com.oblatia.youzijie.user.service.UpdateService;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class VersionManager extends PsUserManager {
    /**
     * Carries the parsed update, which is null when the server returned an empty body, together
     * with the mode passed in by the caller.
     */
    public static class VersionUpdateEvent {
        public static int MODE_IDLE = 0;
        public static int MODE_PROMPT = 1;
        public static int MODE_DOWNLOAD = 2;
        public VersionUpdate update;
        public int mode;

        public VersionUpdateEvent(VersionUpdate update, int mode) {
            this.update = update;
            this.mode = mode;
        }
    }

    @Inject
    public VersionManager() {

    }

    /**
     * No event is posted when the request fails or returns null. An empty result clears the
     * pending flag and still posts an event with a null update.
     */
    public void checkAndNotifyVersion(HttpHelper httpHelper, int type) {
        VersionUpdate update = null;
        HttpResult result = requestVersionCheck(httpHelper);
        if (result != null && result.isSuccess()) {
            String value = result.getResult().toString();
            if (TextUtils.isEmpty(value)) {
                setUpdatePromptPending(false);
            } else {
                setUpdatePromptPending(true);
                LogUtils.d(value);
                update = JSON.parseObject(value, VersionUpdate.class);
            }
            EventBus.getDefault().post(new VersionUpdateEvent(update, type));
        }
    }

    public HttpResult requestVersionCheck(HttpHelper httpHelper) {
        HttpResult result = null;
        Map<String, String> paramMap = new HashMap<String, String>();
        try {
            // "&mode=1" is appended with '&', so the configured URL is expected to already contain
            // a query string.
            result = request(httpHelper, API.CHECK_NEW_VERSION.getUrl() + "&mode=1", API.CHECK_NEW_VERSION.getMethod(), new RequestParams(paramMap));
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The pending state lives in AppConfigurationManager, so it is shared with any other code that
     * uses that singleton.
     */
    public boolean isUpdatePromptPending() {
        return AppConfigurationManager.getInstance().isNewVersion();
    }

    public void saveIgnoredVersion(String version) {
        AppConfigurationManager.getInstance().setVersionName(version);
    }

    public void setUpdatePromptPending(boolean value) {
        AppConfigurationManager.getInstance().setNewVersion(value);
    }

    public boolean isVersionDialogShown(Context ctx) {
        // Defaults to false when the key was never written.
        return Pref.getBoolean(ctx, "version_dialog_show", false);
    }

    public void setVersionDialogShown(Context ctx, boolean flag) {
        Pref.a(ctx, "version_dialog_show", flag);
    }

    public void showUpdateDialog(final Activity activity, final VersionUpdate update) {
        PsAlertDialog dialog = new PsAlertDialog(activity, "该升级啦~", update.getWhats_new());
        dialog.f(3);
        dialog.a("确认");
        dialog.b("下次再说");
        // Callback a() clears the pending flag and starts the download with the application
        // context, so the service does not hold on to the activity; callback b() does nothing.
        dialog.a(new PsAlertDialog.onDialogClickListener() {
            @Override
            public void a() {
                setUpdatePromptPending(false);
                UpdateService.startDownload(activity.getApplicationContext(), update.getDownload_url());

            }

            @Override
            public void b() {

            }
        });
        dialog.show();
    }

    public HttpResult<VersionDO> requestNewVersionInfo(HttpHelper httpHelper) {
        HttpResult result = null;
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("app_id", "07");
        try {
            // The response is parsed into VersionDO; any of the three caught exceptions gives
            // null.
            result = requestOfClass(httpHelper, API.REQUEST_NEW_VERSION.getUrl(), API.REQUEST_NEW_VERSION.getMethod(), new RequestParams(paramMap), VersionDO.class);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return result;
    }

    public VersionDO getLatestVersion() {
        return baseDAO.a(VersionDO.class);
    }

    // Compares dotted version numbers segment by segment against the installed version
    public boolean isNewerVersion(Context ctx, String version) {
        boolean flag = false;
        if (!TextUtils.isEmpty(version)) {
            String currentVersion = PackageUtil.c(ctx);
            if (!currentVersion.equals(version)) {
                // For "2.10.0" against installed "2.9.5", 2 equals 2 and then 10 is greater than
                // 9, so the result is true. A non-numeric segment throws, is caught, and gives
                // false.
                String[] newV = version.split("\\.");
                String[] oldV = currentVersion.split("\\.");
                int newlen = newV.length;
                int oldlen = oldV.length;
                int minlen = Math.min(newlen, oldlen);
                for (int i = 0; i < minlen; i++) {
                    try {
                        if (Integer.valueOf(newV[i]) > Integer.valueOf(oldV[i])) {
                            return true;
                        }
                        if (Integer.valueOf(newV[i]) < Integer.valueOf(oldV[i])) {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return flag;
                    }

                }

                // Equal common segments decide by length, so "3.1.0" is newer than "3.1", but
                // "2.9" is not newer than "2.9.1".
                if (newlen > oldlen) {
                    return true;
                }
            }
        }

        return flag;
    }

    /**
     * Returns false when getLatestVersion yields nothing; otherwise it defers to isNewerVersion.
     */
    public boolean hasNewVersion(Context ctx) {
        boolean flag = false;
        VersionDO version = getLatestVersion();
        if (version != null) {
            flag = isNewerVersion(ctx, version.version_name);
        }
        return flag;
    }
}
