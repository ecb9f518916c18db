package com.oblatia.framework.imageuploader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The progress of upload batches, each known by the hashCode of its UploadParams: every file of a
 * batch counts 100, so a batch of n files is done at n * 100.
 */
public class ImageUploaderProgressManager {

    private static final ImageUploaderProgressManager instance = new ImageUploaderProgressManager();

    /** batch -> file index -> progress (0..100) of that file */
    private final Map<Integer, Map<Integer, Integer>> progress = new HashMap<>();
    private final Map<Integer, Integer> fileCounts = new HashMap<>();

    public static ImageUploaderProgressManager getInstance() {
        return instance;
    }

    public synchronized void init(int hashCode, List<String> filePaths) {
        progress.put(hashCode, new HashMap<Integer, Integer>());
        fileCounts.put(hashCode, filePaths == null ? 0 : filePaths.size());
    }

    public synchronized void updateProgress(int hashCode, String filePath, int index, int process) {
        Map<Integer, Integer> files = progress.get(hashCode);
        if (files == null) {
            return;
        }
        files.put(index, Math.max(0, Math.min(100, process)));
    }

    public synchronized int getCurrentProgress(int hashCode) {
        Map<Integer, Integer> files = progress.get(hashCode);
        int sum = 0;
        if (files != null) {
            for (int p : files.values()) {
                sum += p;
            }
        }
        return sum;
    }

    public synchronized int getTotalProgress(int hashCode) {
        Integer count = fileCounts.get(hashCode);
        return count == null ? 0 : count * 100;
    }

    public synchronized void remove(int hashCode) {
        progress.remove(hashCode);
        fileCounts.remove(hashCode);
    }
}
