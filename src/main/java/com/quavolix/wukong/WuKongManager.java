package com.quavolix.wukong;

import android.graphics.Bitmap;

import com.quavolix.anna.plugin.AntiAnna;

import java.util.List;

/**
 * State of the no-code tracker: whether it runs (from its door, see TraceDoorDataManager), the
 * edit mode in which clicks are synced to the binding editor instead of reported (with a snapshot
 * of the clicked view), the exposure callback, and the key of the last built event.
 */
@AntiAnna
public class WuKongManager {
    public static boolean enabled = false;
    private static WuKongManager instance;

    private boolean editMode;
    private Bitmap snapshot;
    private String lastEventKey;
    private WuKongExposeCallBack exposeCallBack;

    public static synchronized WuKongManager getInstance() {
        if (instance == null) {
            instance = new WuKongManager();
        }
        return instance;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public Bitmap getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(Bitmap snapshot) {
        this.snapshot = snapshot;
    }

    public String getLastEventKey() {
        return lastEventKey;
    }

    public void setLastEventKey(String lastEventKey) {
        this.lastEventKey = lastEventKey;
    }

    public WuKongExposeCallBack getExposeCallBack() {
        return exposeCallBack;
    }

    public void setExposeCallBack(WuKongExposeCallBack exposeCallBack) {
        this.exposeCallBack = exposeCallBack;
    }

    public List<String> getWhitePageList() {
        return TraceDoorDataManager.getInstance().getWhitePageList();
    }
}
