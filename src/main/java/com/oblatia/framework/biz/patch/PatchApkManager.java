/*
 * Manages hot patches applied through Tinker. init must run first, because it creates the
 * PatchRefreshManager that updatePatch, needsDownload and downloadPatch rely on. updatePatch asks
 * the refresh manager whether the patch is new for its app version, saves the URL in preferences,
 * downloads into a temporary folder, empties the patch folder, copies the download there under a
 * fixed name and marks the version as applied. loadPatches later hands every file in the patch
 * folder to Tinker, and cleanPatch asks Tinker to remove installed patches.
 */
package com.oblatia.framework.biz.patch;

import android.content.Context;

import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;

public class PatchApkManager {

    public static final String PATCH_URL_KEY = "patch_url";

    private static final String TAG = "PatchApkManager";
    private static final String PATCH_FILE_NAME = "patch_signed.zip";
    private static final String TMP_DIR = "/patch-tmp/";
    private static final String PATCH_DIR = "/patch-tinker/";
    /**
     * Null until init runs.
     */
    private PatchRefreshManager refreshManager;

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialisation makes that creation happen once across threads.
     */
    static class Holder {

        static PatchApkManager INSTANCE = new PatchApkManager();
    }

    public static PatchApkManager getInstance() {
        return Holder.INSTANCE;
    }

    private PatchApkManager() {

    }

    public void init(Context context) {
        refreshManager = new PatchRefreshManager(context);
    }

    public void loadPatches(Context context) {
        try {
            File patchDir = new File(context.getFilesDir() + PATCH_DIR);
            if (patchDir.exists()) {
                // If the folder cannot be listed, listFiles yields null, and the exception that
                // follows is caught and logged below.
                File files[] = patchDir.listFiles();
                LogUtils.info(TAG, "jspatch patch folder size: " + files.length);

                for (int i = 0; i < files.length; i++) {
                    File patchFile = files[i];
                    if (patchFile.exists()) {
                        // Every file in the folder goes to Tinker. After downloadPatch runs, the
                        // folder holds only patch_signed.zip, but any other files placed there are
                        // passed on as well.
                        TinkerInstaller.onReceiveUpgradePatch(context, patchFile.getAbsolutePath());
                        LogUtils.info(TAG, "加载应用热补丁:" + patchFile.getAbsolutePath());
                    }
                }
            } else {
                LogUtils.info(TAG, "jspatch patch folder no exist");
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "", e);
        }
    }

    private File downloadPatch(Context context, PatchInfo info) {
        File file = null;
        try {
            if (null != info) {
                // Downloads into filesDir + "/patch-tmp/". A null result means the download
                // failed, and the existing patch folder is then left untouched.
                File f = refreshManager.downloadPatch(info.downloadUrl, context.getFilesDir() + TMP_DIR);
                if (f == null) {
                    LogUtils.d(TAG, "下载热补丁失败");
                } else {
                    // 先把之前的补丁删除
                    File tempDir = new File(context.getFilesDir() + PATCH_DIR);
                    if (tempDir.exists()) {
                        File files[] = tempDir.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            File patchFile = files[i];
                            if (patchFile.exists()) {
                                String filePath = patchFile.getAbsolutePath();
                                if (patchFile.delete()) {
                                    LogUtils.d(TAG, "清空以前的热补丁文件:" + filePath);
                                }
                            }
                        }
                    }

                    // 重命名该补丁
                    File patchDir = new File(context.getFilesDir() + PATCH_DIR);
                    if (!patchDir.exists()) {
                        // mkdir creates only the last folder, which is enough because filesDir
                        // already exists.
                        patchDir.mkdir();
                    }
                    File patchFile = new File(context.getFilesDir() + PATCH_DIR + PATCH_FILE_NAME);
                    // The loop above has usually removed any old copy already, so this mostly
                    // takes the createNewFile branch before copyFile writes the content.
                    if (patchFile.exists()) {
                        patchFile.delete();
                    } else {
                        patchFile.createNewFile();
                    }

                    FileUtils.copyFile(f, patchFile);
                    LogUtils.info(TAG, "重命名补丁成功:" + f.getAbsolutePath() + "--->" + patchFile.getAbsolutePath());
                    // Removes the temporary download after copying, so only the renamed copy
                    // remains.
                    f.delete();
                    file = patchFile;
                }
            }
        } catch (Exception e) {
            // Any failure during clearing or copying is logged, and null is returned, which
            // updatePatch treats as a failed update.
            LogUtils.info(e.getLocalizedMessage());
        }
        return file;
    }

    public boolean updatePatch(Context context, PatchInfo info) {
        boolean nedsdownload = needsDownload(info);
        LogUtils.info(TAG, " 是否需要下载补丁: " + nedsdownload);
        if (nedsdownload) {
            // The URL is saved before the download is attempted, so it is stored even when the
            // download fails.
            Pref.saveString(PATCH_URL_KEY, info.downloadUrl, context);
            File f = downloadPatch(context, info);
            if (f != null) {
                LogUtils.info(TAG, "下载补丁成功:" + f.getAbsolutePath());
                // Marked only after a successful copy, so a failed download leaves the version
                // unmarked and the next call with the same info retries. For example, appVersion
                // "1.0" with patchVersion "3" sets key "3" to true in preferences
                // "_sp_patch_valid_1.0".
                refreshManager.markApplied(info.appVersion, info.patchVersion);
            } else {
                return false;
            }
        }
        // True both when nothing needed downloading and when the download succeeded.
        return true;
    }

    public boolean needsDownload(PatchInfo info) {
        return refreshManager.needsUpdate(info);
    }

    public void release() {
    }

    public void cleanPatch(
            Context context) {
        try {
            LogUtils.info(TAG, "clearPatch");
            // Errors from Tinker are printed and swallowed; the caller gets no signal.
            TinkerInstaller.cleanPatch(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
