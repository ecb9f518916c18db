/*
 * Holds one process-wide mutable flag, adChecked, which starts as false.
 */
package com.oblatia.common.bar

object HomeAdCheckUtils {
    var adChecked = false
}
