/*
 * Defaults give six attempts, 250 ms apart, within 1.5 seconds.
 */
package com.melnerix.helpers

open class RetryTaskOption constructor(
    var timeoutMillis: Long = 1500,
    var repeatTimeMillis: Long = 250
)
