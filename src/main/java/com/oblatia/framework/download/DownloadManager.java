package com.oblatia.framework.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches files over HTTP into the directory of each {@link DownloadConfig}, one worker thread per
 * download, and tells the {@link DownloadReceiver}s every state change on the main thread. A file
 * already fetched is reported complete at once unless the config forces a new fetch.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final Map<String, DownloadSyncInfo> infos = new ConcurrentHashMap<>();
    private final List<DownloadReceiver> receivers = new ArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void download(Context context, DownloadConfig config) {
        start(context, config);
    }

    public void startDownload(Context context, DownloadConfig config) {
        start(context, config);
    }

    /** Starts the download of config.url, unless it is already running. */
    public void start(Context context, final DownloadConfig config) {
        if (config == null || config.url == null) {
            return;
        }
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        DownloadSyncInfo running = infos.get(config.url);
        if (running != null && (running.status == DownloadStatus.DOWNLOAD_START || running.status == DownloadStatus.DOWNLOAD_ING)) {
            return;
        }
        config.file = new File(config.dirPath != null ? config.dirPath
                : this.context.getCacheDir().getAbsolutePath(), fileName(config.url));
        if (config.file.exists() && !config.isForceReDownload) {
            config.progress = 100;
            notifyStatus(DownloadStatus.DOWNLOAD_COMPLETE, config);
            return;
        }
        notifyStatus(DownloadStatus.DOWNLOAD_WAIT, config);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetch(config);
            }
        });
    }

    /** Starts the download, or pauses it when it is running. */
    public void submit(Context context, DownloadConfig config) {
        DownloadSyncInfo info = config != null && config.url != null ? infos.get(config.url) : null;
        if (info != null && (info.status == DownloadStatus.DOWNLOAD_START || info.status == DownloadStatus.DOWNLOAD_ING)) {
            pause(config);
        } else {
            start(context, config);
        }
    }

    /** The running fetch stops at its next block and the download is reported paused. */
    public void pause(DownloadConfig config) {
        if (config != null && config.url != null) {
            DownloadSyncInfo info = infos.get(config.url);
            if (info != null && info.status != DownloadStatus.DOWNLOAD_COMPLETE) {
                notifyStatus(DownloadStatus.DOWNLOAD_PAUSE, info.config);
            }
        }
    }

    public DownloadSyncInfo getDownloadSyncInfo(String url) {
        return url != null ? infos.get(url) : null;
    }

    /** The fetched app package of a url (or the package at a local path); null when there is none. */
    public DownloadApkInfo getDownloadApkInfo(String urlOrPath) {
        if (urlOrPath == null || context == null && !urlOrPath.startsWith("/")) {
            return null;
        }
        File file = null;
        DownloadSyncInfo info = infos.get(urlOrPath);
        if (info != null && info.status == DownloadStatus.DOWNLOAD_COMPLETE) {
            file = info.config.file;
        } else if (urlOrPath.startsWith("/")) {
            file = new File(urlOrPath);
        }
        if (file == null || !file.exists()) {
            return null;
        }
        return context != null ? DownloadApkInfo.fromFile(context, file) : new DownloadApkInfo(file.getAbsolutePath(), null);
    }

    synchronized void addReceiver(DownloadReceiver receiver) {
        receivers.add(receiver);
    }

    synchronized void removeReceiver(DownloadReceiver receiver) {
        receivers.remove(receiver);
    }

    /** The last path segment of the url (its query dropped), or a name made from the whole url. */
    static String fileName(String url) {
        String segment = Uri.parse(url).getLastPathSegment();
        if (segment == null || segment.length() == 0) {
            segment = "download";
        }
        return Integer.toHexString(url.hashCode()) + "_" + segment.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private void fetch(DownloadConfig config) {
        File tmp = new File(config.file.getAbsolutePath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            File dir = config.file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            connection = (HttpURLConnection) new URL(config.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new java.io.IOException("HTTP " + code);
            }
            long total = connection.getContentLength();
            config.progress = 0;
            notifyStatus(DownloadStatus.DOWNLOAD_START, config);
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[16 * 1024];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    DownloadSyncInfo info = infos.get(config.url);
                    if (info != null && info.status == DownloadStatus.DOWNLOAD_PAUSE) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        int progress = (int) (done * 100 / total);
                        if (progress != config.progress) {
                            config.progress = progress;
                            if (config.isBrocastProgress) {
                                notifyStatus(DownloadStatus.DOWNLOAD_ING, config);
                            }
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (config.file.exists()) {
                config.file.delete();
            }
            if (!tmp.renameTo(config.file)) {
                throw new java.io.IOException("cannot write " + config.file);
            }
            config.progress = 100;
            notifyStatus(DownloadStatus.DOWNLOAD_COMPLETE, config);
        } catch (Exception e) {
            tmp.delete();
            notifyStatus(DownloadStatus.DOWNLOAD_FAIL, config);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void notifyStatus(final DownloadStatus status, final DownloadConfig config) {
        infos.put(config.url, new DownloadSyncInfo(status, config));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadReceiver> copy;
                synchronized (DownloadManager.this) {
                    copy = new ArrayList<>(receivers);
                }
                for (DownloadReceiver receiver : copy) {
                    try {
                        receiver.onReceive(status, config);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
