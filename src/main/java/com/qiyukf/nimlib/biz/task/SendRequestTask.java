/*
 * Wraps a single Request as a SendTask; the one-argument constructor uses RetryPolicy.DEFAULT.
 * getRequest returns that same request on every call, and the empty onResult leaves reply handling
 * to subclasses.
 */
package com.qiyukf.nimlib.biz.task;

import com.qiyukf.nimlib.biz.request.Request;
import com.qiyukf.nimlib.biz.response.Response;

public class SendRequestTask extends SendTask {

    protected final Request request;

    public SendRequestTask(final Request request, RetryPolicy policy) {
        super(policy);
        this.request = request;
    }

    public SendRequestTask(final Request request) {
        this(request, RetryPolicy.DEFAULT);
    }

    @Override
    public final Request getRequest() {
        return request;
    }

    @Override
    public void onResult(Response res) {
    }
}
