/*
 * Backs up the current pregnancy database by uploading it to remote storage and, when the upload
 * succeeds, recording its remote address under the "pregnancyDbUrl" preference. A single lazily
 * created instance offers uploadDb, which asks the calendar side through ProtocolInterpreter for
 * the database name, looks the file up in the app's database directory, and starts an OSS upload
 * of DB media under a timestamped name. The caller's Runnable marks completion: it runs directly
 * when there is no name or no file, and otherwise from the upload listener after success or
 * failure.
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
 * 孕育数据库备份上传
 */
public class PregnancyUploadController {
    /**
     * log tag
     */
    private static final String TAG = "PregnancyUploadController";
    /**
     * Built on demand by getInstance and shared by all callers; it carries no state between
     * uploads.
     */
    private static PregnancyUploadController instance;

    public static PregnancyUploadController getInstance() {
        if (instance == null) {
            instance = new PregnancyUploadController();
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
        // The lookup needs the context. A null or empty name releases the caller immediately, so
        // no upload is attempted.
        String currentPregnancyDbName = ProtocolInterpreter.getDefault().create(AccountToCalendarStub.class).getCurrentPregnancyDbName(context);
        if (StringUtils.isNullOrEmpty(currentPregnancyDbName)) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        // The name is expected to carry an extension, because a name without a dot makes
        // lastIndexOf return -1 and substring throw. For example "pregnancy.db" gives the bare
        // name "pregnancy", and with currentTimeMillis 123 the upload name "pregnancy_123.db".
        String dbName = currentPregnancyDbName.substring(0, currentPregnancyDbName.lastIndexOf('.'));
        final UnUploadPicModel model = new UnUploadPicModel();
        final String strFileName = model.strFileName = dbName + "_" + System.currentTimeMillis() + ".db";
        // The local file is found in the app's private database directory; if it does not exist,
        // the caller is released as if there were no name.
        File dbFile = context.getDatabasePath(currentPregnancyDbName);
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

            // The remote address is composed from the upload name chosen before the upload, and
            // the uploader's result string is not used. Any exception while writing the preference
            // is printed, and the finally block still runs the callback.
            @Override
            public void onSuccess(String s) {
                try {
                    String outerPortUrl = "https://db-backup.example/" + strFileName;
                    PrefBase prefBase = AccountHelper.getInstance(context);
                    LogUtils.i(TAG, "upload db：" + " " + outerPortUrl);
                    prefBase.putString("pregnancyDbUrl", outerPortUrl);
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

            // The callback is run before the failure details are logged, and is guarded so that an
            // exception from it does not skip the log line.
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
