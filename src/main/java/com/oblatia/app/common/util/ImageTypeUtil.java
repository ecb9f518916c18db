/*
 * Finds an image file's extension by reading only its header for a MIME type. It maps that type to
 * an extension through the platform MimeTypeMap. The asynchronous variant does this inside a
 * TaskManager local task and reports through a callback.
 */
package com.oblatia.app.common.util;

import android.graphics.BitmapFactory;
import android.webkit.MimeTypeMap;

import com.oblatia.sdk.common.task.TaskManager;

import java.io.File;

public class ImageTypeUtil {

    public interface GetExtensionCallback {
        void onResult(String extension);
    }

    /**
     * 异步获取文件后缀
     *
     * @param file 图片文件
     * @param callback 结果回调，失败时回调null
     */
    public static void getExtensionFromFile(final File file,
                                            final GetExtensionCallback callback) {
        // The callback fires from inside this task, on whatever thread TaskManager runs it.
        // Callers that touch views must switch threads themselves.
        TaskManager.getInstance().submitLocal("asyncGetExtensionFromImgFile", new Runnable() {
            @Override
            public void run() {
                try {
                    // The MIME type is null when the header cannot be decoded. A null file throws
                    // here, and the catch reports null.
                    String mimeType = getImageMimeType(file);
                    // 获取附件后缀
                    String extractedFileExtension = MimeTypeMap
                            .getSingleton().getExtensionFromMimeType(mimeType);
                    // The extension may be null when MimeTypeMap knows no match for the type.
                    if (callback != null) {
                        callback.onResult(extractedFileExtension);
                    }
                } catch (Exception e) {
                    // Any exception becomes a null result, so the callback is invoked on both
                    // paths and never left pending.
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            }
        });
    }

    /**
     * 获取图片类型
     *
     * @param file 图片文件
     * @return 图片的mime类型
     */
    public static String getImageMimeType(File file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile parses only the header to fill outMimeType and
        // the out sizes. It returns null without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        // outMimeType stays null when the file is missing or not a decodable image.
        String type = opts.outMimeType;
        return type;
    }

}
