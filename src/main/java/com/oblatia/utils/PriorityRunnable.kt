/*
 * A no-argument function that carries an integer priority for callers.
 */
package com.oblatia.utils

abstract class PriorityRunnable(val priority: Int) : () -> Unit
