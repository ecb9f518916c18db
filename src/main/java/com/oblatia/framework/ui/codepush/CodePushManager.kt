package com.oblatia.framework.ui.codepush

import java.io.File

/**
 * Code-pushed React bundles by app key: the bundle last unpacked for a key (CodePushUtil keeps its
 * path) is handed to the listener; a key with none on disk reports that it has no bundle.
 */
class CodePushManager private constructor() {

    companion object {
        val instance: CodePushManager by lazy { CodePushManager() }
    }

    fun loadBundle(key: String, listener: CodePushListener) {
        val path = CodePushUtil.getOldCachePath(key)
        if (!path.isNullOrEmpty() && File(path).exists()) {
            listener.onFinish(path)
        } else {
            listener.onException("no code push bundle for $key")
        }
    }
}
