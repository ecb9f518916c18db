/*
 * Gives the uploader one shared set of handlers: three started HandlerThreads, each with its own
 * looper, and one on the main looper. Work posted to one handler runs on its thread one message at
 * a time, in post order, so tasks on the same handler never overlap.
 */
package com.oblatia.framework.imageuploader;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The threads of the uploader: work (records), upload (starting uploads), background (token
 * requests), and the main thread for callbacks.
 */
public class ImageLoaderHandler {

    private static ImageLoaderHandler instance;

    private final Handler workHandler;
    private final Handler uploadHandler;
    private final Handler backgroundHandler;
    private final Handler callbackHandler;

    private ImageLoaderHandler() {
        workHandler = newHandler("imageuploader-work");
        uploadHandler = newHandler("imageuploader-upload");
        backgroundHandler = newHandler("imageuploader-background");
        callbackHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Made on the first call. Synchronized so that racing first callers still get one instance and
     * only one set of threads is started.
     */
    public static synchronized ImageLoaderHandler getInstance() {
        if (instance == null) {
            instance = new ImageLoaderHandler();
        }
        return instance;
    }

    private static Handler newHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper());
    }

    public Handler getWorkHandler() {
        return workHandler;
    }

    public Handler getUploadHandler() {
        return uploadHandler;
    }

    public Handler getBackgroundHandler() {
        return backgroundHandler;
    }

    public Handler getCallbackHandler() {
        return callbackHandler;
    }
}
