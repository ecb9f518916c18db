/*
 * Routes a lifecycle event, named by a QuavoLixModuleLifecycle constant string, to the matching
 * manager method and casts the untyped varargs to typed arguments. A null manager or an unknown
 * name is ignored. Events without their required arguments are dropped.
 */
package com.quavolix.module

import android.content.Intent
import android.os.Bundle
import android.view.View

/**
 * 生命周期方法执行Helper
 */
object QuavoLixModuleMethodExecuteHelper {
    @JvmStatic
    fun invokeMethod(
        methodName: String,
        manager: QuavoLixModuleManager?,
        vararg args: Any
    ) {
        if (manager == null) {
            return
        }
        when (methodName) {

            QuavoLixModuleLifecycle.ACTIVITY_RESULT -> {
                // Needs three arguments; for example (1, -1, intent) calls
                // manager.onActivityResult(1, -1, intent).
                if (args.size > 2) {
                    var arg1: Int
                    var arg2: Int = 0
                    var arg3: Intent? = null
                    // Each != null test checks the raw argument, which can never be null here, so
                    // all three pass. A non-Int first or second value throws ClassCastException. A
                    // non-Intent third value is passed on as null.
                    if (args[0].also { arg1 = it as Int } != null
                        && args[1].also { arg2 = it as Int } != null
                        && args[2].also { arg3 = it as? Intent } != null
                    ) {
                        manager.onActivityResult(arg1, arg2, arg3)
                    }
                }
            }
            QuavoLixModuleLifecycle.CREATE_VIEW -> {
                // A non-View first argument is skipped.
                if (args.isNotEmpty() && args[0] is View) {
                    manager.onCreateView(args[0] as View)
                }
            }
            QuavoLixModuleLifecycle.DESTROY_VIEW -> {
                manager.onDestroyView()
            }
            QuavoLixModuleLifecycle.RESTORE_INSTANCE_STATE -> {
                if (args.isNotEmpty()) {
                    // A non-Bundle argument becomes null instead of throwing.
                    manager.onRestoreInstanceState(args[0] as? Bundle?)
                }
            }
            QuavoLixModuleLifecycle.SAVE_INSTANCE_STATE -> {
                if (args.isNotEmpty()) {
                    manager.onSaveInstanceState(args[0] as? Bundle?)
                }
            }
            QuavoLixModuleLifecycle.FRAGMENT_VISIBLE_CHANGED -> {
                if (args.isNotEmpty()) {
                    // A non-Boolean value throws ClassCastException.
                    manager.onFragmentVisibleChanged(args[0] as Boolean)
                }
            }
            QuavoLixModuleLifecycle.START -> {
                manager.onStart()
            }
            QuavoLixModuleLifecycle.RESUME -> {
                manager.onResume()
            }
            QuavoLixModuleLifecycle.PAUSE -> {
                manager.onPause()
            }
            QuavoLixModuleLifecycle.STOP -> {
                manager.onStop()
            }
            QuavoLixModuleLifecycle.DESTROY -> {
                manager.onDestroy()
            }
            QuavoLixModuleLifecycle.FINISH -> {
                manager.onFinish()
            }
            else -> {
            }
        }
    }
}
