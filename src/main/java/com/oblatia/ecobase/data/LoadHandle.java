/*
 * Adapts success and failure callbacks into Resource values on one MediatorLiveData, which
 * observers read through asLiveData. Each callback hands its update to AppExecutors' result
 * executor instead of setting it on the calling thread. getDataClass reports the entity class
 * fixed at construction.
 */
package com.oblatia.ecobase.data;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.eco.architect.AppExecutors;
import com.oblatia.eco.architect.entitys.BaseEntity;
import com.oblatia.eco.architect.vo.Resource;

public class LoadHandle<T extends BaseEntity> implements ReLoadCallBack<T> {
    public static ChangeQuickRedirect changeQuickRedirect;
    MediatorLiveData<Resource<T>> marketData = new MediatorLiveData<>();
    Class<T> cls;

    public LoadHandle(Class<T> cls) {
        this.cls = cls;
    }

    @Override
    public void loadSyccess(String result, T data) {
        // When PatchProxy reports a hot patch as supported, the patched code replaces this body
        // and the method returns early; every method here starts this way.
        if (PatchProxy.proxy(new Object[]{result, data}, this, changeQuickRedirect, false, 770, new Class[]{String.class, BaseEntity.class}, Void.TYPE).isSupported) {
            return;
        }
        AppExecutors.getInstance().resultExecutor().execute(() -> {
            marketData.setValue(Resource.success(data));
        });
    }

    @Override
    public void loadFail(int errCode, String error) {
        if (PatchProxy.proxy(new Object[]{new Integer(errCode), error}, this, changeQuickRedirect, false, 771, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        AppExecutors.getInstance().resultExecutor().execute(() -> {
            // errCode is not kept: observers get only the message and a null payload.
            marketData.setValue(Resource.error(error, null));
        });
    }
    @Override
    public Class<T> getDataClass() {
        return cls;
    }

    public LiveData<Resource<T>> asLiveData() {
        return marketData;
    }
}
