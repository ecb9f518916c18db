/*
 * Extension helpers that resolve a Host to its owner, a Segment, Fragment or FragmentActivity, and
 * derive per-owner services from it: wallet, fragment manager, BI config builder and
 * ViewModelProvider. Resolution reads lifecycleOwner with safe casts, so a null Host or unmatched
 * owner gives null. Most lookups try Segment first, then Fragment, then the activity.
 */
package com.oblatia.segment

import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.arch.lifecycle.ViewModelStore
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import com.quavolix.crsdk.wallet.library.core.BaseWallet
import com.quavolix.wukong.analytics.entity.QuavolixBiConfig
import com.oblatia.common.debug.DebugConfig
import com.oblatia.framework.ui.base.VelmefenActivity
import com.oblatia.framework.ui.base.VelmefenFragment

/** Host 解析 **/

/**
 * 从 Host 获取 FragmentActivity
 */
inline fun Host?.findFragmentActivity(): FragmentActivity? {
    return this?.lifecycleOwner as? FragmentActivity
}
/**
 * 从 Host 获取 Fragment
 */
inline fun Host?.findFragment() : Fragment? {
    return this?.lifecycleOwner as? Fragment
}
/**
 * 从 Host 获取 Segment
 */
inline fun Host?.findSegment() : Segment? {
    return this?.lifecycleOwner as? Segment
}
/**
 * 获取 Host 对应的钱包
 */
val Host.wallet:BaseWallet<Any>?
    get() {
        // Only the three Velmefen owner types carry a wallet. Any other owner gives null.
        val owner = lifecycleOwner
        // The as? cast turns a wallet of any other type into null rather than throwing.
        return (if (owner is VelmefenSegment) {
            owner.wallet
        } else if (owner is VelmefenFragment<*>) {
            owner.wallet
        } else if (owner is VelmefenActivity) {
            owner.wallet
        } else {
            null
        }) as? BaseWallet<Any>
    }

fun Host.findHostTarget(): Any? {
    // 不向上递归
    return findSegment() ?: findFragment() ?: this.getActivity()
}
fun Host.findParentFragment(): Fragment? {
    // A Segment owner defers to its own host, so nested segments climb until a Fragment owner is
    // reached; if that yields null, the Fragment check runs here.
    return findSegment()?.host?.findParentFragment()
        ?: findFragment()
}
/**
 * 查找FragmentManager
 */
fun Host.findFragmentManager(): FragmentManager? {
    // Same climb as findParentFragment; e.g. a segment hosted by a fragment gets that fragment's
    // childFragmentManager, and an activity owner gives its support manager.
    return findSegment()?.host?.findFragmentManager()
        ?: findFragment()?.childFragmentManager
        ?: getActivity()?.supportFragmentManager
}

/**
 * QuavolixBiConfig
 */
fun Host?.newBiConfigBuilder(): QuavolixBiConfig.Builder {
    return QuavolixBiConfig.newBuilder().applyHost(this)
}

/**
 * 根据 Host 创建 QuavolixBiConfig.Builder
 */
fun QuavolixBiConfig.Builder.applyHost(host: Host?): QuavolixBiConfig.Builder {
    // A null host leaves the builder unchanged; otherwise only the first matching owner is set.
    if(host == null) return this
    return host.findSegment()?.let { setSegment(it) }
        ?: host.findFragment()?.let { setFragment(it) }
        ?: host.getActivity()?.let { setActivity(it) }
        ?: this
}

/**
 * 新 ViewModelProvider
 */
@JvmOverloads
fun Host.findViewModelProvider(factory: ViewModelProvider.Factory? = null): ViewModelProvider {
    val provider = findSegment() ?.let {
        it.createViewModelProvider(factory)
    } ?: findFragment() ?.let {
        ViewModelProviders.of(it, factory)
    } ?: getActivity()?.let {
        ViewModelProviders.of(it, factory)
    } ?: {
        if(DebugConfig.isEnabled()) {
            throw IllegalStateException("Host $this is not attach")
        } else {
            ViewModelProvider(ViewModelStore(), factory ?: ViewModelProvider.NewInstanceFactory())
        }
    }.invoke()
    return provider
}

/**
 * 创建一个新的 ViewModelProvider
 */
@JvmOverloads
fun Segment.createViewModelProvider(factory: ViewModelProvider.Factory? = null): ViewModelProvider {
    val application = activity?.application
    if(application == null && DebugConfig.isEnabled()) {
        throw IllegalStateException("Host $this is not attach")
    }
    // An explicit factory wins; otherwise AndroidViewModelFactory needs the application, and
    // NewInstanceFactory covers the detached case.
    val f = factory ?: if(application != null) {
        ViewModelProvider.AndroidViewModelFactory.getInstance(application)
    } else {
        ViewModelProvider.NewInstanceFactory()
    }
    return try {
        ViewModelProvider(viewModelStore, f)
    } catch (e : IllegalStateException) {
        // 会覆盖掉原有的 ViewModel
        if(DebugConfig.isEnabled()) {
            throw e
        } else {
            // The fresh store shares nothing with the segment's own store.
            ViewModelProvider(ViewModelStore(), f)
        }
    }
}
