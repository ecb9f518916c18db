/*
 * Backs up the current record database: it uploads a copy to remote storage and, once the upload
 * succeeds, keeps the remote address under the "recordUrl" preference. getInstance hands out one
 * lazily built controller. uploadDb obtains the database name through ProtocolInterpreter without
 * needing a context, resolves the file in the app's database directory, names the upload with a
 * timestamp and sends it through the OSS uploader. The caller's Runnable runs on the early exits
 * for an empty name or a missing file, and otherwise from the upload listener on success or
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
 * 记录数据库备份上传
 */
public class RecordUploadController {
    /**
     * log tag
     */
    private static final String TAG = "RecordUploadController";
    /**
     * Assigned by the first getInstance call and reused afterwards; the controller has no fields
     * beyond this reference and the tag.
     */
    private static RecordUploadController instance;

    public static RecordUploadController getInstance() {
        if (instance == null) {
            instance = new RecordUploadController();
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
        // Unlike the period and pregnancy lookups, this one takes no context. An empty or null
        // name ends the call after running the callback.
        String currencyRecordDbName = ProtocolInterpreter.getDefault().create(AccountToCalendarStub.class).getCurrentRecordDbName(); //当前记录数据库名称
        if (StringUtils.isNullOrEmpty(currencyRecordDbName)) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        // A dot must be present, or lastIndexOf yields -1 and substring throws. A name like
        // "record.db" becomes "record", and with a clock value of 123 the remote name becomes
        // "record_123.db".
        String dbName = currencyRecordDbName.substring(0, currencyRecordDbName.lastIndexOf('.'));
        final UnUploadPicModel model = new UnUploadPicModel();
        final String strFileName = model.strFileName = dbName + "_" + System.currentTimeMillis() + ".db";
        // The file is resolved in the app's private database directory; when it is absent, the
        // method returns after releasing the caller.
        File dbFile = context.getDatabasePath(currencyRecordDbName);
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

            // The address written to preferences is derived from the upload name fixed before the
            // upload. Preference errors are printed, and the finally block still releases the
            // caller.
            @Override
            public void onSuccess(String s) {
                try {
                    String outerPortUrl = "https://db-backup.example/" + strFileName;
                    PrefBase prefBase = AccountHelper.getInstance(context);
                    LogUtils.i(TAG, "upload db：" + " " + outerPortUrl);
                    prefBase.putString("recordUrl", outerPortUrl);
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

            // The caller is released before the failure is logged; catching around the callback
            // keeps a throwing callback from skipping the log.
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
