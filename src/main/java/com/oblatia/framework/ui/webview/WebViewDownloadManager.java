/*
 * Starts file downloads for web pages and sends each state change back to whoever asked. download
 * resolves a DownloadListener (the given one, or else the one stored in WebViewController under
 * key), records it and the page's WebViewParamsExtra by URL, then startDownloadApk fills a default
 * folder, makes the single receiver and hands the config to DownloadManager. The receiver looks up
 * both records by config.url and tells that listener and a snapshot of the open pages' listeners.
 * Because both maps are keyed by URL, a second download of the same URL replaces the first one's
 * entries.
 */
package com.oblatia.framework.ui.webview;

import android.content.Context;

import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadExtra;
import com.oblatia.framework.download.DownloadListener;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.download.DownloadReceiver;
import com.oblatia.framework.download.DownloadStatus;
import com.oblatia.framework.download.DownloadSyncInfo;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.download.bizs.DLManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The downloads web pages start (a link to a file or an app): each goes to the
 * {@link DownloadManager} with its page's data, and every state change goes back to the open pages
 * (their onWebViewDownloadListener) and to the listener the page gave.
 */
public class WebViewDownloadManager {

    /**
     * paramsExtra is null when the download's page gave none.
     */
    public interface onWebViewDownloadListener {
        void onDownload(DownloadStatus status, DownloadConfig config, WebViewParamsExtra paramsExtra);
    }

    /**
     * Guarded by this manager's monitor: addListener and removeListener are synchronized, and the
     * receiver copies the list under the same lock; a listener is added once even if registered
     * twice.
     */
    private final List<onWebViewDownloadListener> pageListeners = new ArrayList<>();
    /**
     * ConcurrentHashMap accepts neither null keys nor null values, which is why download checks
     * url, paramsExtra and listener for null before each put.
     */
    private final Map<String, WebViewParamsExtra> paramsByUrl = new ConcurrentHashMap<>();
    private final Map<String, DownloadListener> listenersByUrl = new ConcurrentHashMap<>();
    private DownloadReceiver receiver;

    public synchronized void addListener(onWebViewDownloadListener listener) {
        if (listener != null && !pageListeners.contains(listener)) {
            pageListeners.add(listener);
        }
    }

    public synchronized void removeListener(onWebViewDownloadListener listener) {
        pageListeners.remove(listener);
    }

    /**
     * Downloads url into the app's download folder. key names a callback a protocol call left in
     * {@link WebViewController} for this page; it is used when listener is null.
     */
    public void download(String url, String key, DownloadExtra extra, WebViewParamsExtra paramsExtra, DownloadListener listener) {
        if (url == null) {
            return;
        }
        // Taking the stored callback removes it even when it is not a DownloadListener, so each
        // key serves only once; a null key just yields null.
        if (listener == null) {
            Object callback = WebViewController.getInstance().getDownloadCallbackAndRemove(key);
            if (callback instanceof DownloadListener) {
                listener = (DownloadListener) callback;
            }
        }
        if (paramsExtra != null) {
            paramsByUrl.put(url, paramsExtra);
        }
        if (listener != null) {
            listenersByUrl.put(url, listener);
        }
        DownloadConfig config = new DownloadConfig();
        config.url = url;
        config.object = extra;
        config.isShowNotificationProgress = true;
        config.isBrocastProgress = true;
        // Both flags above are set before the start, so the download shows notification progress
        // and broadcasts it to the receiver.
        startDownloadApk(config);
    }

    public DownloadSyncInfo getDownloadStatus(String url) {
        return DownloadManager.getInstance().getDownloadSyncInfo(url);
    }

    public void pauseDownloadApk(DownloadConfig config) {
        if (config != null && config.url != null) {
            DLManager.getInstance(QuavolixFramework.getContext()).pauseTaskByUrl(config.url);
        }
    }

    public void startDownloadApk(DownloadConfig config) {
        Context context = QuavolixFramework.getContext();
        // Only a missing dirPath is filled; it becomes "download" under getExternalFilesDir(null),
        // or under getFilesDir() when that returns null.
        if (config.dirPath == null) {
            config.dirPath = new File(context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null)
                    : context.getFilesDir(), "download").getAbsolutePath();
        }
        // The receiver is made before startDownload so it already exists when the first status
        // broadcast arrives.
        ensureReceiver(context);
        DownloadManager.getInstance().startDownload(context, config);
    }

    /**
     * Synchronized with the null check so that only one receiver is ever made per manager, even
     * when downloads start on several threads.
     */
    private synchronized void ensureReceiver(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new DownloadReceiver(context) {
            @Override
            public void onReceive(DownloadStatus status, DownloadConfig config) {
                WebViewParamsExtra paramsExtra = paramsByUrl.get(config.url);
                DownloadListener listener = listenersByUrl.get(config.url);
                // Broadcasts for downloads this manager knows nothing about (no listener, no page
                // extras and no DownloadExtra object) are dropped here.
                if (listener == null && paramsExtra == null && !(config.object instanceof DownloadExtra)) {
                    return;
                }
                if (listener != null) {
                    listener.onReceive(status, config);
                }
                // Page listeners are called on a copy taken under the lock, so a listener can add
                // or remove itself inside onDownload without a ConcurrentModificationException,
                // and the callbacks run outside the lock.
                List<onWebViewDownloadListener> copy;
                synchronized (WebViewDownloadManager.this) {
                    copy = new ArrayList<>(pageListeners);
                }
                for (onWebViewDownloadListener pageListener : copy) {
                    pageListener.onDownload(status, config, paramsExtra);
                }
            }
        };
    }
}
