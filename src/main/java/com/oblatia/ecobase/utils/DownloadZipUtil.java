/*
 * Downloads a zip from a URL into basePath, naming it after the last URL segment, and extracts its
 * files flat into that same directory. download() unpacks an existing file when KOT_EVENT is true,
 * and otherwise fetches through downloadFile(). downloadFile() sends OkHttpClient.newCall through
 * AspectjUtil.handleOkHttp and enqueues the call. Failed or unsuccessful responses and stream
 * errors raise the shared retryCount and call downloadFile again from the callback. Both entry
 * points refuse work while downloading is set or once retryCount passes 3, and then reset the
 * count.
 */
package com.oblatia.ecobase.utils;

import android.text.TextUtils;

import com.oblatia.app.aspectj.AspectjUtil;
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

public class DownloadZipUtil {

    /**
     * Also checked by download(), so no new request starts between a finished write and the end of
     * unpacking.
     */
    private static boolean downloading = false;
    /**
     * Static, so all URLs share it; it returns to 0 only when a guard refuses a call.
     */
    private static int retryCount = 0;
    private static JoinPoint.StaticPart newCallJoinPoint;

    static {
        initJoinPoints();
    }

    //初始化 OkHttpClient.newCall 调用对应的 AspectJ 切点
    private static void initJoinPoints() {
        Factory factory = new Factory("DownloadZipUtil.java", DownloadZipUtil.class);
        newCallJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "newCall", "okhttp3.OkHttpClient", "okhttp3.Request", "request", "", "okhttp3.Call"),
                115);
    }

    private static void downloadFile(final String url, final File pathFile, final String basePath) {
        try {
            if (TextUtils.isEmpty(url) || pathFile == null) {
                return;
            }
            // Trace: the first attempt at count 0 fails, giving 1, and three retries follow; the
            // fourth failure sets 4, and this guard resets to 0 and stops, so four attempts are
            // made in all.
            if (downloading || retryCount > 3) {
                retryCount = 0;
                return;
            }
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            JoinPoint point = Factory.makeJP(newCallJoinPoint, null, client, request);
            AspectjUtil util = AspectjUtil.aspectOf();
            // The order client, request, join point must match the casts in
            // DownloadZipUtil$AjcClosure1.run; enqueue moves the work to OkHttp's threads.
            Object[] state = {client, request, point};
            ((Call) util.handleOkHttp(new DownloadZipUtil$AjcClosure1(state).linkClosureAndJoinPoint(16))).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    retryCount++;
                    // Retries at once on the callback thread with the same arguments and no delay.
                    downloadFile(url, pathFile, basePath);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response == null || !response.isSuccessful() || response.body() == null) {
                        retryCount++;
                        downloadFile(url, pathFile, basePath);
                        return;
                    }
                    byte[] buf = new byte[1024];
                    int len = 0;
                    FileOutputStream fos = null;
                    InputStream is = null;
                    try {
                        is = response.body().byteStream();
                        try {
                            // Truncates any earlier file at pathFile before the body is copied in.
                            fos = new FileOutputStream(pathFile);
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            // Set only after the whole body was written. Until unpacking ends, download()
                            // and downloadFile() return at the guard.
                            downloading = true;
                            fos.flush();
                            // Unpacks synchronously on this callback thread; unzip logs its own
                            // exceptions, so only stream failures here lead to a retry.
                            unzip(pathFile, basePath);
                        } catch (FileNotFoundException e) {
                            // A target that cannot be opened is logged without a retry.
                            LogUtils.logException("Exception", e);
                        } finally {
                            // Cleared on every way out of the inner try, including an exception
                            // during writing.
                            downloading = false;
                            try {
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (Exception mE) {
                                // A failure while closing counts as a failed attempt and fetches
                                // again.
                                retryCount++;
                                downloadFile(url, pathFile, basePath);
                                LogUtils.logException("Exception", mE);
                            }
                        }
                    } catch (Exception e) {
                        retryCount++;
                        // Read or write errors other than FileNotFoundException land here and
                        // retry; downloading is already false by this point.
                        downloadFile(url, pathFile, basePath);
                        LogUtils.logException("Exception", e);
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }
                }
            });
        } catch (Throwable t) {
            // rethrow passes any Throwable from building or enqueuing the call up unchanged,
            // although downloadFile declares no checked exceptions.
            throw rethrow(t);
        }
    }

    /**
     * 下载并解压 zip 包
     *
     * @param url        下载的地址套
     * @param basePath   下载到的目录
     * @param KOT_EVENT  文件已存在时是否直接解压
     * @throws IOException
     */
    public static void download(String url, String basePath, boolean KOT_EVENT) throws IOException {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(basePath)) {
            return;
        }
        if (downloading || retryCount > 3) {
            retryCount = 0;
            return;
        }
        // The file name is the text after the last '/', so "h/x/pkg.zip" gives "pkg.zip".
        String times[] = url.split("/");
        String fileName = "";
        if (times.length > 0) {
            fileName = times[times.length - 1];
        }

        File pathFile = new File(basePath + File.separator + fileName);
        // An existing file is never fetched again; with KOT_EVENT false the call then does
        // nothing.
        if (pathFile.exists()) {
            //文件存在的情况，需要时直接解压
            if (KOT_EVENT) {
                unzip(pathFile, basePath);
            }
        } else {
            //zip文件不存在的情况
            File dirFile = new File(basePath);
            // basePath must exist before the callback opens a FileOutputStream inside it.
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            downloadFile(url, pathFile, basePath);
        }
    }

    //由 AspectJ 闭包回调，执行实际的 newCall
    static final Call newCall(OkHttpClient client, Request request, JoinPoint point) {
        // The join point is accepted only to fit the closure's call; the call is made directly on
        // the client.
        return client.newCall(request);
    }

    private static void unzip(final File pathFile, final String basePath) {
        if (pathFile == null || TextUtils.isEmpty(basePath)) {
            return;
        }
        try {
            // Closing zis in the finally also closes the wrapped FileInputStream.
            ZipInputStream zis = new ZipInputStream(new FileInputStream(pathFile));
            try {
                ZipEntry ze;
                while ((ze = zis.getNextEntry()) != null) {
                    String path = ze.getName();
                    if (ze.isDirectory()) {
                        // Directory entries lose their trailing '/' and are created under basePath
                        // only when they stay inside it.
                        path = path.substring(0, path.length() - 1);
                        File fmd = new File(basePath + File.separator + path);
                        if (isInsideDir(new File(basePath), fmd)) {
                            fmd.mkdirs();
                        }
                        continue;
                    }

                    // Nested file entries keep only their last segment: "res/img/a.png" has
                    // cutIndex 7 and becomes "/a.png", which is written as basePath/a.png, so a
                    // later entry with the same last segment replaces an earlier one.
                    if (path.split("/").length > 1) {
                        int cutIndex = path.lastIndexOf('/');
                        path = path.substring(cutIndex);
                    }
                    File file = new File(basePath + File.separator + path);
                    if (!isInsideDir(new File(basePath), file)) {
                        continue;
                    }
                    file.createNewFile();
                    FileOutputStream fout = new FileOutputStream(file);
                    try {
                        int temp = 0;
                        byte[] buffer = new byte[1024];
                        // read returns -1 at the end of the current entry, so each file gets only
                        // its own bytes.
                        while ((temp = zis.read(buffer)) != -1) {
                            fout.write(buffer, 0, temp);
                            fout.flush();
                        }
                    } catch (IOException e) {
                        // An entry's read failure is logged, and the loop goes on to the next
                        // entry, keeping what was already written.
                        LogUtils.logException("Exception", e);
                    } finally {
                        fout.close();
                    }
                }
            } catch (IOException e) {
                // A failure in getNextEntry ends the whole extraction here, and files already
                // written stay.
                LogUtils.logException("Exception", e);
            } finally {
                zis.close();
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    //判断目标文件是否位于指定目录之内
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String base = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Canonical paths resolve ".." before the prefix test, and the separator suffix keeps a
        // sibling such as "/b/zx" from passing for base "/b/z".
        return targetPath.equals(base) || targetPath.startsWith(base + File.separator);
    }

    //不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at run time and the original throwable is thrown
        // as is; callers infer T as RuntimeException, which needs no declaration, and the return
        // type lets them write throw rethrow(t).
        throw (T) thrown;
    }
}
