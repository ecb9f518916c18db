/*
 * Downloads native library packages, copies their files into a per-ABI folder under the app's
 * files directory, and adds that folder to the app class loader's native library search path. A
 * caller goes through download, which runs startDownload. It skips work when the named libraries
 * already verify, joins a download already running for the same URL, or starts a
 * DynamicSoDiskProducer. The producer's finish handler copies the result, and its failure handler
 * retries once with the backup URL. The shared state is the set of URLs being downloaded and the
 * map of callbacks waiting on each URL; a finished or finally failed download clears the URL's
 * mark and reports a boolean to its waiters. On arm64 devices the folder depends on adapter64, so
 * setAdapter64 needs to be called before initialize and before downloads.
 */
package com.oblatia.framework.ui.dynamicsoloader;

import android.content.Context;
import android.os.Build;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.producer.AbstractProducer;
import com.oblatia.framework.util.CPUUtils;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.MD5Utils;
import com.oblatia.sdk.core.StringUtils;
import com.tencent.tinker.loader.shareutil.ShareReflectUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 动态so库加载和下载，so库存放在 dynamicsolibs 目录下:
 * <p>
 * 内部处理： <p>
 * 1.如果已经拷贝过，会返回true
 * <p>
 * 2. 如果正在下载，不会重复触发下载，但由于不知道你哪个回调在前，所以会在下载完成后同时触发参数回调
 * <p>
 * 3. 如果url地址加载失败，会再次启动备用地址加载
 * <p>
 * 4. 如果拷贝so失败，那么会把结果直接返回为false
 */
public class DynamicSoLoader {


    private final static String TAG = "DynamicSoLoader";
    /**
     * Folder under the app files directory that holds one subfolder per ABI; the two path helpers
     * below append arm64-v8a or armeabi-v7a to it.
     */
    private final static String SO_LIBS_DIR_NAME = "dynamicsolibs";
    private static DynamicSoLoader instance;
    /**
     * URLs whose download is in progress; startDownload checks it so a second request for the same
     * URL waits instead of starting another producer, and the finish and failure handlers remove
     * the URL again.
     */
    private List<String> downloadingUrls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Callbacks waiting on each URL, stored without duplicates by addDownloadCallBack and notified
     * together and then dropped by notifyCallBacksAndRemove; on fallback the list is moved from
     * the primary URL's key to the backup URL's key.
     */
    private Map<String, List<CommomCallBack>> callBacksByUrl = Collections.synchronizedMap(new HashMap<String, List<CommomCallBack>>());
    /**
     * Read by isHit64 only on arm64 CPUs, where it decides between the arm64-v8a and armeabi-v7a
     * folders; it starts false, so an arm64 device uses the 32-bit folder until setAdapter64(true)
     * is called.
     */
    private boolean adapter64 = false;
    /**
     * Set in initialize's finally block, so a failed first initialize still blocks later attempts
     * on this instance.
     */
    private boolean initialized = false;

    /**
     * Builds <filesDir>/dynamicsolibs/armeabi-v7a, the 32-bit folder and the fallback of
     * getSoLibPath when path selection throws.
     */
    private String getArmeabiV7Path(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/" + SO_LIBS_DIR_NAME + "/" + "armeabi-v7a";
    }

    /**
     * Builds <filesDir>/dynamicsolibs/arm64-v8a, chosen by getSoLibPath when isHit64 returns true.
     */
    private String getArm64V8Path(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/" + SO_LIBS_DIR_NAME + "/" + "arm64-v8a";
    }

    /**
     * 单例初始化
     */
    public synchronized static DynamicSoLoader getInstance() {
        // Lazy creation under the class lock, so concurrent first calls get the same object.
        if (instance == null) {
            instance = new DynamicSoLoader();
        }
        return instance;
    }

