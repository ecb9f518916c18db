/*
 * Carries one request or response packet across an IPC Parcel, splitting a large body into chunks
 * of at most 128K and joining them again on the receiving side. The sender builds a PacketData
 * from a Request or Response.Raw, calls split(), and writes each piece with writeToParcel. Only
 * the first piece carries the header and the total body length. The receiver passes every parcel
 * to CREATOR, which parks first pieces in a static map keyed by id and appends continuation pieces
 * to them. It returns the finished packet once all its bytes have arrived, and null for anything
 * incomplete.
 */
package com.qiyukf.nimlib.ipc.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.qiyukf.nimlib.biz.request.Request;
import com.qiyukf.nimlib.biz.response.Response;
import com.qiyukf.nimlib.push.packet.PacketHeader;
import com.qiyukf.nimlib.push.packet.pack.Pack;
import com.qiyukf.nimlib.push.packet.pack.Unpack;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 仅限IPC使用
 */
public class PacketData implements Parcelable {

    /**
     * Shared by all pieces of one packet; the receiver uses it as the key when it joins them.
     */
    public int id;

    private ByteBuffer header;

    /**
     * Total body length. split sets it on the first piece only and leaves it 0 on continuation
     * pieces, which is how read tells the two apart.
     */
    private int length;

    private ByteBuffer body;

    private int bodyLength() {
        return body.remaining();
    }

    /*
     * Request使用
     */

    public PacketData(Request request) {
        // Each constructed packet takes the next id from the process-wide counter, starting at 1.
        id = IdGenerator.getId();
        Pack pack = new Pack();
        request.getPacketHeader().marshal(pack);
        header = pack.getBuffer();

        pack = request.packRequest();
        if (pack != null) {
            body = pack.getBuffer();
        } else {
            // An empty body has capacity 0, so the receiver treats the packet as complete at once.
            body = ByteBuffer.allocate(0);
        }
    }

    /*
     * Response使用
     */

    public PacketData(Response.Raw raw) {
        id = IdGenerator.getId();
        Pack pack = new Pack();
        raw.header.marshal(pack);
        header = pack.getBuffer();

        if (raw.body != null) {
            body = raw.body.getBuffer();
        } else {
            body = ByteBuffer.allocate(0);
        }
    }

    public ByteBuffer getBody() {
        return body;
    }

    /**
     * Decodes a fresh PacketHeader from the stored bytes on each call; continuation pieces have no
     * header and give null.
     */
    public PacketHeader getHeader() {
        if (header != null) {
            PacketHeader h = new PacketHeader();
            h.unmarshal(new Unpack(header));
            return h;
        }
        return null;
    }

    public List<PacketData> split() {
        return Transport.prepareTransport(this);
    }

    /*
     * Parcelable相关实现
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Transport.write(parcel, this);
    }

    public static final Creator<PacketData> CREATOR = new Creator<PacketData>() {

        @Override
        public PacketData createFromParcel(Parcel parcel) {
            // Null means pieces are still missing. flip makes the filled body readable, with
            // position 0 and limit at the last written byte.
            PacketData packetData = Transport.accumulate(parcel);
            if (packetData != null) {
                ((Buffer) packetData.body).flip();
            }
            return packetData;
        }

        @Override
        public PacketData[] newArray(int i) {
            return new PacketData[i];
        }
    };

    private PacketData() {}

    /************************************ 可靠传输 ************************************/

    private static class Transport {

        private static final int MAX_PACKET_LENGTH = 0x20000; // 131072, i.e. 128K

        private static SparseArray<PacketData> accumulation = new SparseArray<>();

        /**
         * A packet that fits in one parcel is returned directly, and a first piece with more to
         * come is parked by id. A continuation piece (length 0) is appended to the parked one,
         * which is removed and returned once its position reaches the total length. A continuation
         * with no parked partner is dropped.
         */
        static PacketData accumulate(Parcel parcel) {
            PacketData packetData = read(parcel);

            if (integrate(packetData)) {
                return packetData;

            } else if (packetData.length > 0) {
                // 首包
                accumulation.put(packetData.id, packetData);

            } else {
                // 续包
                PacketData datum = accumulation.get(packetData.id);
                if (datum != null) {
                    datum.body.put(packetData.body);
                    if (integrate(datum)) {
                        accumulation.remove(datum.id);
                        return datum;
                    }
                }
            }

            return null;
        }

