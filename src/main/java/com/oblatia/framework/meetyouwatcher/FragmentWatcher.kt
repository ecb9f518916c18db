/*
 * Fans each Fragment lifecycle event out to every registered FragmentLifeCycle listener, in
 * registration order. Each listener call is timed and wrapped on its own. A listener that throws
 * an Exception has its stack trace printed and the remaining listeners still run. A listener
 * taking 5 ms or more is reported under logTag with its class name. Listeners are registered only
 * from the main thread through addLifeCycle and dropped through removeLifeCycle.
 */
package com.oblatia.framework.meetyouwatcher

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.util.Log
import android.widget.Toast

import com.oblatia.framework.config.ConfigManager
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.sdk.core.LogUtils

import java.util.concurrent.CopyOnWriteArrayList

class FragmentWatcher : FragmentLifeCycle {
    companion object {
        val logTag = "FragmentWatcher-Page"
    }

    /**
     * Copy-on-write list: each forEach iterates over a snapshot. A listener that adds or removes
     * listeners during dispatch therefore changes only later events, not the one in progress.
     */
    private val lifeCycles: MutableList<FragmentLifeCycle> = CopyOnWriteArrayList()

    /**
     * All six dispatch methods share this pattern. For example, a listener whose onStop takes 7 ms
     * is logged as "onStop Cost:7 ms" followed by its class name, while one taking 4 ms is not
     * logged.
     */
    override fun onStop(fragment: Fragment) {
        lifeCycles.forEach {
            try {
                val start = System.currentTimeMillis()
                it.onStop(fragment)
                val cost = System.currentTimeMillis() - start
                if (cost >= 5) {
                    LogUtils.print(logTag, "onStop Cost:$cost ms ==>" + it.javaClass.name)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroy(fragment: Fragment) {
        lifeCycles.forEach {
            try {
                val start = System.currentTimeMillis()
                it.onDestroy(fragment)
                val cost = System.currentTimeMillis() - start
                if (cost >= 5) {
                    LogUtils.print(logTag, "onDestory Cost:$cost ms ==>" + it.javaClass.name)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onPause(fragment: Fragment) {
        lifeCycles.forEach {
            try {
                val start = System.currentTimeMillis()
                it.onPause(fragment)
                val cost = System.currentTimeMillis() - start
                if (cost >= 5) {
                    LogUtils.print(logTag, "onPause Cost:$cost ms ==>" + it.javaClass.name)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onResume(fragment: Fragment) {
        lifeCycles.forEach { it ->
            try {
                val start = System.currentTimeMillis()
                it.onResume(fragment)
                val cost = System.currentTimeMillis() - start
                if (cost >= 5) {
                    LogUtils.print(logTag, "onResume Cost:$cost ms ==>" + it.javaClass.name)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onStart(fragment: Fragment) {
        lifeCycles.forEach {
            try {
                val start = System.currentTimeMillis()
                it.onStart(fragment)
                val cost = System.currentTimeMillis() - start
                if (cost >= 5) {
                    LogUtils.print(logTag, "onStart Cost:$cost ms ==>" + it.javaClass.name)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(fragment: Fragment, saved: Bundle?) {
        lifeCycles.forEach {
            try {
                val start = System.currentTimeMillis()
                it.onCreate(fragment, saved)
                val cost = System.currentTimeMillis() - start
                if (cost >= 5) {
                    LogUtils.print(logTag, "onCreate Cost:$cost ms ==>" + it.javaClass.name)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns true only when a non-null listener that is not already present (compared by equals)
     * is added on the main thread. Otherwise it returns false.
     */
    fun addLifeCycle(lifeCycle: FragmentLifeCycle?): Boolean {
        // Off the main thread the call is refused before anything else is checked. In a debug
        // build a toast is also posted to the main looper, because a Toast must be shown from a
        // looper thread.
        if (Thread.currentThread() !== Looper.getMainLooper().thread) {
            Log.e(logTag, "禁止在线程调用addFragmentWatcher")
            QuavolixFramework.getContext()?.apply {
                if (ConfigManager.getInstance(this).isDebug()) {
                    Handler(Looper.getMainLooper()).post {
                        Toast.makeText(this, "禁止在线程调用addFragmentWatcher", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            return false
        }
        lifeCycle ?: return false
        if (!lifeCycles.contains(lifeCycle)) {
            lifeCycles.add(lifeCycle)
            return true
        }
        return false
    }

    /**
     * Unlike addLifeCycle, this has no thread check. Returns true only if the listener was present
     * and has now been removed.
     */
    fun removeLifeCycle(lifeCycle: FragmentLifeCycle?): Boolean {
        lifeCycle ?: return false
        if (lifeCycles.contains(lifeCycle)) {
            lifeCycles.remove(lifeCycle)
            return true
        }
        return false
    }
}
