/*
 * Provides the variable-length integer encoding used for lengths and counts. It also has helpers
 * that pack collections, maps and boxed values into a Pack and read string lists back from an
 * Unpack. Integers are stored seven bits per byte, low group first, with the high bit set on every
 * byte except the last. Collections and maps are written as a count followed by their elements,
 * and each element is dispatched by its runtime type.
 */
package com.qiyukf.nimlib.push.packet.pack;

import com.qiyukf.nimlib.push.packet.marshal.Marshallable;
import com.qiyukf.nimlib.push.packet.marshal.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class PackHelper {

    /**
     * Counts 7-bit groups: 0..127 need 1 byte and 128..16383 need 2. For non-negative values this
     * matches the length of lengthToBytes output.
     */
    public static int getByteCount(int v) {
        int byteCount = 0;
        do {
            ++byteCount;
            v /= 128;
        } while (v > 0);
        return byteCount;
    }

    public static byte[] lengthToBytes(int v) {
        byte[] bytes = new byte[4];
        int size = 0;
        do {
            // Example: 300 % 128 = 44, and since 2 remains the continuation bit is set, giving
            // 0xAC; then 2 gives 0x02, so the result is 0xAC 0x02.
            byte b = (byte) (v % 128);
            v = v / 128;
            if (v > 0) {
                b = (byte) (b | 128);
            }
            bytes[size++] = b;
        } while (v > 0);
        byte[] bytes2 = new byte[size];
        System.arraycopy(bytes, 0, bytes2, 0, size);
        return bytes2;
    }

    public static int bytesToLength(byte[] bytes) {
        int multiplier = 1;
        int length = 0;
        int index = 0;
        byte b;
        do {
            b = bytes[index++];
            // Reverses lengthToBytes: 0xAC 0x02 gives 44 + 2 * 128 = 300. Reading stops at the
            // first byte without the high bit.
            length += (b & 0x7f) * multiplier;
            multiplier *= 128;
        } while ((b & 0x80) != 0);
        return length;
    }

    public static Property unpackProperty(Unpack in) {
        Property property = new Property();
        in.popMarshallable(property);
        return property;
    }

    public static void packObject(Pack out, byte b) {
        out.putByte(b);
    }

    public static void packObject(Pack out, int i) {
        out.putInt(i);
    }

    public static void packObject(Pack out, long l) {
        out.putLong(l);
    }

    public static void packCollection(Pack out, Collection<?> collection) {
        if (collection == null) {
            out.putVarInt(0);
        } else {
            out.putVarInt(collection.size());
            for (Object o : collection) {
                packObjectInternal(out, o);
            }
        }
    }

    public static void packMap(Pack out, Map<?, ?> map) {
        if (map == null) {
            out.putVarInt(0);
        } else {
            out.putVarInt(map.size());
            // Each entry is written key then value, in the map's iteration order.
            for (Object key : map.keySet()) {
                Object value = map.get(key);
                packObjectInternal(out, key);
                packObjectInternal(out, value);
            }
        }
    }

    private static void packObjectInternal(Pack out, Object o) {
        // Integer and Long are written as fixed 4- and 8-byte values, not varints. A nested
        // Collection gets its own count prefix, but a Map element falls to the else branch and is
        // rejected.
        if (o instanceof Integer) {
            packObject(out, (Integer) o);
        } else if (o instanceof Short) {
            out.putShort((Short) o);
        } else if (o instanceof Long) {
            packObject(out, (Long) o);
        } else if (o instanceof String) {
            out.putString((String) o);
        } else if (o instanceof Marshallable) {
            out.putMarshallable((Marshallable) o);
        } else if (o instanceof Collection) {
            packCollection(out, (Collection) o);
        } else if (o instanceof byte[]) {
            out.putVarbin((byte[]) o);
        } else if (o instanceof Byte) {
            packObject(out, (Byte) o);
        } else {
            throw new IllegalArgumentException("unmarshallable type: " + o.getClass());
        }
    }

    public static int popVarInt(Unpack in) {
        int multiplier = 1;
        int length = 0;
        byte b;
        do {
            // Same decoding as bytesToLength, but bytes are pulled from the Unpack stream one at a
            // time.
            b = in.popByte();
            length += (b & 0x7f) * multiplier;
            multiplier *= 128;
        } while ((b & 0x80) != 0);
        return length;
    }

    public static List<String> unpackStrings(Unpack in) {
        // The count comes first, then that many strings, matching the count-then-elements layout
        // that packCollection writes.
        int len = in.popVarInt();
        List<String> strings = new ArrayList<>(len);
        for (int i = 0; i < len; i++) {
            strings.add(in.popString());
        }
        return strings;
    }
}
