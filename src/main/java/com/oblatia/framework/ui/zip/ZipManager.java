/*
 * Runs unzips one at a time on a single background thread, in the order unZip is called. After
 * each one ends, whether it worked or not, a ZipEvent is posted on the default EventBus from that
 * thread.
 */
package com.oblatia.framework.ui.zip;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks downloaded zips (code-push bundles, web modules, native libraries) off the main thread
 * and tells the result with a ZipEvent.
 */
public class ZipManager {

    private static final ZipManager INSTANCE = new ZipManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ZipManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns at once; source is only passed through into the event, so that subscribers can tell
     * which request finished.
     */
    public void unZip(final String source, final File zip, final String outDir) {
        executor.execute(() -> {
            File out = new File(outDir);
            boolean success = unZipNow(zip, out);
            EventBus.getDefault().post(new ZipEvent(source, out, success));
        });
    }

    /** Unpacks the zip into the directory; entries that would land outside it are refused. */
    private static boolean unZipNow(File zip, File outDir) {
        if (zip == null || !zip.isFile()) {
            return false;
        }
        try (ZipFile zipFile = new ZipFile(zip)) {
            // The canonical path plus a trailing separator, so that a sibling such as outDir2
            // cannot pass the prefix test below.
            String root = outDir.getCanonicalPath() + File.separator;
            if (!outDir.exists() && !outDir.mkdirs()) {
                return false;
            }
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(outDir, entry.getName());
                // Resolves .. segments and links in the entry name; the first entry outside stops
                // the unzip with false, and any files already written remain.
                if (!target.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // Existing files are overwritten; an entry that cannot be read or written ends the
                // whole unzip through the catch below.
                try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
