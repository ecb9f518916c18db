/*
 * Supplies SaleSubsidyBubbleHelper with a lifecycle owner and the nullable subsidy views it shows,
 * hides and animates; every view access there is null-checked.
 */
package com.oblatia.ecomain.ui.sale

import android.arch.lifecycle.LifecycleOwner
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

interface SaleSubsidyBubbleContext {

    val lifecycleOwner: LifecycleOwner

    val tvSubsidySign: TextView?

    val tvSubsidyButton: ImageButton?

    val tvSubsidyBubble: TextView?

    val llSubsidyBubble: LinearLayout?

}
