package com.oblatia.eco.architect.vo;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * Status of a resource that is provided to the UI.
 */
public enum Status {
    /**
     * The only states a Resource carries; isSuccess and isLoading test two of them.
     */
    SUCCESS, ERROR, LOADING;

    public static ChangeQuickRedirect changeQuickRedirect;
}
