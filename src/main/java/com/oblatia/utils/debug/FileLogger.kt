/*
 * Appends debug log lines to one text file per process in the app's external "log" directory, but
 * only if debug mode was on when this object was initialized. At initialization, old files are
 * pruned. The first write lazily opens the file and starts a dedicated HandlerThread. Each log
 * call captures the caller's thread name, then posts the formatting and writing to that thread, so
 * callers do not wait on file I/O. If the file cannot be opened, logWriter is null and entries are
 * silently skipped.
 */
package com.oblatia.utils.debug

import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import com.oblatia.common.debug.DebugConfig
import com.oblatia.framework.entry.QuavolixFramework
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 文件日志。
 */
object FileLogger {

    private val enabled = DebugConfig.isEnabled()

    private val logHandler by lazy {
        val thread = HandlerThread("FileLogger").apply { start() }
        Handler(thread.looper)
    }

    private val logWriter by lazy {
        try {
            // The !! throws if external storage is unavailable; the catch below turns that into a
            // null writer.
            val dir = QuavolixFramework.getContext().getExternalFilesDir("log")!!
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // The file name is the second-resolution start time plus the process id, so each
            // process run gets its own file.
            val path = File(
                dir, SimpleDateFormat(
                    "yyyyMMdd_HHmmss", Locale.ENGLISH
                ).format(System.currentTimeMillis()) + "_" + android.os.Process.myPid() + ".txt"
            )
            if (path.exists().not()) {
                path.createNewFile()
            }
            // This stream is the writer that every later entry goes to; its first line records the
            // pid.
            FileOutputStream(path).also {
                it.write(("pid=${android.os.Process.myPid()}\n").toByteArray())
            }
        } catch (ignored: Throwable) {
            ignored.printStackTrace()
            null
        }
    }

    init {
        if (enabled) {
            try {
                val dir = QuavolixFramework.getContext().getExternalFilesDir("log")!!
                // 限定100个，如果达到100个，那么删除90个旧的。
                val files: Array<out File> = dir.listFiles() ?: emptyArray()
                // With 100 files, sorting oldest first and deleting the first 90 leaves the 10
                // newest; with 120 files it leaves 30. This runs before logWriter creates the
                // current run's file.
                if (files.size >= 100) {
                    files
                        .sortedBy { it.lastModified() }
                        .subList(0, 90)
                        .forEach {
                            it.delete()
                        }
                }
            } catch (ignored: Throwable) {
                ignored.printStackTrace()
            }
        }
    }

    fun log(tag: String, message: String, error: Throwable? = null) {
        if (enabled) {
            writeLog(tag, message, error)
        }
    }

    /**
     * Locks on FileLogger, so posts reach the handler queue in the order callers got the lock, and
     * the single thread writes them in that order.
     */
    @Synchronized
    private fun writeLog(tag: String, message: String, error: Throwable?) {
        logWriter?.let {
            // Read here, because inside the posted block the current thread is always the
            // FileLogger thread.
            val threadName = Thread.currentThread().name
            logHandler.post {
                try {
                    val messageBuilder = StringBuilder().apply {
                        append(
                            SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss SSS", Locale.ENGLISH
                            ).format(Date())
                        )
                        // Produces lines shaped like "<timestamp> [tag thread]message", followed
                        // by the stack trace when an error is given.
                        append(" ").append("[").append(tag).append(" ").append(threadName)
                            .append("]")
                        append(message)
                        if (error != null) {
                            append("\n").append(Log.getStackTraceString(error))
                        }
                        append("\n")
                    }
                    // Any write failure is swallowed, so one bad write does not stop later
                    // entries.
                    it.write(messageBuilder.toString().toByteArray())
                } catch (ignored: Throwable) {
                }
            }
        }
    }
}
