/*
 * Singleton that starts the HttpDNS layer once, only while the is_open_httpdns preference is true,
 * and then polls for a new host file every 90 seconds. init sets up HttpDnsController, a
 * HttpDnsExManager and the host map for debug or release, then starts the polling loop. Each poll
 * downloads on a worker task with the saved ETag. A changed file stores its new ETag and is then
 * processed in onFinish, a 304 leaves everything as it is, and a failed request clears the cached
 * models.
 */
package com.oblatia.app.common.httpdns;

import android.content.Context;
import android.os.Handler;

import com.oblatia.framework.biz.httpdns.HttpDnsController;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

/**
 * @des httpdns的管理类，负责初始化
 */
public class HttpDnsExController {

    private static final String logTag = "HttpDnsController";

    public static HttpDnsExController instance;
    private Context context;
    private HttpDnsExManager manager;
    // 是否已初始化
    private boolean initialized = false;

    public static synchronized HttpDnsExController getInstance() {
        if (instance == null) {
            instance = new HttpDnsExController();
        }
        return instance;
    }


    public HttpDnsExController() {
    }


    public void init(final Context context,final boolean isDebug) {
        try {
            // The switch is checked before the flag is set, so an init made while switched off
            // leaves the controller uninitialized, and a later init after setOpen(true) can still
            // start it.
            if (!isOpen(context)) {
                return;
            }
            if (initialized) {
                return;
            }
            this.context = context;
            // The flag is set before the remaining setup, so if a later step throws, every later
            // init returns early and no polling runs.
            this.initialized = true;
            HttpDnsController.getInstance().init(this.context, isDebug);
            manager = new HttpDnsExManager(this.context);
            // The returned map is ignored; the call only fills the static host map that
            // HttpDnsAPI.getUrl reads.
            HttpDnsAPI.getHostMap(isDebug);
            scheduleUpdate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a check now and reposts itself after 90 * 1000 = 90000 ms, repeating for the life of
     * the process. new Handler() binds to the calling thread's Looper, so on a thread without one
     * it throws, the catch absorbs it and the loop stops.
     */
    private void scheduleUpdate() {
        try {
            checkUpdate();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scheduleUpdate();

                }
            }, 90 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean isOpen(Context context) {
        // Defaults to false, so HttpDNS stays off until setOpen(context, true) is stored.
        return Pref.getBoolean(context, "is_open_httpdns", false);
    }

    public void setOpen(Context context, boolean status) {
        try {
            Pref.saveBoolean(context, "is_open_httpdns", status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkUpdate() {
        ThreadUtil.addTask(context, new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                try {

                    String etag = manager.getEtag();
                    HttpResult result = manager.downloadFile(new HttpHelper(), etag);
                    if (result.isSuccess()) {
                        // A 304 status or a null body counts as unchanged.
                        if (result.getStatusCode() != 304 && result.getResult() != null) {
                            etag = result.getEntry().etag;
                            // When the server sends no ETag, the lastModified value is stored as
                            // text instead; downloadFile later chooses the header by checking
                            // whether that text contains GMT.
                            if (StringUtils.isEmpty(etag)) {
                                etag = result.getEntry().lastModified + "";
                            }
                            LogUtils.debug(logTag, "文件变化了,更新etag:" + etag);
                            manager.saveEtag(etag);
                            // True is the signal for onFinish to decrypt and load the new file.
                            return true;
                        } else {
                            LogUtils.debug(logTag, "文件没变化,啥也不干");
                        }
                    } else {
                        // A failed download empties the cached host models through
                        // updateModels(null).
                        HttpDnsController.getInstance().getCacheManager().updateModels((List) null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // False covers an unchanged file, a failed request and an exception, and onFinish
                // skips processing for each of them.
                return false;
            }

            @Override
            public void onFinish(Object object) {
                try {
                    // The cast relies on onExcute returning a Boolean on every path, which it
                    // does.
                    if ((Boolean) object) {
                        LogUtils.debug(logTag, "开始处理文件");
                        manager.processFile(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
