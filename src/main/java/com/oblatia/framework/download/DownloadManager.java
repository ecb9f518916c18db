/*
 * Downloads files through the sdk's DLManager and relays each step to the registered
 * DownloadReceivers. startDownload fills in a default folder, then each DLManager callback updates
 * the shared DownloadConfig, records the status for the url in states, refreshes an optional
 * notification and posts the status to the main thread. On finish the file and an apk's package
 * are stored as JSON in preferences keyed by url, so getDownloadApkInfo still finds them after a
 * restart, while getDownloadSyncInfo only knows downloads of this process. Receivers join and
 * leave through the DownloadReceiver constructor and destory().
 */
package com.oblatia.framework.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.util.FileProviderUtil;
import com.oblatia.sdk.common.download.bizs.DLManager;
import com.oblatia.sdk.common.download.interfaces.DLTaskListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads files for the app (updates, apks of web pages, resources) through the sdk's DLManager
 * and tells every DownloadReceiver how each goes, on the main thread. Keeps the last state of each
 * url and, for finished downloads, the file (and an apk's package) so a page can offer to install
 * or open it later.
 */
public class DownloadManager {

    private static final String PREFS = "framework_download_apk";
    /**
     * Notification channel id for Android O and later; creating it again on later updates does not
     * add a second channel.
     */
    private static final String CHANNEL_ID = "download";
    private static final DownloadManager instance = new DownloadManager();

    /**
     * Copy-on-write lets dispatch iterate on the main thread while receivers are added or removed
     * elsewhere.
     */
    private final CopyOnWriteArrayList<DownloadReceiver> receivers = new CopyOnWriteArrayList<>();
    /**
     * Every access holds the map's own lock, so callbacks and getDownloadSyncInfo may run on
     * different threads; a new download of the same url replaces the entry.
     */
    private final Map<String, DownloadSyncInfo> states = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DownloadManager getInstance() {
        return instance;
    }

    void register(DownloadReceiver receiver) {
        // Keeps each receiver once, so a double register does not deliver every status twice.
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    void unregister(DownloadReceiver receiver) {
        receivers.remove(receiver);
    }

    /**
     * Starts the download of config.url into config.dirPath (the app's cache folder when unset);
     * receivers hear START, ING (with isBrocastProgress), PAUSE, COMPLETE (config.file set) or FAIL.
     */
    public void startDownload(Context context, final DownloadConfig config) {
        if (config == null || config.url == null) {
            return;
        }
        // The callbacks, notifications and installs run after this call returns, so they use the
        // application context.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (config.dirPath == null) {
            // External cache when mounted, else internal cache.
            File dir = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
            config.dirPath = dir.getAbsolutePath();
        }
        // A reused config may hold the percent of an earlier run.
        config.progress = 0;
        // WAIT reaches receivers before DLManager is asked to start.
        dispatch(DownloadStatus.DOWNLOAD_WAIT, config);
        DLManager.getInstance(app).startDownload(config.url, null, config.dirPath, null, config.isForceReDownload,
                new DLTaskListener() {
                    @Override
                    public void onStart(String baseUrl, String realUrl) {
                        dispatch(DownloadStatus.DOWNLOAD_START, config);
                        showProgress(app, config, false);
                    }

                    @Override
                    public void onProgress(int pro) {
                        config.progress = pro;
                        // states always gets the latest percent, but receivers hear ING only with
                        // isBrocastProgress, so frequent ticks need not post to the main thread.
                        setState(DownloadStatus.DOWNLOAD_ING, config);
                        if (config.isBrocastProgress) {
                            dispatch(DownloadStatus.DOWNLOAD_ING, config);
                        }
                        showProgress(app, config, false);
                    }

                    @Override
                    public void onPause(int progress) {
                        // The notification is left as it was while paused.
                        config.progress = progress;
                        dispatch(DownloadStatus.DOWNLOAD_PAUSE, config);
                    }

                    @Override
                    public void onFinish(File localFile) {
                        config.file = localFile;
                        config.progress = 100;
                        // Saved before COMPLETE is dispatched, so a receiver reacting to it can
                        // already read getDownloadApkInfo.
                        saveDownloadApkInfo(config.url, toApkInfo(app, config.url, localFile));
                        showProgress(app, config, true);
                        dispatch(DownloadStatus.DOWNLOAD_COMPLETE, config);
                        // Only a file whose name ends in .apk is installed, whatever the flag.
                        if (config.installApkAfterDownload && localFile != null && localFile.getName().endsWith(".apk")) {
                            install(app, localFile);
                        }
                    }

                    @Override
                    public void onError(String url) {
                        cancelProgress(app, config);
                        dispatch(DownloadStatus.DOWNLOAD_FAIL, config);
                    }
                });
    }

    /** The last known state of url's download, or null. */
    public DownloadSyncInfo getDownloadSyncInfo(String url) {
        synchronized (states) {
            return states.get(url);
        }
    }

    /** The file kept for url's finished download, or null. */
    public DownloadApkInfo getDownloadApkInfo(String url) {
        if (url == null) {
            return null;
        }
        // The url itself is the preferences key.
        String json = prefs().getString(url, null);
        return json == null ? null : JSON.parseObject(json, DownloadApkInfo.class);
    }

    /** Keeps (or with null forgets) the file of url's download. */
    public void saveDownloadApkInfo(String url, DownloadApkInfo info) {
        if (url == null) {
            return;
        }
        // Null removes the record; toApkInfo gives null when no file arrived.
        if (info == null) {
            prefs().edit().remove(url).apply();
        } else {
            prefs().edit().putString(url, JSON.toJSONString(info)).apply();
        }
    }

    private SharedPreferences prefs() {
        return com.oblatia.framework.entry.QuavolixFramework.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void setState(DownloadStatus status, DownloadConfig config) {
        synchronized (states) {
            // The entry shares the config object, so its progress keeps changing after the status
            // is stored.
            states.put(config.url, new DownloadSyncInfo(status, config));
        }
    }

    private void dispatch(final DownloadStatus status, final DownloadConfig config) {
        // The state is stored at once on the calling thread, while receivers run later on the main
        // thread; since config is shared, a receiver may see a newer progress than the status it
        // got.
        setState(status, config);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadReceiver receiver : receivers) {
                    // One receiver throwing does not stop the others.
                    try {
                        receiver.onReceive(status, config);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private static DownloadApkInfo toApkInfo(Context context, String url, File file) {
        if (file == null) {
            return null;
        }
        String packageName = null;
        // Only apk files are read for a package; an unreadable archive leaves the package null.
        if (file.getName().endsWith(".apk")) {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
            packageName = info != null ? info.packageName : null;
        }
        return new DownloadApkInfo(url, file.getAbsolutePath(), packageName);
    }

    private static void install(Context context, File apk) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needed because an application context starts the activity outside any task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FileProviderUtil sets the apk as the intent's data with the package-archive MIME
            // type.
            FileProviderUtil.setIntentDataAndType(context, intent, "application/vnd.android.package-archive", apk, true);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The progress notification of a download that asks for one. */
    private static void showProgress(Context context, DownloadConfig config, boolean done) {
        if (!config.isShowNotificationProgress) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        // Channels are required from Android O on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(config.notify_title != null ? config.notify_title : config.url)
                .setOnlyAlertOnce(true);
        if (done) {
            builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setContentText("100%").setAutoCancel(true);
        } else {
            // For example progress 42 shows a bar at 42 of 100 and the text "42%"; ongoing keeps
            // it from being swiped away until done.
            builder.setProgress(100, config.progress, false).setContentText(config.progress + "%").setOngoing(true);
        }
        // The id is url.hashCode(), so updates for one url replace a single notification and
        // cancelProgress finds it; two urls with equal hashes would share one.
        manager.notify(config.url.hashCode(), builder.build());
    }

    private static void cancelProgress(Context context, DownloadConfig config) {
        if (!config.isShowNotificationProgress) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // A failed download removes its notification rather than leaving a stalled bar.
            manager.cancel(config.url.hashCode());
        }
    }
}
