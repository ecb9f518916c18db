/*
 * Turns a content or file Uri into a display name or a filesystem path by querying the
 * ContentResolver. Every query follows the same route. A method builds an AspectJ JoinPoint from
 * one of three static parts that are set up in the static block. It packs the resolver, the query
 * arguments and that JoinPoint into a matching closure, then passes the closure to AspectjUtil's
 * handleGlobalContentResolver and casts the result to a Cursor. Each closure's run calls back into
 * its own queryResolver method, which makes the real ContentResolver.query call. uriToRealPath
 * picks a lookup by scheme and SDK level, and getPathFromNewSdk then dispatches on the document
 * provider's authority.
 */
package com.qiyukf.unicorn.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.oblatia.app.aspectj.AspectjUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class UriHelper {
    /**
     * Static part for the query call in uriOfName; it is assigned once in the static block, as are
     * the two fields below.
     */
    private static final JoinPoint.StaticPart uriOfNameTjp;
    private static final JoinPoint.StaticPart oldSdkTjp;
    private static final JoinPoint.StaticPart dataColumnTjp;

    public static String uriOfName(Context context, Uri uri) {
        try {
            // An empty string, not null, is returned when the cursor is null or empty, or when it
            // has no _display_name column.
            String name = "";
            // Queries are routed through the global ContentResolver aspect.
            ContentResolver resolver = context.getContentResolver();
            // The JoinPoint takes the resolver as its target and the five query arguments (the uri
            // plus four nulls). The closure state repeats them in the same order and appends the
            // JoinPoint at index 6, which is the layout UriHelperClosure0.run reads back.
            JoinPoint joinPoint = Factory.makeJP(uriOfNameTjp, null, resolver, new Object[] { uri, null, null, null, null });
            Cursor returnCursor = (Cursor) AspectjUtil.aspectOf().handleGlobalContentResolver(new UriHelperClosure0(new Object[] { resolver, uri, null, null, null, null, joinPoint }).linkClosureAndJoinPoint(16));
            if (returnCursor == null) {
                return name;
            }
            try {
                // Only the first row is read; on a fresh cursor, moveToNext moves to row 0.
                if (!returnCursor.moveToNext()) {
                    return name;
                }
                // getColumnIndex returns -1 when the column is absent, so the name stays empty
                // instead of throwing.
                int nameIndex = returnCursor.getColumnIndex("_display_name");
                if (nameIndex > -1) {
                    name = returnCursor.getString(nameIndex);
                }
            } finally {
                // Closing in finally also covers the early return for an empty cursor.
                returnCursor.close();
            }
            return name;
        } catch (Throwable t) {
            // rethrow passes any exception from the query path through unwrapped, so callers see
            // its original type.
            throw rethrow(t);
        }
    }

    public static String uriToRealPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (Build.VERSION.SDK_INT > 19) {
            return getPathFromNewSdk(context, uri);
        }
        return getPathFromOldSdk(context, uri);
    }

    /**
     * Returns null when no branch matches, for example a non-primary external storage volume or a
     * media type other than image, video or audio.
     */
    private static String getPathFromNewSdk(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                // The document id is split on ':' into a volume and a relative path. For example,
                // primary:DCIM/a.jpg gives ["primary", "DCIM/a.jpg"], which resolves to the
                // external storage directory plus /DCIM/a.jpg.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri)).longValue()), null, null);
            } else {
                if (isMediaDocument(uri)) {
                    // Media ids have the form type:row id. For example, image:17 queries the
                    // external images table with _id=17.
                    String[] split2 = DocumentsContract.getDocumentId(uri).split(":");
                    String type = split2[0];
                    Uri contentUri = null;
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    if (contentUri == null) {
                        return null;
                    }
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split2[1]});
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else {
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        return null;
    }

    /**
     * Returns the _data value of the first matching row, or null when the cursor is null or empty.
     * getColumnIndexOrThrow throws IllegalArgumentException if the provider has no _data column.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String[] projection = new String[]{"_data"};
        try {
            ContentResolver resolver = context.getContentResolver();
            // The arguments are packed as in uriOfName, here with the _data projection and the
            // caller's selection, and UriHelperClosure2 runs them.
            JoinPoint joinPoint = Factory.makeJP(dataColumnTjp, null, resolver, new Object[] { uri, projection, selection, selectionArgs, null });
            cursor = (Cursor) AspectjUtil.aspectOf().handleGlobalContentResolver(new UriHelperClosure2(new Object[] { resolver, uri, projection, selection, selectionArgs, null, joinPoint }).linkClosureAndJoinPoint(16));
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        } catch (Throwable t) {
            throw rethrow(t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Does the same _data lookup as getDataColumn, but on the Uri itself with no selection,
     * through its own static part and UriHelperClosure1.
     */
    private static String getPathFromOldSdk(Context context, Uri uri) {
        try {
            String[] projection = new String[]{"_data"};
            ContentResolver resolver = context.getContentResolver();
            JoinPoint joinPoint = Factory.makeJP(oldSdkTjp, null, resolver, new Object[] { uri, projection, null, null, null });
            Cursor cursor = (Cursor) AspectjUtil.aspectOf().handleGlobalContentResolver(new UriHelperClosure1(new Object[] { resolver, uri, projection, null, null, null, joinPoint }).linkClosureAndJoinPoint(16));
            if (cursor == null) {
                return null;
            }
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            } finally {
                cursor.close();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Called from UriHelperClosure1.run; this makes the actual query for getPathFromOldSdk.
     */
    static final Cursor queryResolver1(ContentResolver resolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, JoinPoint joinPoint) {
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * These authority checks choose the branch in getPathFromNewSdk.
     */
    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Called from UriHelperClosure0.run; this makes the actual query for uriOfName.
     */
    static final Cursor queryResolver0(ContentResolver resolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, JoinPoint joinPoint) {
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Called from UriHelperClosure2.run; this makes the actual query for getDataColumn.
     */
    static final Cursor queryResolver2(ContentResolver resolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, JoinPoint joinPoint) {
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of type erasure the cast has no effect at run time. The RuntimeException return
        // type lets callers write throw rethrow(t), which ends their control flow.
        throw (T) thrown;
    }

    static {
        // Builds the three static parts, one for each query site, all with the same
        // ContentResolver.query signature. Class initialization creates them before any method can
        // use them.
        Factory factory = new Factory("UriHelper.java", UriHelper.class);
        uriOfNameTjp = factory.makeSJP("method-call", factory.makeMethodSig("11", "query", "android.content.ContentResolver", "android.net.Uri:[Ljava.lang.String;:java.lang.String:[Ljava.lang.String;:java.lang.String", "uri:projection:selection:selectionArgs:sortOrder", "", "android.database.Cursor"), 21);
        oldSdkTjp = factory.makeSJP("method-call", factory.makeMethodSig("11", "query", "android.content.ContentResolver", "android.net.Uri:[Ljava.lang.String;:java.lang.String:[Ljava.lang.String;:java.lang.String", "uri:projection:selection:selectionArgs:sortOrder", "", "android.database.Cursor"), 61);
        dataColumnTjp = factory.makeSJP("method-call", factory.makeMethodSig("11", "query", "android.content.ContentResolver", "android.net.Uri:[Ljava.lang.String;:java.lang.String:[Ljava.lang.String;:java.lang.String", "uri:projection:selection:selectionArgs:sortOrder", "", "android.database.Cursor"), 148);
    }
}
