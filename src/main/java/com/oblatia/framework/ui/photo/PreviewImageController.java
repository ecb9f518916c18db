/*
 * Saves an image into the app's pictures directory and adds it to the device gallery. A lazily
 * created singleton holds the application context. saveImage takes one of two paths. An http(s)
 * URL is downloaded asynchronously, its name gets an extension if it lacks one, and the save is
 * finished on the current activity's UI thread. A local path is copied synchronously. In both
 * paths, ImageSaverManager records saved paths so a repeat save skips the gallery scan but still
 * reports success through the toast and callback.
 */
package com.oblatia.framework.ui.photo;

import android.content.Context;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.util.ImageTypeUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.photo.controller.PhotoController;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.utils.UIDiskCacheUtils;
import com.oblatia.sdk.common.download.bizs.DLManager;
import com.oblatia.sdk.common.download.interfaces.DLTaskListener;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;

public class PreviewImageController {
    private static final String TAG = "PreviewImageController";
    /**
     * Created on first use and never reset. getInstance is not synchronized, and the context from
     * the first call is the one kept.
     */
    private static PreviewImageController instance;
    Context context;

    public PreviewImageController(Context context) {
        // The application context is stored, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static PreviewImageController getInstance(Context context) {
        if (instance == null) {
            instance = new PreviewImageController(context);
        }
        return instance;
    }

    /**
     * On success the callback receives Boolean.TRUE. It receives FALSE when a local file is
     * missing or a synchronous step throws. For a URL, the result arrives later from the download
     * listener.
     */
    public void saveImage(final String path, final boolean showToast, final CommomCallBack commomCallBack) {
        try {
            File picturesDir = UIDiskCacheUtils.getPicturesDir(QuavolixFramework.getContext());
            if (!picturesDir.exists()) {
                picturesDir.mkdirs();
            }
            // The "http" prefix also matches "https" URLs. Anything else is treated as a local
            // file path.
            if (path.startsWith("http")) {
                DLManager.getInstance(this.context).startDownloadAuto(path, null, picturesDir.getAbsolutePath(), false, new DLTaskListener() {
                    @Override
                    public void onFinish(File file) {
                        boolean hasExtension = false;
                        // For example, "a.jpg" gives lastIndexOf 1, so the file is saved as is.
                        // "abc" gives -1, so the type is detected first.
                        if (file != null && StringUtils.isNotEmpty(file.getName()) && file.getName().lastIndexOf(".") != -1) {
                            hasExtension = true;
                        }
                        if (hasExtension) {
                            saveDownloadedFile(file);
                        } else {
                            // No extension in the downloaded name: detect the image type and append it.
                            ImageTypeUtil.getExtensionFromFile(file, new ImageTypeUtil.GetExtensionCallback() {
                                @Override
                                public void onResult(String extension) {
                                    if (StringUtils.isNotEmpty(extension)) {
                                        // For example, "abc" with a detected "png" becomes
                                        // "abc.png" in the same directory.
                                        File renamedFile = new File(file.getAbsolutePath() + "." + extension);
                                        file.renameTo(renamedFile);
                                        saveDownloadedFile(renamedFile);
                                        return;
                                    }
                                    // No detected extension: the file is saved under its original
                                    // name.
                                    saveDownloadedFile(file);
                                }
                            });
                        }
                    }

                    public void saveDownloadedFile(final File file) {
                        // The download callback may not be on the main thread, so the gallery
                        // scan, toast and callback are posted to the UI thread of the activity
                        // currently in front.
                        QuavolixWatcher.getInstance().getActivityWatcher().getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Downloaded files are keyed by their own path in the pictures
                                // directory.
                                if (!ImageSaverManager.getInstance().isSaved(file.getAbsolutePath())) {
                                    Context context = PreviewImageController.this.context;
                                    PhotoController.scanFileToGallery(context, file);
                                    ImageSaverManager.getInstance().addSaved(file.getAbsolutePath());
                                    if (showToast) {
                                        ToastUtils.showToastDefault(PreviewImageController.this.context, "保存成功");
                                    }
                                    CommomCallBack callBack = commomCallBack;
                                    if (callBack != null) {
                                        callBack.onResult(Boolean.TRUE);
                                        return;
                                    }
                                    return;
                                }
                                // Already saved: the scan is skipped, but the caller still sees
                                // the success toast and TRUE.
                                if (showToast) {
                                    ToastUtils.showToastDefault(PreviewImageController.this.context, "保存成功");
                                }
                                CommomCallBack callBack = commomCallBack;
                                if (callBack != null) {
                                    callBack.onResult(Boolean.TRUE);
                                }
                            }
                        });
                    }
                });
                return;
            }
            File file = new File(path);
            if (file.exists()) {
                // Local files are keyed by their source path, not by the copy's path, so saving
                // the same source again skips the copy.
                if (!ImageSaverManager.getInstance().isSaved(file.getAbsolutePath())) {
                    // The copy keeps the source file name inside the pictures directory.
                    File file2 = new File(picturesDir.getAbsolutePath() + "/" + file.getName());
                    FileUtils.copyFile(file, file2);
                    PhotoController.scanFileToGallery(this.context, file2);
                    if (showToast) {
                        ToastUtils.showToastDefault(this.context, "保存成功");
                    }
                    ImageSaverManager.getInstance().addSaved(file.getAbsolutePath());
                    if (commomCallBack != null) {
                        commomCallBack.onResult(Boolean.TRUE);
                    }
                } else {
                    if (showToast) {
                        ToastUtils.showToastDefault(this.context, "保存成功");
                    }
                    if (commomCallBack != null) {
                        commomCallBack.onResult(Boolean.TRUE);
                    }
                }
            } else if (commomCallBack != null) {
                commomCallBack.onResult(Boolean.FALSE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (showToast) {
                ToastUtils.showToastDefault(this.context, "保存失败");
            }
            if (commomCallBack != null) {
                commomCallBack.onResult(Boolean.FALSE);
            }
        }
    }

    /**
     * Saves with the success or failure toast and no callback.
     */
    public void saveImageDefault(String path) {
        saveImageWithToast(path);
    }

    public void saveImageWithToast(String path) {
        saveImage(path, true, null);
    }
}
