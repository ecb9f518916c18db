package com.oblatia.framework.io;

import com.tencent.mmkv.MMKV;

/**
 * Opens the app's named MMKV files. Null while MMKV is not initialised (the start does that in
 * FrameworkApplicationCommonController.initMMKV) or when the file cannot be opened.
 */
public class MKMMManager {

    private static final MKMMManager instance = new MKMMManager();

    public static MKMMManager getInstance() {
        return instance;
    }

    public MMKV getMmkv(String name) {
        try {
            return MMKV.getRootDir() != null ? MMKV.mmkvWithID(name) : null;
        } catch (Throwable e) {
            return null;
        }
    }
}
