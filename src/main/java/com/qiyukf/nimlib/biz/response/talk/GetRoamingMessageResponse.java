/*
 * Decodes the service 7, command 6 reply: a variable-length count followed by that many Property
 * records, kept in the order they were read with no sorting. getMsgs returns the list after
 * unpackBody.
 */
package com.qiyukf.nimlib.biz.response.talk;

import com.qiyukf.nimlib.biz.response.Response;
import com.qiyukf.nimlib.biz.response.ResponseID;
import com.qiyukf.nimlib.push.packet.marshal.Property;
import com.qiyukf.nimlib.push.packet.pack.PackHelper;
import com.qiyukf.nimlib.push.packet.pack.Unpack;

import java.util.ArrayList;
import java.util.List;

@ResponseID(service = 7, command = "6")
public class GetRoamingMessageResponse extends Response {

    private List<Property> msgs;

    public List<Property> getMsgs() {
        return msgs;
    }

    @Override
    public Unpack unpackBody(Unpack in) throws Exception {
        int n = in.popVarInt();
        // Sized to the count up front; a count of zero gives an empty list, not null.
        msgs = new ArrayList<>(n);
        for (int i = 0 ; i < n; ++i) {
            msgs.add(PackHelper.unpackProperty(in));
        }
        return null;
    }
}
