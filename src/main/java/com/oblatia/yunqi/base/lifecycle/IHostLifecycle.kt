/*
 * Host lifecycle hooks for an object; each has an empty default body and an optional, nullable
 * host context.
 */
package com.oblatia.yunqi.base.lifecycle

import android.content.Context

interface IHostLifecycle {

    fun onHostCreate(host: Context? = null) {}

    fun onHostStart(host: Context? = null) {}

    fun onHostResume(host: Context? = null) {}

    fun onHostPause(host: Context? = null) {}

    fun onHostStop(host: Context? = null) {}

    fun onHostDestroy(host: Context? = null) {}

}
