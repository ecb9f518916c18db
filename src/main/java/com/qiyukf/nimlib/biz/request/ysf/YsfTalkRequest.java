/*
 * Keeps the TalkRequest body and command id 1, sent under service 101.
 */
package com.qiyukf.nimlib.biz.request.ysf;

import com.qiyukf.nimlib.biz.request.talk.TalkRequest;

public class YsfTalkRequest extends TalkRequest {

    @Override
    public byte getServiceId() {
        return 101;
    }
}
