/*
 * Kotlin helpers that catch exceptions and print their stack traces instead of throwing, falling
 * back to null, false, an empty map or an empty JSON body. They cast host objects out of
 * IHostContext, repeat actions, create fragments, start activities through the framework's
 * context, and convert objects with Gson.
 */
package com.melnerix.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher
import com.melnerix.interfaces.IHostContext
import java.lang.reflect.Type
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Null when the receiver is not an IHostContext, has no hostActivity, or its hostActivity is not a
 * T.
 */
inline fun <reified T> Any?.asHostActivity(): T? {
    return if (this is IHostContext && this.hostActivity != null) {
        this.hostActivity as? T
    } else null
}

/**
 * Prefers hostFragment when it is a T and otherwise falls back to hostActivity cast to T.
 */
inline fun <reified T> Any?.asHostFragmentOrActivity(): T? {
    return if (this is IHostContext) {
        if (this.hostFragment is T) {
            this.hostFragment as T
        } else this.hostActivity as? T
    } else null
}

inline fun <reified T> Any?.asHostFragment(): T? {
    return if (this is IHostContext && this.hostFragment != null) {
        this.hostFragment as? T
    } else null
}

/**
 * Runs action for indices 0 until this, so 3 gives 0, 1, 2. Each index's exception is caught, so
 * later indices still run. Zero or negative counts do nothing.
 */
inline fun Int.repeatSafely(action: (Int) -> Unit) {
    if (this > 0) {
        var i = 0
        do {
            val idx = i++
            try {
                action(idx)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } while (i < this)
    }
}

/**
 * Builds T by class name with the framework context and passes bundle as its arguments, an empty
 * Bundle by default.
 */
inline fun <reified T : Fragment> newFragment(
        bundle: Bundle = Bundle()): T {
    val context = QuavolixFramework.getContext()
    return Fragment.instantiate(context, T::class.java.name, bundle) as T
}

/**
 * Children come back in index order, and a group with no children gives an empty list.
 */
fun ViewGroup.getChildViews(): List<View> {
    return mutableListOf<View>().apply {
        val count = childCount
        if (count > 0) {
            var i = 0
            do {
                val index = i++
                add(getChildAt(index))
            } while (i < count)
        }
    }
}

/**
 * True only for an Activity that is neither finishing nor destroyed; any other Context gives
 * false.
 */
fun Context.isActivityAlive(): Boolean {
    try {
        (this as? Activity)?.let {
            return !it.isFinishing && !it.isDestroyed
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return false
}

/**
 * A null result can mean either a caught exception or a block that returned null.
 */
inline fun <T, R> T.tryRun(block: (T) -> R): R? {
    return try {
        block(this)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Non-Activity contexts and activities already finishing are left alone.
 */
inline fun Context.finishActivity() {
    kotlin.runCatching {
        (this as? Activity)?.let {
            if (!it.isFinishing) {
                it.finish()
            }
        }
    }.onFailure { it.printStackTrace() }
}

inline fun <reified T : Activity> startActivity(
        bundle: Bundle = Bundle()) {
    kotlin.runCatching {
        // Uses the watcher's current activity when there is one, else the framework context.
        // FLAG_ACTIVITY_NEW_TASK is needed when starting from a non-Activity context.
        val context =
                QuavolixWatcher.getInstance().activityWatcher.currentActivity
                ?: QuavolixFramework.getContext()
        context.startActivity(Intent(context, T::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtras(bundle)
        })
    }.onFailure {
        it.printStackTrace()
    }
}

fun toJsonRequestBody(data: Any): RequestBody {
    // If Gson throws, the body is sent with an empty string as its content.
    val result = try {
        GsonBuilder().disableHtmlEscaping().create().toJson(data)
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
    return result.toRequestBody("application/json".toMediaTypeOrNull())
}

/**
 * Round-trips data through JSON into a string map. If any step throws, the whole call returns an
 * empty mutable map.
 */
fun toStringMap(data: Any): Map<String, String> {
    return try {
        val type: Type = object : TypeToken<Map<String, String>>() {}.type
        Gson().fromJson<Map<String, String>>(
                GsonBuilder().disableHtmlEscaping().create().toJson(data),
                type)
    } catch (e: Exception) {
        e.printStackTrace()
        mutableMapOf<String, String>()
    }
}

/**
 * Copies every key with its value as returned by get, so nested bundles and arrays stay as they
 * are.
 */
fun Bundle.bundleToMap(): HashMap<Any?, Any?> {
    val map = HashMap<Any?, Any?>()
    val keys = keySet()
    for (key in keys) {
        map[key] = get(key)
    }
    return map
}
