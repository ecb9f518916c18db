/*
 * Sets up on-demand download of a fixed set of React Native native libraries, after removing any
 * copies of the same file names from the loader's directory once per install. init reads a saved
 * flag, runs the one-time deletion, then calls initRNDynamicLoad. That method queues a background
 * check that starts a download and resource fetch when files are absent. It also registers a
 * loader hook that ReactLoader can call to check or fetch the libraries when a React page opens.
 * The comma-separated name list is shared by the checks, the downloads and the deletion.
 */
package com.oblatia.youzijie.dynamicso;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.quavolix.android.react.ReactFetchManager;
import com.quavolix.android.react.ReactLoader;
import com.quavolix.android.react.ReactLoaderParams;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.RunnableController;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.dynamicsoloader.DynamicSoLoader;
import com.oblatia.framework.ui.dynamicsoloader.DynamicSoLoaderParams;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class DynamicRNSOManager {
    /**
     * Names have no spaces around the commas, so split(",") in deleteOldSoFiles yields exact file
     * names, and the same string is passed whole to verifySoInDirs and setLocalDir.
     */
    private static final String soFileNames = "libagora_ai_denoise_extension.so,libagora_dav1d_extension.so,libagora_jnd_extension.so,libagora-core.so,libagora-fdkaac.so," +
            "libagora-ffmpeg.so,libagora-mpg123.so,libagora-rtc-sdk.so,libagora-soundtouch.so," +
            "libc++_shared.so,libfb.so,libfbjni.so,libfolly_futures.so,libfolly_json.so,libglog_init.so,libglog.so," +
            "libhermes-executor-common-debug.so,libhermes-executor-common-release.so,libhermes-executor-debug.so,libhermes-executor-release.so," +
            "libhermes-inspector.so,libhermes.so,libjsc.so,libjscexecutor.so,libjsijniprofiler.so,libjsinspector.so,libreact_codegen_reactnativespec.so," +
            "libreact_nativemodule_core.so,libreactnativeblob.so,libreactnativejni.so,libreactnativeutilsjni.so,libreactperfloggerjni.so,libturbomodulejsijni.so," +
            "libyoga.so";
    private static final String TAG = "DynamicRNSOManager";
    private static DynamicRNSOManager instance;
    /**
     * Only set in init from the saved "isRNSoRemoved" preference; nothing else reads it.
     */
    private boolean rnSoRemoved = false;

    private DynamicRNSOManager() {

    }

    /**
     * Picks between two archive addresses by isHit64, the same test getLoadUrl uses, so the two
     * addresses always match one device architecture; it checks the framework context rather than
     * a passed one.
     */
    private String getBackupUrl() {
        String url = "";
        if (DynamicSoLoader.getInstance().isHit64(QuavolixFramework.getContext())) {
            url = "https://backup.example/librn64_1026.zip";
            LogUtils.d(TAG, "设备是64位，getBackupUrl为：" + url);
        } else {
            url = "https://backup.example/rnlibs.zip";
            LogUtils.d(TAG, "getBackupUrl为：" + url);
        }
        return url;
    }

    /**
     * Lazy singleton; the synchronized static method ensures that concurrent first calls create
     * only one instance.
     */
    public synchronized static DynamicRNSOManager getInstance() {
        if (instance == null) {
            instance = new DynamicRNSOManager();
        }
        return instance;

    }

    private String getLoadUrl(Context context) {
        String url = "";
        if (DynamicSoLoader.getInstance().isHit64(context)) {
            url = "https://download.example/librn64_1026.zip";
            LogUtils.d(TAG, "设备是64位，加载URL为：" + url);
        } else {
            url = "https://download.example/rnlibs.zip";
            LogUtils.d(TAG, "设备是32位，加载URL为：" + url);
        }
        return url;
    }

    /**
     * Any exception during setup is caught and printed, so a failure here leaves ReactLoader
     * without a dynamic loader but does not stop init.
     */
    private void initRNDynamicLoad(final Context context) {
        try {
            LogUtils.d(TAG, "RN initRNDynamicLoad");
            long start = System.currentTimeMillis();
            DynamicSoLoader.getInstance().setAdapter64(true);
            DynamicSoLoader.getInstance().initialize(context);
            // The presence check and first download are queued through RunnableController rather
            // than run inline, so init returns before they start.
            RunnableController.getInstance().enqueue(false, false, true, new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG, "进入首页后执行");
                    // The result drives both the download decision below and the "isLoaded" value
                    // in the analytics event, which is sent whether or not a download begins.
                    boolean isLoaded = DynamicSoLoader.getInstance().verifySoInDirs(context, soFileNames, true);
                    /**
                     * 首页加载RN的逻辑
                     */
                    if (!isLoaded) {
                        String url = getLoadUrl(context);
                        LogUtils.d(TAG, soFileNames + "未下载，开始下载：" + url);
                        DynamicSoLoaderParams dyParams = new DynamicSoLoaderParams();
                        // The load address goes to setLibName and the backup address to setZipUrl;
                        // both come from the same isHit64 choice.
                        dyParams.setLibName(url);
                        dyParams.setZipUrl(getBackupUrl());
                        dyParams.setLocalDir(soFileNames);
                        dyParams.setAutoLoad(true);
                        DynamicSoLoader.getInstance().download(context, dyParams, new CommomCallBack() {
                            @Override
                            public void onResult(Object o) {
                                // The callback result is unboxed as a boolean; on success the
                                // React resource fetch starts, and on failure only a log line is
                                // written, with no retry here.
                                boolean isSuccess = (boolean) o;
                                if (isSuccess) {
                                    //表示so下载成功了
                                    ReactFetchManager.getInstance().startFetch();
                                } else {
                                    LogUtils.d(TAG, "Dynamic执行失败");
                                }
                            }
                        });
                    } else {
                        LogUtils.d(TAG, "RN已全部加载成功");
                    }

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("isLoaded", isLoaded);
                    GaController.getInstance(QuavolixFramework.getContext()).onEvent(
                            "dynamicrnsoload",
                            params);
                }
            });
            // ReactLoader calls this hook, whose isLoaded repeats the same verifySoInDirs check,
            // so a page can learn whether the libraries are present and trigger load when they are
            // not.
            ReactLoader.getInstance().setDynamicLoader(new ReactLoader.DynamicLoader() {
                @Override
                public boolean isLoaded() {
                    boolean isLoaded = DynamicSoLoader.getInstance().verifySoInDirs(context, soFileNames, true);
                    return isLoaded;
                }

                @Override
                public void load(final Activity activity, ReactLoaderParams params, final CommomCallBack callback) {
                    LogUtils.d(TAG, "进入RN页面，发现RN还没加载完，执行加载逻辑");
                    // Unless the "disableRNNetworkCheck" config is enabled, a missing network
                    // short-circuits the load; the false result and return happen only when a
                    // callback was given.
                    if (!ConfigHelper.Companion.isEnabled(QuavolixFramework.getContext(), "disableRNNetworkCheck")) {
                        if (!NetWorkStatusUtils.isNetworkAvailable(QuavolixFramework.getContext())) {
                            if (callback != null) {
                                callback.onResult(false);
                                return;
                            }
                        }
                    }
                    // The progress dialog is shown only when params ask for it and the activity is
                    // not the home screen; every other case dismisses any dialog already open.
                    if (params != null && params.showLoading && !isHomePage(activity)) {
                        PhoneProgressDialog.show(activity, "正在加载中", new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                            }
                        });
                    } else {
                        PhoneProgressDialog.dismiss(activity);
                    }
                    final String url = getLoadUrl(context);
                    DynamicSoLoaderParams dyParams = new DynamicSoLoaderParams();
                    dyParams.setLibName(url);
                    dyParams.setZipUrl(getBackupUrl());
                    dyParams.setLocalDir(soFileNames);
                    dyParams.setAutoLoad(true);
                    // Unlike the queued path, this download reports to the caller: it dismisses
                    // the dialog, passes true or false on, and starts the resource fetch only on
                    // success.
                    DynamicSoLoader.getInstance().download(context, dyParams, new CommomCallBack() {
                        @Override
                        public void onResult(Object o) {
                            PhoneProgressDialog.dismiss(activity);
                            boolean isSuccess = (boolean) o;
                            if (isSuccess) {
                                LogUtils.d(TAG, "Dynamic执行成功，开始测试加载SDK");
                                if (callback != null) {
                                    callback.onResult(true);
                                }
                                //更新RN资源
                                ReactFetchManager.getInstance().startFetch();

                            } else {
                                LogUtils.d(TAG, "Dynamic执行失败");
                                if (callback != null) {
                                    callback.onResult(false);
                                }
                            }
                        }
                    });
                }
            });
            // Measures only the setup in this method; the queued check and any download finish
            // later and are not counted.
            LogUtils.d(TAG, "耗时：" + (System.currentTimeMillis() - start) + " ms");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a null activity the newest watched activity is used; an empty list or a cleared soft
     * reference throws, which is caught and gives false. A match is only a simple class name equal
     * to "MainActivity", ignoring case.
     */
    private boolean isHomePage(Activity activity) {
        boolean isHomePage = false;
        try {
            Activity aActivity = activity;
            if (aActivity == null) {
                List<SoftReference<Activity>> activitys = QuavolixWatcher.getInstance().getActivityWatcher().getActivityRefs();
                aActivity = activitys.get(activitys.size() - 1).get();
            }
            if (aActivity.getClass().getSimpleName().equalsIgnoreCase("MainActivity")) {
                LogUtils.d(TAG, "当前是首页：" + aActivity.getClass().getName());
                isHomePage = true;
            } else {
                LogUtils.d(TAG, "当前不是首页：" + aActivity.getClass().getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isHomePage;
    }

    /**
     * 删除在目录中已安装的老版本so
     */
    private boolean deleteOldSoFiles(Context context) {
        try {
            // Each name from the shared list is joined to the loader directory, for example
            // "<dir>/libyoga.so".
            String sharedSoDir = DynamicSoLoader.getInstance().getSoLoaderPath(context);
            //这里是没有升级前的so文件
            String oldSoPaths = soFileNames;
            String[] oldSoNames = oldSoPaths.split(",");
            for (String soName : oldSoNames) {
                File soFile = new File(sharedSoDir + "/" + soName);
                try {
                    if (soFile != null && soFile.exists()) {
                        // A delete that returns false is only logged and does not change the
                        // result; only a thrown exception makes the method return false, and later
                        // names are then skipped.
                        boolean isDeleted = soFile.delete();
                        LogUtils.d(TAG, "删除so库:" + (isDeleted ? "成功" : "失败") + soFile.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void init(Context context) {
        //首先验证是否移除过老版本的安装so文件，如果没有移除则移除
        DynamicSoLoader.getInstance().setAdapter64(true);
        // The flag is stored only when deletion reports success, so after a failure the deletion
        // runs again on the next init.
        rnSoRemoved = SharedPreferencesUtil.getBoolean(context, "isRNSoRemoved", false);
        if (!rnSoRemoved) {
            LogUtils.d(TAG, "未移除过旧版RN so，现在开始移除");
            boolean isRemoved = deleteOldSoFiles(context);
            if (isRemoved) {
                SharedPreferencesUtil.saveBoolean(context, "isRNSoRemoved", true);
                LogUtils.d(TAG, "移除成功，现在正常走动态加载流程");
            } else {
                LogUtils.d(TAG, "移除失败！！请重点检查。现在正常走动态加载流程");
            }
            // Dynamic loading is set up on both branches, whatever the deletion result.
            initRNDynamicLoad(context);
        } else {
            LogUtils.d(TAG, "已移除过旧版腾讯so，现在正常走动态加载流程");
            initRNDynamicLoad(context);
        }
    }

    /**
     * 检查Rn所有so库是否加载成功
     */
    public boolean isRNSoLoaded() {
        // Uses the same check as the loader hook, against the framework context rather than a
        // caller-supplied one.
        return DynamicSoLoader.getInstance().verifySoInDirs(QuavolixFramework.getContext(), soFileNames, true);
    }
}
