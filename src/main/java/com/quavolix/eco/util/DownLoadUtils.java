/*
 * Fetches a zip archive with OkHttp into the app's files directory and extracts it into a folder
 * named after name, recording each finished step in Pref so a repeat call for the same name and
 * version skips it. downloadAndUnzip checks the download flag: when set it extracts only if the
 * unzip flag is still false, else it enqueues the request, writes the body to <name>.zip, sets the
 * flag and calls unzip. unzip writes each entry under <files dir>/<name>, skipping any that
 * resolve outside it, and sets the unzip flag at the end. Errors are swallowed or printed, leaving
 * flags unset so a later call tries again.
 */
package com.quavolix.eco.util;

import android.content.Context;

import com.oblatia.sdk.common.filestore.Pref;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownLoadUtils {

    /**
     * 下载并且解压压缩文件
     *
     * @param context
     * @param version
     * @param name
     * @param zipPath
     */
    public static void downloadAndUnzip(final Context context, final String version, final String name, final String zipPath) {
        // The zip always lands at <files dir>/<name>.zip, so a new version overwrites the earlier
        // archive.
        final String newZipPath = context.getFilesDir() + File.separator + name + ".zip";
        final File file = new File(newZipPath);
        // Progress is kept as two Pref flags keyed by name and version, e.g. name "skin" with
        // version "2" uses "downloadskin2" and "unzipskin2", so a new version downloads again.
        boolean mDownLoad = Pref.getBoolean(context, "download" + name + version, false);
        if (mDownLoad) {
            boolean mUnzip = Pref.getBoolean(context, "unzip" + name + version, false);
            if (!mUnzip) {
                // A downloaded but unextracted archive is extracted here, on the caller's thread,
                // without fetching it again.
                unzip(context, newZipPath, name, version);
            }
        } else {
            OkHttpClient mOkHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(zipPath)
                    .build();
            Call call = mOkHttpClient.newCall(request);
            // enqueue runs the callback on an OkHttp worker thread, so the download and the unzip
            // after it do not block the caller; a failure returns without setting any flag, so the
            // next call starts over.
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream is = null;
                    byte[] buf = new byte[1024];
                    int len = 0;
                    FileOutputStream fos = null;
                    // A missing body or a non-2xx status returns before the file is opened.
                    if (response == null || response.body() == null || !response.isSuccessful()) {
                        return;
                    }

                    try {
                        is = response.body().byteStream();
                        fos = new FileOutputStream(file);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                        // The download flag is set only after the whole body is written and
                        // flushed; an exception on the way leaves it false.
                        Pref.putBoolean(context, "download" + name + version, true);
                        unzip(context, newZipPath, name, version);

                    } catch (Exception e) {
                    } finally {
                        try {
                            if (is != null)
                                is.close();
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            });
        }
    }

    /**
     * 压缩文件解压
     *
     * @param context
     * @param path
     * @param name
     * @param version
     */
    static void unzip(Context context, String path, String name, String version) {
        File file = new File(path);
        if (file == null || !file.exists())
            return;
        try {
            ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(path));
            try {
                ZipEntry zipEntry = null;
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    String entryName = zipEntry.getName();
                    if (zipEntry.isDirectory()) {
                        // Directory entry names end in "/", which is cut off, e.g. "img/" becomes
                        // "img".
                        entryName = entryName.substring(0,
                                entryName.length() - 1);
                        File directory = new File(context.getFilesDir()
                                + File.separator + name + File.separator + entryName);
                        // Entries whose path resolves outside <files dir>/<name>, e.g. "../x", are
                        // skipped rather than written.
                        if (!isInsideFolder(new File(context.getFilesDir() + File.separator + name), directory))
                            continue;
                        directory.mkdirs();
                    } else {
                        File path1 = new File(context.getFilesDir() + File.separator + name);
                        if (!path1.exists())
                            path1.mkdirs();
                        File lastFile = new File(context.getFilesDir()
                                + File.separator + name + File.separator + entryName);
                        if (!isInsideFolder(path1, lastFile))
                            continue;
                        File parent = lastFile.getParentFile();
                        if (parent != null && !parent.exists())
                            parent.mkdirs();
                        // FileOutputStream truncates an existing file, so files from an earlier
                        // extraction are overwritten.
                        lastFile.createNewFile();
                        FileOutputStream fos = new FileOutputStream(lastFile);
                        try {
                            byte[] bufs = new byte[1024];
                            int nl = 0;
                            // ZipInputStream.read returns -1 at the end of the current entry, so
                            // this loop copies one entry only.
                            while ((nl = zipInputStream.read(bufs)) != -1) {
                                fos.write(bufs, 0, nl);
                                fos.flush();
                            }
                        } finally {
                            fos.close();
                        }
                    }
                }
                // Set only when the loop ends without an IOException; a failure part-way leaves it
                // false so a later call extracts again.
                Pref.putBoolean(context, "unzip" + name + version, true);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (zipInputStream != null)
                    zipInputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isInsideFolder(File folder, File target) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Canonical paths resolve ".." and links, and adding the separator keeps a sibling such as
        // "/files/skin2" from passing as inside "/files/skin".
        return targetPath.equals(folderPath) || targetPath.startsWith(folderPath + File.separator);
    }
}
