/*
 * Two shortcuts that build a SafeHandler bound to a lifecycle owner, on the main looper unless
 * another is given.
 */
package com.oblatia.common.utils

import android.arch.lifecycle.LifecycleOwner
import android.os.Handler
import android.os.Looper

fun createSafeHandler(lifecycleOwner: LifecycleOwner,
                      looper: Looper = Looper.getMainLooper()): Handler = SafeHandler(lifecycleOwner, looper)

fun LifecycleOwner.toSafeHandler(looper: Looper = Looper.getMainLooper()): Handler = SafeHandler(this, looper)
