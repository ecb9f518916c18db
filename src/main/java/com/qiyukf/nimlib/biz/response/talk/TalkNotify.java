/*
 * Decodes one Property record for service 7, commands 2 and 101, and subclasses reuse this
 * decoding under other IDs.
 */
package com.qiyukf.nimlib.biz.response.talk;

import com.qiyukf.nimlib.biz.response.Response;
import com.qiyukf.nimlib.biz.response.ResponseID;
import com.qiyukf.nimlib.push.packet.marshal.Property;
import com.qiyukf.nimlib.push.packet.pack.PackHelper;
import com.qiyukf.nimlib.push.packet.pack.Unpack;

@ResponseID(service = 7, command = { "2", "101" })
public class TalkNotify extends Response {

    private Property msg;

    public Property getMsg() {
        return msg;
    }

    // Lets code outside unpacking replace the decoded record, so getMsg returns whichever was
    // stored last.
    public void setMsg(Property msg) {
        this.msg = msg;
    }

    @Override
    public Unpack unpackBody(Unpack in) throws Exception {
        msg = PackHelper.unpackProperty(in);
        return null;
    }
}
