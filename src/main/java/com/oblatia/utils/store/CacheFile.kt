/*
 * Binds a name to a file under the app cache directory and offers whole-file reads and writes as
 * bytes or UTF-8 text. The init block resolves the file and creates its parent folders. When the
 * name is empty or that step throws, file stays null, reads return null and writes are skipped.
 * I/O errors are logged, not thrown.
 */
package com.oblatia.utils.store

import android.content.Context
import com.oblatia.yunqi.base.utils.LogUtilYunqi
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.io.readBytes
import kotlin.text.Charsets

class CacheFile(context: Context, name: String) {
    private val tag: String = "CacheFile_$name"
    var file: File? = null
        private set

    fun exists(): Boolean {
        return file?.exists() ?: false
    }

    fun hasContent(): Boolean {
        // A zero-length file counts as having no content, so readBytes returns null for it rather
        // than an empty array.
        return (exists() && (file?.length() ?: 0L) > 0L)
    }

    fun readBytes(): ByteArray? {
        if (!hasContent()) {
            return null
        }

        var fin: FileInputStream? = null
        try {
            fin = file!!.inputStream()
            return fin.readBytes()
        } catch (e: Throwable) {
            LogUtilYunqi.error(tag, "write: ${file?.absolutePath}", e)
        } finally {
            try {
                fin?.close()
                fin = null
            } catch (e: Throwable) {
                //swallow
            }
        }
        return null
    }

    fun readText(): String? {
        val bytes = readBytes()
        return if (bytes != null) {
            String(bytes, Charsets.UTF_8)
        } else {
            null
        }
    }

    fun writeText(data: String) {
        if (file != null) {
            val bytes = data.toByteArray(Charsets.UTF_8)
            writeBytes(bytes)
        }
    }

    fun writeBytes(data: ByteArray) {
        val file = file ?: return
        var fout: FileOutputStream? = null
        try {
            // Passing false for append truncates the file, so each write replaces the whole
            // content.
            fout = FileOutputStream(file, false)
            fout.write(data)
            fout.flush()
        } catch (e: Throwable) {
            LogUtilYunqi.error(tag, "write: ${file.absolutePath}", e)
        } finally {
            try {
                fout?.close()
                fout = null
            } catch (e: Throwable) {
                //swallow
            }
        }
    }

    init {
        if (name.isNotEmpty()) {
            val f = File(context.cacheDir, name)
            try {
                // mkdirs creates every missing level, which matters when name contains path
                // separators.
                val dir = f.parentFile!!
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                // Reached only if nothing above throws; a false result from mkdirs does not
                // prevent the assignment.
                this.file = f
            } catch (e: Throwable) {
                LogUtilYunqi.error(tag, "mkdirs", e)
            }
        }
    }
}
