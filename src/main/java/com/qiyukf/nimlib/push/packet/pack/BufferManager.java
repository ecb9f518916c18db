/*
 * Allocates heap ByteBuffers, 8192 bytes by default; disponse does nothing, so buffers are left to
 * garbage collection.
 */
package com.qiyukf.nimlib.push.packet.pack;

import java.nio.ByteBuffer;

public class BufferManager {
	static BufferManager m_instance = new BufferManager();
	public static ByteBuffer allocate(){
		return ByteBuffer.allocate(8192);
	}
	
	public static ByteBuffer allocate(int size){
		return ByteBuffer.allocate(size);
	}
	
	public static void disponse(ByteBuffer buffer){
	}
}
