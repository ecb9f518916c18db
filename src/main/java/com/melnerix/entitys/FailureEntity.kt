/*
 * Holds a failure's code and optional message, with a replaceable attached object.
 */
package com.melnerix.entitys

import android.support.annotation.Keep

@Keep
data class FailureEntity(val code : Int,val message : String?,var obj : Any? = null)
