/*
 * Downloads a named zip for one version into the app's files directory and unpacks it into a
 * folder of the same name, recording progress in persisted flags keyed by name and version.
 * download() skips the network when the download flag is set, and then unpacks only if the unzip
 * flag is not set. Otherwise it sends OkHttpClient.newCall through AspectjUtil.handleOkHttp by way
 * of a closure and enqueues the call. The response callback writes the body to the zip, sets the
 * download flag and calls unzip(). On success unzip() sets the unzip flag, stores the version
 * under the name, sets unzipped and posts an RnBundleDownloadEvent; an exception while unpacking
 * clears the download flag instead.
 */
package com.oblatia.ecobase.utils;

import android.content.Context;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.ecobase.event.RnBundleDownloadEvent;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class DownLoadUtils {

    /**
     * Static description of the newCall site, built once in the static initializer and paired with
     * each client and request in Factory.makeJP.
     */
    private static JoinPoint.StaticPart newCallJoinPoint;
    public static boolean downloading = false;
    /**
     * Set true after a complete unpack; the same fact is also persisted per name and version
     * through the unzip flag.
     */
    public static boolean unzipped = false;

    static {
        initJoinPoints();
    }

    //初始化 OkHttpClient.newCall 调用对应的 AspectJ 切点
    private static void initJoinPoints() {
        Factory factory = new Factory("DownLoadUtils.java", DownLoadUtils.class);
        newCallJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "newCall", "okhttp3.OkHttpClient", "okhttp3.Request", "request", "", "okhttp3.Call"), 53);
    }

    public static void download(final Context context, final String version, final String name, final String url) throws Throwable {
        // The zip sits directly in filesDir as <name>.zip, so name "bundle" gives
        // filesDir/bundle.zip, while unzip() extracts into filesDir/bundle/.
        final String filePath = context.getFilesDir() + File.separator + name + ".zip";
        final File pathFile = new File(filePath);
        //判断是否已经下载
        if (EcoSPHepler.getShareInstance().getBoolean2("download" + name + version, false)) {
            //已下载的情况，这时直接解压，解压成功后unzipped标志置为true
            if (!EcoSPHepler.getShareInstance().getBoolean2("unzip" + name + version, false)) {
                unzip(context, filePath, name, version);
            }
            // Flag keys join the prefix, name and version with no separator, so name "rn" and
            // version "12" give "downloadrn12" and "unziprn12"; a downloaded-and-unpacked pair
            // returns here with no work.
            return;
        }
        downloading = true;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        // Bundles the static site with the client as target and the request as the single argument
        // for the aspect.
        JoinPoint point = Factory.makeJP(newCallJoinPoint, null, client, request);
        AspectjUtil util = AspectjUtil.aspectOf();
        // The order client, request, join point must match the casts in
        // DownLoadUtils$AjcClosure1.run; the Call that handleOkHttp returns is enqueued, so both
        // callbacks run on OkHttp's threads, not the caller's.
        Object[] state = {client, request, point};
        ((Call) util.handleOkHttp(new DownLoadUtils$AjcClosure1(state).linkClosureAndJoinPoint(16))).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // A missing body or a status outside 200–299 ends the callback without writing a
                // file or setting any flag.
                if (response == null || response.body() == null || !response.isSuccessful()) {
                    return;
                }
                byte[] buf = new byte[1024];
                int len = 0;
                FileOutputStream fos = null;
                InputStream is = null;
                try {
                    is = response.body().byteStream();
                    try {
                        // Opening the stream truncates any earlier file at the same path before
                        // the body is copied in.
                        fos = new FileOutputStream(pathFile);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                    } catch (FileNotFoundException e) {
                        LogUtils.logException("Exception", e);
                        // Returning here skips both the flag and unzip, while the outer finally
                        // still closes the body stream.
                        return;
                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                    }
                    //标志下载成功并且调用解压方法
                    EcoSPHepler.getShareInstance().putBoolean3("download" + name + version, true);
                    // The download flag is already stored at this point; if unpacking throws,
                    // unzip resets it, so the next download() fetches again.
                    unzip(context, filePath, name, version);
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        LogUtils.logException("Exception", e);
                    }
                }

            }
        });
    }

    //由 AspectJ 闭包回调，执行实际的 newCall
    static final Call newCall(OkHttpClient client, Request request, JoinPoint point) {
        // The join point is accepted only to fit the closure's call; the call is made directly on
        // the client.
        return client.newCall(request);
    }

    private static void unzip(final Context context, final String filePath, final String name, final String version) {
        // A missing zip returns without touching any flag, so the already-downloaded branch of
        // download() then does nothing.
        if (!new File(filePath).exists()) {
            return;
        }
        try {
            FileInputStream fis = new FileInputStream(filePath);
            ZipInputStream zis = new ZipInputStream(fis);
            try {
                ZipEntry ze;
                while ((ze = zis.getNextEntry()) != null) {
                    String filename = ze.getName();
                    if (ze.isDirectory()) {
                        // Directory entry names end in '/', which is cut off: "img/" becomes
                        // "img", and filesDir/<name>/img is made if it stays inside the root.
                        filename = filename.substring(0, filename.length() - 1);
                        File fmd = new File(context.getFilesDir() + File.separator + name + File.separator + filename);
                        if (isInsideDir(new File(context.getFilesDir() + File.separator + name), fmd)) {
                            fmd.mkdirs();
                        }
                        continue;
                    }
                    // The extraction root filesDir/<name> is created lazily at the first file
                    // entry.
                    File dirFile = new File(context.getFilesDir() + File.separator + name);
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    File file = new File(context.getFilesDir() + File.separator + name + File.separator + filename);
                    // Entries whose canonical path leaves the root are skipped; "../x" resolves
                    // beside the root and is not written.
                    if (!isInsideDir(dirFile, file)) {
                        continue;
                    }
                    // createNewFile does nothing for an existing file, and the stream below then
                    // overwrites its contents.
                    file.createNewFile();
                    FileOutputStream fout = new FileOutputStream(file);
                    try {
                        int temp = 0;
                        byte[] buffer = new byte[1024];
                        // read returns -1 at the end of the current entry, not of the archive, so
                        // each file gets only its own bytes.
                        while ((temp = zis.read(buffer)) != -1) {
                            fout.write(buffer, 0, temp);
                            fout.flush();
                        }
                    } catch (IOException e) {
                        LogUtils.logException("Exception", e);
                        // Rethrown after the file is closed, so the outer handler clears the
                        // download flag and the success steps are skipped.
                        throw e;
                    } finally {
                        fout.close();
                    }
                }
                // Reached only when every entry was read without an exception; the version is also
                // stored under the bare name as its key.
                EcoSPHepler.getShareInstance().putBoolean3("unzip" + name + version, true);
                EcoSPHepler.getShareInstance().putString2(name, version);
                unzipped = true;
                // Posted on whichever thread ran unzip: the caller's in the already-downloaded
                // path, or OkHttp's after a fetch.
                EventBus.getDefault().post(new RnBundleDownloadEvent(0));
            } catch (IOException e) {
                EcoSPHepler.getShareInstance().putBoolean3("download" + name + version, false);
                LogUtils.logException("Exception", e);
            } finally {
                // A failure while closing lands in the outer catch, which also clears the download
                // flag.
                zis.close();
                fis.close();
            }
        } catch (Exception e) {
            EcoSPHepler.getShareInstance().putBoolean3("download" + name + version, false);
            LogUtils.logException("Exception", e);
        }
    }

    //判断目标文件是否位于指定目录之内
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Canonical paths resolve ".." first, so "/f/rn/../x" becomes "/f/x" and fails; the
        // separator suffix keeps "/f/rnx" from passing as a child of "/f/rn".
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }
}
