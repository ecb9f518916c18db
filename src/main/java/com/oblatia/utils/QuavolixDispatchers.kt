/*
 * Gathers the standard coroutine dispatchers in one object, so callers take the main, default, IO
 * and unconfined dispatchers from one place.
 */
package com.oblatia.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

object QuavolixDispatchers {
    val mainDispatcher: MainCoroutineDispatcher = Dispatchers.Main
    val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
    val unconfinedDispatcher: CoroutineDispatcher = Dispatchers.Unconfined
}
