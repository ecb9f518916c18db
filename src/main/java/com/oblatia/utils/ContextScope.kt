/*
 * Exposes a given CoroutineContext as a CoroutineScope whose toString prints that context.
 */
package com.oblatia.utils

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope

class ContextScope(context: CoroutineContext) : CoroutineScope {
    override val coroutineContext: CoroutineContext = context

    override fun toString(): String  = "CoroutineScope(coroutineContext=$coroutineContext)"
}
