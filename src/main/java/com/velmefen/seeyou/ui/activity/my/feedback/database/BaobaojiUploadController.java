/*
 * Backs up the current baby-record database by uploading a copy to remote storage and, on success,
 * saving its remote address under the "baobaojiDbUrl" preference. A lazily created shared instance
 * exposes uploadDb, which gets the database name through ProtocolInterpreter, finds the file under
 * the app's external "databases" directory, and hands it to ImageUploader as an OSS upload of DB
 * media. The caller's Runnable is the only completion signal: it runs right away when the name is
 * empty or the file is missing, and later from the upload listener on success or failure.
 */
package com.velmefen.seeyou.ui.activity.my.feedback.database;

import android.content.Context;

import com.velmefen.seeyou.account.protocol.impl.BaobaojiAppService;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.oblatia.framework.imageuploader.ImageUploadListener;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.ImageUploaderMediaType;
import com.oblatia.framework.imageuploader.ImageupLoaderType;
import com.oblatia.framework.imageuploader.UploadParams;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.io.PrefBase;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;

/**
 * 宝宝记数据库备份上传
 */
public class BaobaojiUploadController {
    /**
     * log tag
     */
    private static final String TAG = "BaobaojiUploadController";
    /**
     * Created on the first getInstance call and then reused; the class has no instance fields, so
     * all callers share the same behaviour.
     */
    private static BaobaojiUploadController instance;

    public static BaobaojiUploadController getInstance() {
        if (instance == null) {
            instance = new BaobaojiUploadController();
        }
        return instance;
    }

    /**
     * 上传数据库
     *
     * @param context
     * @param callback
     */
    public void uploadDb(final Context context, final Runnable callback) {
        // A null or empty name means there is nothing to back up, so the caller is released at
        // once and no upload starts.
        String currentBabyDbName = ProtocolInterpreter.getDefault().create(BaobaojiAppService.class).getCurrentBabyDbName(); // 当前宝宝数据库名称
        LogUtils.i(TAG, "baobaoji db filename: %1$s", currentBabyDbName);
        if (StringUtils.isNullOrEmpty(currentBabyDbName)) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        // The name is treated as having no extension: appending ".db" gives the on-disk file name,
        // and cutting at that last dot gives back the bare name, so "baby_7" becomes file
        // "baby_7.db" and dbName "baby_7".
        currentBabyDbName += ".db";
        String dbName = currentBabyDbName.substring(0, currentBabyDbName.lastIndexOf('.'));
        final UnUploadPicModel model = new UnUploadPicModel();
        // The millisecond suffix gives each backup its own remote name; if currentTimeMillis
        // returned 123, "baby_7" would upload as "baby_7_123.db". The same string is kept for
        // building the success URL.
        final String strFileName = model.strFileName = dbName + "_" + System.currentTimeMillis() + ".db";
        // Unlike the other backups, this database is looked up in the app-specific external files
        // directory, not the default database path.
        File dbFile = new File(context.getExternalFilesDir("databases"), currentBabyDbName);
        if (!dbFile.exists()) {
            if (callback != null) {
                callback.run();
            }
            return;
        } else {
            model.strFilePathName = dbFile.getAbsolutePath(); // 数据库文件本地路径
        }
        UploadParams params = UploadParams.newBuilder().uploaderType(ImageupLoaderType.OSS.value()).mediaType(ImageUploaderMediaType.DB).uploadAsFile(true).build();
        ImageUploader.getInstance().uploadFile(model, params, new ImageUploadListener() {

            // The saved URL is built from the locally chosen upload name, not from the string the
            // uploader passes in. An exception while saving is printed, and the finally block
            // still releases the caller.
            @Override
            public void onSuccess(String s) {
                try {
                    String outerPortUrl = "https://db-backup.example/" + strFileName;
                    PrefBase prefBase = AccountHelper.getInstance(context);
                    LogUtils.i(TAG, "upload db：" + " " + outerPortUrl);
                    prefBase.putString("baobaojiDbUrl", outerPortUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (callback != null) {
                        callback.run();
                    }
                }
            }

            @Override
            public void onProcess(String s, int i) {

            }

            // The callback runs before the failure is logged, and an exception it throws is caught
            // so the log line still runs.
            @Override
            public void onFail(String s, String s1, String s2) {
                try {
                    if (callback != null) {
                        callback.run();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.i(TAG, s + " : " + s1 + " : " + s2);
            }
        });
    }
}
