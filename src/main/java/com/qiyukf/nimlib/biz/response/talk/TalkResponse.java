/*
 * Decodes the service 7, command 1 reply into one Property record read by
 * PackHelper.unpackProperty; getMsgInfo returns it, or null if unpackBody has not run.
 */
package com.qiyukf.nimlib.biz.response.talk;

import com.qiyukf.nimlib.biz.response.Response;
import com.qiyukf.nimlib.biz.response.ResponseID;
import com.qiyukf.nimlib.push.packet.marshal.Property;
import com.qiyukf.nimlib.push.packet.pack.PackHelper;
import com.qiyukf.nimlib.push.packet.pack.Unpack;

@ResponseID(service = 7, command = "1")
public class TalkResponse  extends Response {

    private Property msgInfo;

    public Property getMsgInfo() {
        return msgInfo;
    }

    @Override
    public Unpack unpackBody(Unpack in) throws Exception {
        msgInfo = PackHelper.unpackProperty(in);
        return null;
    }
}
