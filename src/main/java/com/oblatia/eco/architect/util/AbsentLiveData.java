/*
 * Supplies a LiveData whose only value is a null posted on creation, so observers get null once
 * the post is delivered. The private constructor means createAbsent is the only way to obtain one.
 */
package com.oblatia.eco.architect.util;

import android.arch.lifecycle.LiveData;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * A LiveData class that has {@code null} value.
 */
public class AbsentLiveData extends LiveData {
    public static ChangeQuickRedirect changeQuickRedirect;
    private AbsentLiveData() {
        postValue((Object)null);
    }
    
    public static <T> LiveData<T> createAbsent() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, (Object)null, changeQuickRedirect, true, 415, new Class[0], LiveData.class);
        // When PatchProxy reports the call as supported, its result is returned instead of a new
        // instance.
        return result.isSupported?(LiveData)result.result:new AbsentLiveData();
    }
}
