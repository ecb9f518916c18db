/*
 * Gives a React Native ad the local folder of its bundle and fills that folder on demand:
 * downloadRNBundle checks isDecompressRNBundleExist, otherwise downloads the zip through
 * DLManager, unpacks it with unzip and only then calls back. The folder's own name is the MD5
 * string of rn_url, so ads sharing a url share one unpacked bundle.
 */
package com.quavolix.crsdk.model;

import android.content.Context;
import android.text.TextUtils;

import com.quavolix.crsdk.listener.OnRNBundleReady;
import com.oblatia.sdk.common.download.bizs.DLManager;
import com.oblatia.sdk.common.download.interfaces.DLTaskListener;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.MD5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A React Native ad: the zipped bundle (rn_url) its view runs, the module it starts, the info it
 * is handed and the size it is laid out in. The bundle is fetched once and unpacked into a folder
 * of its own, named after the bundle's url.
 */
public class RNModel implements Serializable {
    private static final String TAG = "RNModel";

    public String rn_url;
    public String module_name;
    public String rn_info;
    public int width;
    public int height;

    /** The folder the bundle is unpacked into. */
    public File getDecompressRNBundle(Context context) {
        // All bundles sit under the app's private files folder in "cr_rn"; the download lands in
        // this same parent before it is unpacked.
        File root = new File(context.getFilesDir(), "cr_rn");
        return new File(root, MD5Utils.getMD5String(rn_url == null ? "" : rn_url));
    }

    public boolean isDecompressRNBundleExist(Context context) {
        File dir = getDecompressRNBundle(context);
        // list() returns null when the path is missing or not a folder, so both cases, and an
        // empty folder, count as no bundle.
        String[] files = dir.list();
        return dir.isDirectory() && files != null && files.length > 0;
    }

    /** Fetches and unpacks the bundle unless it is there already; cb hears when it is ready. */
    public void downloadRNBundle(final Context context, final OnRNBundleReady cb) {
        // No url means nothing to fetch, and cb is never called.
        if (TextUtils.isEmpty(rn_url)) {
            return;
        }
        if (isDecompressRNBundleExist(context)) {
            if (cb != null) {
                cb.onReady();
            }
            return;
        }
        final File dir = getDecompressRNBundle(context);
        // The archive is downloaded into the parent "cr_rn" folder, not into the bundle folder, so
        // the archive never counts as unpacked content.
        DLManager.getInstance(context.getApplicationContext()).startDownloadAuto(rn_url, "",
                dir.getParentFile().getAbsolutePath(), false, new DLTaskListener() {
                    @Override
                    public void onFinish(File file) {
                        // A download with no file ends here without a callback.
                        if (file == null) {
                            return;
                        }
                        try {
                            unzip(file, dir);
                        } catch (IOException e) {
                            LogUtils.e(TAG, "unzip " + rn_url + " failed: " + e.getMessage());
                            // A half-unpacked folder is removed; left in place, the next call
                            // would see files in it and report the bundle ready.
                            deleteDir(dir);
                            return;
                        } finally {
                            // The archive is deleted whether unpacking worked or failed.
                            file.delete();
                        }
                        if (cb != null) {
                            cb.onReady();
                        }
                    }
                });
    }

    private static void deleteDir(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteDir(c);
            }
        }
        f.delete();
    }

    public static void unzip(File zip, File dir) throws IOException {
        dir.mkdirs();
        // The trailing separator stops a sibling folder with the same prefix from passing the
        // check, for example "cr_rn/abcd/x" against the root "cr_rn/abc/".
        String root = dir.getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            java.util.Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                // Entries whose resolved path leaves dir are skipped, not written.
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Zips may list a file before its folder, so the parent folders are made here.
                out.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                FileOutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                    in.close();
                }
            }
        } finally {
            zipFile.close();
        }
    }
}
