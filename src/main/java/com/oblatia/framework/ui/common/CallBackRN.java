package com.oblatia.framework.ui.common;

/**
 * A React Native page's listener for the web bridge's calls: told each call's path and data.
 */
public interface CallBackRN {
    void onCallBack(String path, Object response);
}