    /**
     * 请使用download(Context context, DynamicSoLoaderParams soLoaderParams, CommomCallBack callBack)方法代替
     * url：so库下载地址
     * name：[例如：liblive-frame-new.so]，多个so库使用,号分割，例如[liblive-frame-new.so,libIjkhlsplayer.so]
     */
    @Deprecated
    public void downloadByUrls(Context context, String soUrls, String names, CommomCallBack commomCallBack) {
        try {
            DynamicSoLoaderParams params = new DynamicSoLoaderParams();
            // The URL string goes into libName, which startDownload uses as the primary download
            // URL, and the comma-separated names go into localDir, which startDownload verifies as
            // file names and hands to the producer; no backup URL is set, so a failed download
            // reports false without a retry.
            params.setLibName(soUrls);
            params.setLocalDir(names);
            download(context, params, commomCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * (入口)
     * 开始下载so库
     * commomCallBack方法回调
     * 会先走url下载链接下载，如果下载异常，会走使用backurl备用链接下载
     */
    public void download(Context context, DynamicSoLoaderParams soLoaderParams, CommomCallBack commomCallBack) {
        // Starts with the primary URL; the backup is tried only from the producer's failure
        // handler.
        startDownload(context, soLoaderParams, false, commomCallBack);
    }

    /**
     * 判断当前设备是否可以使用64位so库
     */
    public boolean isHit64(Context context) {
        try {
            // Decision: an arm64 CPU follows adapter64, an armv7 CPU gives false, and any other
            // CPU or any exception gives true, so the 64-bit folder is chosen when the CPU type is
            // unknown.
            if (CPUUtils.isArm64Cpu()) {
                //是否支持64位场景
                if (isAdapter64()) {
                    LogUtils.w(TAG, "isHit64：64设备+isAdapter64=true,return true");
                    return true;
                } else {
                    LogUtils.w(TAG, "isHit64：64设备+isAdapter64=false,return false");
                    return false;
                }
            } else {
                if (CPUUtils.isArmV7Cpu()) {
                    LogUtils.i(TAG, "此设备CPU类型是：armeabi-v7a");
                    LogUtils.w(TAG, "isHit64：32设备 return false");
                    return false;
                } else {
                    LogUtils.w(TAG, "isHit64：未知设备 return true：" + Arrays.toString(Build.SUPPORTED_ABIS));
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.w(TAG, "isHit64：发生异常！！！！"+e.getMessage());
            // 获取异常默认返回true
            return true;
        }
    }

    public boolean isAdapter64() {
        return adapter64;
    }

    /**
     * 设置是否支持64位so库加载，
     * true：64位，
     * false：32位
     */
    public void setAdapter64(boolean adapter64) {
        this.adapter64 = adapter64;
    }

    /**
     * 开始下载，使用唯一的入口下载
     *
     * @param useBackupUrl 是否使用备用链接
     */
    final void startDownload(final Context context, final DynamicSoLoaderParams soLoaderParams, final boolean useBackupUrl, final CommomCallBack commomCallBack) {
        try {
            // Without a context or params nothing happens and the callback is never called.
            if (context == null || soLoaderParams == null)
                return;
            final String localDir = soLoaderParams.getLocalDir();
            //1.获取最终下载地址
            final String url = useBackupUrl ? soLoaderParams.getZipUrl() : soLoaderParams.getLibName();
            final boolean autoLoad = soLoaderParams.isAutoLoad();
            if (StringUtils.isEmpty(url)) {
                LogUtils.w(TAG, "url为空，useBackupUrl：" + useBackupUrl);
                if (commomCallBack != null) {
                    commomCallBack.onResult(false);
                }
                return;
            }
            //如果强制重新加载则不校验，其他情况校验
            if (!soLoaderParams.isForceReload() && verifySoInDirs(context, localDir, autoLoad)) {  //2.判断之前是否已经进行了复制
                LogUtils.i(TAG, "文件之前已拷贝完毕，无需进行下载和拷贝：" + localDir);
                //移除该链接正在下载中的标记
                setDownloading(url, false);
                if (commomCallBack != null) {
                    commomCallBack.onResult(true);
                }
                return;
            }
            //3.判断是否在下载中[用来控制重复下载，进行过滤]
            if (isDownloading(url)) {
                LogUtils.w(TAG, "已经在下载中，无需重复执行下载，等待即可");
                //添加监听，当不存在时才添加
                addDownloadCallBack(url, commomCallBack);
                return;
            }
            //添加监听，当不存在时才添加
            addDownloadCallBack(url, commomCallBack);
            //下载链接添加标记，该链接表示正在下载中
            setDownloading(url, true);
            // The producer downloads url and reports either onFinish with source, a path
            // copyDirectory treats as a directory, or onException; localDir, the comma-separated
            // library names, is passed through to it.
            DynamicSoDiskProducer soDiskProducer = new DynamicSoDiskProducer(context, url, localDir, new AbstractProducer.ProducerListener() {
                @Override
                public void onFinish(final String source) {
                    // Copying runs as a ThreadUtil task: onExcute copies and returns a Boolean,
                    // and onFinish receives that Boolean to clear the mark and notify every
                    // waiter.
                    ThreadUtil.addTask(context, new ThreadUtil.ITasker() {
                        @Override
                        public Object onExcute() {
                            try {
                                //进行拷贝
                                String sourcePath = source;
                                String targePath = getSoLibPath(context);
                                LogUtils.i(TAG, "回调成功，开始拷贝 source:" + sourcePath + " targetPath:" + targePath + " copyToSoLoaderDirectory:" + autoLoad);
                                // Files go into the per-ABI folder first; with autoLoad the same
                                // source is copied into lib-main too. An exception from either
                                // copy makes the task return false, and files copied before the
                                // failure stay in place.
                                copyDirectory(sourcePath, targePath);
                                if (autoLoad) {
                                    String targetSoLoaderPath = getSoLoaderPath(context);
                                    LogUtils.i(TAG, "开始拷贝到SoLoader加载路径 source:" + targePath + " targetPath:" + targetSoLoaderPath);
                                    copyDirectory(sourcePath, targetSoLoaderPath);
                                }
                                return true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.w(TAG, "拷贝异常：" + e.getMessage());
                                return false;
                            }
                        }

                        @Override
                        public void onFinish(Object obj) {
                            //移除标记
                            setDownloading(url, false);
                            // The cast holds because onExcute returns only true or false.
                            boolean result = (boolean) obj;
                            if (result) {
                                LogUtils.i(TAG, "拷贝成功");
                            } else {
                                LogUtils.w(TAG, "拷贝失败！！！");
                            }
                            //统一回调到使用方
                            notifyCallBacksAndRemove(url, result);
                        }
                    });
                }

                @Override
                public void onException(String e, Exception exception) {
                    try {
                        LogUtils.w(TAG, "onException url:" + url + " useBackupUrl:" + useBackupUrl);
                        // Primary URL failure falls back to the backup unless the backup is empty
                        // or equals the primary, in which case the waiters get false now. A backup
                        // failure, in the else branch, is final: the mark is cleared, the waiters
                        // get false, and no third attempt is made.
                        if (!useBackupUrl) {
                            //非备用链接下载，判断备用链接存不存在，否则直接提示下载失败
                            String backUrl = soLoaderParams.getZipUrl();
                            if (StringUtils.isEmpty(backUrl)) {
                                setDownloading(url, false);
                                notifyCallBacksAndRemove(url, false);
                                return;
                            }
                            //如果备用链接和原链接相同，则过滤，直接失败
                            if (url.equals(backUrl)) {
                                setDownloading(url, false);
                                notifyCallBacksAndRemove(url, false);
                                return;
                            }
                            LogUtils.w(TAG, "原地址下载失败，现在采用备用地址下载：" + backUrl);
                            //移除标记
                            setDownloading(url, false);
                            // The mark is cleared and the waiting callbacks are moved to the
                            // backup URL's key before the retry, so the backup download's finish
                            // or failure handler notifies them; when startDownload re-adds
                            // commomCallBack, addDownloadCallBack skips it because it is already
                            // in the moved list.
                            List<CommomCallBack> pendingCallBacks = callBacksByUrl.get(url);
                            removeCallBacks(url);
                            if (pendingCallBacks != null) {
                                for (CommomCallBack pendingCallBack : pendingCallBacks) {
                                    addDownloadCallBack(backUrl, pendingCallBack);
                                }
                            }
                            startDownload(context, soLoaderParams, true, commomCallBack);
                        } else {
                            //备用链接下载失败之后，不再重复下载
                            //移除标记
                            setDownloading(url, false);
                            //统一回调到使用方
                            notifyCallBacksAndRemove(url, false);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }


            });
            //采用不带选项的下载
            soDiskProducer.produce(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加回调监听
     */
    private void addDownloadCallBack(String url, CommomCallBack commomCallBack) {
        try {
            // An empty URL or a null callback is ignored; a callback already in the URL's list, by
            // contains, is not added twice.
            if (StringUtils.isEmpty(url) || commomCallBack == null)
                return;
            List<CommomCallBack> commomCallBackList;
            if (callBacksByUrl.containsKey(url)) {
                commomCallBackList = callBacksByUrl.get(url);
                if (!commomCallBackList.contains(commomCallBack)) {
                    commomCallBackList.add(commomCallBack);
                }
                LogUtils.i(TAG, "addSoDownLoadCallBack contains, size is:" + commomCallBackList.size() + " url:" + url + " listMapCallBack.size:" + callBacksByUrl.size());
            } else {
                // The first waiter for a URL creates its list.
                commomCallBackList = new ArrayList<>();
                commomCallBackList.add(commomCallBack);
                callBacksByUrl.put(url, commomCallBackList);
                LogUtils.i(TAG, "addSoDownLoadCallBack no contains, size is:" + commomCallBackList.size() + " url:" + url + " listMapCallBack.size:" + callBacksByUrl.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统一回调并且移除
     */
    final void notifyCallBacksAndRemove(String url, boolean flag) {
        try {
            if (StringUtils.isEmpty(url))
                return;
            // Each callback gets the same flag inside its own try, so one throwing callback does
            // not stop the rest; the entry is removed afterwards, so a later request for the URL
            // starts a new list.
            if (!callBacksByUrl.containsKey(url)) {
                return;
            }
            List<CommomCallBack> commomCallBackList = callBacksByUrl.get(url);
            if (commomCallBackList != null) {
                for (CommomCallBack commomCallBack : commomCallBackList) {
                    try {
                        LogUtils.i(TAG, "notifySoDownloadCallBackAndRemove url:" + url);
                        commomCallBack.onResult(flag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            callBacksByUrl.remove(url);
            LogUtils.i(TAG, "notifySoDownloadCallBackAndRemove remove url:" + url + " listMapCallBack size:" + callBacksByUrl.size());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统一移除监听，不主动回调
     */
    final void removeCallBacks(String url) {
        // Drops the waiters without notifying them; startDownload's fallback reads the list first
        // and re-registers it under the backup URL.
        try {
            if (StringUtils.isEmpty(url))
                return;
            if (!callBacksByUrl.containsKey(url)) {
                return;
            }
            callBacksByUrl.remove(url);
            LogUtils.i(TAG, "removeDownloadCallBackAndRemove remove url:" + url + " listMapCallBack size:" + callBacksByUrl.size());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过下载地址，查询是否在下载中
     */
    private boolean isDownloading(String url) {
        try {
            // Empty URLs are never reported as downloading.
            if (StringUtils.isEmpty(url))
                return false;
            return downloadingUrls.contains(url) ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 开始设置url下载状态标记，及其是否在下载中
     */
    final void setDownloading(String url, boolean flag) {
        try {
            LogUtils.w(TAG, "setSoDownLoading flag :" + flag + " url:" + url);
            if (StringUtils.isEmpty(url))
                return;
            // true adds the URL once and false removes it if present, so repeating either call has
            // no further effect.
            if (flag) {
                if (!downloadingUrls.contains(url)) {
                    downloadingUrls.add(url);
                    LogUtils.w(TAG, "setSoDownLoading add url:" + url);
                }
            } else {
                if (downloadingUrls.contains(url)) {
                    downloadingUrls.remove(url);
                    LogUtils.w(TAG, "setSoDownLoading remove url:" + url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化so库
     */
    public void initialize(Context context) {
        try {
            // Runs once per instance, whether the first run succeeded or not.
            if (initialized) {
                //只需启动一次
                return;
            }
            // The folder is created if missing, because installNativeLibraryPath leaves the class
            // loader unchanged for a folder that does not exist.
            File folder = new File(getSoLibPath(context));
            if (!folder.exists()) {
                folder.mkdirs();
            }
            try {
                // Any Throwable from the reflection hooks, not only an Exception, is caught,
                // logged and sent through GaController as a /dynamicsofail event under the error
                // key; the outer catch sends error1 for other failures.
                installNativeLibraryPath(context.getClassLoader(), folder);
            } catch (Throwable e) {
                LogUtils.w(TAG, e.getMessage());
                Map<String, String> params = new HashMap<>();
                params.put("error", "" + e.getMessage());
                GaController.getInstance(QuavolixFramework.getContext()).onEvent("/dynamicsofail", params);
            }
            LogUtils.i(TAG, "DynamicSoLoader 初始化完成");
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> params = new HashMap<>();
            params.put("error1", "" + e.getMessage());
            GaController.getInstance(QuavolixFramework.getContext()).onEvent("/dynamicsofail", params);
            LogUtils.w(TAG, "DynamicSoLoader 初始化失败！！");
        } finally {
            initialized = true;
        }

    }

    /**
     * 获取so下载地址
     *
     * @return 例如:data/data/files/dynamicsolibs/arm64-v8a
     */
    public String getSoLibPath(Context context) {
        try {
            //如果当前手机为64位时采用64位路径，否则采用32位路径
            if (isHit64(context)) {
                return getArm64V8Path(context);
            } else {
                return getArmeabiV7Path(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return getArmeabiV7Path(context);
        }
    }

    /**
     * 获取原SoLoader加载路径
     * 路径默认：lib-main
     */
    public String getSoLoaderPath(Context context) {
        // Path is <dataDir>/lib-main; startDownload copies there only when autoLoad is set, and
        // verifySoInDirs checks it only when its flag is true.
        String path = context.getApplicationInfo().dataDir + "/lib-main";
        LogUtils.i(TAG, "getSoLoaderPath:" + path);
        return path;
    }

    /**
     * 校验目录下所有文件，存在而且大小不能为0
     * 使用默认下载和存放地址
     */
    @Deprecated
    public boolean verifySo(Context context, String names) {
        // Checks both folders without MD5 comparison.
        return verifySoInDirs(context, names, true);
    }

    /**
     * @param names 例如[liblive-frame-new.so,libIjkhlsplayer.so]
     *              校验是否存在，存在的时候校验大小，且不能为0
     *              优先级getSoLibPath(context)默认下载地址 其次getSoLoaderPath(context) 原lib加载路径
     */
    @Deprecated
    public boolean verifySoInDirs(Context context, String names, boolean verifySoLoaderPath) {
        try {
            //默认地址
            String defaultPath = getSoLibPath(context);
            //原SO库加载路径
            String loaderSoPath = getSoLoaderPath(context);
            // Example: with names "liba.so,libb.so" and the flag true, the result is true only if
            // both files are non-empty in the per-ABI folder and in lib-main; with the flag false
            // lib-main is not looked at. Null names throws inside verifyLibFiles and is caught
            // here as false.
            boolean defaultVerfiy = verifyLibFiles(defaultPath, names, null);
            if (defaultVerfiy && verifySoLoaderPath)
                return verifyLibFiles(loaderSoPath, names, null);
            else
                return defaultVerfiy;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 校验是否存在，存在的时候校验大小，且不能为0
     * 优先级getSoLibPath(context)默认下载地址 其次getSoLoaderPath(context) 原lib加载路径
     *
     * @param names          例如[liblive-frame-new.so,libIjkhlsplayer.so]
     * @param loaderSoPathMd 是否校验原so库路径
     */
    public boolean verifySoWithMd5(Context context, String names, String md5s, boolean loaderSoPathMd) {
        try {
            //默认地址
            String defaultPath = getSoLibPath(context);
            //原SO库加载路径
            String loaderSoPath = getSoLoaderPath(context);
            // Same two-folder order as verifySoInDirs, but md5s is split by commas and matched to
            // names by position, and each file's MD5 must match.
            boolean defaultVerfiy = verifyLibFiles(defaultPath, names, md5s);
            if (defaultVerfiy && loaderSoPathMd)
                return verifyLibFiles(loaderSoPath, names, md5s);
            else
                return defaultVerfiy;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 对名字按照，分割进行校验以及md5
     */
    private boolean verifyLibFiles(String path, String names, String md5s) {
        // Null names throws NullPointerException here; both callers catch it and return false.
        String[] name = names.split(",");
        //md5校验组
        String[] md5Array = null;
        if (md5s != null) {
            String[] md5Macth = md5s.split(",");
            // A count mismatch drops MD5 checking instead of failing: names "a.so,b.so" with md5s
            // "x" checks only existence and size.
            if (md5Macth.length != name.length) {
                LogUtils.w(TAG, "md5列表和文件列表数量不匹配");
            } else {
                md5Array = md5Macth;
            }
        }
        int fileInd = 0;
        for (String fileName : name) {
            File file = new File(path + "/" + fileName);
            //文件不存在或大小为0则校验失败
            if (!file.exists() || file.exists() && file.length() == 0) {
                LogUtils.w(TAG, path + "文件夹下不存在此so库：" + fileName);
                return false;
            }
            //存在再进行md5校验
            if (md5Array != null) {
                String fileMd5 = MD5Utils.getFileMD5(file);
                String fileMd5Match = md5Array[fileInd];
                // The comparison ignores case; an empty computed hash or an empty expected entry
                // fails the check.
                if (StringUtils.isEmpty(fileMd5) || StringUtils.isEmpty(fileMd5Match) || !fileMd5.equalsIgnoreCase(fileMd5Match)) {
                    LogUtils.w(TAG, "md5校验失败：" + fileName + " fileMd5：" + fileMd5 + " fileMd5Match:" + fileMd5Match);
                    return false;
                } else {
                    LogUtils.i(TAG, "md5校验通过：" + fileName);
                }

            }
            // fileInd follows the position in names so each file is paired with the MD5 at the
            // same index.
            fileInd = fileInd + 1;
        }
        return true;
    }

    /**
     * Copies each non-zip file from sourcePath into targetPath, replacing existing files, and
     * throws when the source is missing, not a directory or empty, or when the target is not a
     * directory.
     */
    final void copyDirectory(String sourcePath, String targetPath) throws Exception {
        File f_source = new File(sourcePath);
        File f_target = new File(targetPath);

        if (!f_source.exists()) {
            throw new Exception("文件夹不存在");
        }
        if (!f_source.isDirectory()) {
            throw new Exception("源文件夹不是目录");
        }
        //目标文件夹不存在就创建
        if (!f_target.exists()) {
            f_target.mkdirs();
        }
        if (!f_target.isDirectory()) {
            throw new Exception("目标文件夹不是目录");
        }

        File[] filearray = f_source.listFiles();
        // An empty source folder throws, which makes the copy task return false; an empty
        // subfolder reached by recursion throws the same way and stops the remaining copy.
        if (filearray == null || filearray.length == 0) {
            throw new Exception("文件夹为空");
        }
        for (File file : filearray) {
            //跳过zip文件
            if (file.getName().endsWith(".zip")) {
                LogUtils.w(TAG, "zip文件不拷贝：" + file.getAbsolutePath());
                continue;
            }
            String tempTargetPath = f_target + File.separator + file.getName();
            if (file.isDirectory()) {
                // Subfolders are copied into targetPath itself, not into a matching subfolder, so
                // the tree is flattened: source/lib/x.so ends up as target/x.so, and equal names
                // from different subfolders overwrite each other.
                copyDirectory(file.getAbsolutePath(), targetPath);
            } else {
                File tmpFile = new File(tempTargetPath);
                // The old file is deleted before writing, so the new copy fully replaces it.
                if (tmpFile.exists()) {
                    LogUtils.i(TAG, "文件已存在，删除，重新拷贝：" + tempTargetPath);
                    tmpFile.delete();
                }
                FileInputStream input = null;
                BufferedInputStream inbuff = null;
                FileOutputStream output = null;
                BufferedOutputStream outbuff = null;
                try {
                    input = new FileInputStream(file);
                    inbuff = new BufferedInputStream(input);
                    output = new FileOutputStream(tempTargetPath);
                    outbuff = new BufferedOutputStream(output);
                    // Copies in 1024-byte chunks and writes only the len bytes actually read, so
                    // the last partial chunk is not padded.
                    byte[] b = new byte[1024];
                    int len;
                    while ((len = inbuff.read(b)) != -1) {
                        outbuff.write(b, 0, len);
                    }
                    outbuff.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a read or write failure the partial target file is deleted and the
                    // exception is rethrown, so the copy task reports false.
                    tmpFile.delete();
                    throw e;
                } finally {
                    try {
                        // Buffered streams are closed before their underlying streams; a close
                        // failure is only printed and does not hide the copy result.
                        if (outbuff != null) {
                            outbuff.close();
                        }
                        if (inbuff != null) {
                            inbuff.close();
                        }
                        if (output != null) {
                            output.close();
                        }
                        if (input != null) {
                            input.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * 动态加载Library的路径
     */
    private void installNativeLibraryPath(ClassLoader classLoader, File addedDir) throws Throwable {
        // A null or missing folder is logged and left out.
        if (addedDir == null || !addedDir.exists()) {
            LogUtils.w(TAG, "installNativeLibraryPath, folder %s is illegal", addedDir);
            return;
        }
        // Example dispatch: API 28 uses V25 and falls back to V23; a released API 25 device, with
        // PREVIEW_SDK_INT 0, uses V23 and falls back to V14; API 21 uses V14; below 14 uses V4. A
        // failure in the last fallback propagates to initialize.
        if ((Build.VERSION.SDK_INT == 25 && Build.VERSION.PREVIEW_SDK_INT != 0)
                || Build.VERSION.SDK_INT > 25) {
            try {
                V25.install(classLoader, addedDir);
            } catch (Throwable e) {
                LogUtils.w(TAG, "installNativeLibraryPath, v25 fail, sdk: %d, error: %s, try to fallback to V23",
                        Build.VERSION.SDK_INT, e.getMessage());
                V23.install(classLoader, addedDir);
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            try {
                V23.install(classLoader, addedDir);
            } catch (Throwable e) {
                LogUtils.w(TAG, "installNativeLibraryPath, v23 fail, sdk: %d, error: %s, try to fallback to V14",
                        Build.VERSION.SDK_INT, e.getMessage());
                V14.install(classLoader, addedDir);
            }
        } else if (Build.VERSION.SDK_INT >= 14) {
            V14.install(classLoader, addedDir);
        } else {
            V4.install(classLoader, addedDir);
        }
    }

    private static final class V25 {

        private static void install(ClassLoader classLoader, File addedDir) throws Throwable {
            // Reads the class loader's pathList field and its nativeLibraryDirectories list, moves
            // addedDir to the front after removing an earlier copy, then rebuilds
            // nativeLibraryPathElements from the app folders followed by the system folders using
            // the one-argument makePathElements.
            Field pathListField = ShareReflectUtil.findField(classLoader, "pathList");
            Object dexPathList = pathListField.get(classLoader);

            Field nativeLibraryDirectoriesField = ShareReflectUtil.findField(dexPathList, "nativeLibraryDirectories");
            List<File> libDirs = (List<File>) nativeLibraryDirectoriesField.get(dexPathList);
            if (libDirs == null) {
                libDirs = new ArrayList<>(2);
            } else {
                Iterator<File> libDirIt = libDirs.iterator();
                while (libDirIt.hasNext()) {
                    File libDir = libDirIt.next();
                    if (addedDir.equals(libDir)) {
                        libDirIt.remove();
                        break;
                    }
                }
            }
            // With addedDir first, its libraries are found before libraries of the same name in
            // later folders.
            libDirs.add(0, addedDir);
            Field systemNativeLibraryDirectoriesField =
                    ShareReflectUtil.findField(dexPathList, "systemNativeLibraryDirectories");
            List<File> systemLibDirs = (List<File>) systemNativeLibraryDirectoriesField.get(dexPathList);
            if (systemLibDirs == null) {
                systemLibDirs = new ArrayList<>(2);
            }
            List<File> allLibDirs = new ArrayList<>(libDirs.size() + systemLibDirs.size() + 1);
            allLibDirs.addAll(libDirs);
            allLibDirs.addAll(systemLibDirs);
            Method makePathElements = ShareReflectUtil.findMethod(dexPathList, "makePathElements",
                    List.class);
            Object[] elements = (Object[]) makePathElements.invoke(dexPathList,
                    allLibDirs);
            Field nativeLibraryPathElementsFiled =
                    ShareReflectUtil.findField(dexPathList, "nativeLibraryPathElements");
            // Only nativeLibraryPathElements is written back; a non-null nativeLibraryDirectories
            // list was already changed in place above.
            nativeLibraryPathElementsFiled.set(dexPathList, elements);
        }
    }

    private static final class V23 {

        private static void install(ClassLoader classLoader, File addedDir) throws Throwable {
            // Same steps as V25, differing only in the makePathElements call, which takes a list,
            // a File and a list; null and a new empty list are passed for the last two.
            Field pathListField = ShareReflectUtil.findField(classLoader, "pathList");
            Object dexPathList = pathListField.get(classLoader);

            Field nativeLibraryDirectoriesField = ShareReflectUtil.findField(dexPathList, "nativeLibraryDirectories");
            List<File> libDirs = (List<File>) nativeLibraryDirectoriesField.get(dexPathList);
            if (libDirs == null) {
                libDirs = new ArrayList<>(2);
            } else {
                Iterator<File> libDirIt = libDirs.iterator();
                while (libDirIt.hasNext()) {
                    File libDir = libDirIt.next();
                    if (addedDir.equals(libDir)) {
                        libDirIt.remove();
                        break;
                    }
                }
            }
            libDirs.add(0, addedDir);
            Field systemNativeLibraryDirectoriesField =
                    ShareReflectUtil.findField(dexPathList, "systemNativeLibraryDirectories");
            List<File> systemLibDirs = (List<File>) systemNativeLibraryDirectoriesField.get(dexPathList);
            if (systemLibDirs == null) {
                systemLibDirs = new ArrayList<>(2);
            }
            List<File> allLibDirs = new ArrayList<>(libDirs.size() + systemLibDirs.size() + 1);
            allLibDirs.addAll(libDirs);
            allLibDirs.addAll(systemLibDirs);
            Method makePathElements = ShareReflectUtil.findMethod(dexPathList, "makePathElements",
                    List.class, File.class, List.class);
            Object[] elements = (Object[]) makePathElements.invoke(dexPathList,
                    allLibDirs, null, new ArrayList<File>());
            Field nativeLibraryPathElementsFiled =
                    ShareReflectUtil.findField(dexPathList, "nativeLibraryPathElements");
            nativeLibraryPathElementsFiled.set(dexPathList, elements);
        }
    }

    private static final class V14 {

        private static void install(ClassLoader classLoader, File addedDir) throws Throwable {
            Field pathListField = ShareReflectUtil.findField(classLoader, "pathList");
            Object dexPathList = pathListField.get(classLoader);

            Field nativeLibraryDirectoriesField = ShareReflectUtil.findField(dexPathList, "nativeLibraryDirectories");
            // Here nativeLibraryDirectories is a File array, so a new array is built with addedDir
            // first and every other entry after it, any entry equal to addedDir dropped, and
            // written back to the field.
            File[] libDirs = (File[]) nativeLibraryDirectoriesField.get(dexPathList);

            List<File> libDirList = new ArrayList<>(libDirs.length + 1);

            libDirList.add(addedDir);
            for (File libDir : libDirs) {
                if (!addedDir.equals(libDir)) {
                    libDirList.add(libDir);
                }
            }

            nativeLibraryDirectoriesField.set(dexPathList, libDirList.toArray(new File[]{}));
        }
    }

    private static final class V4 {

        private static void install(ClassLoader classLoader, File addedDir) throws Throwable {
            // The class loader keeps a colon-separated libPath string and a libraryPathElements
            // list. Example: libPath "/a:/b" with addedDir "/x" becomes "/x:/a:/b", and "/x" is
            // moved to the front of the list.
            String path = addedDir.getPath();
            Field libPathFiled = ShareReflectUtil.findField(classLoader, "libPath");
            String libPaths = (String) libPathFiled.get(classLoader);
            String[] dirs = libPaths.split(":");


            StringBuilder sb = new StringBuilder(path);

            for (String libPath : dirs) {
                if (libPath == null) {
                    continue;
                }

                // Skipping entries equal to path keeps it from appearing twice when the folder was
                // installed before.
                if (!(path.equals(libPath))) {
                    sb.append(':').append(libPath);
                }
            }
            libPathFiled.set(classLoader, sb.toString());

            {
                Field field = ShareReflectUtil.findField(classLoader, "libraryPathElements");
                List<String> pathElements = (List<String>) field.get(classLoader);
                // The list is edited in place, its old entry for path removed and path put at
                // index 0, then set back on the same field.
                Iterator<String> it = pathElements.iterator();
                while (it.hasNext()) {
                    String pathElement = it.next();
                    if (path.equals(pathElement)) {
                        it.remove();
                        break;
                    }
                }
                pathElements.add(0, path);
                field.set(classLoader, pathElements);
            }
        }
    }

}
