/*
 * Saves a Bitmap as a JPEG in the app cache directory and tells a listener where it went.
 * saveBitmap fixes a 300 KB threshold and passes it to saveAsync, which queues a ThreadUtil task.
 * The task's onExcute calls saveIfSmallEnough, which writes through compressToFile, possibly
 * twice. onFinish then rebuilds the same cache file name so it can report the file's absolute
 * path. compressToFile and onFinish both sanitize marker-bearing names, so those two checks must
 * stay identical.
 */
package com.oblatia.minivideo.publisher;

import android.content.Context;
import android.graphics.Bitmap;

import com.oblatia.framework.util.BitmapUtil;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapSaveFileUtils {

    /**
     * Writes the bitmap as JPEG at the given quality into the cache dir and returns the new file's
     * length in bytes. Any existing file of that name is deleted and recreated first. Any
     * exception makes it return 0, which callers read as failure.
     */
    private static long compressToFile(Context context, Bitmap bitmap, String fileName, int quality) {
        FileOutputStream fout = null;
        try {
            // Only names holding this marker are sanitized, so a URL-like name cannot carry path
            // separators into the File below; onFinish in saveAsync repeats this exact test to
            // locate the written file.
            if (fileName.contains("www.mp.example/")) {
                // 去掉URL中的非单词字符，作为文件名
                fileName = sanitizeFileName(fileName);
            }
            File file = new File(CacheDisc.getCacheDir(context), fileName);
            if (file.isFile()) {
                file.delete();
            }
            file.createNewFile();
            fout = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fout);
            return new File(CacheDisc.getCacheDir(context), fileName).length();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception, since the try block returns on success; 0 is the
        // failure signal saveIfSmallEnough checks for.
        return 0;
    }

    /**
     * Writes once at quality 100; if that file is at or above targetSize, overwrites it at quality
     * 50. Returns false when the bitmap is null or a write returned 0.
     */
    private static boolean saveIfSmallEnough(Context context, Bitmap bitmap, String fileName, int quality, long targetSize) {
        if (bitmap == null) {
            return false;
        }
        try {
            //首先不压缩,测试大小
            long length1 = compressToFile(context, bitmap, fileName, 100);
            LogUtils.i("BitmapUtil", "保存前大小为：" + length1);
            if (length1 <= 0) {
                return false;
            }
            //如果小于预定,直接返回,如果太大，就压缩
            if (length1 >= targetSize) {
                long length2 = compressToFile(context, bitmap, fileName, 50);
                LogUtils.i("BitmapUtil", "保存后大小为：" + length2);
                if (length2 <= 0) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 异步保存压缩
     */
    private static void saveAsync(final Context context, final Bitmap bitmap, final String fileName, final long targetSize, final BitmapUtil.OnSaveBitmapListener listener) {
        if (bitmap != null) {
            ThreadUtil.addTaskMsg(context.getApplicationContext(),
                    "", new ThreadUtil.ITasker() {
                        @Override
                        public Object onExcute() {
                            try {
                                //如果大于目标大小，就采用50%的压缩
                                return saveIfSmallEnough(context, bitmap, fileName, 10, targetSize);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return false;
                            }
                        }

                        @Override
                        public void onFinish(Object result) {
                            try {
                                // A null result cannot unbox here; the catch below then swallows
                                // the error and the listener is not called at all.
                                boolean res = (Boolean) result;
                                if (res) {
                                    if (listener != null) {
                                        String saveName = fileName;
                                        // Rebuilds the name compressToFile actually wrote. The
                                        // listener gets that file's absolute path when it exists,
                                        // and the raw fileName otherwise.
                                        String checkName = fileName.contains("www.mp.example/") ? sanitizeFileName(fileName) : fileName;
                                        File fileCheck = new File(CacheDisc.getCacheDir(context), checkName);
                                        if (fileCheck.exists()) {
                                            saveName = fileCheck.getAbsolutePath();
                                        }
                                        listener.onSaveResult(true, saveName);
                                    }

                                } else {
                                    if (listener != null) {
                                        listener.onSaveResult(false, fileName);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

        } else {
            // A null bitmap reports failure right away with the unchanged fileName and queues no
            // task.
            if (listener != null) {
                listener.onSaveResult(false, fileName);
            }
        }
    }

    /**
     * 外部调用保存图片,超过300K时压缩
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String fileName, BitmapUtil.OnSaveBitmapListener listener) {
        saveAsync(context, bitmap, fileName, 300 * 1024, listener);
    }

    private static String sanitizeFileName(String name) {
        return name.replaceAll("[^\\w]", "");
    }
}
