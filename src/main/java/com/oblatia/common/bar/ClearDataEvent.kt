/*
 * A serializable event carrying two mutable boolean flags, both false by default.
 */
package com.oblatia.common.bar

import android.support.annotation.Keep

import java.io.Serializable

@Keep
class ClearDataEvent:Serializable{
    var iForceClear = false
    var isFragmentHide = false
}
