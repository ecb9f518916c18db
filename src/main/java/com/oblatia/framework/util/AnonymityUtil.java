package com.oblatia.framework.util;

import android.content.Context;
import android.util.Base64;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Digests of the installed package's own files.
 */
public class AnonymityUtil {

    /**
     * The SHA-1 (Base64) of one entry of the app's package file, e.g. "classes2.dex"; null when the
     * package or the entry cannot be read.
     */
    public static String getManifestDigest(Context context, String entryName) {
        try (ZipFile zip = new ZipFile(context.getPackageCodePath())) {
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null) {
                return null;
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            try (InputStream in = zip.getInputStream(entry)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, n);
                }
            }
            return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
