/*
 * Backs up the weight-loss plan database by uploading it to remote storage and, on a successful
 * upload, storing the remote address under the "reducePlanDBUrl" preference. One controller is
 * created lazily and shared. uploadDb asks the calendar side through ProtocolInterpreter for the
 * database name (passing the context), locates the file with the app's database path, gives it a
 * timestamped upload name, and hands it to ImageUploader as an OSS upload of DB media. The
 * caller's Runnable runs either right away when the name or file is missing, or from the listener
 * once the upload succeeds or fails.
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
 * 减肥数据库备份上传
 */
public class ReducePlanUploadController {
    /**
     * log tag
     */
    private static final String TAG = "ReducePlanUploadController";
    /**
     * Lazily filled by getInstance and then returned on every call; no upload state is held here.
     */
    private static ReducePlanUploadController instance;

    public static ReducePlanUploadController getInstance() {
        if (instance == null) {
            instance = new ReducePlanUploadController();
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
        // A null or empty name means no plan database is available, so the callback runs and the
        // method returns without uploading.
        String reducePlanDBName = ProtocolInterpreter.getDefault().create(AccountToCalendarStub.class).getReducePlanDBName(context);
        if (StringUtils.isNullOrEmpty(reducePlanDBName)) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        // The name must include a dot, since a -1 from lastIndexOf would make substring throw. For
        // "plan.db" the bare name is "plan", and if currentTimeMillis returned 123 the upload name
        // would be "plan_123.db".
        String dbName = reducePlanDBName.substring(0, reducePlanDBName.lastIndexOf('.'));
        final UnUploadPicModel model = new UnUploadPicModel();
        final String strFileName = model.strFileName = dbName + "_" + System.currentTimeMillis() + ".db";
        // The file is resolved in the app's private database directory; a missing file ends the
        // call like an empty name.
        File dbFile = context.getDatabasePath(reducePlanDBName);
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

            // The stored address uses the upload name picked before the upload began, not the
            // uploader's result string. Errors while saving are printed, and the finally block
            // still runs the callback.
            @Override
            public void onSuccess(String s) {
                try {
                    String outerPortUrl = "https://db-backup.example/" + strFileName;
                    PrefBase prefBase = AccountHelper.getInstance(context);
                    LogUtils.i(TAG, "upload db：" + " " + outerPortUrl);
                    prefBase.putString("reducePlanDBUrl", outerPortUrl);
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

            // The callback is invoked before the failure strings are logged, and any exception it
            // throws is caught so the log line still executes.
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
