/*
 * Keeps one SegmentManager per lifecycle owner, keyed by weak references so the map does not hold
 * owners alive. Every public getManager overload funnels into getOrCreateManager. That method
 * resolves the key owner, registers a destroy observer that purges the entry, then reuses or
 * creates the manager. The map is read or written only when isMainThread() holds. Other threads
 * and already destroyed owners get the shared getInstance manager instead, which this store never
 * puts in the map.
 */
package com.oblatia.segment

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.oblatia.yunqi.base.BaseYunqiFragment
import com.oblatia.yunqi.base.utils.DefaultLifecycleObserver
import com.oblatia.yunqi.base.utils.FragmentStateHelper
import com.oblatia.yunqi.base.utils.LogUtilYunqi
import com.oblatia.yunyu.removeEntriesIf
import java.lang.ref.WeakReference

internal object SegmentManagerStore {
    /**
     * WeakReference does not override equals, so an entry cannot be found by key; every lookup
     * scans the entries and compares referents.
     */
    private val managers: MutableMap<WeakReference<LifecycleOwner>, SegmentManager> by lazy {
        mutableMapOf()
    }

    // Looks up the manager of the owner and drops entries whose owner is gone
    private fun findExisting(owner: LifecycleOwner): SegmentManager? {
        if (!isMainThread()) {
            return null
        }
        var result: SegmentManager? = null
        // One pass both finds and prunes: the predicate answers true only for cleared referents,
        // while the matching entry is just recorded in result.
        managers.removeEntriesIf { ref, m ->
            val key = ref.get()
            if (key == owner) {
                result = m
            }
            key == null
        }
        return result
    }

    private fun getOrCreateManager(owner: LifecycleOwner): SegmentManager {
        if (!isMainThread()) {
            return SegmentManager.getInstance()
        } else if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            LogUtilYunqi.d("SegmentManager", "$owner is destroyed")
            return SegmentManager.getInstance()
        }

        // A BaseYunqiFragment is keyed by its stateHelper when that is non-null, so the stored
        // manager follows the helper rather than the fragment instance.
        val finalOwner = when (owner) {
            is BaseYunqiFragment -> owner.stateHelper.takeIf { it != null } ?: owner
            else -> owner
        }

        // Every call adds another observer. On destroy, entries whose referent equals the key
        // used for owner or is cleared are dropped.
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy() {
                remove(finalOwner)
            }
        })

        var manager = findExisting(finalOwner)
        if (manager == null) {
            // Any finalOwner that is not a Segment, FragmentStateHelper or Fragment must be a
            // FragmentActivity, or the cast throws.
            manager = when (finalOwner) {
                is Segment -> SegmentManager(finalOwner)
                is FragmentStateHelper<*> -> SegmentManager(finalOwner)
                is Fragment -> SegmentManager(finalOwner)
                else -> SegmentManager(finalOwner as FragmentActivity)
            }
            // Stored only on this path; the early returns above hand back getInstance without
            // adding it to the map.
            managers[WeakReference(finalOwner)] = manager
        }

        return manager
    }

    private fun remove(owner: LifecycleOwner) {
        managers.removeEntriesIf { ref, _ ->
            val key = ref.get()
            key == null || key == owner
        }
    }

    fun getManager(fragment: Fragment): SegmentManager {
        return getOrCreateManager(fragment)
    }

    fun getManager(activity: FragmentActivity): SegmentManager {
        return getOrCreateManager(activity)
    }

    fun getManager(segment: Segment): SegmentManager {
        return getOrCreateManager(segment)
    }

    fun getManager(fragmentStateHelper: FragmentStateHelper<*>): SegmentManager {
        return getOrCreateManager(fragmentStateHelper)
    }

    /**
     * Delegates to getManager, so it also creates and stores a manager when none exists, and never
     * returns null.
     */
    fun peekManager(fragment: Fragment): SegmentManager? {
        return getManager(fragment)
    }

    fun peekManager(activity: FragmentActivity): SegmentManager? {
        return getManager(activity)
    }

    fun peekManager(segment: Segment): SegmentManager? {
        return getManager(segment)
    }

    fun peekManager(fragmentStateHelper: FragmentStateHelper<*>): SegmentManager? {
        return getManager(fragmentStateHelper)
    }
}
