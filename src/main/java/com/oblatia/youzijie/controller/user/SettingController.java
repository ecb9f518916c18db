/*
 * Backs the settings screen. Toggle accessors forward to single flags on AppConfigurationManager,
 * and the personalised-recommendation state comes from EcoUserManager. Version checks go through a
 * per-instance VersionManager, and the settings layout is parsed from the JSON saved under
 * "mine_setting". Network and local tasks report their results by posting
 * RequestUpdateVersionEvent or ClearCacheEvent on the default EventBus, so callers subscribe
 * rather than wait for a return value.
 */
package com.oblatia.youzijie.controller.user;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.model.VersionModel;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.wrapper.task.HttpRunnable;
import com.oblatia.youzijie.cache.GlobalDiskCacheManager;
import com.oblatia.youzijie.data.VersionUpdate;
import com.oblatia.youzijie.data.setting.SettingConfigDo;
import com.oblatia.youzijie.data.setting.SettingConfigItemDo;
import com.oblatia.youzijie.manager.AppConfigurationManager;
import com.oblatia.youzijie.manager.setting.VersionManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <p/>
 * 设置
 */
public class SettingController extends PsUserController {

    /**
     * Holds the version state for this controller; hasNewVersion and getLatestVersion read what
     * its requests stored.
     */
    VersionManager versionManager = new VersionManager();

    public boolean isPushEnabled() {
        return AppConfigurationManager.getInstance().isNotifyOpen();
    }

    public void setPushEnabled(boolean enabled) {
        AppConfigurationManager.getInstance().setNotifyOpen(enabled);
    }

    public boolean isSoundEnabled() {
        return AppConfigurationManager.getInstance().isSoundOpen();
    }

    public void setSoundEnabled(boolean enabled) {
        AppConfigurationManager.getInstance().setSoundOpen(enabled);
    }

    public void setVibrationEnabled(boolean enabled) {
        AppConfigurationManager.getInstance().setNewVersion(enabled);
    }

    public boolean isAutoUpdate() {
        return AppConfigurationManager.getInstance().isNotifyOpen();
    }

    public void setAutoUpdate(boolean enabled) {
        AppConfigurationManager.getInstance().setDisturbOpen(enabled);
    }

    public String getVersionName() {
        return com.oblatia.framework.util.PackageUtil.getVersionName(FrameworkApplication.getContext());
    }

    public boolean isWifiOnlyDownload() {
        return AppConfigurationManager.getInstance().isUpdateImageWithoutWifi();
    }

    public void setWifiOnlyDownload(boolean enabled) {
        AppConfigurationManager.getInstance().setUpdateImageWithoutWifi(enabled);
    }

    public void setAutoPlay(boolean enabled) {
        AppConfigurationManager.getInstance().setSoundOpen(enabled);
    }


    /**
     * 隐藏最后一行的分割线
     */
    public void hideLastItemLine(List<SettingConfigItemDo> list) {
        // A null or empty list is left alone; otherwise only the last item loses its divider line,
        // and earlier items keep theirs.
        if (list != null && list.size() > 0) {
            list.get(list.size() - 1).hasLine = false;
        }
    }

    /**
     * 是否有新版本
     */
    public boolean hasNewVersion() {
        return versionManager.isUpdateEnabled();
    }

    /**
     * 获取最新版本信息
     */
    public VersionModel getLatestVersion() {
        return versionManager.getCachedVersion();
    }

    /**
     * 请求版本更新
     */
    public void requestUpdateVersion() {
        submitNetworkTask("request-update-version", new HttpRunnable() {
            @Override
            public void run() {
                // A successful result is posted with its VersionModel; a failure posts success
                // false with a null version, so subscribers must check success before using
                // version.
                HttpResult<VersionModel> httpResult = versionManager.requestVersion(getHttpHelper());
                if (httpResult.isSuccess()) {
                    EventBus.getDefault().post(new RequestUpdateVersionEvent(true, httpResult.getResult()));
                } else {
                    EventBus.getDefault().post(new RequestUpdateVersionEvent(false, null));
                }
            }
        });
    }

    /**
     * 获取配置
     */
    public SettingConfigDo getSettingConfig() {
        // Returns null when nothing is saved or when Gson fails to parse the JSON, because the
        // exception is printed and swallowed; callers must handle null.
        String value = EcoSPHepler.getInstance().getString("mine_setting");
        SettingConfigDo config = null;
        try {
            if (!TextUtils.isEmpty(value)) {
                Gson gson = new Gson();
                config = gson.fromJson(value, SettingConfigDo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * 显示版本更新
     */
    public void showUpdateDialog(Activity activity, VersionUpdate version) {
        versionManager.showUpdateDialog(activity, version);
    }

    /**
     * 检测新版本
     */
    public void checkNewVersion() {
        submitNetworkTask("check-new-version", new HttpRunnable() {

            @Override
            public void run() {
                // Always asks with the force type; any follow-up is left to VersionManager, and
                // nothing is posted from here.
                versionManager.requestVersionUpdate(getHttpHelper(), VersionManager.VersionUpdateEvent.TYPE_FORCE);
            }
        });
    }

    /**
     * 清除缓存
     */
    public void clearCache(final Context context) {
        // Clearing runs as a local task, and ClearCacheEvent is posted only after clearCache
        // returns.
        submitLocalTask("clear-cache", new Runnable() {
            @Override
            public void run() {
                new GlobalDiskCacheManager(QuavolixFramework.getContext()).clearCache();
                EventBus.getDefault().post(new ClearCacheEvent());
            }
        });
    }

    /**
     * 检查版本
     */
    public boolean checkVersion(final Context context, String versionCheckString) {
        return versionManager.isNewerVersion(context, versionCheckString);
    }

    /**
     * 是否 开启消息推送
     */
    public boolean isNotificationEnabled() {
        return AppConfigurationManager.getInstance().isNotifyOpen();
    }

    /**
     * 获取「个性化源」状态
     */
    public boolean isPersonalizedEnabled() {
        // Reads from EcoUserManager, unlike the other toggles, which read AppConfigurationManager.
        return EcoUserManager.getInstance().isPersonalRecommendOpen();
    }

    /**
     * Posted by requestUpdateVersion; version is null whenever success is false.
     */
    public static class RequestUpdateVersionEvent {
        public boolean success;
        public VersionModel version;

        public RequestUpdateVersionEvent(boolean success, VersionModel version) {
            this.success = success;
            this.version = version;
        }

    }

    /**
     * Posted once clearCache has finished; it carries no data.
     */
    public class ClearCacheEvent {
    }


}
