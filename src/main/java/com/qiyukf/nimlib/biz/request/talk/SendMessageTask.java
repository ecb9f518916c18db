/*
 * Wraps a TalkRequest in a retrying send task and keeps the request's own message Property, so
 * each retry marks that same object before deferring to the parent's retry handling.
 */
package com.qiyukf.nimlib.biz.request.talk;

import com.qiyukf.nimlib.biz.response.Response;
import com.qiyukf.nimlib.biz.task.RetryPolicy;
import com.qiyukf.nimlib.biz.task.SendRequestTask;
import com.qiyukf.nimlib.push.packet.marshal.Property;

public class SendMessageTask extends SendRequestTask {

    private Property msgBody;

    public SendMessageTask(TalkRequest request, RetryPolicy retryPolicy) {
        super(request, retryPolicy);
        msgBody = request.getMsg();
    }

    @Override
    public boolean onRetry() {
        // 重试时给消息体加上重发标记
        msgBody.put(13, 1);
        return super.onRetry();
    }

    @Override
    public void onResult(Response result) {

    }
}
