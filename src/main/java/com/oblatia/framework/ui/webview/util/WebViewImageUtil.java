/*
 * Copies an image file into a new MediaStore image row and returns that row's uri. A row is
 * inserted first, choosing the external or the internal collection. Its output stream then
 * receives the decoded source bitmap as JPEG. If the source cannot be decoded, the row is deleted
 * again so no empty entry is left behind.
 */
package com.oblatia.framework.ui.webview.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.oblatia.framework.ui.utils.SandBoxUtils;
import com.oblatia.sdk.core.LogUtils;

import java.io.IOException;
import java.io.OutputStream;

public class WebViewImageUtil {

    /**
     * Copies the image at the file path of uri into a new MediaStore image entry as JPEG at
     * quality 90 and returns that entry's uri. The result is null when the insert yields no uri
     * or the source cannot be decoded.
     */
    public static Uri pickPicForAdapterAndroidQ(Context context, Uri uri){
        // 将图片copy到相册路径，返回新的图片uri
        ContentResolver resolver = context.getContentResolver();

        Uri new_uri = null;
        // On scoped storage the external collection is used without checking the mount state.
        // Otherwise the external collection is used only while storage is mounted, and the
        // internal one is used when it is not.
        if (SandBoxUtils.isScopedStorage()) {
            new_uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new ContentValues());

        } else {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                new_uri = resolver
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new ContentValues());
            } else {
                new_uri = resolver.insert(
                        MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                        new ContentValues());
            }
        }
        OutputStream stream = null;
        try {
            // insert may return null; in that case no stream is opened, nothing is decoded, and
            // null is returned.
            if(new_uri != null){
                stream = context.getContentResolver().openOutputStream(new_uri);
            }

            if (stream != null) {
                // The source is decoded from the path part of uri, read as a plain file path.
                Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                } else {
                    LogUtils.logError("fail: cannot decode " + uri);
                    // Deleting the freshly inserted row keeps an empty image entry out of the
                    // media store, and returning null tells the caller the copy did not happen.
                    resolver.delete(new_uri, null, null);
                    new_uri = null;
                }
            }
        } catch (IOException e) {
            // An IOException from opening the stream is only logged; the method still returns
            // whatever new_uri holds at that point.
            LogUtils.logError("fail: " + e.getCause());
        }finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    LogUtils.logError("fail in close: " + e.getCause());
                }
            }
        }
        return new_uri;
    }
}
