/*
 * Decodes the batch reply for service 4, commands 4, 9 and 100: a variable-length count, then that
 * many Property records, sorted ascending by the long under key 7. getMsgs returns the sorted list
 * after unpackBody, or null before.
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

@ResponseID(service = 4, command = { "4", "9", "100" })
public class SyncUnreadMsgResponse extends Response {

    private List<Property> msgs;

    private void sort(List<Property> msgs) {
        Collections.sort(msgs, new Comparator<Property>() {
            @Override
            public int compare(Property o1, Property o2) {
                long delta = o1.getLong(7) - o2.getLong(7);
                if (delta == 0) {
                    return 0;
                }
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
        // Collections.sort is stable, so records with equal key-7 values keep the order in which
        // they were unpacked.
        sort(msgs);
        return null;
    }
}
