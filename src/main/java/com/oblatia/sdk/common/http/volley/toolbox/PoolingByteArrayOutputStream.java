package com.oblatia.sdk.common.http.volley.toolbox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Kind of a hack, but this class allows for recycling of the internal buffer
 * used in ByteArrayOutputStream. Normally, the internal buffer is discarded
 * after a stream is closed. This class works by overriding {@link #close()} in
 * such a way that it informs a pool backing a {@link ByteArrayPool} that the
 * buffer can be reused.
 */
public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {
	private final ByteArrayPool pool;

	/**
	 * Grows to twice the needed size. Example: with count 200, len 100 and a 256-byte buffer, it
	 * asks the pool for 600 bytes. The first count bytes are copied over and the old buffer goes
	 * back to the pool.
	 */
	private void ensureCapacity(int len) {
		if (count + len > buf.length) {
			byte[] newbuf = pool.getBuf((count + len) * 2);
			System.arraycopy(buf, 0, newbuf, 0, count);
			pool.returnBuf(buf);
			buf = newbuf;
		}
	}

	private static final int DEFAULT_SIZE = 256;

	/**
	 * Constructs a new {@code PoolingByteArrayOutputStream} with a default size
	 * of 256 bytes. If more than 256 bytes are required to be written, then a
	 * larger buffer will automatically be fetched from the pool and used
	 * instead.
	 */
	public PoolingByteArrayOutputStream(ByteArrayPool pool) {
		this(pool, DEFAULT_SIZE);
	}

	/**
	 * Constructs a new {@code PoolingByteArrayOutputStream} with a default size
	 * of {@code size} bytes. If more than {@code size} bytes are required to be
	 * written, then a larger buffer will be automatically fetched from the pool
	 * and used instead.
	 */
	public PoolingByteArrayOutputStream(ByteArrayPool pool, int size) {
		this.pool = pool;
		// Sizes below 256 are raised to 256.
		buf = pool.getBuf(Math.max(size, DEFAULT_SIZE));
	}

	/**
	 * @see java.io.ByteArrayOutputStream#close()
	 */
	@Override
	public void close() throws IOException {
		// The buffer goes back to the pool and the reference is dropped. Nothing may be written or
		// read after close.
		pool.returnBuf(buf);
		buf = null;
		super.close();
	}

	@Override
	public synchronized void write(byte[] buffer, int offset, int len) {
		// Capacity is secured first, so the superclass never grows the buffer with an array
		// outside the pool.
		ensureCapacity(len);
		super.write(buffer, offset, len);
	}

	@Override
	public synchronized void write(int oneByte) {
		ensureCapacity(1);
		super.write(oneByte);
	}

}
