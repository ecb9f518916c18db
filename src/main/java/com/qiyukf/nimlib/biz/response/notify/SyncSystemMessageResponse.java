/*
 * Decodes the batch reply for service 4, commands 6 and 101: a variable-length count, then that
 * many Property records, which are then sorted ascending by the long under key 0. getMsgs returns
 * the sorted list once unpackBody has run, or null before.
 */
package com.qiyukf.nimlib.biz.response.notify;

import com.qiyukf.nimlib.biz.response.Response;
import com.qiyukf.nimlib.biz.response.ResponseID;
import com.qiyukf.nimlib.push.packet.marshal.Property;
import com.qiyukf.nimlib.push.packet.pack.PackHelper;
import com.qiyukf.nimlib.push.packet.pack.Unpack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@ResponseID(service = 4, command = { "6", "101" })
public class SyncSystemMessageResponse extends Response {

    private List<Property> msgs;

    private void sort(List<Property> msgs) {
        Collections.sort(msgs, new Comparator<Property>() {
            @Override
            public int compare(Property o1, Property o2) {
                long delta = o1.getLong(0) - o2.getLong(0);
                if (delta == 0) {
                    return 0;
                }
                // Only the sign of the difference is used: keys 9 and 5 give delta 4, so this
                // returns 1 and the record with 5 sorts first.
                return delta > 0 ? 1 : -1;
            }
        });
    }

    public List<Property> getMsgs() {
        return msgs;
    }

    @Override
    public Unpack unpackBody(Unpack in) throws Exception {
        int n = in.popVarInt();
        msgs = new ArrayList<>(n);
        for (int i = 0 ; i < n; ++i) {
            msgs.add(PackHelper.unpackProperty(in));
        }
        sort(msgs);
        return null;
    }
}
