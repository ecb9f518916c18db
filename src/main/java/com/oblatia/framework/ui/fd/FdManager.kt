/*
 * Watches how many file descriptors the current process holds, in a background task submitted
 * through TaskManager. The worker polls /proc/<pid>/fd every 8 seconds until the count exceeds
 * 1024 or the disableFdCheck config stops it. It then writes each descriptor's link target to a
 * cache file and posts the upload to the main thread. On success the file is deleted and the
 * callback gets the count with the returned URL, while the shared dumpCount limits dumps across
 * monitor runs.
 */
package com.oblatia.framework.ui.fd

import android.os.Handler
import android.os.Looper
import android.os.Process
import android.system.Os
import android.util.Log
import com.oblatia.app.common.callback.CommomCallBack
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.imageuploader.ImageUploader
import com.oblatia.framework.imageuploader.ImageUploaderMediaType
import com.oblatia.framework.imageuploader.ImageUploaderResultListener
import com.oblatia.framework.imageuploader.ImageupLoaderType
import com.oblatia.framework.imageuploader.UploadParams
import com.oblatia.framework.imageuploader.result.ImageUploaderResult
import com.oblatia.framework.ui.configlist.ConfigHelper
import com.oblatia.sdk.common.task.TaskManager
import com.oblatia.sdk.core.FileUtils
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.SDKDiskCacheUtils
import java.io.File

/**
 * FileDescriptor监控工具
 */
object FdManager {

    private const val TAG = "FdManager"

    /**
     * Compared after a pre-increment, so only the first two threshold crossings produce a dump:
     * counts 1 and 2 pass, and 3 does not.
     */
    private const val MAX_DUMP_COUNT = 3
    /**
     * Shared by every monitor run and never reset, so the limit holds for the object's lifetime.
     */
    private var dumpCount = 0

    private var mainHandler: Handler? = null

    /**
     * Creates the main-looper handler on the first call and reuses it afterwards.
     */
    private fun getMainHandler(): Handler? {
        if (mainHandler == null) {
            mainHandler = Handler(Looper.getMainLooper())
        }
        return mainHandler
    }

    /**
     * Blocks its worker thread for the whole polling loop and returns without a dump when the
     * config disables the check.
     */
    private fun handleFdMonitor(back: CommomCallBack?) {
        try {
            var file = File("")
            var files: Array<File>? = null
            var listFd: Int? = null
            do {
                // The sleep comes before each check, so the first count is taken 8 seconds after
                // start.
                Thread.sleep(8000)
                val context = QuavolixFramework.getContext()
                // The config is read again each round, so setting disableFdCheck later still stops
                // the loop at the next poll.
                val disableFdCheck: Boolean? = ConfigHelper.hasConfig(context, "disableFdCheck")
                if (disableFdCheck == true) {
                    LogUtils.i(TAG, "关闭了FdCheck")
                    return
                }
                LogUtils.d(TAG, "8秒轮询一次")
                LogUtils.i(TAG, "=>handleFdMonitor")
                // Each entry in this directory is one open descriptor, so the array size is the
                // descriptor count.
                file = File("/proc/${Process.myPid()}/fd/")
                files = file.listFiles()
                // If listing fails, listFd is null and the !! in the loop condition throws, which
                // the outer catch absorbs, ending this run. A count of 1024 keeps polling, while
                // 1025 leaves the loop.
                listFd = files?.size
                LogUtils.d(TAG, "listFd = ${Process.myPid()} = $listFd")
            } while (listFd!! <= 1024)

            // fd 超过 1024 时导出各 fd 的链接目标并上传，累计只导出前两次
            if (++dumpCount < MAX_DUMP_COUNT) {
                // Because cnt is incremented before the test, entries from the 4000th on are
                // skipped. return@forEach only leaves the current lambda call, so iteration still
                // runs to the end.
                var cnt = 0
                val sb = StringBuilder()
                files?.forEach {
                    if (++cnt >= 4000) return@forEach
                    try {
                        // A failed readlink is only logged, and that descriptor is left out of the
                        // dump.
                        val symlink = Os.readlink(it.absolutePath)
                        sb.append("$it=>$symlink")
                        sb.append("\n")
                    } catch (e: Exception) {
                        Log.d(TAG, "$it====> error")
                    }
                }
                // 写入文件
                val fdFilePath =
                    SDKDiskCacheUtils.getCacheDir(QuavolixFramework.getContext())
                        .toString() + File.separator + "fd_temp_file_" + System.currentTimeMillis() + ".db"
                // The millisecond timestamp in the name gives each dump its own file.
                val savedInFile = FileUtils.writeStringToFile(
                    fdFilePath,
                    sb.toString(), "utf-8"
                )
                if (savedInFile) {
                    // 文件保存成功
                    LogUtils.d(TAG, "保存文件成功：$fdFilePath")
                    // 文件上传
                    LogUtils.d(TAG, "开始上传文件：$fdFilePath")
                    // listFd is passed along so the callback reports the count that triggered this
                    // dump.
                    val handler = getMainHandler()
                    handler?.post {
                        uploadFdFile(fdFilePath, back, listFd)
                    }
                } else {
                    // 文件保存失败
                    LogUtils.i(TAG, "保存文件失败：$file")
                }
            }
        } catch (e: Exception) {
            // Any failure, including an interrupted sleep, ends this monitor run without calling
            // back.
            e.printStackTrace()
        }

    }

    /**
     * Uploads the dump with the OSS upload type and DB media type. On failure it only logs and
     * leaves the file on disk. On success it deletes the file before invoking the callback.
     */
    private fun uploadFdFile(fdFilePath: String, back: CommomCallBack?, count: Int?) {
        val imageUploaderConfig: UploadParams = UploadParams.newBuilder()
            .setUploadType(ImageupLoaderType.OSS.value())
            .setMediaType(ImageUploaderMediaType.DB)
            .setEnabled(true).build()
        ImageUploader.getInstance()
            .uploadFilePathTask(
                fdFilePath,
                imageUploaderConfig,
                object : ImageUploaderResultListener {

                    override fun onProcess(path: String?, percent: Int) {}
                    override fun onFail(result: ImageUploaderResult?) {
                        LogUtils.i(TAG, "上传文件失败")
                    }

                    override fun onSuccess(result: ImageUploaderResult?) {
                        try {
                            LogUtils.d(TAG, "上传文件成功：" + result?.getUrl() + "")
                            val file = File(fdFilePath)
                            if (file.exists()) {
                                file.delete()
                            }
                            // Joins the count and the returned URL; either may show as null.
                            back?.onResult("fd统计:$count" + "=>" + result?.getUrl())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            )
    }


    /**
     * Returns at once. Polling runs in a local task named fdMonitor, and each call starts its own
     * loop.
     */
    fun startFdMonitor(back: CommomCallBack?) {
        val task = TaskManager.getInstance()
        task.submitLocal("fdMonitor") {
            handleFdMonitor(back)
        }
    }

}
