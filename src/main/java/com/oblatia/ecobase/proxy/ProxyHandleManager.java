/*
 * Process-wide registry of AbsHandle objects keyed by handle id, created lazily by a holder class
 * on the first getInstance call. Handlers are added once per id. findHandle then scans them and
 * their paths for an exact match on the request path.
 */
package com.oblatia.ecobase.proxy;

import android.text.TextUtils;
import android.util.SparseArray;

public class ProxyHandleManager {

    /**
     * This static flag makes any second construction throw, so only the holder's instance can
     * exist.
     */
    private static boolean instanceCreated = false;
    private SparseArray<AbsHandle> handles = new SparseArray<>();

    private ProxyHandleManager() {
        synchronized (this) {
            if (instanceCreated) {
                throw new RuntimeException("ProxyHandleManager Can't be repeated to create");
            } else {
                instanceCreated = !instanceCreated;
            }
        }
    }

    public static ProxyHandleManager getInstance() {
        return Instance.instance;
    }

    /**
     * The JVM initializes this holder class once, on first access, so the manager is built only
     * when getInstance is first called.
     */
    private static class Instance {
        public static ProxyHandleManager instance = new ProxyHandleManager();
    }

    public boolean registerHandle(AbsHandle handle) {
        if (handle == null) {
            throw new NullPointerException("handle is null");
        }
        // A duplicate id returns false and keeps the handler already registered.
        if (handles.indexOfKey(handle.getHandleId()) < 0) {
            handles.put(handle.getHandleId(), handle);
            return true;
        }
        return false;
    }

    public void unregisterHandle(int handleIndex) {
        if (handleIndex < 0) {
            throw new RuntimeException("handleIndex Not less than zero");
        }
        handles.remove(handleIndex);
    }

    public void clearHandles() {
        handles.clear();
    }

    public AbsHandle getHandle(int handleIndex) {
        if (handleIndex < 0) {
            throw new RuntimeException("handleIndex Not less than zero");
        }
        return handles.get(handleIndex);
    }

    public AbsHandle findHandle(String realPath) {
        if (TextUtils.isEmpty(realPath)) {
            throw new NullPointerException("path is null");
        }
        // SparseArray keeps keys sorted, so handlers are tried in ascending id order. If ids 3 and
        // 7 both list "/a", handler 3 wins.
        for (int i = 0; i < handles.size(); i++) {
            AbsHandle handle = handles.valueAt(i);
            for (int j = 0; j < handle.getPathCount(); j++) {
                if (handle.getPath(j).equals(realPath)) {
                    return handle;
                }
            }
        }
        return null;
    }

}
