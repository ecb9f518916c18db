/*
 * Provides file listing, size formatting, asset reading and MediaStore lookups. Directory listings
 * are filtered, sorted with FileComparator and optionally pruned by size. No ContentResolver query
 * is called directly: each builds a JoinPoint from a static part set in the static initializer and
 * packs its arguments into a state array. It then hands AspectjUtil.handleGlobalContentResolver a
 * closure that ends in queryFirst, querySecond or queryByPath, which perform the real query.
 */
package com.qiyukf.unicorn.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.oblatia.app.aspectj.AspectjUtil;
import com.qiyukf.unicorn.mediaselect.internal.entity.Item;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FileHelper {
    /**
     * These hold static descriptions of the ContentResolver.query call site for each of the three
     * queries. initJoinPoints fills them once, when the class is loaded, before any query method
     * can read them.
     */
    private static JoinPoint.StaticPart queryFirstPart;
    private static JoinPoint.StaticPart querySecondPart;
    private static JoinPoint.StaticPart queryByPathPart;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("FileHelper.java", FileHelper.class);
        // All three parts describe the same call, ContentResolver.query(Uri, String[], String,
        // String[], String) returning Cursor; they differ only in the final argument.
        queryFirstPart = factory.makeSJP("method-call",
                factory.makeMethodSig("11", "query", "android.content.ContentResolver",
                "android.net.Uri:[Ljava.lang.String;:java.lang.String:[Ljava.lang.String;:java.lang.String",
                "uri:projection:selection:selectionArgs:sortOrder", "", "android.database.Cursor"), 170);
        querySecondPart = factory.makeSJP("method-call",
                factory.makeMethodSig("11", "query", "android.content.ContentResolver",
                "android.net.Uri:[Ljava.lang.String;:java.lang.String:[Ljava.lang.String;:java.lang.String",
                "uri:projection:selection:selectionArgs:sortOrder", "", "android.database.Cursor"), 173);
        queryByPathPart = factory.makeSJP("method-call",
                factory.makeMethodSig("11", "query", "android.content.ContentResolver",
                "android.net.Uri:[Ljava.lang.String;:java.lang.String:[Ljava.lang.String;:java.lang.String",
                "uri:projection:selection:selectionArgs:sortOrder", "", "android.database.Cursor"), 179);
    }

    /**
     * Returns -1 for a null, missing or non-regular file, so callers can tell these apart from a
     * real 0-byte file.
     */
    public static long getFileLength(File file) {
        if (!isFile(file)) {
            return -1;
        } else {
            return file.length();
        }
    }

    /**
     * With isLowerLimit true, files of at least sizeLimit bytes are kept; with it false, files of
     * at most sizeLimit are kept. Directories are never removed. For example, a limit of 1024 with
     * isLowerLimit true drops a 500-byte file and keeps a 2048-byte one.
     */
    public static List<File> getFileList(String dirPath, FileFilter filter,
                                         boolean isLowerLimit, long sizeLimit) {
        List<File> fileList = FileHelper.getFileListByDirPath(dirPath, filter);
        // Removing through the iterator lets the list be pruned while it is walked without a
        // ConcurrentModificationException.
        Iterator<File> itr = fileList.iterator();
        while (itr.hasNext()) {
            File f = itr.next();
            if (f.isFile()) {
                long fileLength = getFileLength(f);
                if (isLowerLimit) {
                    if (fileLength < sizeLimit) {
                        itr.remove();
                    }
                } else {
                    if (fileLength > sizeLimit) {
                        itr.remove();
                    }
                }
            }
        }
        return fileList;
    }

    // 获取目录下所有文件(文件夹优先，按名称排序)
    public static List<File> getFileListByDirPath(String path, FileFilter filter) {
        File directory = new File(path);
        // listFiles returns null when the path is not a readable directory, and an empty list is
        // returned then, so callers never receive null.
        File[] files = directory.listFiles(filter);

        List<File> result;
        if (files == null) {
            result = new ArrayList<>();
            return result;
        } else {
            result = new ArrayList<>();
            for (File f : files) {
                result.add(f);
            }
        }

        Collections.sort(result, new FileComparator());
        return result;
    }

    /**
     * The unit index is floor(log base 1024 of size). For example, 1,500,000 gives 6.176 / 3.010 =
     * 2.05, truncated to 2, and 1,500,000 / 1,048,576 ≈ 1.43, which the "#" pattern formats as "1
     * MB". Zero or negative sizes return "0" with no unit.
     */
    public static String getReadableFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Appends every line with its line separator dropped, so multi-line text comes back joined. An
     * IOException part way through ends the read and returns what was collected so far. Closing
     * the reader in finally also closes the wrapped stream.
     */
    private static String getStringFromInputStream(InputStream inputStream) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        String line;


        try {
            br = new BufferedReader(new InputStreamReader(inputStream));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
        } catch (Throwable t) {
            throw t;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }

        return sb.toString();
    }

    public static boolean isFile(File file) {
        return file != null && file.exists() && file.isFile();
    }

    // 查询经由 AspectjUtil 统一处理 ContentResolver 调用
    public static Cursor queryAllFiles(Uri uri, Context context) throws Throwable {
        ContentResolver contentResolver = context.getContentResolver();
        if (uri == null) {
            uri = MediaStore.Files.getContentUri("external");
        }
        String[] projection = {"_id", "_display_name", "mime_type", "_size"};
        String.valueOf(0);
        String.valueOf(3);
        String.valueOf(1);
        String.valueOf(4);
        String.valueOf(2);
        // The two media types are bound as selection arguments rather than placed in the SQL text.
        String mediaSelection = "(media_type=? OR media_type=?) AND _size>0";
        String[] mediaArgs = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        // The join point records the target resolver and the five query arguments. The state array
        // repeats them with the resolver first and the join point last, matching the indices each
        // closure reads.
        JoinPoint firstPoint = Factory.makeJP(queryFirstPart, null, contentResolver,
                new Object[]{uri, projection, mediaSelection, mediaArgs, null});
        AspectjUtil firstUtil = AspectjUtil.aspectOf();
        Object[] firstState = {contentResolver, uri, projection, mediaSelection, mediaArgs, null, firstPoint};
        Cursor firstCursor = (Cursor) firstUtil.handleGlobalContentResolver(
                new FileHelper$AjcClosure1(firstState).linkClosureAndJoinPoint(16));
        try {
            swapCursor(firstCursor);
        } finally {
            if (firstCursor != null) {
                firstCursor.close();
            }
        }
        // Media type 0 is MediaStore's MEDIA_TYPE_NONE, covering files that are not indexed as
        // image, audio, video or playlist.
        String otherSelection = "media_type=0";
        JoinPoint secondPoint = Factory.makeJP(querySecondPart, null, contentResolver,
                new Object[]{uri, projection, otherSelection, null, null});
        AspectjUtil secondUtil = AspectjUtil.aspectOf();
        Object[] secondState = {contentResolver, uri, projection, otherSelection, null, null, secondPoint};
        return (Cursor) secondUtil.handleGlobalContentResolver(
                new FileHelper$AjcClosure3(secondState).linkClosureAndJoinPoint(16));
    }

    /**
     * queryFirst, querySecond and queryByPath are reached only through their closures and perform
     * the actual ContentResolver.query. A null Cursor from the resolver is returned as is.
     */
    static final Cursor queryFirst(ContentResolver resolver, Uri uri, String[] projection, String selection,
                                   String[] selectionArgs, String sortOrder, JoinPoint point) {
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    static final Cursor querySecond(ContentResolver resolver, Uri uri, String[] projection, String selection,
                                    String[] selectionArgs, String sortOrder, JoinPoint point) {
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    static final Cursor queryByPath(ContentResolver resolver, Uri uri, String[] projection, String selection,
                                    String[] selectionArgs, String sortOrder, JoinPoint point) {
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }


    /**
     * Reads an asset as a single string; if the asset cannot be opened, the empty string is
     * returned.
     */
    public static String readAssertResource(Context context,
                                            String strAssertFileName) {
        String strResponse = "";
        AssetManager assetManager = context.getAssets();
        try {
            InputStream ims = assetManager.open(strAssertFileName);
            strResponse = getStringFromInputStream(ims);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strResponse;
    }


    /**
     * Advances from the cursor's current position to its end, turning each row into an Item. It
     * returns null for a null cursor and an empty list when no rows remain. The cursor is left
     * open for the caller to close.
     */
    public static List<Item> swapCursor(Cursor cursor) {
        List<Item> items = null;
        if (cursor != null) {
            items = new ArrayList<>();
            while (cursor.moveToNext()) {
                Item item = Item.valueOf(cursor);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Finds the Files row whose _data column equals path and returns its content URI built from
     * _id, e.g. id 42 gives the external Files URI with /42 appended. Only the first matching row
     * is used, and the cursor is closed here. It returns null when no row matches or the cursor is
     * null.
     */
    public static Uri queryAllFiles(Context context, String path) throws Throwable {
        Uri contentUri = MediaStore.Files.getContentUri("external");
        String[] projection = {"_id", "_display_name", "_data", "mime_type"};
        ContentResolver contentResolver = context.getContentResolver();
        String selection = "_data = ?";
        String[] selectionArgs = new String[]{String.valueOf(path)};
        JoinPoint point = Factory.makeJP(queryByPathPart, null, contentResolver,
                new Object[]{contentUri, projection, selection, selectionArgs, null});
        AspectjUtil util = AspectjUtil.aspectOf();
        Object[] state = {contentResolver, contentUri, projection, selection, selectionArgs, null, point};
        Cursor cursor = (Cursor) util.handleGlobalContentResolver(
                new FileHelper$AjcClosure5(state).linkClosureAndJoinPoint(16));
        Uri uri = cursor != null && cursor.moveToNext()
                ? ContentUris.withAppendedId(contentUri, cursor.getInt(cursor.getColumnIndex("_id"))) : null;
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

}
