package com.oblatia.framework.ui.codepush

import android.content.Context
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.ui.configcenter.ConfigCenterResultData
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK
import com.oblatia.framework.ui.configcenter.OnConfigCenterCallback
import com.oblatia.framework.ui.producer.AbstractProducer
import org.json.JSONObject
import java.io.File

/**
 * Code-pushed React bundles by app key. The config centre (apptech / codepush / key) names the
 * key's current package: {"md5", "full_url", "diff_url"}. A package whose md5 is not the one last
 * unpacked is downloaded (the diff against the last zip when there is one, else the full zip),
 * checked and unpacked by BsdiffNetworkProducer and BsdiffZipProducer; the listener gets the
 * bundle file of the unpacked package, or of the last one when nothing newer is named.
 */
class CodePushManager private constructor() {

    companion object {
        val instance: CodePushManager by lazy { CodePushManager() }
        private const val BUNDLE_FILE = "index.android.bundle"
    }

    /** Updates under way by key; a second load of the same package waits for the first. */
    private val running = HashMap<String, CodePushTaskBean>()

    fun loadBundle(key: String, listener: CodePushListener) {
        val context = QuavolixFramework.getContext()
        ConfigCenterSDK.getInstance()!!.fetchObjectAsync(context, "apptech", "codepush", key, object : OnConfigCenterCallback {
            override fun onResult(data: ConfigCenterResultData?) {
                val info = data?.objectValue
                val md5 = info?.optString("md5")
                if (info == null || md5.isNullOrEmpty() || md5 == CodePushUtil.getMd5(key)) {
                    loadCached(key, listener)
                } else {
                    update(context, key, md5, info, listener)
                }
            }
        })
    }

    private fun loadCached(key: String, listener: CodePushListener) {
        val path = CodePushUtil.getOldCachePath(key)
        if (!path.isNullOrEmpty() && File(path, BUNDLE_FILE).exists()) {
            listener.onFinish(File(path, BUNDLE_FILE).absolutePath)
        } else {
            listener.onException("no code push bundle for $key")
        }
    }

    @Synchronized
    private fun update(context: Context, key: String, md5: String, info: JSONObject, listener: CodePushListener) {
        val task = running[key]
        if (task != null && task.newMd5 == md5) {
            task.listeners.add(listener)
            return
        }
        val root = context.filesDir.absolutePath
        val bean = CodePushTaskBean(0, key, CodePushUtil.getCacheDir(root, key), true,
            CodePushUtil.getOldZipPath(key), CodePushUtil.getOldCachePath(key), listener)
        bean.fullUrl = info.optString("full_url")
        bean.diffUrl = info.optString("diff_url")
        bean.newMd5 = md5
        bean.patchPath = CodePushUtil.getZipFilePath(root, key, md5)
        bean.unzipDir = CodePushUtil.getVersionDir(root, key, md5)
        var producer: BsdiffNetworkProducer? = null
        producer = BsdiffNetworkProducer(bean, object : AbstractProducer.ProducerListener {
            override fun onFinish(result: String?) {
                finish(key, bean, producer)
                val bundle = File(result, BUNDLE_FILE).absolutePath
                bean.listeners.forEach { it.onFinish(bundle) }
            }

            override fun onException(message: String?, e: Exception?) {
                finish(key, bean, producer)
                bean.listeners.forEach { it.onException(message ?: "code push of $key failed") }
            }
        })
        // The producers have taken the previous package's paths; once this one is unpacked the
        // next update starts from it.
        bean.oldZipPath = bean.patchPath
        bean.oldCachePath = bean.unzipDir
        running[key] = bean
        producer.produce(null)
    }

    /** A newer update of the key may have taken its place; that one's entry stays. */
    @Synchronized
    private fun finish(key: String, bean: CodePushTaskBean, producer: AbstractProducer?) {
        if (running[key] === bean) {
            running.remove(key)
        }
        producer?.cancel()
    }
}
