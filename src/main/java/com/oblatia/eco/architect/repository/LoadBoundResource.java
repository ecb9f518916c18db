/*
 * Drives a load that starts from the local database and may go to the network, publishing each
 * stage as a Resource through one MediatorLiveData. The constructor emits loading, then either
 * fetches at once or lets the first database value and shouldFetch decide. A fetch shows loading
 * with the cached value. On success it saves the response on the disk executor, then reloads from
 * the database on the main thread and reports success; on failure it reports an error carrying the
 * cached value. Every update passes through setResultIfChanged.
 */
package com.oblatia.eco.architect.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.eco.architect.AppExecutors;
import com.oblatia.eco.architect.util.Objects;
import com.oblatia.eco.architect.vo.Resource;

public abstract class LoadBoundResource<ResultType, RequestType> {
    public static ChangeQuickRedirect redirect;
    /**
     * Single output stream exposed by getResult; sources are attached and detached on it as the
     * load moves between stages.
     */
    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData();
    private final AppExecutors executors = AppExecutors.getInstance();

    // skipLocal: go to the network right away instead of asking shouldFetch about the local value first
    @MainThread
    public LoadBoundResource(boolean skipLocal) {
        // loadFromDb, and then shouldFetch or createCall, are called from this constructor, so
        // they run before any subclass field initializers and must not depend on them.
        this.result.setValue(Resource.loading(null));
        LiveData<ResultType> dbSource = this.loadFromDb();
        if (skipLocal) {
            this.fetchFromNetwork(dbSource);
        } else {
            // Only the first database value matters here; onLocalValue detaches this source before
            // deciding.
            this.result.addSource(dbSource, (newValue) -> {
                if (PatchProxy.proxy(new Object[]{newValue}, this, redirect, false, 407, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                this.onLocalValue(dbSource, newValue);
            });
        }
    }

    final void onLocalValue(LiveData<ResultType> dbSource, ResultType originalValue) {
        // Detaching first lets the same dbSource be attached again below with a different
        // observer, which MediatorLiveData refuses while the old one is still registered.
        this.result.removeSource(dbSource);
        if (this.shouldFetch(originalValue)) {
            this.fetchFromNetwork(dbSource);
        } else {
            // No fetch needed: listen again and publish the next database value as success, after
            // which onLocalLoaded detaches the source so the stream stops there.
            this.result.addSource(dbSource, (newValue) -> {
                if (PatchProxy.proxy(new Object[]{newValue}, this, redirect, false, 414, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                this.onLocalLoaded(dbSource, newValue);
            });
        }
    }

    final void onLocalLoaded(LiveData<ResultType> dbSource, ResultType newLocalValue) {
        this.result.removeSource(dbSource);
        this.setResultIfChanged(Resource.success(newLocalValue));
    }

    private void fetchFromNetwork(LiveData<ResultType> dbSource) {
        if (PatchProxy.proxy(new Object[]{dbSource}, this, redirect, false, 405, new Class[]{LiveData.class}, Void.TYPE).isSupported) {
            return;
        }
        LiveData<Resource<RequestType>> apiResponse = this.createCall();
        // While the request runs, each database value is republished as loading with that value,
        // so cached data stays visible.
        this.result.addSource(dbSource, (newValue) -> {
            if (PatchProxy.proxy(new Object[]{newValue}, this, redirect, false, 408, new Class[]{Object.class}, Void.TYPE).isSupported) {
                return;
            }
            this.setLoading(newValue);
        });
        this.result.addSource(apiResponse, (newValue) -> {
            if (PatchProxy.proxy(new Object[]{newValue}, this, redirect, false, 409, new Class[]{Object.class}, Void.TYPE).isSupported) {
                return;
            }
            this.onFetchResponse(apiResponse, dbSource, newValue);
        });
    }

    final void setLoading(ResultType newLocalValue) {
        this.setResultIfChanged(Resource.loading(newLocalValue));
    }

    final void onFetchResponse(LiveData<Resource<RequestType>> apiResponse, final LiveData<ResultType> dbSource, final Resource<RequestType> apiValue) {
        this.result.removeSource(apiResponse);
        this.result.removeSource(dbSource);
        if (apiValue.isSuccess()) {
            // Saving stays off the main thread, matching the @WorkerThread contract of
            // saveCallResult.
            this.executors.diskIO().execute(() -> {
                if (PatchProxy.proxy(new Object[0], this, redirect, false, 410, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                this.saveAndRefresh(apiValue);
            });
        } else {
            this.onFetchFailed();
            // After the onFetchFailed hook, the database source is attached again and each value
            // it delivers becomes an error keeping the response message alongside the local data.
            this.result.addSource(dbSource, (newValue) -> {
                if (PatchProxy.proxy(new Object[]{newValue}, this, redirect, false, 411, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                this.setSuccessFrom(apiValue, newValue);
            });
        }
    }

    final void saveAndRefresh(Resource<RequestType> origin) {
        this.saveCallResult(origin.data);
        // Switches back to the main thread because reloadFromDb attaches a source to the
        // MediatorLiveData.
        this.executors.mainThread().execute(() -> {
            if (PatchProxy.proxy(new Object[0], this, redirect, false, 412, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            this.reloadFromDb();
        });
    }

    final void reloadFromDb() {
        // A fresh LiveData from loadFromDb is used instead of the old dbSource so the saved rows
        // are read again. This source stays attached, so later database changes are also published
        // as success.
        LiveData<ResultType> refreshDbSource = this.loadFromDb();
        this.result.addSource(refreshDbSource, (newValue) -> {
            if (PatchProxy.proxy(new Object[]{newValue}, this, redirect, false, 413, new Class[]{Object.class}, Void.TYPE).isSupported) {
                return;
            }
            this.setSuccess(newValue);
        });
    }

    final void setSuccess(ResultType newLocalValue) {
        this.setResultIfChanged(Resource.success(newLocalValue));
    }

    /**
     * Publishes Resource.error with the failed response's message and the current local value.
     */
    final void setSuccessFrom(Resource<RequestType> origin, ResultType newValue) {
        this.setResultIfChanged(Resource.error(origin.message, newValue));
    }

    @MainThread
    private void setResultIfChanged(Resource<ResultType> newValue) {
        if (PatchProxy.proxy(new Object[]{newValue}, this, redirect, false, 406, new Class[]{Resource.class}, Void.TYPE).isSupported) {
            return;
        }
        // Comparing with the current value avoids redundant notifications, for example when the
        // database re-emits equal data after a save.
        Resource<ResultType> resultType = this.result.getValue();
        if (!Objects.isEqual(resultType, newValue)) {
            this.result.setValue(newValue);
        }
    }

    public LiveData<Resource<ResultType>> getResult() {
        return this.result;
    }

    /**
     * Hook called on the main thread when a fetch fails, before the error is published; empty by
     * default.
     */
    public void onFetchFailed() {
    }

    @WorkerThread
    public abstract void saveCallResult(@NonNull RequestType item);

    @MainThread
    public abstract boolean shouldFetch(@Nullable ResultType data);

    @MainThread
    @NonNull
    public abstract LiveData<ResultType> loadFromDb();

    @MainThread
    @NonNull
    public abstract LiveData<Resource<RequestType>> createCall();
}
