package com.oblatia.period.base.net;

import com.oblatia.sdk.common.http.mountain.Call;
import com.oblatia.sdk.common.http.mountain.Callback;
import com.oblatia.sdk.common.http.mountain.Response;

/**
 * A callback for calls answering a {@link NetResponse}: a 2xx status whose body has a success code
 * goes to {@link #onSuccess(NetResponse, Object)} with the body's data; a cancelled call is
 * dropped; anything else goes to {@link #onFailure(Call, Throwable)} as a {@link NetWorkException}.
 */
public abstract class SimpleCallBack<T> implements Callback<NetResponse<T>> {

    public abstract void onSuccess(NetResponse<T> response, T data);

    @Override
    public abstract void onFailure(Call<NetResponse<T>> call, Throwable t);

    @Override
    public void onSuccess(Call<NetResponse<T>> call, Response<NetResponse<T>> response) {
        if (response == null || response.isCanceled()) {
            return;
        }
        NetResponse<T> body = response.getResult();
        if (!response.isSuccessful()) {
            onFailure(call, new NetWorkException(response, response.getCode(), "HTTP " + response.getCode()));
        } else if (body == null) {
            onFailure(call, new NetWorkException(response, -1, "empty body"));
        } else if (!body.isSuccess()) {
            onFailure(call, new NetWorkException(response, body.getCode(), body.getMessage()));
        } else {
            onSuccess(body, body.getData());
        }
    }
}
