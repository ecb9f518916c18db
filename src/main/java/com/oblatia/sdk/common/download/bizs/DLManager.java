/*
 * Downloads files over HTTP in two ways. downloadFile sends a HEAD request, or a GET when the
 * server answers 405, reads the content length, and fetches the body as successive 512 KiB Range
 * requests appended to one file; each OkHttp newCall and execute goes through
 * AspectjUtil.handleOkHttp wrapped in one of the closure classes. startDownload instead hands the
 * url to FileDownloader, forwards its callbacks to a DLTaskListener and records the task id in
 * taskIds so the pause methods can find it. One shared instance comes from getInstance, and init
 * must run before startDownload.
 */
package com.oblatia.sdk.common.download.bizs;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.OkHttp3Connection;
import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.sdk.common.download.interfaces.DLTaskListener;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.MD5Utils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class DLManager {
    private static final String TAG = "DLManager";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built manager to
     * other threads.
     */
    private static volatile DLManager instance;
    // AspectJ 织入点，供 AspectjUtil 拦截 OkHttp 调用
    private static JoinPoint.StaticPart headNewCallPart;
    private static JoinPoint.StaticPart headExecutePart;
    private static JoinPoint.StaticPart getNewCallPart;
    private static JoinPoint.StaticPart getExecutePart;
    private static JoinPoint.StaticPart rangeNewCallPart;
    private static JoinPoint.StaticPart rangeExecutePart;
    private Context context;
    /**
     * Maps the key chosen in startDownload (the tag when non-empty, else the url) to the
     * FileDownloader task id that the pause methods use.
     */
    private HashMap<String, Integer> taskIds;
    /**
     * Built lazily by getClient and reused by every downloadFile request; FileDownloader tasks get
     * their own connections, set up in init.
     */
    private OkHttpClient client;
    /**
     * Set only by init; startDownload refuses to run while it is false.
     */
    private boolean initialized;
    /**
     * Optional hook set by setInterceptor; while null, every startDownload goes to FileDownloader.
     */
    private onDownloadInterceptor interceptor;

    static {
        // The static parts must exist before any download builds a JoinPoint from them.
        initJoinPoints();
    }

    private DLManager(Context context) {
        this.taskIds = new HashMap<>();
        this.initialized = false;
        this.context = context;
    }

    /**
     * Builds one static part per intercepted call site: newCall and execute for the HEAD probe,
     * the fallback GET and the range requests. Factory.makeJP later pairs a part with the live
     * target and arguments.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("DLManager.java", DLManager.class);
        headNewCallPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "newCall", "okhttp3.OkHttpClient", "okhttp3.Request", "request", "",
                        "okhttp3.Call"), 292);
        headExecutePart = factory.makeSJP("method-call",
                factory.makeMethodSig("401", "execute", "okhttp3.Call", "", "", "java.io.IOException",
                        "okhttp3.Response"), 292);
        getNewCallPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "newCall", "okhttp3.OkHttpClient", "okhttp3.Request", "request", "",
                        "okhttp3.Call"), 295);
        getExecutePart = factory.makeSJP("method-call",
                factory.makeMethodSig("401", "execute", "okhttp3.Call", "", "", "java.io.IOException",
                        "okhttp3.Response"), 295);
        rangeNewCallPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "newCall", "okhttp3.OkHttpClient", "okhttp3.Request", "request", "",
                        "okhttp3.Call"), 396);
        rangeExecutePart = factory.makeSJP("method-call",
                factory.makeMethodSig("401", "execute", "okhttp3.Call", "", "", "java.io.IOException",
                        "okhttp3.Response"), 396);
    }

    /**
     * Run by the Execute*Closure classes; each returns call.execute(), so an IOException
     * propagates out of the closure's run.
     */
    static final Response executeRange(DLManager manager, Call call, JoinPoint point) throws IOException {
        return call.execute();
    }

    static final Response executeHead(DLManager manager, Call call, JoinPoint point) throws IOException {
        return call.execute();
    }

    static final Response executeGet(DLManager manager, Call call, JoinPoint point) throws IOException {
        return call.execute();
    }

    private String buildFileName(String str) {
        try {
            if (str.contains(".apk")) {
                return MD5Utils.md5(str) + ".apk";
            }
            // The regex escape splits on a literal "?"; with no query, split has one element and
            // the url is used whole.
            String[] split = str.split("\\?");
            String path = str;
            if (split != null && split.length >= 2) {
                path = split[0];
            }
            // getLastPathSegment keeps the leading slash, which replace removes.
            String replace = getLastPathSegment(path).replace("/", "");
            return MD5Utils.md5(str) + "_" + replace;
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * Returns the part from the last "/" inclusive: "/a/b.png" gives "/b.png". With no "/",
     * lastIndexOf is -1 and substring throws StringIndexOutOfBoundsException.
     */
    public static String getLastPathSegment(String path) {
        return path.substring(path.lastIndexOf("/"));
    }

    /**
     * Only the first call's context is stored; later calls return the same instance whatever
     * context they pass.
     */
    public static DLManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DLManager.class) {
                if (instance == null) {
                    instance = new DLManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so concurrent downloads share one client. It retries non-2xx answers through
     * RetryInterceptor and keeps up to 10 idle connections for 5 minutes.
     */
    private synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new RetryInterceptor(3));
            builder.connectionPool(new ConnectionPool(10, 5, TimeUnit.MINUTES));
            this.client = builder.build();
        }
        return client;
    }

    /**
     * Run by the New*CallClosure classes; each creates the Call from the given client and request.
     */
    static final Call newHeadCall(DLManager manager, OkHttpClient client, Request request, JoinPoint point) {
        return client.newCall(request);
    }

    static final Call newGetCall(DLManager manager, OkHttpClient client, Request request, JoinPoint point) {
        return client.newCall(request);
    }

    static final Call newRangeCall(DLManager manager, OkHttpClient client, Request request, JoinPoint point) {
        return client.newCall(request);
    }

    /**
     * Cuts a length into inclusive byte ranges of 524288 bytes, with the remainder in the last
     * one. For example, 1200000 gives 0-524287, 524288-1048575 and 1048576-1199999. A zero or
     * unknown length (a HEAD response reports no body) gives one open-ended range from 0.
     */
    private List<Range> splitRanges(long j) {
        ArrayList arrayList = new ArrayList();
        long j2 = j;
        int i = 0;
        while (j2 >= 524288) {
            int i2 = (i + 524288) - 1;
            arrayList.add(new Range(i, i2));
            i = i2 + 1;
            j2 -= 524288;
        }
        // After the loop, i is the first byte not yet covered. An exact multiple such as 1048576
        // leaves i equal to j, so no range is added. A length of -1 or 0 skips the loop and gets
        // the open-ended Range(0, -1).
        if (i < j) {
            arrayList.add(new Range(i, (int) (j - 1)));
        } else if (j <= 0) {
            arrayList.add(new Range(0, -1));
        }
        return arrayList;
    }

    /**
     * No-op when the key is absent; the key is whatever startDownload stored, the tag if given,
     * else the url.
     */
    public void pauseTask(String str) {
        if (this.taskIds.containsKey(str)) {
            FileDownloader.getImpl().pause(this.taskIds.get(str).intValue());
        }
    }

    /**
     * Pauses every FileDownloader task; any exception is printed and swallowed.
     */
    public void pauseAll2() {
        try {
            FileDownloader.getImpl().pauseAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The file name comes from buildFileName(url); an existing file of that name is replaced, see
     * downloadFile.
     */
    public File downloadToDir(String url, String destDirectory, boolean isEncrypt) throws Throwable {
        return downloadFile(url, destDirectory, buildFileName(url));
    }

    /**
     * Returns the written file, or null when the directory or name is empty, a request fails or
     * any Exception is thrown; only Throwables that are not Exceptions escape.
     */
    public File downloadFile(String str, String str2, String str3) throws Throwable {
        try {
            if (TextUtils.isEmpty(str2)) {
                return null;
            }
            if (TextUtils.isEmpty(str3)) {
                return null;
            }
            File file = new File(str2, str3);
            if (file.exists()) {
                file.delete();
            }
            // Failures to create the directory or file are only logged; the download goes on, and
            // a write that then fails ends in null.
            if (FileUtils.createDir(str2) == null) {
                LogUtils.i(TAG, "\u521b\u5efa\u6587\u4ef6\u5939\u5931\u8d25:" + str2);
            }
            File created = FileUtils.createFile(str2, str3);
            if (created == null || !created.exists()) {
                LogUtils.i(TAG, "\u521b\u5efa\u6587\u4ef6\u5931\u8d25:" + str2 + str3);
            }
            // 先发 HEAD 请求，服务器返回 405 时改用 GET
            OkHttpClient headClient = getClient();
            Request headRequest = new Request.Builder().url(str).head().build();
            // Each OkHttp step is wrapped the same way: a JoinPoint from the static part, target
            // and arguments, plus a closure holding those values, both given to
            // AspectjUtil.handleOkHttp, whose result is cast back to Call or Response.
            JoinPoint headCallPoint = Factory.makeJP(headNewCallPart, this, headClient, headRequest);
            Call headCall = (Call) AspectjUtil.aspectOf().handleOkHttp(
                    new DLManager$NewHeadCallClosure(new Object[]{this, headClient, headRequest, headCallPoint})
                            .linkClosureAndJoinPoint(4112));
            JoinPoint headExecutePoint = Factory.makeJP(headExecutePart, this, headCall);
            Response execute = (Response) AspectjUtil.aspectOf().handleOkHttp(
                    new DLManager$ExecuteHeadClosure(new Object[]{this, headCall, headExecutePoint})
                            .linkClosureAndJoinPoint(4112));
            // A server that rejects HEAD with 405 is asked again with GET; only that response's
            // length is used, and the body is fetched later by range. RetryInterceptor counts 405
            // as a failure, so the HEAD is re-sent up to three times before this check.
            if (execute.code() == 405) {
                execute.close();
                OkHttpClient getClient = getClient();
                Request getRequest = new Request.Builder().url(str).get().build();
                JoinPoint getCallPoint = Factory.makeJP(getNewCallPart, this, getClient, getRequest);
                Call getCall = (Call) AspectjUtil.aspectOf().handleOkHttp(
                        new DLManager$NewGetCallClosure(new Object[]{this, getClient, getRequest, getCallPoint})
                                .linkClosureAndJoinPoint(4112));
                JoinPoint getExecutePoint = Factory.makeJP(getExecutePart, this, getCall);
                execute = (Response) AspectjUtil.aspectOf().handleOkHttp(
                        new DLManager$ExecuteGetClosure(new Object[]{this, getCall, getExecutePoint})
                                .linkClosureAndJoinPoint(4112));
            }
            // The probe response is closed whether the range download returns or throws.
            try {
                return downloadRanges(execute, str, file);
            } finally {
                execute.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Needs a successful probe; otherwise it returns null without opening the file. Ranges are
     * fetched one after another in list order and appended to a single sink, so the bytes land in
     * order.
     */
    private File downloadRanges(Response response, String url, File file) throws Throwable {
        BufferedSink sink = null;
        try {
            if (response.isSuccessful()) {
                List<Range> splitRanges = splitRanges(response.body().contentLength());
                sink = Okio.buffer(Okio.sink(file));
                for (Range range : splitRanges) {
                    // Gives "bytes=0-524287" for a fixed range, or "bytes=0-" when end is -1; HTTP
                    // header names are case-insensitive, so "RANGE" works.
                    Request request = new Request.Builder().url(url).get()
                            .header("RANGE", range.end < 0 ? "bytes=" + range.start + "-"
                                    : String.format("bytes=%d-%d", range.start, range.end)).build();
                    OkHttpClient httpClient = getClient();
                    JoinPoint callPoint = Factory.makeJP(rangeNewCallPart, this, httpClient, request);
                    Call call = (Call) AspectjUtil.aspectOf().handleOkHttp(
                            new DLManager$NewRangeCallClosure(new Object[]{this, httpClient, request, callPoint})
                                    .linkClosureAndJoinPoint(4112));
                    JoinPoint executePoint = Factory.makeJP(rangeExecutePart, this, call);
                    Response execute = (Response) AspectjUtil.aspectOf().handleOkHttp(
                            new DLManager$ExecuteRangeClosure(new Object[]{this, call, executePoint})
                                    .linkClosureAndJoinPoint(4112));

                    try {
                        if (execute.isSuccessful()) {
                            sink.writeAll(execute.body().source());
                        } else {
                            // Any non-2xx range stops the whole download with null; the finally
                            // blocks still close this response and the sink.
                            return null;
                        }
                    } finally {
                        execute.close();
                    }
                }
                // Closing here flushes the buffered bytes before the file is returned; Okio
                // ignores the second close in finally.
                sink.close();
                return file;
            }
        } catch (Exception e) {
            // Exceptions, such as a missing directory when the sink opens, are printed and end in
            // null.
            e.printStackTrace();
        } finally {
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * The url is fetched into str2 + "/" + file name; str, when non-empty, replaces the url as the
     * taskIds key; z forces a re-download.
     */
    public void startDownload(final String url, final String str, final String str2, String str3, final boolean z,
                              final DLTaskListener taskListener) {
        try {
            // Without init, the listener gets onError and nothing starts.
            if (!isInitialized()) {
                Log.e(TAG, "\u8fd8\u6ca1\u521d\u59cb\u5316");
                if (taskListener != null) {
                    taskListener.onError("download sdk not init");
                    return;
                }
                return;
            }
            if (StringUtils.isNull(str3)) {
                str3 = buildFileName(url);
            }
            // An interceptor returning true takes over: no FileDownloader task is created and
            // nothing is stored in taskIds.
            if (this.interceptor == null || !this.interceptor.shouldIntercept(url, str, str2, str3, z, taskListener)) {
                // str3 may be reassigned above, so it is not effectively final; the anonymous
                // listener needs these final copies.
                final String str4 = str3;
                final String str5 = str3;
                // Up to 3 automatic retries, a forced re-download per z, and at most 20 progress
                // callbacks; start() returns the task id kept for pausing.
                int start = FileDownloader.getImpl().create(url).setPath(str2 + "/" + str4).setAutoRetryTimes(3).setForceReDownload(z).setCallbackProgressTimes(20).setListener(new FileDownloadListener() {
                    @Override
                    protected void blockComplete(BaseDownloadTask baseDownloadTask) {
                        LogUtils.i(DLManager.TAG, "==>blockComplete isMainThread:");
                    }

                    @Override
                    protected void connected(BaseDownloadTask baseDownloadTask, String str, boolean z, int i, int i2) {
                        LogUtils.i(DLManager.TAG, "==>connected: isMainThread:");
                        if (taskListener != null) {
                            taskListener.onStart(str5, url);
                        }
                        if (taskListener != null) {
                            taskListener.onConnect(0, url);
                        }
                    }

                    @Override
                    protected void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
                        LogUtils.i(DLManager.TAG, "==>progress soFarBytes:" + soFarBytes + " totalBytes:" + totalBytes + "isMainThread:");
                        // Percent is soFar / total * 100, truncated: 300 of 1200 bytes gives 25.
                        // Callbacks with a total of 0 or less are not forwarded.
                        if (taskListener != null && totalBytes > 0) {
                            taskListener.onProgress((int) ((((double) soFarBytes) / ((double) totalBytes)) * 100.0d));
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask baseDownloadTask) {
                        try {
                            LogUtils.i(DLManager.TAG, "==>completed filename" + baseDownloadTask.getFilename() + " path:" + baseDownloadTask.getPath() + " targetPath:" + baseDownloadTask.getTargetFilePath() + "isMainThread:");
                            if (taskListener != null) {
                                // The listener receives the target file even when it does not
                                // exist; then both possible keys are dropped from taskIds and
                                // FileDownloader is told to unbind its service if idle. All of
                                // this runs only when a listener was given.
                                File file = new File(baseDownloadTask.getTargetFilePath());
                                if (file.exists()) {
                                    LogUtils.i(DLManager.TAG, "==>completed file exites:" + file.length() + " isDir:" + file.isDirectory());
                                }
                                taskListener.onFinish(file);
                                taskIds.remove(url);
                                taskIds.remove(str);
                                FileDownloader.getImpl().unBindServiceIfIdle();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask baseDownloadTask, int i, int i2) {
                        LogUtils.i(DLManager.TAG, "==>paused filename" + baseDownloadTask.getFilename() + " path:" + baseDownloadTask.getPath() + " targetPath:" + baseDownloadTask.getTargetFilePath());
                        if (taskListener != null) {
                            // Reports the pause percent the same way as progress, from the bytes
                            // so far and the total.
                            taskListener.onPause((int) ((((double) i) / ((double) i2)) * 100.0d));
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask baseDownloadTask, Throwable th) {
                        LogUtils.i(DLManager.TAG, "==>error isMainThread:");
                        if (taskListener != null && th != null) {
                            taskListener.onError(th.getMessage());
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask baseDownloadTask) {
                        LogUtils.i(DLManager.TAG, "==>warn isMainThread:");
                    }

                    @Override
                    protected void pending(BaseDownloadTask baseDownloadTask, int i, int i2) {
                        LogUtils.i(DLManager.TAG, "==>pending: isMainThread:");
                    }

                    @Override
                    protected void retry(final BaseDownloadTask baseDownloadTask, Throwable th, int i, int i2) {
                        LogUtils.i(DLManager.TAG, "==>retry isMainThread:");
                    }
                }).start();
                // Stores the id under the tag when one is given, else under the url; a new start
                // replaces the earlier id for that key.
                if (!StringUtils.isEmpty(str)) {
                    this.taskIds.remove(str);
                    this.taskIds.put(str, start);
                    return;
                }
                this.taskIds.remove(url);
                this.taskIds.put(url, start);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always passes a name from buildFileName(url), so a caller cannot choose the file name here.
     */
    public void startDownloadAuto(String str, String str2, String str3, boolean z, DLTaskListener dLTaskListener) {
        startDownload(str, str2, str3, buildFileName(str), z, dLTaskListener);
    }

    /**
     * Same lookup as pauseTask; it finds the task only when startDownload stored it under the url,
     * which happens when no tag was given.
     */
    public void pauseTaskByUrl(String str) {
        if (this.taskIds.containsKey(str)) {
            FileDownloader.getImpl().pause(this.taskIds.get(str).intValue());
        }
    }

    /**
     * Points FileDownloader at OkHttp connections from a fresh builder, separate from getClient's
     * client, then sets it up; only after this does startDownload accept work.
     */
    public void init(Application application) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        FileDownloader.setupOnApplicationOnCreate(application).connectionCreator(new OkHttp3Connection.Creator(builder));
        FileDownloader.setup(application.getApplicationContext());
        this.initialized = true;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public void setInterceptor(onDownloadInterceptor ondownloadinterceptor) {
        this.interceptor = ondownloadinterceptor;
    }

    /**
     * Inclusive byte offsets held as int; an end of -1 marks a range open from start.
     */
    private static class Range {
        private int start;
        private int end;

        Range(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * The arguments match startDownload's, with the file name already resolved; returning true
     * means the implementer has handled the download.
     */
    public interface onDownloadInterceptor {
        boolean shouldIntercept(String str, String str2, String str3, String str4, boolean z, DLTaskListener dLTaskListener);
    }

    /**
     * Re-sends a request while the answer is not 2xx: with maxRetries 3, at most 4 attempts. Each
     * failed response is closed before the retry, and the last response is returned even if it is
     * still unsuccessful; IOExceptions are not caught.
     */
    private static class RetryInterceptor implements Interceptor {
        private final int maxRetries;

        public RetryInterceptor(int maxRetries) {
            this.maxRetries = maxRetries;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            int retryCount = 0;
            while (!response.isSuccessful() && retryCount < maxRetries) {
                retryCount++;
                response.close();
                response = chain.proceed(request);
            }
            return response;
        }
    }

    /** downloadFile without the throw: the file, or null when the download failed. */
    public File downloadFileOrNull(String url, String destDirectory, String fileName) {
        // Catching Throwable turns Errors from downloadFile into null as well.
        try {
            return downloadFile(url, destDirectory, fileName);
        } catch (Throwable e) {
            return null;
        }
    }
}
