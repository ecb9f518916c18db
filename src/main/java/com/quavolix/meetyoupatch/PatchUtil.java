package com.quavolix.meetyoupatch;

import android.util.Log;

import com.tencent.tinker.bsdiff.BSPatch;

import java.io.File;
import java.io.IOException;

/**
 * Applies a binary diff (bsdiff, as Tinker's BSDiff makes it) to a file, giving the new file;
 * code push uses it to turn the old bundle zip and a downloaded diff into the new zip.
 */
public class PatchUtil {
    private static final String TAG = "PatchUtil";

    /**
     * Writes newPath from oldPath and the diff at patchPath. Returns 0 when the new file is
     * written, or BSPatch's error code (or -1 on a read or write failure).
     */
    public static int patch(String oldPath, String newPath, String patchPath) {
        try {
            int result = BSPatch.patchFast(new File(oldPath), new File(newPath), new File(patchPath), 0);
            return result == BSPatch.RETURN_SUCCESS ? 0 : result;
        } catch (IOException e) {
            Log.e(TAG, "patch " + oldPath + " with " + patchPath, e);
            return -1;
        }
    }
}
