/*
 * Declares an empty serializable event class with no fields or behavior.
 */
package com.oblatia.common.bar

import android.support.annotation.Keep

import java.io.Serializable

@Keep
class CheckVisibleEvent:Serializable{}
