/*
 * Local switches such as push, sound, auto download, Wi-Fi only and update on start are read and
 * written through the AppConfigurationManager singleton, the version name comes from
 * ConfigManager, and version checks, update requests and settings uploads go through the injected
 * VersionManager and SettingManager. Network work and cache clearing are wrapped in runnables
 * handed to the inherited submitTask under a task name, so those methods return nothing. Results
 * of requestUpdateVersion and clearCache reach callers only as events on the default EventBus. The
 * injected fields must be filled by the injector before any method that uses them is called.
 */
package com.oblatia.youzijie.user.controller;

import android.app.Activity;
import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.youzijie.common.data.VersionDO;
import com.oblatia.youzijie.user.data.VersionUpdate;
import com.oblatia.youzijie.user.manager.my.AppConfigurationManager;
import com.oblatia.youzijie.user.manager.my.SettingManager;
import com.oblatia.youzijie.user.manager.my.VersionManager;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class SettingController extends PsUserController {
    /**
     * Patch hook checked by the methods declared in this class; it hides the field of the same
     * name in PsUserController, so inherited account methods are patched through that one instead.
     * Each anonymous runnable below declares its own field of this name, which shadows this one
     * inside its run().
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Filled by the injector; getVersionName and getConfigManager use it, while versionManager and
     * settingManager below serve the version and upload tasks.
     */
    @Inject
    ConfigManager configManager;
    @Inject
    VersionManager versionManager;
    @Inject
    SettingManager settingManager;

    /**
     * Carries no data; posting it is the whole signal. As a non-static inner class it can only be
     * created with an enclosing SettingController, which the clearCache runnable supplies
     * implicitly.
     */
    public class ClearCacheEvent {

    }

    /**
     * Posted by requestUpdateVersion's task: success true with the server's VersionDO, or success
     * false with version null, so subscribers must check success before reading version.
     */
    public static class RequestUpdateVersionEvent {
        public boolean success;
        public VersionDO version;

        public RequestUpdateVersionEvent(boolean success, VersionDO version) {
            this.success = success;
            this.version = version;
        }
    }

    /**
     * Looks for a newer version in a task named check-new-version, passing MODE_DOWNLOAD; the
     * outcome is handled inside VersionManager and nothing is returned here.
     */
    public void checkNewVersion() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 967)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 967);
            return;
        }
        submitTask("check-new-version", new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                // Written as the negation of the outer guard but with the same effect: with no
                // hook on this runnable, or no support for constant 962, the local body runs;
                // otherwise the patch runs instead. The changeQuickRedirect here is the runnable's
                // own static field, not SettingController's.
                if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 962)) {
                    versionManager.checkNewVersion(getHttpHelper(), VersionManager.VersionUpdateEvent.MODE_DOWNLOAD);
                } else {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 962);
                }
            }
        });
    }

    /**
     * Reads the value stored under the version-name key of ConfigManager.
     */
    public String getVersionName() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 968)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 968);
        } else {
            return this.configManager.getString("version-name");
        }
    }

    /**
     * Asks VersionManager directly; it does not start a check.
     */
    public boolean hasNewVersion() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 969)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 969)).booleanValue();
        } else {
            return this.versionManager.hasNewVersion();
        }
    }

    /**
     * Hands the activity and the chosen VersionUpdate to VersionManager, which performs the
     * update.
     */
    public void performUpdate(Activity activity, VersionUpdate versionUpdate) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, versionUpdate}, this, changeQuickRedirect, false, 970)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, versionUpdate}, this, changeQuickRedirect, false, 970);
        } else {
            this.versionManager.performUpdate(activity, versionUpdate);
        }
    }

    /**
     * This and the other push, sound, vibrate, notification, auto download, Wi-Fi and
     * check-on-start accessors forward straight to the AppConfigurationManager singleton, fetched
     * on every call rather than injected.
     */
    public void setPushEnabled(boolean isPushEnabled) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(isPushEnabled)}, this, changeQuickRedirect, false, 971)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isPushEnabled)}, this, changeQuickRedirect, false, 971);
            return;
        }
        AppConfigurationManager.getInstance().setPushEnabled(isPushEnabled);
    }

    public boolean isPushEnabled() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 972)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 972)).booleanValue();
        } else {
            return AppConfigurationManager.getInstance().isPushEnabled();
        }
    }

    public void setSoundEnabled(boolean isSoundEnabled) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(isSoundEnabled)}, this, changeQuickRedirect, false, 973)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isSoundEnabled)}, this, changeQuickRedirect, false, 973);
            return;
        }
        AppConfigurationManager.getInstance().setSoundEnabled(isSoundEnabled);
    }

    public boolean isSoundEnabled() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 974)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 974)).booleanValue();
        } else {
            return AppConfigurationManager.getInstance().isSoundEnabled();
        }
    }

    public boolean isVibrateEnabled() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 975)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 975)).booleanValue();
        } else {
            return AppConfigurationManager.getInstance().isVibrateEnabled();
        }
    }

    public boolean isNotificationShown() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 976)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 976)).booleanValue();
        } else {
            return AppConfigurationManager.getInstance().isNotificationShown();
        }
    }

    public boolean isAutoDownload() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 977)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 977)).booleanValue();
        } else {
            return AppConfigurationManager.getInstance().isAutoDownload();
        }
    }

    /**
     * Setters such as this one use the if/else form of the guard instead of an early return; both
     * skip the local body once the patch has run.
     */
    public void setAutoDownload(boolean isAutoDownload) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(isAutoDownload)}, this, changeQuickRedirect, false, 978)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isAutoDownload)}, this, changeQuickRedirect, false, 978);
        } else {
            AppConfigurationManager.getInstance().setAutoDownload(isAutoDownload);
        }
    }

    public void setWifiOnly(boolean isWifiOnly) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(isWifiOnly)}, this, changeQuickRedirect, false, 979)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isWifiOnly)}, this, changeQuickRedirect, false, 979);
        } else {
            AppConfigurationManager.getInstance().setWifiOnly(isWifiOnly);
        }
    }

    public void setWifiAutoUpdate(boolean auto) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(auto)}, this, changeQuickRedirect, false, 980)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(auto)}, this, changeQuickRedirect, false, 980);
        } else {
            AppConfigurationManager.getInstance().setWifiAutoUpdate(auto);
        }
    }

    public void uploadClientInfo(long timeStamp, boolean isReadKnown, boolean isReadOffer, boolean isRead) {
        // Final copies of the parameters, captured by the runnable below and passed to
        // postClientInfo in the same order.
        final long j = timeStamp;
        final boolean z = isReadKnown;
        final boolean z2 = isReadOffer;
        final boolean z3 = isRead;
        // This guard qualifies the field with the class name; inside the runnable the unqualified
        // name refers to the runnable's own field.
        if (SettingController.changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Long(timeStamp), new Boolean(isReadKnown), new Boolean(isReadOffer), new Boolean(isRead)}, this, SettingController.changeQuickRedirect, false, 981)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Long(timeStamp), new Boolean(isReadKnown), new Boolean(isReadOffer), new Boolean(isRead)}, this, SettingController.changeQuickRedirect, false, 981);
            return;
        }
        submitTask("post-client-info-to-server", new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 963)) {
                    // The auth token is read from getAccount() when the task runs, not when
                    // uploadClientInfo is called, so it reflects whichever account is current at
                    // that moment; the last argument is always true.
                    settingManager.postClientInfo(getHttpHelper(), j, getAccount().getAuthToken(), z, z2, z3, true);
                } else {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 963);
                }
            }
        });
    }

    /**
     * Sends the four flags to the server in a task named post-user-set; the local
     * AppConfigurationManager values are not touched and no result is reported.
     */
    public void saveUserSettings(boolean portrait, boolean button, boolean full_screen, boolean arrow) {
        final boolean z = portrait;
        final boolean z2 = button;
        final boolean z3 = full_screen;
        final boolean z4 = arrow;
        if (SettingController.changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(portrait), new Boolean(button), new Boolean(full_screen), new Boolean(arrow)}, this, SettingController.changeQuickRedirect, false, 982)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(portrait), new Boolean(button), new Boolean(full_screen), new Boolean(arrow)}, this, SettingController.changeQuickRedirect, false, 982);
            return;
        }
        submitTask("post-user-set", new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 964)) {
                    settingManager.postUserSettings(getHttpHelper(), z, z2, z3, z4);
                } else {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 964);
                }
            }
        });
    }

    public boolean isCheckUpdateOnStart() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 983)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 983)).booleanValue();
        } else {
            return AppConfigurationManager.getInstance().isCheckUpdateOnStart();
        }
    }

    public void setCheckUpdateOnStart(boolean check) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(check)}, this, changeQuickRedirect, false, 984)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(check)}, this, changeQuickRedirect, false, 984);
        } else {
            AppConfigurationManager.getInstance().setCheckUpdateOnStart(check);
        }
    }

    /**
     * Deletes nothing itself: it submits a clear-cache task whose only work is posting a
     * ClearCacheEvent, so any clearing is done by the EventBus subscribers that receive it.
     */
    public void clearCache(final Context context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 985)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, this, changeQuickRedirect, false, 985);
            return;
        }
        // A plain Runnable, unlike the other tasks here; its body makes no HTTP call.
        submitTask("clear-cache", new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 965)) {
                    EventBus.getDefault().post(new ClearCacheEvent());
                } else {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 965);
                }
            }
        });
    }

    /**
     * Asks the server for the update version in a task named request-update-version and reports
     * the answer as a RequestUpdateVersionEvent on the default EventBus instead of returning it.
     */
    public void requestUpdateVersion() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 986)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 986);
        } else {
            submitTask("request-update-version", new HttpRunnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 966)) {
                        HttpResult<VersionDO> result = versionManager.requestUpdateVersion(getHttpHelper());
                        // On success the event carries result.getResult(); any failure posts
                        // success false with a null version, so one event is posted per run unless
                        // requestUpdateVersion throws.
                        if (result.isSuccess()) {
                            EventBus.getDefault().post(new RequestUpdateVersionEvent(true, result.getResult()));
                        } else {
                            EventBus.getDefault().post(new RequestUpdateVersionEvent(false, null));
                        }
                    } else {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 966);
                    }
                }
            });
        }
    }

    /**
     * Has no patch check, unlike the other methods here, so PatchProxy never redirects it; it
     * returns the injected ConfigManager.
     */
    public ConfigManager getConfigManager() {
        return this.configManager;
    }

    /**
     * Reads the latest version kept by VersionManager without any network call here.
     */
    public VersionDO getLatestVersion() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 987)) {
            return (VersionDO) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 987);
        } else {
            return this.versionManager.getLatestVersion();
        }
    }

    /**
     * Delegates the check of the given url to VersionManager and returns its boolean unchanged.
     */
    public boolean checkVersion(Context context, String url) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, url}, this, changeQuickRedirect, false, 988)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, url}, this, changeQuickRedirect, false, 988)).booleanValue();
        } else {
            return this.versionManager.checkVersion(context, url);
        }
    }
}