        private static boolean integrate(PacketData data) {
            // Complete when the body is empty, or when a first piece's buffer has been filled up
            // to its total length.
            return data.body.capacity() == 0 || (data.length > 0 && data.body.position() == data.length);
        }

        static List<PacketData> prepareTransport(PacketData data) {
            data.length = data.bodyLength();
            int i = 1;
            // Ceiling of length/128K: a 300000-byte body gives n = 3 pieces at offsets 0, 131072
            // and 262144, sent as 131072, 131072 and 37856 bytes. An empty body still gives n = 1,
            // because -1/131072 truncates to 0.
            int n = (data.length - 1) / MAX_PACKET_LENGTH + 1;
            List<PacketData> packetList = new ArrayList<>(n);
            packetList.add(data);
            while (i < n) {
                PacketData packet = new PacketData();
                packet.id = data.id;
                // Duplicates share the bytes but keep their own position, so each piece starts
                // further along without copying. Their length stays 0, which marks them as
                // continuations.
                packet.body = data.body.duplicate();
                ((Buffer) packet.body).position(data.body.position() + i * MAX_PACKET_LENGTH);
                packetList.add(packet);
                i++;
            }
            return packetList;
        }

        static PacketData read(Parcel parcel) {
            PacketData packetData = new PacketData();

            // id
            packetData.id = parcel.readInt();

            // header
            if (parcel.readInt() > 0) {
                packetData.header = ByteBuffer.wrap(parcel.createByteArray());
            }

            // body
            packetData.length = parcel.readInt();
            int remain = parcel.readInt();
            if (remain > 0) {
                byte[] bytes = parcel.createByteArray();
                if (packetData.length > 0) {
                    // Equal counts mean the whole body fit in this piece. position is set to the
                    // end so that integrate sees it as complete.
                    if (packetData.length == remain) {
                        // 首包即包含全部数据
                        packetData.body = ByteBuffer.wrap(bytes);
                        ((Buffer) packetData.body).position(remain);
                    } else {
                        // 首包，后续还有续包
                        packetData.body = ByteBuffer.allocate(packetData.length);
                        // The buffer is sized for the whole body, and put advances its position by
                        // this piece's byte count, which integrate compares with length.
                        packetData.body.put(bytes);
                    }
                } else {
                    // Continuation bytes are read from position 0 up to their count when they are
                    // appended.
                    packetData.body = ByteBuffer.wrap(bytes, 0, remain);
                }
            } else {
                packetData.body = ByteBuffer.allocate(0);
            }

            return packetData;
        }

        static void write(Parcel parcel, PacketData packetData) {
            // id
            parcel.writeInt(packetData.id);

            // header
            if (packetData.header != null && packetData.header.remaining() > 0) {
                // Sends the header bytes from the start of its backing array up to its limit.
                parcel.writeInt(packetData.header.limit());
                parcel.writeByteArray(packetData.header.array(), 0, packetData.header.limit());
            } else {
                parcel.writeInt(0);
            }

            // body
            parcel.writeInt(packetData.length);
            if (packetData.body.remaining() > 0) {
                // Each parcel carries at most 128K bytes from the current position. The write
                // leaves that position unchanged, so the later offsets come from the pieces made
                // by split.
                int size = Math.min(packetData.body.remaining(), MAX_PACKET_LENGTH);
                parcel.writeInt(size);    // remaining
                writeByteArrayCompat(parcel, packetData.body.array(), packetData.body.position(), size);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    private static void writeByteArrayCompat(Parcel dest, byte[] bs, int offset, int len) {
        // Below HONEYCOMB the slice is copied into its own array and written whole; both branches
        // put the same bytes into the parcel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dest.writeByteArray(bs, offset, len);
        } else {
            byte[] temp = new byte[len];
            System.arraycopy(bs, offset, temp, 0, len);
            dest.writeByteArray(temp);
        }
    }

    private static final class IdGenerator {

        private static AtomicInteger id = new AtomicInteger(0);

        public static int getId() {
            // incrementAndGet is atomic, so packets built on different threads get distinct ids.
            return id.incrementAndGet();
        }
    }
}
