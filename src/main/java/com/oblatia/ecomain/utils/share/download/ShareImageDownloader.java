/*
 * Downloads a list of image URLs through the shared image loader and saves each bitmap as a local
 * JPEG. It then reports the local paths, in URL order, through a CommonCallback. Each save runs as
 * a ThreadUtil task, and a shared AtomicInteger counts finished saves; the task that brings the
 * count to the total posts the path list through GlobalHandlerUtils. The failed flag stops later
 * stages after the first error, which reports null instead. finishedCount starts at zero and is
 * never reset, so counting assumes one downloadAll call per instance.
 */
package com.oblatia.ecomain.utils.share.download;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.oblatia.ecobase.listener.CommonCallback;
import com.oblatia.ecobase.manager.EcoCacheManager;
import com.oblatia.ecobase.utils.GlobalHandlerUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.controller.PhotoController;
import com.oblatia.framework.util.BitmapUtil;
import com.oblatia.sdk.common.download.bizs.DLManager;
import com.oblatia.sdk.common.download.interfaces.DLTaskListener;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ShareImageDownloader {
    private List<String> imageUrls;
    private boolean useCacheDir;
    /**
     * Atomic because save tasks increment it from worker threads.
     */
    private AtomicInteger finishedCount = new AtomicInteger(0);
    private int totalCount;
    private CommonCallback<List<String>> callback;
    /**
     * Slot i holds the local path for imageUrls.get(i), so the result keeps URL order whichever
     * save finishes first.
     */
    private String[] localPaths;
    /**
     * Set by the first error; each callback and task checks it first and returns early.
     */
    private boolean failed = false;

    /**
     * cache true writes into the app's pictures cache path; false writes under the public external
     * Pictures directory and triggers a media scan.
     */
    public ShareImageDownloader(boolean cache, List<String> imageUrls) {
        this.imageUrls = imageUrls;
        this.useCacheDir = cache;
    }

    public void downloadAll(final CommonCallback<List<String>> resultCallback) {
        this.callback = resultCallback;
        // A null or empty list reports null at once, synchronously on the calling thread.
        if (imageUrls == null || imageUrls.size() == 0) {
            if (resultCallback != null) {
                resultCallback.onResult(null);
            }
            return;
        }
        // Example: 3 URLs give totalCount 3 and a 3-slot array, and the path list is posted when
        // the third save completes.
        totalCount = imageUrls.size();
        localPaths = new String[totalCount];
        for (int i = 0; i < imageUrls.size(); i++) {
            String url = imageUrls.get(i);
            final int finalI = i;
            ImageLoadParams params = new ImageLoadParams();
            // Each load uses default params. finalI captures the loop index, so each bitmap is
            // stored in its own slot.
            ImageLoader.getInstance().loadImage(QuavolixFramework.getContext(), url, params, new AbstractImageLoader.onCallBack() {
                @Override
                public void onSuccess(ImageView v, Bitmap bitmap, String url, Object... params) {
                    if (failed) {
                        return;
                    }
                    // Only hands the bitmap to a background task; the count is updated there, not
                    // in this callback.
                    saveBitmap(bitmap, finalI);
                }

                @Override
                public void onFail(String url, Object... params) {
                    // Only the first failing image calls the callback, so a batch gives at most one
                    // null result.
                    if (failed) {
                        return;
                    }
                    failed = true;
                    if (resultCallback != null) {
                        resultCallback.onResult(null);
                    }
                }

                @Override
                public void onProgress(int progress, int total) {

                }

                @Override
                public void onExtend(Object... params) {

                }
            });
        }

    }

    /**
     * Fetches the file with DLManager into external Pictures instead of decoding a bitmap. On
     * success it adds the file to the gallery, stores its path and counts it the same way
     * saveBitmap does.
     */
    private void downloadFile(String url, final int index) {
        if (failed) {
            return;
        }
        try {

            final File cacheDir = new File(Environment.getExternalStorageDirectory(), "Pictures");
            if(!cacheDir.exists()){
                cacheDir.mkdirs();
            }
            DLManager.getInstance(QuavolixFramework.getContext()).startDownloadAuto(url, null, cacheDir.getAbsolutePath(), true, new DLTaskListener() {
                @Override
                public void onFinish(File task) {
                    if (failed) {
                        return;
                    }
                    // A missing file or a thrown exception calls the callback with null directly,
                    // without posting to the handler.
                    if (task == null || !task.exists()) {
                        failed = true;
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    } else {
                        PhotoController.saveToGallery(QuavolixFramework.getContext(), task);
                        localPaths[index] = task.getAbsolutePath();
                        finishedCount.addAndGet(1);
                        // Uses >= against the total here, while saveBitmap uses == after
                        // incrementAndGet.
                        if (finishedCount.get() >= totalCount) {
                            GlobalHandlerUtils.post(() -> {
                                if (callback != null) {
                                    callback.onResult(Arrays.asList(localPaths));
                                }
                            });
                        }
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.d("Exception", e);
            failed = true;
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }
    private void saveBitmap(Bitmap bitmap, int index) {
        if (failed) {
            return;
        }
        ThreadUtil.addTask(QuavolixFramework.getContext(), true, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                try {
                    // A null or recycled bitmap skips both branches and falls through to the
                    // failure path below.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        if (!useCacheDir) {
                            String dir = new File(Environment.getExternalStorageDirectory(), "Pictures").getPath();
                            // Example: index 2 saved at time t becomes Pictures/t_2.jpg. The index
                            // keeps names distinct when images are saved in the same millisecond.
                            String path = dir + "/" + System.currentTimeMillis() + "_" + index + ".jpg";
                            compressToFile(bitmap, path, 100);
                            // The second call deletes the quality-100 file and rewrites it at
                            // quality 50, so the stored file is the quality-50 one.
                            compressToFile(bitmap, path, 50);
                            // The scanner broadcast makes the new public file visible to gallery
                            // apps.
                            final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            final Uri uri = Uri.fromFile(new File(path));
                            intent.setData(uri);
                            QuavolixFramework.getContext().sendBroadcast(intent);
                            localPaths[index] = path;
                        } else {
                            String fileName = System.currentTimeMillis() + "_" + index + ".jpg";
                            BitmapUtil.saveBitmap(QuavolixFramework.getContext(), bitmap,
                                    fileName, 10, 300 * 1024);
                            // Assumes BitmapUtil.saveBitmap writes fileName into the directory returned by
                            // EcoCacheManager; only the path is rebuilt here.
                            String dir = EcoCacheManager.getInstance().getPicturesCachePath();
                            String path = new File(dir, fileName).getPath();
                            localPaths[index] = path;
                        }
                        // incrementAndGet lets just one task observe the total, so this branch
                        // posts the success result at most once.
                        if (finishedCount.incrementAndGet() == totalCount) {
                            GlobalHandlerUtils.post(() -> {
                                if (callback != null) {
                                    callback.onResult(Arrays.asList(localPaths));
                                }
                            });
                        }
                        return null;
                    }
                } catch (Exception e) {
                    LogUtils.d("Exception", e);
                }
                // Reached after an exception or an unusable bitmap. The null result is posted
                // through the handler, as the success result is.
                failed = true;
                GlobalHandlerUtils.post(() -> {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                });
                return null;
            }

            @Override
            public void onFinish(Object arg0) {

            }
        });

    }


    /**
     * Replaces any existing file at path with a JPEG at the given quality and returns its length
     * in bytes. A failure propagates as a RuntimeException.
     */
    private long compressToFile(Bitmap bitmap, String path, int quality) {
        long size = 0;
        FileOutputStream fout = null;
        try {
            File f = new File(path);
            if (f.isFile()) {
                f.delete();
            }
            f.createNewFile();
            fout = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fout);
            f = new File(path);
            size = f.length();

        } catch (Exception e) {
            // Throws on failure so that the caller reports the save as failed.
            size = 0;
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            // The stream is closed in finally whether compress succeeded or threw, and a failing
            // close is only printed.
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        return size;
    }

}
