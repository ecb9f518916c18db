/*
 * Reads the rest of a stream into memory and returns an in-memory stream over that copy, resetting
 * the source to its mark so it can be read again; bufferStream is the form that yields null on
 * failure instead of rethrowing.
 */
package com.oblatia.utils

import com.oblatia.yunqi.base.utils.LogUtilYunqi
import com.oblatia.yunyu.closeQuietly
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

private const val streamTag = "stream"

/**
 * 把流的剩余内容复制到内存中，并把原流重置回标记位置
 */
@Throws(IOException::class)
fun InputStream.bufferStreamRethrow(rethrow: Boolean): InputStream? {
    var buffer: ByteArrayOutputStream? = null
    return try {
        // 标记当前位置，读取完后重置回来
        mark(Int.MAX_VALUE)
        buffer = ByteArrayOutputStream()
        val bytes = ByteArray(1024 * 10)
        // count starts at 1 only to enter the loop; read returns -1 at end of stream, which ends
        // it.
        var count = 1
        while (count > 0) {
            count = read(bytes)
            if (count > 0) buffer.write(bytes, 0, count)
        }
        reset()
        ByteArrayInputStream(buffer.toByteArray())
    } catch (e: Throwable) {
        LogUtilYunqi.error(streamTag, "copy", e)
        if (rethrow) throw e
        null
    } finally {
        buffer.closeQuietly()
    }
}

@Throws(IOException::class)
fun InputStream.bufferStream(): InputStream? {
    return bufferStreamRethrow(false)
}
