/*
 * Downloads one video URL into a file in the app cache and reports whether that file is present,
 * sending the request through an HTTP DNS protocol. The constructor fixes the target path from the
 * cache directory and an MD5 of the URL, so isDownloaded and download refer to the same file for a
 * given URL. Static helpers create named subdirectories of the same cache directory and delete
 * cached "videoad_" files.
 */
package com.quavolix.crsdk.video;

import android.content.Context;

import com.oblatia.app.common.httpdns.HttpDnsAPI;
import com.oblatia.app.common.httpdns.HttpDnsProtocolHelper;
import com.oblatia.sdk.core.MD5Utils;
import com.oblatia.framework.biz.manager.VelmefenManager;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.sdk.common.http.FileRequestParams;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;

import java.io.File;
import java.util.HashMap;

public class VideoDownManager extends VelmefenManager {

    private static final String TAG = "VideoDownManager";

    private Context context;

    private String url;
    protected HttpDnsProtocolHelper dnsHelper;

    private String localPath;


    public VideoDownManager(Context context, String url) {
        this.context = context.getApplicationContext();
        this.url = url;
        dnsHelper = new HttpDnsProtocolHelper(this.context);

        // The MD5 of the URL gives one fixed file name per URL, so two managers for the same URL
        // share the file.
        this.localPath = CacheDisc.getCacheDirPath(this.context.getApplicationContext())
                + "/videoad_" + MD5Utils.md5(this.url);
    }

    public String getLocalPath() {
        return localPath;
    }

    public boolean isDownloaded() {
        File localFile = new File(getLocalPath());
        // A file of 1024 bytes or less counts as not downloaded, so an empty file does not pass.
        if (localFile.exists() && localFile.length() > 1024) {
            return true;
        }
        return false;
    }

    @Override
    public HttpBizProtocol getProtocol() {
        // Requests use the HTTP DNS helper's protocol, wrapped for this context.
        return dnsHelper.wrapProtocol(context, dnsHelper.getProtocol());
    }

    /**
     * 下载短视频到本地缓存
     */
    public HttpResult download() {
        HttpResult result = new HttpResult();
        try {
            File localFile = new File(getLocalPath());
            // The request carries an empty parameter map and the target file; request itself comes
            // from the base manager.
            FileRequestParams params = new FileRequestParams(
                    new HashMap<String, String>(), localFile);
            HttpHelper httpHelper = new HttpHelper();
            result = request(httpHelper, url, HttpDnsAPI.HTTP_DNS_FILE.getMethod(),
                    params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String dir(Context context, String name) {
        File dir = new File(CacheDisc.getCacheDirPath(context.getApplicationContext()), name);
        // Creates the directory and any missing parents on first use; the path is returned whether
        // or not mkdirs succeeded.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Where open-screen ad videos are kept. */
    public static String getOpenScreenVideoDir(Context context) {
        return dir(context, "ad_openscreen_video");
    }

    /** Where the second-floor page (its index.html and files) is unpacked. */
    public static String getSecondFloorDir(Context context) {
        return dir(context, "ad_second_floor");
    }

    /** Where the record (animation) ad's zip is unpacked. */
    public static String getRecordZipDir(Context context) {
        return dir(context, "ad_record_zip");
    }

    /**
     * Deletes the list ad videos ("videoad_" files) kept in the cache when clear is true; the
     * open-screen videos are kept for the next start.
     */
    public static void clearADVideoCacheFiles(Context context, boolean clear) {
        if (!clear) {
            return;
        }
        File cache = new File(CacheDisc.getCacheDirPath(context.getApplicationContext()));
        File[] files = cache.listFiles();
        // listFiles returns null when the cache directory is missing or unreadable, which skips
        // the loop. Only top-level regular files with the prefix used by getLocalPath are deleted;
        // the ad_ subdirectories fail isFile and stay.
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().startsWith("videoad_")) {
                    file.delete();
                }
            }
        }
    }
}
