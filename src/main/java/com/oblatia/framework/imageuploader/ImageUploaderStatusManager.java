package com.oblatia.framework.imageuploader;

import com.oblatia.framework.imageuploader.result.ImageUploaderResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The outcome of every file of upload batches, each batch known by the hashCode of its
 * UploadParams; a file is known by its local path.
 */
public class ImageUploaderStatusManager {

    private static final ImageUploaderStatusManager instance = new ImageUploaderStatusManager();

    /** batch -> path -> result, null while the file is still on its way */
    private final Map<Integer, LinkedHashMap<String, ImageUploaderResult>> batches = new HashMap<>();

    public static ImageUploaderStatusManager getInstance() {
        return instance;
    }

    public synchronized void init(int hashCode, List<String> filePaths) {
        LinkedHashMap<String, ImageUploaderResult> files = new LinkedHashMap<>();
        if (filePaths != null) {
            for (String path : filePaths) {
                files.put(path, null);
            }
        }
        batches.put(hashCode, files);
    }

    public synchronized void updateStatus(int hashCode, ImageUploaderResult result) {
        LinkedHashMap<String, ImageUploaderResult> files = batches.get(hashCode);
        if (files == null || result == null) {
            return;
        }
        files.put(result.getFilePath(), result);
    }

    /** True when every file of the batch has finished and succeeded. */
    public synchronized boolean isAllSuccess(int hashCode) {
        LinkedHashMap<String, ImageUploaderResult> files = batches.get(hashCode);
        if (files == null) {
            return false;
        }
        for (ImageUploaderResult result : files.values()) {
            if (result == null || !result.isSuccess()) {
                return false;
            }
        }
        return true;
    }

    /** True when every file of the batch has finished, whatever its outcome. */
    public synchronized boolean isAllFinished(int hashCode) {
        LinkedHashMap<String, ImageUploaderResult> files = batches.get(hashCode);
        if (files == null) {
            return false;
        }
        for (ImageUploaderResult result : files.values()) {
            if (result == null) {
                return false;
            }
        }
        return true;
    }

    public synchronized List<String> getFailPaths(int hashCode) {
        List<String> paths = new ArrayList<>();
        LinkedHashMap<String, ImageUploaderResult> files = batches.get(hashCode);
        if (files != null) {
            for (Map.Entry<String, ImageUploaderResult> entry : files.entrySet()) {
                if (entry.getValue() != null && !entry.getValue().isSuccess()) {
                    paths.add(entry.getKey());
                }
            }
        }
        return paths;
    }

    /** The finished results of the batch that succeeded (success true) or failed (false). */
    public synchronized List<ImageUploaderResult> getResults(int hashCode, boolean success) {
        List<ImageUploaderResult> results = new ArrayList<>();
        LinkedHashMap<String, ImageUploaderResult> files = batches.get(hashCode);
        if (files != null) {
            for (ImageUploaderResult result : files.values()) {
                if (result != null && result.isSuccess() == success) {
                    results.add(result);
                }
            }
        }
        return results;
    }

    public synchronized void remove(int hashCode) {
        batches.remove(hashCode);
    }
}
