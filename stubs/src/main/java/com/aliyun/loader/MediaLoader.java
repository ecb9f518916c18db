// Stand-in for the Aliyun player SDK (com.aliyun.loader): preloads a media into the players' local
// cache. With the local cache enabled (AliPlayerGlobalSettings) it downloads the media file into the
// cache directory off the main thread; it cannot cut a media by duration, so the whole file is kept.
package com.aliyun.loader;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.player.AliPlayerGlobalSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MediaLoader {
    public interface OnLoadStatusListener {
        void onError(String url, int code, String msg);

        void onCompleted(String url);

        void onCanceled(String url);
    }

    public static final int ERROR_CACHE_DISABLED = -300;
    public static final int ERROR_LOAD_FAILED = -301;

    private static final MediaLoader INSTANCE = new MediaLoader();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> canceled = Collections.synchronizedSet(new HashSet<String>());
    private OnLoadStatusListener listener;

    public static MediaLoader getInstance() {
        return INSTANCE;
    }

    public void setOnLoadStatusListener(OnLoadStatusListener listener) {
        this.listener = listener;
    }

    public void load(final String url, long durationMs) {
        String dir = AliPlayerGlobalSettings.getLocalCacheDir();
        if (dir == null) {
            report(url, ERROR_CACHE_DISABLED, "Local cache is not enabled", false);
            return;
        }
        canceled.remove(url);
        final File file = new File(dir, "preload_" + Integer.toHexString(url.hashCode()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        if (canceled.contains(url)) {
                            out.close();
                            file.delete();
                            report(url, 0, null, true);
                            return;
                        }
                        out.write(buffer, 0, n);
                    }
                    report(url, 0, null, false);
                } catch (Exception e) {
                    file.delete();
                    report(url, ERROR_LOAD_FAILED, String.valueOf(e.getMessage()), false);
                }
            }
        }, "MediaLoader").start();
    }

    public void cancel(String url) {
        canceled.add(url);
    }

    private void report(final String url, final int code, final String msg, final boolean wasCanceled) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnLoadStatusListener l = listener;
                if (l == null) {
                    return;
                }
                if (wasCanceled) {
                    l.onCanceled(url);
                } else if (msg != null) {
                    l.onError(url, code, msg);
                } else {
                    l.onCompleted(url);
                }
            }
        });
    }
}
