// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the tagged fields of a packet body, an
// int tag to a string value; marshalled as a varint count, then each tag (varint) and value (string).
package com.qiyukf.nimlib.push.packet.marshal;

import com.qiyukf.nimlib.push.packet.pack.Pack;
import com.qiyukf.nimlib.push.packet.pack.Unpack;

import java.util.Map;
import java.util.TreeMap;

public class Property implements Marshallable {
    private final Map<Integer, String> values = new TreeMap<>();

    public void put(int tag, String value) {
        values.put(tag, value);
    }

    public void put(int tag, int value) {
        values.put(tag, String.valueOf(value));
    }

    public void put(int tag, long value) {
        values.put(tag, String.valueOf(value));
    }

    public String get(int tag) {
        return values.get(tag);
    }

    public boolean contains(int tag) {
        return values.containsKey(tag);
    }

    /** 0 when the tag is missing or not a number. */
    public int getInteger(int tag) {
        try {
            return Integer.parseInt(values.get(tag));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 0 when the tag is missing or not a number. */
    public long getLong(int tag) {
        try {
            return Long.parseLong(values.get(tag));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int size() {
        return values.size();
    }

    public Map<Integer, String> getTags() {
        return values;
    }

    @Override
    public void marshal(Pack pack) {
        pack.putVarInt(values.size());
        for (Map.Entry<Integer, String> e : values.entrySet()) {
            pack.putVarInt(e.getKey());
            pack.putString(e.getValue());
        }
    }

    @Override
    public void unmarshal(Unpack unpack) {
        values.clear();
        int n = unpack.popVarInt();
        for (int i = 0; i < n; i++) {
            int tag = unpack.popVarInt();
            values.put(tag, unpack.popString());
        }
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
