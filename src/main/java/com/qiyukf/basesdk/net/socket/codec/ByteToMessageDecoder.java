/*
 * Gathers raw inbound ByteBuffers into one cumulation buffer and calls the subclass decode on it
 * over and over, passing each decoded message on through super.channelRead. channelRead appends
 * and decodes, and clears the cumulation once it is drained. channelInactive decodes what is left,
 * then runs decodeLast before it forwards the results and the inactive event. Failures come out as
 * DecoderException.
 */
package com.qiyukf.basesdk.net.socket.codec;

import com.qiyukf.basesdk.net.socket.channel.ChannelHandlerContext;
import com.qiyukf.basesdk.net.socket.handler.BaseInboundHandler;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public abstract class ByteToMessageDecoder extends BaseInboundHandler{

    /**
     * Bytes not yet decoded, kept in read mode; null when nothing is pending.
     */
    private ByteBuffer cumulation;

    protected ByteToMessageDecoder() {

    }

    protected abstract void decode(ByteBuffer buffer, List<Object> out) throws Exception;

    /**
     * Runs when the channel goes inactive; by default it is one more decode pass, which may get an
     * empty buffer.
     */
    protected void decodeLast(ByteBuffer in, List<Object> out) throws Exception {
        decode(in, out);
    }

    /**
     * Loops until the input is empty or a pass makes no progress. A pass that emits a message
     * without consuming bytes throws, since it would repeat forever. A pass that consumes and
     * emits nothing stops to wait for more data. A pass that consumes bytes but emits nothing
     * loops again.
     */
    protected void callDecode(ByteBuffer in, List<Object> out) {
        try {
            while (in.remaining() > 0) {
                int size = out.size();
                int oldInputLength = in.remaining();
                decode(in, out);
                if (size != out.size()) {
                    if (oldInputLength == in.remaining()) {
                        throw new DecoderException(getClass().getSimpleName()
                                + ".decode() did not read anything but decoded a message.");
                    }
                    oldInputLength = in.remaining();
                    if (oldInputLength == 0) {
                        break;
                    } else {
                        continue;
                    }
                }
                if (oldInputLength == in.remaining()) {
                    break;
                }
            }
        } catch (DecoderException e) {
            throw e;
        } catch (Throwable cause) {
            throw new DecoderException(cause);
        }
    }

    @Override
    public void channelInactive() {
        List<Object> out = new ArrayList<>();
        try {
            if (cumulation != null) {
                callDecode(cumulation, out);
                decodeLast(cumulation, out);
            } else {
                decodeLast(ByteBuffer.allocate(0), out);
            }
        } catch (DecoderException e) {
            throw e;
        } catch (Exception e) {
            throw new DecoderException(e);
        } finally {
            // The finally block forwards messages already decoded and the inactive event even when
            // decoding threw.
            if (cumulation != null) {
                cumulation = null;
            }
            int size = out.size();
            for (int i = 0; i < size; i++) {
                super.channelRead(out.get(i));
            }
            super.channelInactive();
        }

    }

    @Override
    public void channelRead(Object msg) {
        try {
            if (msg instanceof ByteBuffer) {
                List<Object> out = new ArrayList<>();
                try {
                    ByteBuffer data = (ByteBuffer) msg;
                    // Buffers arrive still in write mode, as NioSocketChannel.read fires them
                    // unflipped, so flip exposes the bytes just read.
                    data.flip();
                    if (cumulation == null) {
                        cumulation = data;
                    } else {
                        // Grows the buffer when the free space after limit is too small. With 24
                        // unread bytes, no spare capacity and 300 new bytes, expandCumulation
                        // makes a 324-byte buffer holding the 24, and the put below fills it to a
                        // limit of 324.
                        if (cumulation.capacity() - cumulation.limit() < data.remaining()) {
                            expandCumulation(ctx, data.remaining());
                        }
                        cumulation.position(cumulation.limit()).limit(cumulation.capacity());
                        cumulation.put(data);
                        cumulation.flip();
                    }
                    callDecode(cumulation, out);
                } catch (DecoderException e) {
                    throw e;
                } catch (Throwable t) {
                    throw new DecoderException(t);
                } finally {
                    // Input that has been fully consumed is dropped, so the next read starts a
                    // fresh cumulation.
                    if (cumulation != null && cumulation.remaining() <= 0) {
                        cumulation = null;
                    }
                    int size = out.size();
                    for (int i = 0; i < size; i++) {
                        super.channelRead(out.get(i));
                    }
                }
            } else {
                super.channelRead(msg);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private void expandCumulation(ChannelHandlerContext ctx, int readable) {
        ByteBuffer oldCumulation = cumulation;
        cumulation = ByteBuffer.allocate(oldCumulation.remaining() + readable);
        cumulation.put(oldCumulation);
        cumulation.flip();
    }

    @Override
    public void channelReadComplete() {
        super.channelReadComplete();
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
