package com.oblatia.period.base.presenter;

import com.oblatia.sdk.common.http.mountain.Call;

import java.util.ArrayList;
import java.util.List;

/**
 * A presenter of the period/community screens: holds its view and the calls it started, and on
 * {@link #onDestroy()} cancels those calls and lets the view go.
 */
public class BasePresenter<V> {
    private V view;
    private final List<Call> calls = new ArrayList<>();

    public BasePresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    protected void addCall(Call call) {
        if (call != null) {
            calls.add(call);
        }
    }

    public void onDestroy() {
        for (Call call : calls) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
        calls.clear();
        view = null;
    }
}
