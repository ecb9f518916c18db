/*
 * Builds a little-endian binary packet in a growable heap ByteBuffer. Each put method reserves
 * space with ensureCapacity, writes at the current position and returns this for chaining, turning
 * overflow into PackException. Strings and byte arrays are written as a variable-length length
 * prefix from PackHelper followed by the bytes. The buffer starts at 1024 bytes and may grow to at
 * most 1 MiB, and getBuffer exposes the written bytes without disturbing further writes.
 */
package com.qiyukf.nimlib.push.packet.pack;

import android.text.TextUtils;

import com.qiyukf.nimlib.push.packet.marshal.Marshallable;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Pack {
	private ByteBuffer buffer;
	/**
	 * Upper bound for growth in bytes; requests beyond it raise BufferOverflowException.
	 */
	private int capacity = 1024 * 1024;

	public Pack() {
		buffer = BufferManager.allocate(1024);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
	}

	public void ensureCapacity(int minIncrement) throws BufferOverflowException {
		if (buffer.remaining() >= minIncrement)
			return;
		// Allocates the new buffer and sets its position.
		int newCapacity = buffer.capacity() + minIncrement - buffer.remaining();

		if (newCapacity > capacity)
			throw new BufferOverflowException();
		// Growth at least doubles to limit copying, so 1030 becomes 2048, capped at 1 MiB.
		newCapacity = Math.min(Math.max(newCapacity, buffer.capacity() * 2),
				capacity);
		ByteBuffer newBuffer = ByteBuffer.allocate(newCapacity);
		newBuffer.order(buffer.order());
		((Buffer) buffer).flip();
		newBuffer.put(buffer);
		buffer = newBuffer;
	}

	public ByteBuffer getBuffer() {
		// The duplicate shares content with the current buffer but has its own position and limit,
		// so flipping it leaves the Pack writable.
		ByteBuffer buf = buffer.duplicate();
		((Buffer) buf).flip();
		return buf;
	}

	public Pack putBoolean(boolean v) {
		try {
			ensureCapacity(1);
			buffer.put((byte) (v ? 1 : 0));					
		} catch (BufferOverflowException e) {
			throw new PackException();
		}
		return this;
	}

	public Pack putBuffer(ByteBuffer bf) {
		try {
			// Writing consumes bf, whose position advances to its limit.
			ensureCapacity(bf.remaining());
			buffer.put(bf);
		} catch (BufferOverflowException e) {
			throw new PackException();
		}
		return this;
	}

	public Pack putByte(byte v) {
		try {
			ensureCapacity(1);
			buffer.put((byte) v);
		} catch (BufferOverflowException e) {
			throw new PackException();
		}
		return this;
	}

	public Pack putInt(int v) {
		try {
			ensureCapacity(4);
			buffer.putInt(v);
		} catch (BufferOverflowException e) {
			throw new PackException();
		}
		return this;
	}

	public Pack putLong(long v) {
		try {
			ensureCapacity(8);
			buffer.putLong(v);
		} catch (BufferOverflowException e) {
			throw new PackException();
		}
		return this;
	}

	public Pack putMarshallable(Marshallable v) {
		v.marshal(this);
		return this;
	}

	public Pack putRaw(byte[] v) {
		try {
			ensureCapacity(v.length);
			buffer.put(v);
		} catch (BufferOverflowException e) {
			throw new PackException();
		}
		return this;
	}

	public Pack putShort(short v) {
		try {
			ensureCapacity(2);
			buffer.putShort(v);
		} catch (BufferOverflowException e) {
			throw new PackException();
		}
		return this;
	}

	public Pack putString(String v) {
		try {
			
			// Null and empty strings both encode as a single zero length byte.
			return putVarbin(TextUtils.isEmpty(v) ? null : v.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			throw new PackException();
		}
	}
	
	public Pack putStringAsLong(String v) {
		try {
			// Any parse failure, including null or non-numeric text, becomes PackException.
			long l = Long.valueOf(v);	
			putLong(l);
		} catch (Exception e) {
			throw new PackException();
		}
		
		return this;
	}

	public Pack putVarbin(byte[] v) {
		try {
			if (v == null) {
				return putVarInt(0);
			}
			if (v.length > Integer.MAX_VALUE - 2) {
				throw new PackException();
			}
			// Prefix size plus payload, so a 200-byte array needs 2 + 200 bytes.
			ensureCapacity(PackHelper.getByteCount(v.length) + v.length);
			buffer.put(PackHelper.lengthToBytes(v.length));
			buffer.put(v);
		} catch (BufferOverflowException e) {
			throw new PackException();
		}
		return this;
	}

	public Pack putVarInt(int v) {
		// Uses the same 7-bit groups as lengths, so 300 becomes two bytes.
		return putRaw(PackHelper.lengthToBytes(v));
	}

	public int size() {
		return buffer.position();
	}

	@Override
	public String toString() {
		return buffer.toString() + " Size " + size();
	}
}
