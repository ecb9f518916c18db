/*
 * Wraps a view and lazily works out which activity and fragment host it, so the view can act as a
 * LifecycleOwner. Explicit arguments win; otherwise the activity comes from the fragment, the
 * view's contexts, or the watcher's open activities, and the fragment is found by matching
 * fragment root views against the view's ancestors.
 */
package com.oblatia.utils

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher

class ViewContext @JvmOverloads constructor(
    val view: View,
    activity: Activity? = null,
    fragment: Fragment? = null
) : LifecycleOwner {

    /**
     * With neither host, each call builds a new Lifecycle that reports RESUMED and drops added
     * observers, so they are never notified.
     */
    override fun getLifecycle(): Lifecycle {
        return fragment?.lifecycle
            ?: (activity as? FragmentActivity)?.lifecycle
            ?: object : Lifecycle() {
                override fun getCurrentState(): State = State.RESUMED
                override fun addObserver(observer: LifecycleObserver) {}
                override fun removeObserver(observer: LifecycleObserver) {}
            }
    }

    // Activity 获取优先级：显式传入 > Fragment 宿主 > view.context > 层级树向上遍历
    val activity: Activity? by lazy {
        // Inside these initializers activity and fragment name the constructor parameters, not the
        // properties, so this does not recurse into the fragment lookup.
        activity
            ?: fragment?.activity
            ?: (view.context as? Activity)
            ?: findActivity()
    }

    // Fragment 获取：优先显式值，否则通过 View 层级树反向查找
    val fragment: Fragment? by lazy {
        fragment ?: findFragment()
    }

    /**
     * Null when no fragment hosts the view.
     */
    val fragments: Fragments? by lazy { this.fragment?.let { Fragments(it) } }

    class Fragments(val direct: Fragment) {
        /**
         * Follows parentFragment up to the outermost fragment; equals direct when it has no
         * parent.
         */
        val top: Fragment by lazy {
            var current: Fragment = direct
            while (current.parentFragment != null) {
                current = current.parentFragment!!
            }
            current
        }

        /**
         * Ordered from direct outward to top, both included.
         */
        val all: List<Fragment> by lazy {
            mutableListOf<Fragment>().apply {
                var current: Fragment? = direct
                while (current != null) {
                    add(current)
                    current = current.parentFragment
                }
            }
        }
    }

    /**
     * 从 view 的父级向上遍历，找到第一个宿主 Activity；找不到时在已打开的 Activity 中查找包含本 view 的那个
     */
    private fun findActivity(): Activity? {
        var group: ViewGroup? = view.parent as? ViewGroup
        while (group != null) {
            val context = group.context
            if (context is Activity) {
                return context
            }
            group = group.parent as? ViewGroup
        }
        // Used when no parent context is an Activity: picks the first still-alive activity whose
        // decor view contains this view.
        return QuavolixWatcher.getInstance().actvityWatcher.activities
            .firstOrNull { ref ->
                val activity = ref.get()
                if (activity == null) false
                else isInActivity(activity)
            }
            ?.get()
    }

    private fun findFragment(): Fragment? {
        // Without a FragmentActivity there is no support fragment manager to search, so the result
        // is null.
        val activity = activity as? FragmentActivity ?: return null
        // 收集 view 的所有祖先 View（不含自身），用于过滤
        val ancestors = mutableSetOf<View>()
        var group: ViewGroup? = view.parent as? ViewGroup
        while (group != null) {
            ancestors.add(group)
            group = group.parent as? ViewGroup
        }
        // Depth-first over top-level fragments; the first match wins.
        for (f in activity.supportFragmentManager.fragments) {
            resolveFragment(f, ancestors)?.let { return it }
        }
        return null
    }

    /**
     * 找到真正直接持有本 view 的 Fragment。
     *
     * - 若 f 的根 view 就是本 view → f 就是目标，停止向下查找
     * - 若 f 的根 view 是本 view 的祖先 → 在 f 的子 Fragment 里找更直接的候选，找不到用 f 兜底
     * - 若完全不相关 → 只在其子树里继续找
     */
    private fun resolveFragment(f: Fragment, ancestors: Set<View>): Fragment? {
        val fRoot = f.view
        // A child whose root is the view or a closer ancestor is preferred over its parent, so the
        // innermost holder is returned.
        return when {
            fRoot == view -> f                                              // 本 Fragment 的根 view 就是本 view
            fRoot in ancestors -> findInChildFragments(f, ancestors) ?: f   // 本 Fragment 的根 view 是本 view 的祖先
            else -> findInChildFragments(f, ancestors)                      // 不相关时只在子 Fragment 里找
        }
    }

    /**
     * 在 f 的所有子 FragmentManager 里递归地找第一个正确的 Fragment。
     */
    private fun findInChildFragments(f: Fragment, ancestors: Set<View>): Fragment? {
        for (child in f.childFragmentManager.fragments) {
            resolveFragment(child, ancestors)?.let { return it }
        }
        return null
    }

    /**
     * 从 view 向上遍历，判断是否存在于传入的 Activity中
     */
    private fun isInActivity(activity: Activity): Boolean {
        // Starts at the view itself when it is a ViewGroup, so a decor view passed as view also
        // matches.
        var group: ViewGroup? = view as? ViewGroup ?: view.parent as? ViewGroup
        val rootView = activity.window.decorView
        while (group != null) {
            if (group == rootView) {
                return true
            }
            group = group.parent as? ViewGroup
        }
        return false
    }
}
