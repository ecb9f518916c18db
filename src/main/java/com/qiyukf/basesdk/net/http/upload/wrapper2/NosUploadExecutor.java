package com.qiyukf.basesdk.net.http.upload.wrapper2;

import android.content.Context;

import com.qiyukf.basesdk.net.http.upload.core.NosUploader;
import com.qiyukf.basesdk.net.http.upload.exception.InvalidParameterException;
import com.qiyukf.basesdk.net.http.upload.model.Callback;
import com.qiyukf.basesdk.net.http.upload.model.WanNOSObject;
import com.qiyukf.basesdk.net.http.upload.util.Util;
import com.qiyukf.basesdk.utils.TaskExecutor;

import java.io.File;

public class NosUploadExecutor
{
    private static final String TAG = "NosUploadManager";

    private static TaskExecutor executor;

    /**
     * Created on first use, and created again after shutdown() has cleared it.
     */
    private static synchronized TaskExecutor executor()
    {
        if (executor == null) {
            executor = new TaskExecutor(TAG, TaskExecutor.defaultConfig, true);
        }

        return executor;
    }

    /**
     * Stops the shared executor and forgets it, so a later upload starts a fresh one.
     */
    public static synchronized void shutdown()
    {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * nos upload
     *
     * @param context the object contained Context
     * @param file the file to upload
     * @param extra extra object passed through to the uploader
     * @param type extra string passed through to the uploader
     * @param nosObject provides the upload token, bucket name and object name
     * @param callback callbacks to be executed
     * @return the scheduled upload task
     */
    public static UploadTask upload(Context context, File file, Object extra, String type, WanNOSObject nosObject, Callback callback)
            throws InvalidParameterException
    {
        // Parameters are checked before any uploader is built or task queued, so a rejected call
        // schedules nothing.
        Util.checkParameters(context, file,  extra, nosObject, callback);

        // Token, bucket and object name come from nosObject, which is also passed on whole.
        NosUploader uploader = new NosUploader(context, nosObject.getUploadToken(), nosObject.getNosBucketName(), nosObject.getNosObjectName(), file, extra, type, true, nosObject);
        UploadTask task = new UploadTask(uploader, callback);
        synchronized (NosUploadExecutor.class) {
            executor().execute(task);
        }

        // The caller keeps this task to cancel the upload later.
        return task;
    }

}
