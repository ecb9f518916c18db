/*
 * Lets an object expose the CoroutineScope its coroutines run in.
 */
package com.oblatia.yunqi.base.utils

import kotlinx.coroutines.CoroutineScope

interface ScopeOwner {
    val coroutineScope: CoroutineScope
}
