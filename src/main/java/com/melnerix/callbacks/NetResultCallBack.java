package com.melnerix.callbacks;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import com.oblatia.period.base.net.NetResponse;
import com.oblatia.period.base.net.NetWorkException;
import com.oblatia.sdk.common.http.mountain.Call;
import com.oblatia.sdk.common.http.mountain.Callback;
import com.oblatia.sdk.common.http.mountain.Response;

/**
 * A callback for calls that answer a {@link NetResponse}: a 2xx status whose body has a success
 * code goes to {@link #onSuccess(Object)} with the body's data; an HTTP error status, an empty
 * body, a failure code of the body or a transport error goes to {@link #onFailure(int, String)}
 * with its code (-1 where there is none) and message. A cancelled call reports nothing.
 * <p>
 * With an owner, a result is only handed on while the owner's lifecycle is at least minState
 * (null: any state but destroyed); later ones are dropped.
 */
public abstract class NetResultCallBack<T> implements Callback<NetResponse<T>> {
    private final LifecycleOwner owner;
    private final Lifecycle.State minState;

    public NetResultCallBack() {
        this(null, null);
    }

    public NetResultCallBack(LifecycleOwner owner, Lifecycle.State minState) {
        this.owner = owner;
        this.minState = minState;
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(int code, String msg);

    @Override
    public void onSuccess(Call<NetResponse<T>> call, Response<NetResponse<T>> response) {
        if (response == null || response.isCanceled() || isOwnerGone()) {
            return;
        }
        NetResponse<T> body = response.getResult();
        if (!response.isSuccessful()) {
            onFailure(response.getCode(), "HTTP " + response.getCode());
        } else if (body == null) {
            onFailure(-1, "empty body");
        } else if (!body.isSuccess()) {
            onFailure(body.getCode(), body.getMessage());
        } else {
            onSuccess(body.getData());
        }
    }

    @Override
    public void onFailure(Call<NetResponse<T>> call, Throwable t) {
        if ((call != null && call.isCanceled()) || isOwnerGone()) {
            return;
        }
        int code = t instanceof NetWorkException ? ((NetWorkException) t).getCode() : -1;
        onFailure(code, t == null ? null : t.getMessage());
    }

    private boolean isOwnerGone() {
        if (owner == null) {
            return false;
        }
        Lifecycle.State need = minState != null ? minState : Lifecycle.State.INITIALIZED;
        return !owner.getLifecycle().getCurrentState().isAtLeast(need);
    }
}
