/*
 * Base for queued sends: keeps a private copy of the retry policy, reports its delay as the
 * timeout, and on timeout or login either resends the current request through UICore or reports it
 * unsent with code 408. Timeouts and logins both decrement the same count, so they draw on one
 * retry budget.
 */
package com.qiyukf.nimlib.biz.task;

import com.qiyukf.nimlib.biz.UICore;
import com.qiyukf.nimlib.biz.request.Request;
import com.qiyukf.nimlib.biz.response.Response;

public abstract class SendTask {

    private final RetryPolicy policy;
    private boolean profit = false;

    public SendTask(RetryPolicy policy) {
        this.policy = (policy == null ? null : new RetryPolicy(policy));
    }

    public abstract Request getRequest();

    public int getTimeout() {
        return policy != null ? policy.getDelay() : 0;
    }

    public boolean needRetry() {
        return policy != null && policy.getCount() > 0;
    }

    public abstract void onResult(Response res);

    public boolean onLogin() {
        if (policy != null && policy.decreaseAndGetCount() >= -1) {
            profit = (policy.getCount() == -1);
            return onRetry();
        }
        return false;
    }

    protected boolean onRetry() {
        resend(getRequest());
        return true;
    }

    public boolean onTimeout() {
        if (policy == null) {
            return false;
        }
        int count = policy.decreaseAndGetCount();
        // With count 2, the first two timeouts leave 1 and 0 and resend, and the third leaves -1
        // and reports 408; once a login has brought the count to -1, the next timeout reports 408.
        if (count == -1 || profit) {
            onUnsent((short) 408);
            return false;
        }
        if (count < -1) {
            return false;
        }
        return onRetry();
    }

    public final void onUnsent(short resCode) {
        Response.Raw error = Response.Raw.errorResponse(getRequest().getPacketHeader(), resCode);
        UICore.sharedInstance().onRequestUnsent(error);
    }

    final void resend(Request final_request) {
        final_request.getPacketHeader().reset();
        UICore.sharedInstance().addSendTask(this);
    }

    public boolean valid() {
        return getRequest() != null;
    }
}
