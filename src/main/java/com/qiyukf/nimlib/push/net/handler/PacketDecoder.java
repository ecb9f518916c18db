/*
 * Turns little-endian socket bytes into Response.Raw packets by handing the buffer to a
 * PackagePacker until it yields nothing. An unpack failure drops the buffered bytes and closes the
 * channel, and the unpacker is reset when the channel goes inactive.
 */
package com.qiyukf.nimlib.push.net.handler;

import com.qiyukf.basesdk.log.NimLog;
import com.qiyukf.basesdk.net.socket.codec.ByteToMessageDecoder;
import com.qiyukf.nimlib.biz.response.Response;
import com.qiyukf.nimlib.push.net.PackagePacker;
import com.qiyukf.nimlib.push.packet.pack.UnpackException;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class PacketDecoder extends ByteToMessageDecoder {

    private PackagePacker unpacker;


    public PacketDecoder(PackagePacker unpacker) {
        this.unpacker = unpacker;
    }

    private void onDecodeException(ByteBuffer in) {
        NimLog.i("netty", "on decode exception");
        ((Buffer) in).clear();
        ctx.channel().close();
    }

    @Override
    public void channelInactive() {
        super.channelInactive();
        // Resetting lets a later connection start unpacking without leftover state from this one.
        unpacker.resetUnPacker();
    }

    @Override
    protected void decode(ByteBuffer in, List<Object> out) throws Exception {
        in = in.order(ByteOrder.LITTLE_ENDIAN);
        while (in.remaining() > 0) {
            try {
                Response.Raw packet = unpacker.unpack(in);
                if (packet != null) {
                    out.add(packet);
                } else {
                    // A null result ends this pass.
                    break;
                }
            }catch (UnpackException e) {
                e.printStackTrace();
                onDecodeException(in);
                break;
            }
        }
    }

}
