/*
 * Sends a list of requests one after another through a single task: current indexes the request
 * that getRequest reports, and each reply moves it on and re-queues this task with UICore.
 * Subclasses get onResult for each reply and onResults once when the chain ends.
 */
package com.qiyukf.nimlib.biz.task;

import com.qiyukf.nimlib.biz.UICore;
import com.qiyukf.nimlib.biz.request.Request;
import com.qiyukf.nimlib.biz.response.Response;

import java.util.List;

public class SendRequestsTask extends SendTask {

    protected final List<? extends Request> requests;
    private final boolean independent;
    private int current;

    public SendRequestsTask(List<? extends Request> requests, boolean independent, RetryPolicy policy) {
        super(policy);
        this.requests = requests;
        this.independent = independent;
    }

    protected final Request getCurrent() {
        return requests.get(current);
    }

    @Override
    public final Request getRequest() {
        return getCurrent();
    }

    protected final boolean onNext() {
        current++;
        if (current < requests.size()) {
            UICore.sharedInstance().addSendTask(this);
            return true;
        }
        return false;
    }

    @Override
    public final void onResult(Response res) {
        onResult(requests.get(current), res);
        // With independent false, the first failed reply ends the chain; for example, with three
        // requests where the second fails, onResult runs twice and then onResults.
        if (independent || res.isSuccess()) {
            if (!onNext()) {
                onResults();
            }
        } else {
            onResults();
        }
    }

    protected void onResult(Request req, Response res) {
    }

    protected void onResults() {
    }
}
