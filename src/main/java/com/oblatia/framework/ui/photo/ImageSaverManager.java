package com.oblatia.framework.ui.photo;

import java.util.HashSet;
import java.util.Set;

/**
 * The pictures already saved to the gallery in this run (by source path), so that saving one
 * again does not scan it in twice.
 */
public class ImageSaverManager {
    private static final ImageSaverManager INSTANCE = new ImageSaverManager();
    private final Set<String> saved = new HashSet<>();

    public static ImageSaverManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isSaved(String path) {
        return saved.contains(path);
    }

    public synchronized void addSaved(String path) {
        saved.add(path);
    }
}
