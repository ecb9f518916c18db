/*
 * Holds four compile-time integer constants, each named after its own value.
 */
package com.oblatia.common.bar

object HomeModuleBiCons {
    const val flag7 = 7

    const val flag63 = 63

    const val flag77 = 77

    const val flag124 = 124
}
