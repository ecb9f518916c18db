/*
 * Process-wide singleton holding string keys for the VelmefenDialogs that are attached, which
 * VelmefenDialog adds and removes from its window callbacks.
 */
package com.oblatia.framework.ui.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks attached VelmefenDialogs by their hashCode string, so callers can ask whether any dialog is
 * up.
 */
public class VelmefenDialogManager {
    private static VelmefenDialogManager instance;

    private List<String> dialogKeys = new ArrayList<>();

    public synchronized static VelmefenDialogManager getInstance() {
        if (instance == null) {
            instance = new VelmefenDialogManager();
        }
        return instance;
    }

    public void addDialog(VelmefenDialog dialog) {
        // Keys come from hashCode, so two dialogs with equal hash codes share one key and the
        // second add is ignored.
        String key = dialog.hashCode() + "";
        if (dialogKeys.contains(key)) {
            return;
        }
        dialogKeys.add(key);
    }

    public boolean hasDialogs() {
        return !dialogKeys.isEmpty();
    }

    public void removeDialog(VelmefenDialog dialog) {
        String key = dialog.hashCode() + "";
        // List.remove(Object) drops the first matching key, and removing a key that is absent does
        // nothing.
        dialogKeys.remove(key);
    }

}
