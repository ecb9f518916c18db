/*
 * Backs up the current period database by uploading it to remote storage and, after success,
 * storing its remote address under the "periodDbUrl" preference. getInstance lazily creates one
 * shared controller. uploadDb gets the database name from the calendar side through
 * ProtocolInterpreter, resolves it with the standard Android database path, builds a timestamped
 * upload name, and starts an OSS upload of DB media. The caller's Runnable runs on either early
 * exit (empty name or missing file) and later from the upload listener after success or failure.
 */
package com.velmefen.seeyou.ui.activity.my.feedback.database;

import android.content.Context;

import com.velmefen.seeyou.account.protocol.AccountToCalendarStub;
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
 * 生理期数据库备份上传
 */
public class PeriodUploadController {
    /**
     * log tag
     */
    private static final String TAG = "PeriodUploadController";
    /**
     * Set on the first getInstance call and returned from then on; the controller keeps no
     * per-upload state.
     */
    private static PeriodUploadController instance;

    public static PeriodUploadController getInstance() {
        if (instance == null) {
            instance = new PeriodUploadController();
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
        // The context is passed along because the name lookup for this database takes one. An
        // empty or null result ends the call with only the callback run.
        String currentPeriodDbName = ProtocolInterpreter.getDefault().create(AccountToCalendarStub.class).getCurrentPeriodDbName(context); //当前生理期数据库名称
        if (StringUtils.isNullOrEmpty(currentPeriodDbName)) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        // The name must contain a dot: lastIndexOf would return -1 otherwise and substring would
        // throw. For "period.db" the bare name is "period", and with a clock value of 123 the
        // upload name becomes "period_123.db".
        String dbName = currentPeriodDbName.substring(0, currentPeriodDbName.lastIndexOf('.'));
        final UnUploadPicModel model = new UnUploadPicModel();
        final String strFileName = model.strFileName = dbName + "_" + System.currentTimeMillis() + ".db";
        // getDatabasePath resolves the name inside the app's private database directory. A missing
        // file is treated like an empty name.
        File dbFile = context.getDatabasePath(currentPeriodDbName);
        if (!dbFile.exists()) {
            if (callback != null) {
                callback.run();
            }
            return;
        } else {
            model.strFilePathName = dbFile.getAbsolutePath(); // 数据库文件本地路径
        }
        // The file is sent as a file of DB media through the OSS uploader type, the same settings
        // every controller in this package uses.
        UploadParams params = UploadParams.newBuilder().uploaderType(ImageupLoaderType.OSS.value()).mediaType(ImageUploaderMediaType.DB).uploadAsFile(true).build();
        ImageUploader.getInstance().uploadFile(model, params, new ImageUploadListener() {

            // Only the preference key tells this backup apart from the others; the URL comes from
            // the upload name chosen above. Saving errors are printed, and the finally block still
            // runs the callback.
            @Override
            public void onSuccess(String s) {
                try {
                    String outerPortUrl = "https://db-backup.example/" + strFileName;
                    PrefBase prefBase = AccountHelper.getInstance(context);
                    LogUtils.i(TAG, "upload db：" + " " + outerPortUrl);
                    prefBase.putString("periodDbUrl", outerPortUrl);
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

            // The caller is released first, and then the three failure strings are logged; a
            // throwing callback is caught so logging still happens.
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
